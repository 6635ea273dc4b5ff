package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThreadBean;
import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class ChatSearchUserActivityTest extends StandInTest {
    private ChatSearchUserActivity activity;

    /** Opens the screen as the forum home's new-chat button does, for forum 12 signed in as ann_golf (app account 101). */
    @Before
    public void open() throws Exception {
        ChatManager.getInstance(context).reset();
        ForumStatus status = new ForumStatus();
        status.tapatalkForum = TapatalkForum.getForum(new JSONObject().put("id", 12).put("name", "Fairway Talk")
                .put("url", server.baseUrl() + "/forum/12"));
        status.setLogin(get("/forum/12/login?username=ann_golf&password=secret").getString("token"), "5", "ann_golf", "");
        Intent intent = new Intent(context, ChatSearchUserActivity.class).putExtra("tag_intent_javabean_forumstatus", status);
        activity = Robolectric.buildActivity(ChatSearchUserActivity.class, intent).setup().get();
        waitUntil(() -> !activity.loadingUsers);
    }

    /** The chat sync, which outlives the test, stops listening to the room a test opened (the next test's server is a new one). */
    @After
    public void stopListening() {
        ChatManager.getInstance(context).getChatService().c().c("0-101-102");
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
        int[] types = {0, 1, 0, 4, 4};
        assertEquals(types.length, list.getAdapter().getItemCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], list.getAdapter().getItemViewType(i));
        }
    }

    @Test
    public void typingFiltersLoadedUsersAndSearchesTheForumForOthersAndEmptyingShowsTheSections() throws Exception {
        ((EditText) activity.findViewById(R.id.custom_searchview_edittext)).setText("l");
        waitUntil(() -> !activity.pmSearchUsers.isEmpty());
        assertEquals("[ann_golf]", names(activity.filteredUsers).toString());
        assertEquals("[walker]", names(activity.pmSearchUsers).toString());
        assertTrue(activity.displayedForumUsers.isEmpty() && activity.displayedPagedUsers.isEmpty());

        ((EditText) activity.findViewById(R.id.custom_searchview_edittext)).setText("");
        assertEquals("[bobby]", names(activity.displayedForumUsers).toString());
        assertEquals("[ann_golf, bobby]", names(activity.displayedPagedUsers).toString());
        assertTrue(activity.filteredUsers.isEmpty() && activity.pmSearchUsers.isEmpty());
    }

    @Test
    public void tappingAUserWithAnAppAccountOpensTheChatRoom() throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.chat_search_user_recylerview);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals("bobby", ((TextView) list.getChildAt(1).findViewById(R.id.user_name)).getText().toString());
        list.getChildAt(1).performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(ChatRoomChatActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("0-101-102", ((BThreadBean) started[0].getSerializableExtra("bthread")).getRid());
        ChatRoomChatActivity chat = Robolectric.buildActivity(ChatRoomChatActivity.class, started[0]).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Bob Baker", chat.getSupportActionBar().getTitle());
        assertEquals(2, chat.chatAdapter.getCount());
        assertEquals(6, chat.chatAdapter.getItemViewType(0));
    }
}
