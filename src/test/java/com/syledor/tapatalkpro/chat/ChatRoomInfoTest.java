/*
 * Opens the room info screen the way a chat does, then checks what its header views and list rows
 * change. openChat builds a room through the chat service and starts ChatRoomChatActivity.
 * openInfo clicks the chat's first menu item, captures the request-1003 intent, and builds
 * ChatRoomInfoActivity from it by hand, as Robolectric does not start activities. Effects are read
 * from the fragment's thread, the server's JSON answers fetched with get, and local DAO rows.
 * Setup resets the chat backend before each test, and teardown forgets every local room.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.chat.plugin.wrapper.ThreadWrapper;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The room info screen, opened from a chat's settings item as the chat opens it. The viewer is Ann Archer (101); she
 * follows Bob Baker (102), and Bob and Cid Carter (103) follow her.
 */
public class ChatRoomInfoTest extends StandInTest {
    private BThreadBean room;
    private ChatRoomChatActivity chat;
    /**
     * Kept so the leaving test can hand the info result back to the chat with the same request
     * intent.
     */
    private ShadowActivity.IntentForResult infoRequest;
    private ChatRoomInfoActivity info;

    /** A new chat backend for this test's application, whose web API setting names this test's stand-in. */
    @Before
    public void resetChat() {
        ChatManager.getInstance(context).reset();
        com.braunster.chatsdk.network.d.a().a(null);
    }

    /** The chat sync and the local rooms outlive the test (the next test's stand-in is a new one). */
    @After
    public void forgetRooms() {
        // Every local room is removed, not a known id, because groups made here get ids the server
        // assigns.
        for (BThread thread : DaoCore.all(BThread.class)) {
            ChatManager.getInstance(context).getChatService().c().c(thread.getEntityID());
            new ThreadWrapper(thread).delete(false);
        }
    }

    /** Makes the viewer's room with these app accounts on the stand-in and opens its chat. */
    private void openChat(String... ids) throws Exception {
        List<BUser> users = new ArrayList<>();
        for (String id : ids) {
            // Members carry only ids and empty JSON, so the names the info list shows later come
            // from the server.
            users.add(new BUser(id, "{}"));
        }
        Answer<BThreadBean> made = new Answer<>();
        ChatManager.getInstance(context).getChatService().a(context, users).done(made::set);
        room = await(made);
        chat = Robolectric.buildActivity(ChatRoomChatActivity.class,
                new Intent(context, ChatRoomChatActivity.class).putExtra("bthread", room)).setup().get();
        // The flag is keyed by room id, so a value left by another room cannot satisfy the wait.
        waitUntil(() -> AppPrefs.getDefaultPrefs(context).getBoolean("load_moderator" + room.getRid(), false));
    }

    /** The chat's settings item asks for the room info (request 1003), which is then started with that intent. */
    private ChatRoomInfoFragment openInfo() throws Exception {
        shadowOf(chat).clickMenuItem(0);
        // The for-result request is checked to be 1003, and its intent is then used to build the
        // info activity.
        infoRequest = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(1003, infoRequest.requestCode);
        // Robolectric records a start for result in both queues; taking it from the plain one too
        // leaves only later starts there.
        shadowOf(chat).getNextStartedActivity();
        info = Robolectric.buildActivity(ChatRoomInfoActivity.class, infoRequest.intent).setup().get();
        ChatRoomInfoFragment fragment = (ChatRoomInfoFragment) info.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The list must be loaded, hold more than one entry, and have no member whose name is
        // still null.
        waitUntil(() -> !fragment.isLoading && fragment.items.size() > 1 && names(fragment.items).indexOf(null) < 0);
        return fragment;
    }

    private static List<String> names(List<Object> items) {
        List<String> names = new ArrayList<>();
        for (Object o : items) {
            // Members become their names and other entries, section titles and action rows, stay
            // as their strings; any other type fails the cast.
            names.add(o instanceof BUser ? ((BUser) o).getName() : (String) o);
        }
        return names;
    }

    private JSONObject serverRoom() throws Exception {
        // Index 0 is the room under test: the leaving test shows account 101 has only that room on
        // the server.
        return get("/api/chat/rooms?au_id=101").getJSONObject("data").getJSONArray("list").getJSONObject(0);
    }

    private static View header(ChatRoomInfoFragment fragment, int id) {
        // The header views sit outside the list rows, so they are found from the root of
        // notiCheckBox's view tree.
        return fragment.notiCheckBox.getRootView().findViewById(id);
    }

    /** Taps the row of the list (its header counted) that shows name. */
    private static void tapRow(ChatRoomInfoFragment fragment, String name) {
        // List positions count header views first, so the items index is shifted by the header
        // count; a name not found gives -1 and taps a header instead.
        int row = names(fragment.items).indexOf(name) + fragment.listView.getHeaderViewsCount();
        fragment.listView.performItemClick(null, row, 0);
    }

