/*
 * Covers the new-chat screen, which lists people to start a chat with and searches the forum for
 * others. Setup logs in to forum 12 through the server's login URL, starts ChatSearchUserActivity
 * with that ForumStatus, and waits for its user loading to end. Tests read the activity's user
 * lists and its RecyclerView, then follow a tap into the chat room and on into the forum's message
 * composer. Teardown also deletes every local room, so each test begins with none.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.plugin.wrapper.ThreadWrapper;
import com.syledor.tools.text.LinkClickMovementMethod;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ChatSearchUserActivityTest extends StandInTest {
    private ChatSearchUserActivity activity;

    /** Opens the screen as the forum home's new-chat button does, for forum 12 signed in as ann_golf (app account 101). */
    @Before
    public void open() throws Exception {
        // Resetting first keeps a chat manager from an earlier test out of this screen.
        ChatManager.getInstance(context).reset();
        ForumStatus status = new ForumStatus();
        status.tapatalkForum = TapatalkForum.getForum(new JSONObject().put("id", 12).put("name", "Fairway Talk")
                .put("url", server.baseUrl() + "/forum/12"));
        // The token comes from a real login call to this test's server, so later forum requests
        // run as ann_golf.
        status.setLogin(get("/forum/12/login?username=ann_golf&password=secret").getString("token"), "5", "ann_golf", "");
        // The second flag is the one the message test below switches between conversations and
        // private messages.
        status.setConfig(true, true, true);
        Intent intent = new Intent(context, ChatSearchUserActivity.class).putExtra("tag_intent_javabean_forumstatus", status);
        activity = Robolectric.buildActivity(ChatSearchUserActivity.class, intent).setup().get();
        // Users load asynchronously; tests begin once loadingUsers is false.
        waitUntil(() -> !activity.loadingUsers);
    }

    /**
     * The chat sync, which outlives the test, stops listening to the room a test opened, and the room is forgotten here
     * (the next test's server is a new one).
     */
    @After
    public void stopListening() {
        ChatManager.getInstance(context).getChatService().c().c("0-101-102");
        for (BThread thread : DaoCore.all(BThread.class)) {
            new ThreadWrapper(thread).delete(false);
        }
    }

    private static List<String> names(List<UserBean> users) {
        List<String> names = new ArrayList<>();
        for (UserBean u : users) {
            names.add(u.getUserDisplayNameOrUserName());
        }
        return names;
    }

    @Test
    public void showsFollowedUsersAndForumMembersInSections() {
        assertEquals("[bobby]", names(activity.displayedForumUsers).toString());
        assertEquals("[ann_golf, bobby]", names(activity.displayedPagedUsers).toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.chat_search_user_recylerview);
        // Five rows for three users: a type 0 row opens each section, followed by that section's
        // users.
        int[] types = {0, 1, 0, 4, 4};
        assertEquals(types.length, list.getAdapter().getItemCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], list.getAdapter().getItemViewType(i));
        }
    }

    @Test
    public void typingFiltersLoadedUsersAndSearchesTheForumForOthersAndEmptyingShowsTheSections() throws Exception {
        ((EditText) activity.findViewById(R.id.custom_searchview_edittext)).setText("l");
        // The wait targets the forum search; the local filter is checked alongside once that
        // result is in.
        waitUntil(() -> !activity.pmSearchUsers.isEmpty());
        assertEquals("[ann_golf]", names(activity.filteredUsers).toString());
        assertEquals("[walker]", names(activity.pmSearchUsers).toString());
        // While a keyword is typed, both sections are emptied.
        assertTrue(activity.displayedForumUsers.isEmpty() && activity.displayedPagedUsers.isEmpty());

        ((EditText) activity.findViewById(R.id.custom_searchview_edittext)).setText("");
        // Clearing the text restores both sections at once, with no wait, and empties both search
        // lists.
        assertEquals("[bobby]", names(activity.displayedForumUsers).toString());
        assertEquals("[ann_golf, bobby]", names(activity.displayedPagedUsers).toString());
        assertTrue(activity.filteredUsers.isEmpty() && activity.pmSearchUsers.isEmpty());
    }

    @Test
    public void aKeywordThatTheForumFindsNoOneForLeavesNoneOfTheLastKeywordsMatches() throws Exception {
        EditText search = (EditText) activity.findViewById(R.id.custom_searchview_edittext);
        search.setText("l");
        waitUntil(() -> !activity.pmSearchUsers.isEmpty());
        // A keyword with forum matches is followed by one with none; the old matches must not
        // linger when the new search finds nobody.
        search.setText("lzz");
        waitUntil(() -> activity.pmSearchUsers.isEmpty());
    }

    /** Taps bobby in the list; the chat screen it starts. */
    private Intent tapBobby() throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.chat_search_user_recylerview);
        list.measure(1080, 1920);
        // The RecyclerView has no size here until measured and laid out by hand, and only then
        // does it create child views.
        list.layout(0, 0, 1080, 1920);
        // Child 1 is bobby's row, straight after the first section's header.
        assertEquals("bobby", ((TextView) list.getChildAt(1).findViewById(R.id.user_name)).getText().toString());
        list.getChildAt(1).performClick();
        Intent[] started = new Intent[1];
        // The chat starts asynchronously after the tap, so the next start is polled; the array
        // carries it out of the lambda.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void tappingAUserWithAnAppAccountOpensTheChatRoom() throws Exception {
        Intent started = tapBobby();

        assertEquals(ChatRoomChatActivity.class.getName(), started.getComponent().getClassName());
        // The room is the one-to-one room of accounts 101 and 102.
        assertEquals("0-101-102", ((BThreadBean) started.getSerializableExtra("bthread")).getRid());
        ChatRoomChatActivity chat = Robolectric.buildActivity(ChatRoomChatActivity.class, started).setup().get();
        // Idling the main looper runs posted work, so the title and rows are in place.
        ShadowLooper.idleMainLooper();
        assertEquals("Bob Baker", chat.getSupportActionBar().getTitle());
        assertEquals(2, chat.chatAdapter.getCount());
        assertEquals(6, chat.chatAdapter.getItemViewType(0));
    }

    /**
     * The chat's private-message tip opens the composer to bobby: a conversation where the forum has them, else a
     * private message; it arrives in bobby's Messages page, and an empty one is refused.
     */
    @Test
    public void aMessageToTheMemberFromTheChatArrivesInTheirMessagesPage() throws Exception {
        ForumStatus bobby = new ForumStatus();
        bobby.tapatalkForum = TapatalkForum.getForum(new JSONObject().put("id", 12).put("url", server.baseUrl() + "/forum/12"));
        // bobby's own login, used later to open his Messages page.
        bobby.setLogin(get("/forum/12/login?username=bobby&password=secret").getString("token"), "6", "bobby", "");
        ChatRoomChatActivity chat = Robolectric.buildActivity(ChatRoomChatActivity.class, tapBobby()).setup().get();
        waitUntil(() -> chat.chatAdapter.getCount() > 0);
        // A throwaway FrameLayout serves as parent, so the tip row is built and its link driven
        // without the list drawing.
        TextView tip = (TextView) chat.chatAdapter.getView(0, null, new FrameLayout(chat)).findViewById(R.id.tip);
        for (boolean conversations : new boolean[] {true, false}) {
            // Changing this flag on the search screen's forum status is what the title check below
            // shows switching the composer between the two kinds.
            activity.forumStatus.setConfig(true, conversations, true);
            ((LinkClickMovementMethod) tip.getMovementMethod()).onLinkClick("close");
            CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class,
                    shadowOf(chat).getNextStartedActivity()).setup().get();
            assertEquals(conversations ? "New conversation" : "New message", composer.getTitle());
            assertEquals("bobby", ((TextView) composer.findViewById(R.id.compose_to)).getText().toString());

            ((EditText) composer.findViewById(R.id.compose_title)).setText(conversations ? "Sunday round" : "Spare balls");
            // The first send has a title but no body; it must be refused with a toast, and the
            // composer must stay open.
            send(composer);
            waitUntil(() -> "The forum did not take it.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(composer.isFinishing());
            ((EditText) composer.findViewById(R.id.compose_body)).setText("Are you in?");
            send(composer);
            // With a body, the send goes through and the composer finishes.
            waitUntil(composer::isFinishing);

            // Opens bobby's page of the kind just used; page_type differs between the two.
            Intent page = new Intent(context, ForumMenuActivity.class).putExtra("forumstatus", bobby).putExtra("page_type", conversations ? 2333 : 233);
            ListView messages = (ListView) Robolectric.buildActivity(ForumMenuActivity.class, page).setup().get().findViewById(R.id.message_list);
            waitUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 0);
            // Each kind has its own page, so the message just sent is its first item, from
            // ann_golf.
            assertEquals(conversations ? "Sunday round" : "Spare balls", ((JSONObject) messages.getAdapter().getItem(0)).optString("title"));
            assertEquals("ann_golf", ((JSONObject) messages.getAdapter().getItem(0)).optString("from"));
        }
    }

    /** Sends what the composer holds, through its Send item and the confirm. */
    private static void send(CreateTopicActivity composer) {
        // The menu click alone only opens the confirm dialog; the positive button sends.
        shadowOf(composer).clickMenuItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
