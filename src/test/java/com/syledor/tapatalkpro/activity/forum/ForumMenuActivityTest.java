/*
 * Robolectric tests for the pages that ForumMenuActivity shows for a forum: notifications, people,
 * conversations and messages. Each test follows the same path. connect() signs in to a forum on
 * the base class's server, or stays a guest, and returns the loaded ForumStatus. open() or
 * people() launches the activity with that status and a page type. The test then waits for list
 * rows and reads them through rows() or members(). Server-side effects are checked by querying web
 * API paths as app account 101. Two kinds of state outlive a single activity: the static
 * PeopleAdapter.topMembers list, and server handlers that online() replaces.
 */
package com.syledor.tapatalkpro.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.account.ForumAccountHelper;
import com.syledor.tapatalkpro.action.ForumConnector;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.forum.home.NotificationFragment;
import com.syledor.tapatalkpro.forum.home.people.PeopleAdapter;
import com.syledor.tapatalkpro.forum.home.people.PeopleOnlineFragment;
import com.syledor.tapatalkpro.forum.home.people.TrendingExpertsActivity;
import com.syledor.tapatalkpro.forum.pm.PmFragmentFactory;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

public class ForumMenuActivityTest extends StandInTest {

    /** The forum's status after connecting as the user (null: a guest). */
    private ForumStatus connect(int fid, String username) throws Exception {
        // Only a named user gets a stored account, so a guest connect finds no credentials for
        // that forum.
        if (username != null) {
            ForumAccountHelper.saveAccount(context, fid, username, "secret");
        }
        // The forum record carries only an id and a URL under the server's /forum/<fid> path,
        // which is all the connector is given to reach it.
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", fid).put("url", server.baseUrl() + "/forum/" + fid));
        final Answer<ForumStatus> answer = new Answer<>();
        // A bare Activity is set up only to host the connector. onConnectResult sets null whatever
        // its success flag says, onForumStatusLoaded sets the loaded status, and await hands back
        // what was set.
        new ForumConnector(Robolectric.buildActivity(Activity.class).setup().get(), forum).connect(username == null, new ForumStatusCallback() {
            @Override
            public void onConnectResult(boolean success, String message) {
                answer.set(null);
            }

            @Override
            public void onForumStatusLoaded(ForumStatus status) {
                answer.set(status);
            }
        });
        return await(answer);
    }