    /** Opens the invite screen from the add row, ticks Cid Carter and taps Done; the chat it opens next. */
    private Intent inviteCid(ChatRoomInfoFragment fragment) throws Exception {
        tapRow(fragment, "Add people");
        // Runs the pending fragment transaction so the invite fragment is in content_frame before
        // it is looked up.
        ShadowLooper.idleMainLooper();
        ChatInviteFragment invite = (ChatInviteFragment) info.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Two followers are expected, and the loading view gone means their load has finished.
        waitUntil(() -> invite.adapter != null && invite.adapter.getCount() == 2 && invite.loadingView.getVisibility() == View.GONE);
        // Follower order is not fixed, so Cid's row is found by account id 103.
        int cid = invite.followers.get(0).getAuid() == 103 ? 0 : 1;
        invite.listView.performItemClick(null, cid, 0);
        shadowOf(info).clickMenuItem(563);
        Intent[] started = new Intent[1];
        // The chat starts asynchronously after the menu click, so the next start is polled; the
        // one-element array carries it out of the lambda.
        waitUntil(() -> (started[0] = shadowOf(info).getNextStartedActivity()) != null);
        assertEquals(ChatRoomChatActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void showsTheRoomsHeaderAndItsMembersModeratorsFirst() throws Exception {
        openChat("102", "103");
        ChatRoomInfoFragment fragment = openInfo();

        // The stand-in holds rooms g1 and g3: the new group is neither.
        assertFalse(room.getRid().equals("g1") || room.getRid().equals("g3"));
        // With no name set, the room is named after the other members, joined by comma and space.
        assertEquals("Bob Baker, Cid Carter", fragment.chatNameEdit.getText().toString());
        assertEquals(View.VISIBLE, header(fragment, R.id.group_detail_setting).getVisibility());
        assertFalse(((CheckBox) header(fragment, R.id.group_invitations_checkbox)).isChecked());
        assertTrue(fragment.notiCheckBox.isChecked());
        // The moderators section, with the viewer alone in it, comes first; then the action rows;
        // then the remaining members.
        assertEquals("[Moderators, Ann Archer, Room info, Add people, Remove people, Bob Baker, Cid Carter]",
                names(fragment.items).toString());
    }

    @Test
    public void tappingTheSettingsHeaderOpensNothing() throws Exception {
        openChat("102", "103");
        ChatRoomInfoFragment fragment = openInfo();

        // Position 0 is the settings header; clicking it must neither start anything nor close the
        // screen.
        fragment.listView.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(info).getNextStartedActivity());
        assertFalse(info.isFinishing());
    }

    @Test
    public void renamingChangesTheRoomOnTheServerAndHere() throws Exception {
        openChat("102", "103");
        ChatRoomInfoFragment fragment = openInfo();

        fragment.chatNameEdit.setText("Golf buddies");
        // The new name is submitted through the Done editor action once the text is set.
        fragment.chatNameEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The local thread is waited for first, and the server's room_name is then read once.
        waitUntil(() -> "Golf buddies".equals(fragment.thread.getName()));
        assertEquals("Golf buddies", serverRoom().getString("room_name"));
    }

    @Test
    public void theInviteAndNotificationSwitchesChangeTheRoom() throws Exception {
        openChat("102", "103");
        ChatRoomInfoFragment fragment = openInfo();

        // The header test shows this box starts unchecked, so one click turns room_invite on.
        header(fragment, R.id.group_invitations_checkbox).performClick();
        waitUntil(() -> fragment.thread.getChatInvite());
        assertTrue(serverRoom().getBoolean("room_invite"));

        header(fragment, R.id.mute_erea).performClick();
        // The checkbox and the mute_room_ pref change at once, with no wait, while the server's
        // user_push flag is polled because it changes later.
        assertFalse(fragment.notiCheckBox.isChecked());
        assertTrue(AppPrefs.getPrefs(context).getBoolean("mute_room_" + room.getRid(), false));
        waitUntil(() -> {
            try {
                return !serverRoom().getBoolean("user_push");
            } catch (Exception e) {
                // waitUntil's condition cannot throw get's checked exceptions, so they are
                // rethrown as AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void addingPeopleInvitesTheTickedFollowersIntoTheGroup() throws Exception {
        // A group of the viewer, 102 and 104, so inviting Cid brings it to four members.
        openChat("102", "104");
        Intent next = inviteCid(openInfo());

        assertEquals(1, next.getIntExtra("invitgroupnum", 0));
        // The chat is reopened on the same room id, not on a new room.
        assertEquals(room.getRid(), ((BThreadBean) next.getSerializableExtra("bthread")).getRid());
        // The server's member total and the local member count must both reach four.
        assertEquals(4, get("/api/chat/room/members?au_id=101&room_id=" + room.getRid()).getJSONObject("data").getInt("total"));
        assertEquals(4, DaoCore.a(BThread.class, room.getRid()).getRoomMemberCount());
        // The info screen closes once the chat is started.
        assertTrue(info.isFinishing());
    }

    @Test
    public void addingPeopleToAOneToOneChatMakesANewGroup() throws Exception {
        openChat("102");
        ChatRoomInfoFragment fragment = openInfo();
        // A one-to-one room lists no moderator section and no remove row, only the two people.
        assertEquals("[Room info, Add people, Ann Archer, Bob Baker]", names(fragment.items).toString());
        Intent next = inviteCid(fragment);

        // Inviting into a one-to-one room does not extend it: a new room of type invitegroup comes
        // back, named after the invited person first, then the partner.
        BThreadBean group = (BThreadBean) next.getSerializableExtra("bthread");
        assertEquals("invitegroup", group.getType());
        assertEquals(2, next.getIntExtra("invitgroupnum", 0));
        assertEquals("Cid Carter, Bob Baker", group.getName());
    }

    /** A viewer with 150 followers and 150 followed users: the invite list holds 100 of each, and at its end the rest. */
    @Test
    public void theInviteListScrolledToItsEndLoadsTheNextFollowers() throws Exception {
        openChat("102", "103");
        ChatRoomInfoFragment fragment = openInfo();
        // Replaces the follow_list answer with paged data: each list has 150 users, offset picks
        // the first, and at most 100 come back, so pages hold 100 then 50. Followers get ids from
        // 2000 and followed users from 3000, so the two lists never share an account.
        server.handle("/api/user/follow_list", (q, ex) -> {
            JSONArray users = new JSONArray();
            for (int i = Integer.parseInt(q.get("offset")); i < 150 && users.length() < 100; i++) {
                users.put(new JSONObject().put("au_id", ("followers".equals(q.get("list")) ? 2000 : 3000) + i).put("tapa_username", "Golfer " + i));
            }
            return new JSONObject().put("status", true).put("data", new JSONObject().put("users", users).put("total", 150));
        });
        tapRow(fragment, "Add people");
        ShadowLooper.idleMainLooper();
        ChatInviteFragment invite = (ChatInviteFragment) info.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The first page of each list: 100 + 100 = 200 rows.
        waitUntil(() -> invite.adapter != null && invite.adapter.getCount() == 200 && invite.loadingView.getVisibility() == View.GONE);

        // Nothing draws the list here, so it is measured and laid out by hand; selecting the last
        // row before layout brings the end into view, and the second pages, 50 + 50, take it to
        // 300.
        invite.listView.measure(1080, 1920);
        invite.listView.setSelection(199);
        invite.listView.layout(0, 0, 1080, 1920);
        waitUntil(() -> invite.adapter.getCount() == 300);
    }

    @Test
    public void leavingDeletesTheRoomAndAllItsMessagesAndClosesTheChat() throws Exception {
        openChat("102", "103");
        BThread thread = DaoCore.a(BThread.class, room.getRid());
        // Stores 21 local messages on the room, all of which leaving must remove.
        for (int i = 0; i < 21; i++) {
            BMessage message = new BMessage();
            message.setThreadId(thread.getId());
            message.setDate(new Date(i));
            DaoCore.a(message);
        }
        openInfo();

        shadowOf(info).clickMenuItem(12);
        // The menu click opens a confirm dialog; the positive button confirms, and idling the
        // looper runs what it posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(info.isFinishing());
        // Result code 1 is what is handed back to the chat below.
        assertEquals(1, shadowOf(info).getResultCode());
        assertEquals(null, DaoCore.a(BThread.class, (Object) room.getRid()));
        // The thread object loaded before leaving is asked for its messages, and none may remain.
        assertTrue(thread.getMessagesWithOrder(1, 100).isEmpty());
        // The server's list is polled because it may empty after the screen has already finished.
        waitUntil(() -> {
            try {
                return get("/api/chat/rooms?au_id=101").getJSONObject("data").getJSONArray("list").length() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Handing result 1 back to the chat with the original request intent must close the chat
        // as well.
        shadowOf(chat).receiveResult(infoRequest.intent, 1, null);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aPickedPictureBecomesTheRoomsLogo() throws Exception {
        openChat("102", "103");
        ChatRoomInfoFragment fragment = openInfo();
        File picture = new File(context.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The file holds only the first bytes of a PNG header, not a full image.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }

        // Request code 1000 with a file URI acts as a picked picture; no picker runs.
        fragment.onActivityResult(1000, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The logo is set once the upload returns a non-empty value, which must then equal the
        // server's room_logo.
        waitUntil(() -> fragment.thread.getLogo() != null && !fragment.thread.getLogo().isEmpty());
        assertEquals(fragment.thread.getLogo(), serverRoom().getString("room_logo"));
    }
}
