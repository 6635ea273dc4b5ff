/*
 * Opens the launcher on its notification tab for one account and checks the two lists there. One
 * is the message list, which mixes chat rooms synced through a local Firebase server with message
 * notifications from the test server; the other is the you list, on page 1 of the pager. Rooms are
 * created on the server and filled by write, which puts messages straight under the room's
 * Firebase reference one second apart. rows renders every NotificationData row into an author,
 * text and badge string, so tests compare what a user would see. Before each test the chat is
 * reset and pointed at a fresh Firebase server; after it the viewer is signed out and local rooms
 * are deleted.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.FirebaseServer;
import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.account.ForumAccountHelper;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CategoryCache;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chat.ChatSearchUserActivity;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;
import com.syledor.tapatalkpro.chat.plugin.wrapper.ThreadWrapper;
import com.syledor.tapatalkpro.directory.notification.NotificationFragment;
import com.syledor.tapatalkpro.directory.notification.YouNotificationFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.tapatalk.golfwrxcomforums.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The notification tab of the launcher: the message list and the "you" list against the stand-ins.
 */
public class NotificationTabTest extends StandInTest {
    /**
     * controller is kept so a test can recreate the launcher. activity is replaced whenever a test
     * builds a new launcher.
     */
    private ActivityController<AccountEntryActivity> controller;
    private AccountEntryActivity activity;
    private FirebaseServer firebase;

    /** The launcher signs the viewer in to the chat, on this firebase-server. */
    @Before
    public void startFirebase() throws Exception {
        // The chat manager is one shared instance, so it is reset to drop any sign-in from a
        // previous test. The URL preference is written before any launcher starts.
        ChatManager.getInstance(context).reset();
        firebase = FirebaseServer.start();
        AppPrefs.getPrefs(context).edit().putString("firebase_url", firebase.url()).commit();
    }

    /** Signs the viewer out of the chat sync and deletes the rooms here: both outlive the test. */
    @After
    public void signOut() {
        ChatManager manager = ChatManager.getInstance(context);
        if (manager.isLoggedIn()) {
            manager.getChatService().c().a(manager.getCurrentUser());
        }
        for (BThread thread : DaoCore.all(BThread.class)) {
            new ThreadWrapper(thread).delete(false);
        }
        firebase.stop();
    }

    /**
     * Bob (102) and Dee (104) each open a room with the viewer (101) and write in it, as the chat server and they
     * would (Bob's text, then Dee's photo); then the launcher opens on the notification tab with both rooms listed.
     */
    private void openWithTwoRooms() throws Exception {
        get("/api/chat/room/create?au_id=102&ids=101");
        get("/api/chat/room/create?au_id=104&ids=101");
        // The second message is of type 2, which the list shows as [photo] rather than its text;
        // the first is plain type 0 text.
        write("0-101-102", "102", 0, "Tee off at nine");
        write("0-101-104", "104", 2, "http://img/ball.png");
        open("101", new Intent());
        // Twenty server notification rows plus the two rooms make 22. Waiting for that count means
        // both rooms and the first page have arrived.
        waitUntil(() -> rows(NotificationFragment.class).size() == 22);
    }

    /** Written messages are a second apart (the list orders by seconds), in the past. */
    private static long clock = System.currentTimeMillis() - 3600000;

    private static void write(String roomId, String sender, int type, String text) {
        // Adds 1000 ms before each use, so no two writes share a second.
        long time = clock += 1000;
        Map<String, Object> message = new HashMap<>();
        message.put("text", text);
        message.put("type", type);
        message.put("sender", sender);
        // The sender name is bob for account 102 and dee for any other sender.
        message.put("sender_name", "102".equals(sender) ? "bob" : "dee");
        message.put("time", time);
        // The message goes under the room's 1to1 messages node. The time passed as the second
        // argument of setValue is the child's priority, so messages sort by time.
        FirebaseRefs.roomRef(roomId, "1to1").child("messages").push().setValue(message, time);
    }