    private ForumMenuActivity open(ForumStatus status, int pageType) {
        Intent intent = new Intent(context, ForumMenuActivity.class).putExtra("forumstatus", status).putExtra("page_type", pageType);
        // setup() runs the full create, start, resume and visible life cycle, unlike people()
        // below.
        return Robolectric.buildActivity(ForumMenuActivity.class, intent).setup().get();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Each row becomes one string. A notification gives its content, a user gives their
            // forum username, a JSON item gives its title, and anything else, such as a section
            // header, gives its string form.
            rows.add(item instanceof NotificationData ? ((NotificationData) item).getContent()
                    : item instanceof UserBean ? ((UserBean) item).getForumUsername()
                    : item instanceof JSONObject ? ((JSONObject) item).optString("title") : String.valueOf(item));
        }
        return rows;
    }

    private static void waitForRows(final ListView list) throws InterruptedException {
        // The adapter may still be null before the page has one, so the count is read only after
        // that check.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    @Test
    public void notificationsListTheSignedInUsersNotificationsAndMarkReadClearsThemOnTheServer() throws Exception {
        // Page type 13 is the one whose action bar title the test finds to be Notifications.
        ForumMenuActivity activity = open(connect(12, "ann_golf"), 13);
        ListView list = (ListView) activity.findViewById(R.id.listview);
        waitForRows(list);

        assertEquals("Notifications", activity.getSupportActionBar().getTitle());
        List<String> expected = new ArrayList<>();
        expected.add("Tee time on Saturday?");
        expected.add("bobby liked your post in Best driver for slow swings?");
        expected.add("walker quoted you in Course review: Pine Hollow");
        expected.add("walker followed you");
        assertEquals(expected, rows(list));
        assertTrue(((NotificationData) list.getAdapter().getItem(0)).isUnread());

        // Clicking menu item 66666 clears the first row's unread flag at once, before the server
        // is told. The server's unread count for forum 12 is then polled until it reaches 0.
        shadowOf(activity).clickMenuItem(66666);
        assertFalse(((NotificationData) list.getAdapter().getItem(0)).isUnread());
        waitUntil(() -> {
            try {
                return get("/api/forum/unread?au_id=101&fid=12").getJSONObject("data").getInt("notification_count") == 0;
            } catch (Exception e) {
                // A checked exception from get() becomes an AssertionError, so a broken request
                // fails the test instead of reading as a false condition.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void notificationsShowAgainWhenTheirViewIsMadeAgain() throws Exception {
        ForumMenuActivity activity = open(connect(12, "ann_golf"), 13);
        waitForRows((ListView) activity.findViewById(R.id.listview));

        // Detaching and then attaching with commitNow destroys and rebuilds the fragment's view
        // synchronously. The list is then looked up again, because the earlier ListView belonged
        // to the destroyed view.
        activity.getSupportFragmentManager().beginTransaction().detach(activity.currentFragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(activity.currentFragment).commitNow();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        waitForRows(list);
        assertEquals("Tee time on Saturday?", rows(list).get(0));
    }

    @Test
    public void peopleShowTopMembersAndWhoIsOnlineAndFollowChangesTheServersFollows() throws Exception {
        ForumMenuActivity activity = open(connect(12, "ann_golf"), 666);
        final ListView list = (ListView) activity.findViewById(R.id.lv_listview);
        // Online rows and the static top members load separately, so both are waited for before
        // row 0 is checked.
        waitUntil(() -> rows(list).contains("bobby") && PeopleAdapter.topMembers.size() > 0);

        assertEquals("People", activity.getSupportActionBar().getTitle());
        // With the card shown, row 0 has view type 4, and rows 1 to 3 hold the online header and
        // the two online users.
        assertEquals(4, list.getAdapter().getItemViewType(0));
        List<String> members = new ArrayList<>();
        for (UserBean user : PeopleAdapter.topMembers) {
            members.add(user.getForumUsername());
        }
        List<String> expected = new ArrayList<>();
        expected.add("bobby");
        expected.add("walker");
        assertEquals(expected, members);
        assertEquals("Currently online (2)", rows(list).get(1));
        assertEquals("ann_golf", rows(list).get(2));
        assertEquals("bobby", rows(list).get(3));

        UserBean bobby = (UserBean) list.getAdapter().getItem(3);
        assertTrue(bobby.isFollowing());
        // A null convertView makes getView inflate a fresh row bound to item 3, so each click
        // reaches the follow control of the current binding. The first click unfollows; the second
        // follows again.
        list.getAdapter().getView(3, null, list).findViewById(R.id.person_item_follow).performClick();
        waitUntil(() -> !following("102"));
        assertFalse(bobby.isFollowing());
        list.getAdapter().getView(3, null, list).findViewById(R.id.person_item_follow).performClick();
        waitUntil(() -> following("102"));
    }

    /** Whether the viewer follows the app account, as the web API says. */
    private boolean following(String auId) {
        try {
            // App account 101 is the viewer in every query; the result comes from
            // data.is_following.
            return get("/api/user/following?au_id=101&target_au_id=" + auId).getJSONObject("data").getBoolean("is_following");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void closingTheTopMembersCardHidesItForThatForumFromThenOn() throws Exception {
        ForumStatus status = connect(12, "ann_golf");
        final ListView list = (ListView) open(status, 666).findViewById(R.id.lv_listview);
        waitUntil(() -> rows(list).contains("bobby") && PeopleAdapter.topMembers.size() > 0);

        // After the card's close control is clicked, row 0 no longer has the card's view type 4.
        list.getAdapter().getView(0, null, list).findViewById(R.id.close).performClick();
        assertEquals(0, list.getAdapter().getItemViewType(0));

        ForumMenuActivity activity = open(status, 666);
        // The wait reads the new adapter's own topMemberCount, because the static topMembers list
        // still holds the first activity's load. Row 0 then being the online header shows the card
        // stays closed for forum 12.
        final PeopleOnlineFragment people = (PeopleOnlineFragment) activity.currentFragment;
        final ListView again = (ListView) activity.findViewById(R.id.lv_listview);
        waitUntil(() -> rows(again).contains("bobby") && people.adapter.topMemberCount > 0);
        assertEquals("Currently online (2)", rows(again).get(0));
    }

    @Test
    public void conversationsListTheSignedInUsersConversationsNewestFirst() throws Exception {
        // Page type 2333 shows the Conversations title. The expected order is newest first, as the
        // server's data is arranged.
        ForumMenuActivity activity = open(connect(12, "ann_golf"), 2333);
        ListView list = (ListView) activity.findViewById(R.id.message_list);
        waitForRows(list);

        assertEquals("Conversations", activity.getSupportActionBar().getTitle());
        List<String> expected = new ArrayList<>();
        expected.add("Saturday round");
        expected.add("Club fitting day");
        assertEquals(expected, rows(list));
    }

    @Test
    public void privateMessagesListTheSignedInUsersInbox() throws Exception {
        // Page type 233 shows the Messages title and the inbox subjects.
        ForumMenuActivity activity = open(connect(12, "ann_golf"), 233);
        ListView list = (ListView) activity.findViewById(R.id.message_list);
        waitForRows(list);

        assertEquals("Messages", activity.getSupportActionBar().getTitle());
        List<String> expected = new ArrayList<>();
        expected.add("Tee time on Saturday?");
        expected.add("Lost ball rule");
        assertEquals(expected, rows(list));
    }

    @Test
    public void aGuestIsToldWhatTheForumAnswersInsteadOfMessages() throws Exception {
        ForumMenuActivity activity = open(connect(12, null), 233);
        final TextView empty = (TextView) activity.findViewById(R.id.message_empty);
        // The empty view's text is filled in only after the forum answers, so the test waits for
        // any text before comparing it.
        waitUntil(() -> empty.getText().length() > 0);

        assertEquals("Please log in to read your messages.", empty.getText().toString());
    }

    @Test
    public void backPopsTheActivitysOwnStackAndTheLastPopFinishesIt() throws Exception {
        ForumStatus status = connect(12, "ann_golf");
        ForumMenuActivity activity = open(status, 13);
        // Pushing the messages fragment hides the notifications fragment rather than removing it.
        // executePendingTransactions applies the push before the check.
        activity.pushFragment(PmFragmentFactory.newInstance(status));
        activity.getSupportFragmentManager().executePendingTransactions();
        NotificationFragment notifications = (NotificationFragment) activity.currentFragment;
        assertTrue(notifications.isHidden());

        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(activity.isFinishing());
        assertFalse(notifications.isHidden());
        // Back pops only the activity's own stack, so one fragment remains and the activity keeps
        // running.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        // With nothing left to pop, the home item finishes the activity.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLongPressOnAMessageOffersOnlyItsRemovalWhichTheServerTakes() throws Exception {
        ForumMenuActivity activity = open(connect(12, "ann_golf"), 13);
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        waitForRows(list);

        // Row 1 gets no long-click listener. Row 0 does, and its dialog is titled with the sender.
        assertEquals(null, shadowOf(list.getAdapter().getView(1, null, list)).getOnLongClickListener());
        View message = list.getAdapter().getView(0, null, list);
        assertTrue(message.performLongClick());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Message from bobby", shadowOf(dialog).getTitle().toString());

        // Item 0 is the dialog's only action. The list drops from four rows to three, and the
        // server's notification list for forum 12 has 3 entries as well.
        shadowOf(dialog).clickOnItem(0);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertFalse(rows(list).contains("Tee time on Saturday?"));
        assertEquals(3, get("/api/forum/notifications?au_id=101&fid=12").getJSONObject("data").getJSONArray("list").length());
    }

    /** The People page, not made visible, so that only the test's scrolls ask for the next page, not layout passes. */
    private ListView people(int fid, String username) throws Exception {
        Intent intent = new Intent(context, ForumMenuActivity.class).putExtra("forumstatus", connect(fid, username)).putExtra("page_type", 666);
        // Stopping at resume keeps the list from being laid out, so only scrollUntil's own
        // onScroll calls ask for more pages.
        return (ListView) Robolectric.buildActivity(ForumMenuActivity.class, intent).create().start().resume().get().findViewById(R.id.lv_listview);
    }

    private static List<String> members(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof UserBean) {
                shown.add(((UserBean) list.getAdapter().getItem(i)).getForumUsername());
            }
        }
        return shown;
    }

    /** Scrolls to the list's end, again and again as it loads, until it shows that many members. */
    private static void scrollUntil(ListView list, int count) throws InterruptedException {
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        waitUntil(() -> {
            int rows = list.getAdapter().getCount();
            // Reporting first visible 0, with visible and total both equal to the row count, makes
            // the list look scrolled to its last row. With 21 rows, for example, the call is
            // onScroll(list, 0, 21, 21). The call repeats on every poll until the member count
            // matches.
            scroll.onScroll(list, 0, rows, rows);
            return members(list).size() == count;
        });
    }

    @Test
    public void aForumThatGivesAllItsOnlineUsersAtOnceShowsEachOnceAPageAtATimeThoughProfilesComeLate() throws Exception {
        // Profile answers are held back 300 ms, so they arrive after the online list has already
        // been shown.
        server.profilesDelay = 300;
        ListView five = people(56, "annblog");
        scrollUntil(five, 5);
        // A second lookup of the same members would land within two profile answers.
        long settled = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settled);
        // After the wait, each of the five members still appears exactly once, in server order.
        assertEquals("[annblog, reader2, reader3, reader4, reader5]", members(five).toString());

        ListView list = people(34, "cidc");
        // Forum 34 is paged twice. The expected 25 members are the two first users plus gardener20
        // to gardener42, which is 23 more.
        scrollUntil(list, 20);
        scrollUntil(list, 25);
        List<String> expected = new ArrayList<>();
        expected.add("cidc");
        expected.add("dee_d");
        for (int uid = 20; uid < 43; uid++) {
            expected.add("gardener" + uid);
        }
        assertEquals(expected, members(list));
    }

    /** Forum 12's online users become that many members, golfer1 on, 20 a page; while down is set the call fails. */
    private void online(int count, AtomicBoolean down) {
        // This handler replaces forum 12's online-users call for the rest of the test. While down
        // is set it answers null instead of a result.
        server.handle("/forum/12/get_online_users", (q, ex) -> {
            if (down.get()) {
                return null;
            }
            JSONArray users = new JSONArray();
            // Page p starts at member p*20-19 and stops at count or after 20 users. With count 21,
            // page 1 gives golfer1 to golfer20 and page 2 gives golfer21 alone; with count 0,
            // every page is empty.
            for (int n = Integer.parseInt(q.get("page")) * 20 - 19; n <= count && users.length() < 20; n++) {
                users.put(new JSONObject().put("fid", 12).put("uid", 100 + n).put("username", "golfer" + n));
            }
            return new JSONObject().put("result", true).put("total_count", count).put("users", users);
        });
    }

    @Test
    public void withNobodyOnlineThePeoplePageListsTheForumsFollowers() throws Exception {
        // A fresh AtomicBoolean is never set, so the call always answers, with total 0 and no
        // users.
        online(0, new AtomicBoolean());
        ListView list = (ListView) open(connect(12, "ann_golf"), 666).findViewById(R.id.lv_listview);
        waitUntil(() -> rows(list).contains("All followers"));
    }

    @Test
    public void onlineMembersPageOnAfterAPageFailedToLoad() throws Exception {
        AtomicBoolean down = new AtomicBoolean();
        online(21, down);
        ListView list = people(12, "ann_golf");
        // Of 21 online users, the first page brings 20.
        waitUntil(() -> members(list).size() == 20);

        down.set(true);
        int rows = list.getAdapter().getCount();
        // One scroll asks for page 2 while the server is down. The loading footer's removal marks
        // the end of that failed call.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, rows, rows);
        waitUntil(() -> list.getFooterViewsCount() == 0);
        down.set(false);
        // After the server is back, scrolling fetches page 2 again, and its single member golfer21
        // lands at index 20.
        scrollUntil(list, 21);
        assertEquals("golfer21", members(list).get(20));
    }

    @Test
    public void aRecycledTopMembersCardShowsEveryMemberAndTheExpertsScreenKeepsOneListWhenRecreated() throws Exception {
        ForumStatus status = connect(12, "ann_golf");
        ListView list = (ListView) open(status, 666).findViewById(R.id.lv_listview);
        waitUntil(() -> rows(list).contains("bobby") && PeopleAdapter.topMembers.size() > 0);
        View card = list.getAdapter().getView(0, null, list);
        // With two top members, the third slot of the card is hidden.
        assertEquals(View.GONE, card.findViewById(R.id.user_layout3).getVisibility());

        PeopleAdapter.topMembers.add(UserBean.getUser(new JSONObject().put("fid", 12).put("uid", 110).put("username", "putter")));
        // Passing the card as convertView makes the adapter rebind that same view. After a third
        // member joins the static list, the view shows the third slot and its divider.
        assertEquals(card, list.getAdapter().getView(0, card, list));
        assertEquals(View.VISIBLE, card.findViewById(R.id.user_layout3).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.divider3).getVisibility());

        Intent intent = new Intent(context, TrendingExpertsActivity.class).putExtra("forumstatus", status);
        ActivityController<TrendingExpertsActivity> experts = Robolectric.buildActivity(TrendingExpertsActivity.class, intent).setup();
        experts.recreate();
        // After recreate, the experts screen's content frame still holds a single child.
        assertEquals(1, ((ViewGroup) experts.get().findViewById(R.id.content_frame)).getChildCount());
    }

    @Test
    public void aGuestSeesTheForumsFollowersByTheirAccountNames() throws Exception {
        ForumMenuActivity activity = open(connect(12, null), 666);
        final ListView list = (ListView) activity.findViewById(R.id.lv_listview);
        waitUntil(() -> rows(list).contains("All followers"));

        int title = rows(list).indexOf("All followers");
        // The list ends two rows after the All followers header, so the guest sees exactly two
        // followers.
        assertEquals(title + 3, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(title + 1, null, list).findViewById(R.id.person_item_username);
        TextView second = (TextView) list.getAdapter().getView(title + 2, null, list).findViewById(R.id.person_item_username);
        // A follower's row shows their account name in the username field.
        assertEquals("Ann Archer", first.getText().toString());
        assertEquals("Bob Baker", second.getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aGuestOnATabletIsToldThereIsNobodyToShow() throws Exception {
        ForumMenuActivity activity = open(connect(12, null), 666);
        ListView list = (ListView) activity.findViewById(R.id.lv_listview);

        // On a 600dp-wide screen a guest gets one row, of view type 3, with the progress view
        // gone. This is checked straight after open, with no wait.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(3, list.getAdapter().getItemViewType(0));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void thePeoplePagesMenuMarksTheWholeForumReadAfterTheConfirmAndRefreshesThePage() throws Exception {
        ForumMenuActivity activity = open(connect(12, "ann_golf"), 666);
        final ListView list = (ListView) activity.findViewById(R.id.lv_listview);
        waitUntil(() -> rows(list).contains("bobby"));
        assertTrue(newPostsIn("12"));
        Menu menu = new RoboMenu(activity);
        // onPreparePanel fills the RoboMenu the way the action bar would, so item 7005 can be
        // found.
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(7005));
        // Marking the forum read happens only after the confirm dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !newPostsIn("12"));
        // Forum 34's topics keep their new posts, so marking read reached forum 12 alone.
        assertTrue(newPostsIn("34"));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(1001));
        // Item 1001 starts the swipe refresh at once. The test then waits for it to end with the
        // people rows back in place.
        assertTrue(swipe.isRefreshing());
        waitUntil(() -> !swipe.isRefreshing() && rows(list).contains("bobby"));
    }

    @Test
    public void aNotificationOpensItsThreadTheMessagesPageOrTheFollowersProfile() throws Exception {
        ForumMenuActivity activity = open(connect(12, "ann_golf"), 13);
        ListView list = (ListView) activity.findViewById(R.id.listview);
        waitForRows(list);

        // A like notification opens ThreadActivity on topic 67. A message notification opens this
        // activity again on page 233, and a follow notification opens a profile for its sender's
        // name.
        list.getAdapter().getView(1, null, list).performClick();
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("67", ((Topic) thread.getSerializableExtra("topic")).getId());
        list.getAdapter().getView(0, null, list).performClick();
        Intent messages = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumMenuActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(233, messages.getIntExtra("page_type", 0));
        list.getAdapter().getView(3, null, list).performClick();
        assertEquals("walker", shadowOf(activity).getNextStartedActivity().getStringExtra("intent_data_targetname"));

        // The stored app account id becomes 103 before forum 34 is connected as another user. That
        // user's first notification then opens page 2333.
        AppPrefs.getPrefs(context).edit().putString("au_id", "103").commit();
        ForumMenuActivity cid = open(connect(34, "cidc"), 13);
        ListView conversation = (ListView) cid.findViewById(R.id.listview);
        waitForRows(conversation);
        conversation.getAdapter().getView(0, null, conversation).performClick();
        assertEquals(2333, shadowOf(cid).getNextStartedActivity().getIntExtra("page_type", 0));
    }

    /** Whether a topic of the forum has new posts, as the web API's topics say. */
    private boolean newPostsIn(String fid) {
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // response body.
        try (Scanner in = new Scanner(new URL(server.baseUrl() + "/api/feed/topics?au_id=101").openStream(), "UTF-8")) {
            JSONArray topics = new JSONArray(in.useDelimiter("\\A").next());
            for (int i = 0; i < topics.length(); i++) {
                // A topic without new_post reads as false through optBoolean.
                if (topics.getJSONObject(i).optString("fid").equals(fid) && topics.getJSONObject(i).optBoolean("new_post")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