    /** Starts the launcher as the viewer, with nothing cached, and goes to the notification tab. */
    private void open(String auId, Intent intent) {
        AppPrefs.getPrefs(context).edit().putString("au_id", auId).commit();
        // Both notification cache entries of the account are dropped so each list loads from the
        // server.
        CategoryCache.getInstance(context).remove("notifications_0_" + auId);
        CategoryCache.getInstance(context).remove("notifications_1_" + auId);
        controller = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup();
        activity = controller.get();
        // The launcher opens on the feed. The tab click moves it to the notification pager, and
        // the looper run lets the fragments attach.
        activity.findViewById(R.id.account_tab_notifications).performClick();
        ShadowLooper.idleMainLooper();
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Gives the first attached fragment of that class, or null when none is attached yet.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private ListView list(Class<? extends Fragment> type) {
        // Both fragments use the same notification_list id, so the fragment is found first and its
        // own view is searched.
        return (ListView) fragment(type).getView().findViewById(R.id.notification_list);
    }

    /** The rows of the list as shown: "author: text", and " *" with a badge. */
    private List<String> rows(Class<? extends Fragment> type) {
        ListView list = list(type);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Items of other types are left out, and each row is rendered fresh by getView with no
        // recycled view. The edit-profile reminder counts as a row with an empty author.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof NotificationData) {
                View row = adapter.getView(i, null, list);
                rows.add(((TextView) row.findViewById(R.id.notification_author)).getText() + ": "
                        + ((TextView) row.findViewById(R.id.notification_content)).getText()
                        + (row.findViewById(R.id.notification_new).getVisibility() == View.VISIBLE ? " *" : ""));
            }
        }
        return rows;
    }

    private String emptyText(Class<? extends Fragment> type) {
        // The empty view sits two levels above the list. null means it is hidden, which is why
        // tests wait for a non-null text.
        View empty = (View) list(type).getParent().getParent();
        return empty.findViewById(R.id.notification_empty).getVisibility() == View.VISIBLE
                ? ((TextView) empty.findViewById(R.id.notification_empty_text)).getText().toString() : null;
    }

    /** The texts of the room's received rows as shown. */
    private static List<String> received(ChatRoomChatActivity chat) {
        ListAdapter adapter = chat.messageList.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Only rows of view type 1 are counted as received.
            if (adapter.getItemViewType(i) == 1) {
                texts.add(((TextView) adapter.getView(i, null, chat.messageList).findViewById(R.id.rec_msg_content)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void youListShowsTheReminderAndTheFirstPageThenMoreByKeyAndTheConfirmEmailDialog() throws Exception {
        // An edit time four days back, in seconds since the epoch, brings up the edit-profile
        // reminder as the first row.
        AppPrefs.getPrefs(context).edit().putInt(AppPrefs.EDIT_PROFILE_TIME, (int) (System.currentTimeMillis() / 1000) - 4 * 86400)
                .putString("tapatalk_gender", "f").commit();
        // The show_confirm_email_dialog extra makes the launcher show the confirm-email dialog
        // when it starts.
        open("101", new Intent().putExtra("show_confirm_email_dialog", true));
        assertEquals(activity.getString(R.string.confirm_email_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((ViewPager) activity.findViewById(R.id.account_entry_notifications)).setCurrentItem(1);
        // size > 1 waits past the reminder alone. The 21 rows are the reminder plus a first page
        // of 20.
        waitUntil(() -> rows(YouNotificationFragment.class).size() > 1);
        List<String> rows = rows(YouNotificationFragment.class);
        assertEquals(21, rows.size());
        assertEquals(": " + activity.getString(R.string.notification_edit_profile), rows.get(0));
        assertEquals("bobby: bobby liked your post in Best driver for slow swings? *", rows.get(1));
        assertEquals("walker: walker quoted you in Birdies at dawn", rows.get(20));

        ListView list = list(YouNotificationFragment.class);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the reminder while the dialog is up opens no new dialog: the latest dialog is
        // still the same object.
        list.getAdapter().getView(0, null, list).performClick();
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
        // Selecting the last row loads the next page of three more rows, 24 in all.
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> rows(YouNotificationFragment.class).size() == 24);
        assertEquals("bobby: bobby followed your blog", rows(YouNotificationFragment.class).get(23));
    }

    @Test
    public void youListWithNoNotificationsShowsTheReminderAlone() throws Exception {
        AppPrefs.getPrefs(context).edit().putInt(AppPrefs.EDIT_PROFILE_TIME, (int) (System.currentTimeMillis() / 1000) - 4 * 86400).commit();
        // Account 104 has no notifications, so the list holds the reminder and nothing else.
        open("104", new Intent());
        ((ViewPager) activity.findViewById(R.id.account_entry_notifications)).setCurrentItem(1);
        waitUntil(() -> list(YouNotificationFragment.class).getCount() == 1);
        assertEquals(": " + activity.getString(R.string.notification_edit_profile), rows(YouNotificationFragment.class).get(0));
    }

    /** Lays the list out now, as a frame would, without running what waits on the main looper. */
    private static void layOut(ListView list) {
        // Reuses the list's current size, so only the selection differs between passes.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The pull (back at the top) asks for the first page after the second page's answer is in, as yet unread by the list. */
    @Test
    public void aPullWhileTheNextPageLoadsShowsTheFirstPageAlone() throws Exception {
        get("/test/notifications/add?fid=12&uid=5&count=25");
        // The server gains 25 notifications for forum 12, so the you list has a page beyond the
        // first.
        open("101", new Intent());
        ((ViewPager) activity.findViewById(R.id.account_entry_notifications)).setCurrentItem(1);
        waitUntil(() -> rows(YouNotificationFragment.class).size() == 20);
        ListView list = list(YouNotificationFragment.class);
        // Selecting the end and laying out asks for the next page, and its loading footer shows as
        // one footer view.
        list.setSelection(list.getCount() - 1);
        layOut(list);
        assertEquals(1, list.getFooterViewsCount());
        // Back at the top while the next page loads. The sleep lets that page's answer come in,
        // and since the looper is not run, the list does not read it before the pull.
        list.setSelection(0);
        layOut(list);
        Thread.sleep(1000);
        fragment(YouNotificationFragment.class).onRefresh();
        // Listed once before, the first page's rows are no longer new.
        waitUntil(() -> rows(YouNotificationFragment.class).size() == 20
                && rows(YouNotificationFragment.class).get(0).equals("walker: walker followed you"));
    }

    @Test
    public void theYouListShowsAgainAfterThePhoneIsTurned() throws Exception {
        open("101", new Intent());
        ((ViewPager) activity.findViewById(R.id.account_entry_notifications)).setCurrentItem(1);
        waitUntil(() -> rows(YouNotificationFragment.class).size() == 20);
        // recreate destroys and rebuilds the launcher as a turn would, and the new activity is
        // taken so later lookups find its fragments.
        activity = controller.recreate().get();
        waitUntil(() -> rows(YouNotificationFragment.class).size() == 20);
    }

    @Test
    public void anAccountWithNothingShowsBothEmptyTexts() throws Exception {
        // Account 104 has no messages and no notifications, so each list ends with its own empty
        // text.
        open("104", new Intent());
        waitUntil(() -> emptyText(NotificationFragment.class) != null);
        assertEquals(activity.getString(R.string.notificationtab_nomessage), emptyText(NotificationFragment.class));

        ((ViewPager) activity.findViewById(R.id.account_entry_notifications)).setCurrentItem(1);
        waitUntil(() -> emptyText(YouNotificationFragment.class) != null);
        assertEquals(activity.getString(R.string.notificationtab_noyou), emptyText(YouNotificationFragment.class));

        get("/test/notifications/add?fid=34&uid=9&count=25");
        // After the server gains 25 notifications, a pull shows the first 20, and scrolling to the
        // end brings the other 5.
        fragment(YouNotificationFragment.class).onRefresh();
        waitUntil(() -> rows(YouNotificationFragment.class).size() == 20);
        ListView list = list(YouNotificationFragment.class);
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> rows(YouNotificationFragment.class).size() == 25);
    }

    @Test
    public void messageListShowsEachRoomWithItsLatestMessageAndBadgeNewestFirstThenMoreOnScroll() throws Exception {
        openWithTwoRooms();
        // Newest first: the photo room written last is on top, then the text room, then the newest
        // server notification, each with a badge.
        List<String> rows = rows(NotificationFragment.class);
        assertEquals("Dee Dunn: [photo] *", rows.get(0));
        assertEquals("Bob Baker: Tee off at nine *", rows.get(1));
        assertEquals("bobby: Tee time on Saturday? *", rows.get(2));

        ListView list = list(NotificationFragment.class);
        // Selecting the last row loads one more server row, for 23.
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> rows(NotificationFragment.class).size() == 23);
        assertEquals("walker: Compost bins", rows(NotificationFragment.class).get(22));
    }

    @Test
    public void aNewMessageUpdatesItsRoomAndAPullAfterLeavingARoomTakesItsRowAway() throws Exception {
        openWithTwoRooms();

        Map<String, Object> entry = new HashMap<>();
        entry.put("rid", "0-101-102");
        entry.put("type", "1to1");
        // The room is listed under the viewer's rooms node with its rid and type before the new
        // message is written.
        FirebaseRefs.userRef("101").child("rooms").child("0-101-102").setValue(entry);
        write("0-101-102", "102", 0, "Running late");
        // The new message moves its room's row to the top, text updated and badged.
        waitUntil(() -> rows(NotificationFragment.class).get(0).equals("Bob Baker: Running late *"));

        get("/api/chat/room/leave?au_id=101&room_id=0-101-104");
        // Once the viewer has left the other room on the server, a pull drops its row and leaves
        // 21.
        fragment(NotificationFragment.class).onRefresh();
        waitUntil(() -> rows(NotificationFragment.class).size() == 21);
        assertEquals("Bob Baker: Running late *", rows(NotificationFragment.class).get(0));
    }

    @Test
    public void aRoomOpenedFromItsRowAfterTwoPagesLosesItsBadgeWhenItClosesAndAfterAPull() throws Exception {
        openWithTwoRooms();
        ListView list = list(NotificationFragment.class);
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> rows(NotificationFragment.class).size() == 23);

        // Row 1 is the room with account 102. Clicking it starts ChatRoomChatActivity with the
        // room's bean in the bthread extra.
        list.getAdapter().getView(1, null, list).performClick();
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals("0-101-102", ((BThreadBean) room.getSerializableExtra("bthread")).getRid());
        ChatRoomChatActivity chat = Robolectric.buildActivity(ChatRoomChatActivity.class, room).setup().get();
        chat.finish();
        // Robolectric delivers no activity result by itself, so the chat's result is passed to the
        // launcher here. The row then shows without its badge right away.
        shadowOf(activity).receiveResult(room, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        assertEquals("Bob Baker: Tee off at nine", rows(NotificationFragment.class).get(1));

        list.setSelection(0);
        // A pull from the top reloads the first page of 22, and the room stays read.
        fragment(NotificationFragment.class).onRefresh();
        waitUntil(() -> rows(NotificationFragment.class).size() == 22);
        assertEquals("Bob Baker: Tee off at nine", rows(NotificationFragment.class).get(1));
    }

    @Test
    public void aMemberWithNoRoomWritesAndTheRowShowsTheirNameThenAPullReloads() throws Exception {
        open("101", new Intent());
        // Waits for the chat sign-in as well as the 20 server rows, so the list is signed in
        // before the room appears.
        waitUntil(() -> ChatManager.getInstance(context).isLoggedIn() && rows(NotificationFragment.class).size() == 20);
        get("/api/chat/room/create?au_id=102&ids=101");
        Map<String, Object> entry = new HashMap<>();
        entry.put("rid", "0-101-102");
        entry.put("type", "1to1");
        FirebaseRefs.userRef("101").child("rooms").child("0-101-102").setValue(entry);
        write("0-101-102", "102", 0, "Hi Ann");
        waitUntil(() -> rows(NotificationFragment.class).size() == 21);
        // The row shows the sender_name from the message, not the full name that the rooms in the
        // other tests show.
        assertEquals("bob: Hi Ann *", rows(NotificationFragment.class).get(0));

        fragment(NotificationFragment.class).onRefresh();
        // Checked right after the pull with no wait: the row is still there and unchanged.
        assertEquals("bob: Hi Ann *", rows(NotificationFragment.class).get(0));
    }

    @Test
    public void aRoomOpenedFromAPushIsReadAndReturnsToTheMessageList() throws Exception {
        openWithTwoRooms();
        // Switching to the feed tab first means the return from the chat has to bring the
        // notification tab back.
        activity.findViewById(R.id.account_tab_feed).performClick();

        BThreadBean room = BThreadBean.creatFromThread(DaoCore.a(BThread.class, (Object) "0-101-102"));
        // isfrompush marks the chat as opened from a push notification.
        Intent push = new Intent(context, ChatRoomChatActivity.class).putExtra("bthread", room).putExtra("isfrompush", true);
        ChatRoomChatActivity chat = Robolectric.buildActivity(ChatRoomChatActivity.class, push).setup().get();
        // Opening the room reads it, so its row loses the badge while the chat is still open.
        waitUntil(() -> rows(NotificationFragment.class).get(1).equals("Bob Baker: Tee off at nine"));

        chat.finish();
        // Finishing this chat starts the launcher. Built from that intent, the launcher must show
        // the notification pager rather than the feed, with the list visible.
        activity = Robolectric.buildActivity(AccountEntryActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.account_entry_notifications).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.account_entry_feedlist).getVisibility());
        waitUntil(() -> rows(NotificationFragment.class).size() == 22);
        assertTrue(list(NotificationFragment.class).isShown());
    }

    @Test
    public void afterTheLauncherARoomOpenedFromAForumIsSignedInLoadsOlderPagesAndItsMessageShowsInTheList() throws Exception {
        get("/api/chat/room/create?au_id=102&ids=101");
        // Twenty-five messages from account 102, written before the launcher opens, are more than
        // the chat screen's first 20, so the older ones have to be loaded.
        for (int i = 1; i <= 25; i++) {
            write("0-101-102", "102", 0, "Shot " + i);
        }
        open("101", new Intent());
        waitUntil(() -> rows(NotificationFragment.class).get(0).equals("Bob Baker: Shot 25 *"));
        assertTrue(ChatManager.getInstance(context).isLoggedIn());

        // A saved login for forum 12 lets the forum home sign in and show the new-chat button.
        ForumAccountHelper.saveAccount(context, 12, "ann_golf", "secret");
        TapatalkForum forum = TapatalkForum.getForum(get("/api/forum/fetch?au_id=101&fid=12")
                .getJSONObject("data").getJSONArray("forums").getJSONObject(0));
        SlidingMenuActivity forumHome = Robolectric.buildActivity(SlidingMenuActivity.class,
                new Intent(context, SlidingMenuActivity.class).putExtra("tapatalkforum", forum)).setup().get();
        waitUntil(() -> forumHome.getForumStatus().isLogin() && forumHome.findViewById(R.id.fab_new_chat) != null);
        forumHome.findViewById(R.id.fab_new_chat).performClick();
        Intent intent = shadowOf(forumHome).getNextStartedActivity();
        ChatSearchUserActivity search = Robolectric.buildActivity(ChatSearchUserActivity.class, intent).setup().get();
        RecyclerView users = (RecyclerView) search.findViewById(R.id.chat_search_user_recylerview);
        waitUntil(() -> users.getAdapter().getItemCount() == 5);
        // The user list is measured and laid out by hand at a phone's size so that getChildAt
        // finds its rows.
        users.measure(1080, 1920);
        users.layout(0, 0, 1080, 1920);
        users.getChildAt(1).performClick();
        Intent[] started = new Intent[1];
        // The chat room starts only after work that runs after the click, so the start is waited
        // for.
        waitUntil(() -> (started[0] = shadowOf(search).getNextStartedActivity()) != null);
        ActivityController<ChatRoomChatActivity> controller = Robolectric.buildActivity(ChatRoomChatActivity.class, started[0]).setup();
        ChatRoomChatActivity chat = controller.get();
        // The room shows the newest 20 received messages. Clicking the view at position 0 loads
        // the older ones, after which all 25 are in order, oldest first.
        waitUntil(() -> received(chat).size() == 20);
        chat.messageList.getAdapter().getView(0, null, chat.messageList).performClick();
        waitUntil(() -> received(chat).size() > 20);
        List<String> shots = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            shots.add("Shot " + i);
        }
        assertEquals(shots, received(chat));

        ((EditText) chat.findViewById(R.id.quickqeply)).setText("Hello Bob");
        // A reply sent from the room becomes the row's latest message, with no badge.
        chat.findViewById(R.id.reply).performClick();
        waitUntil(() -> rows(NotificationFragment.class).get(0).equals("Bob Baker: Hello Bob"));

        // With the chat destroyed, a new message from account 102 badges the row again.
        controller.pause().stop().destroy();
        write("0-101-102", "102", 0, "On my way");
        waitUntil(() -> rows(NotificationFragment.class).get(0).equals("Bob Baker: On my way *"));
    }
}
