/*
 * Robolectric tests of a forum's home inside SlidingMenuActivity. Each test opens a forum through
 * open(). open() fetches the forum record from the web API, launches the activity, stores it in
 * the activity field and waits for the fragment tagged forum_home. Helpers such as view(),
 * tabList(), menu() and select() then act on that latest activity. Reopening replaces the field,
 * so assertions after a second open concern the new activity. Sign-ins go through
 * ForumLoginActivity built by hand, and its result is fed back with receiveResult. Server-side
 * effects such as follows are read from the web API's feed.
 */
package com.syledor.tapatalkpro.activity.forum.homeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.account.ForumAccountHelper;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.BlogCategoryActivity;
import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumListFragment;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabsActivity;
import com.syledor.tapatalkpro.activity.forum.tab.HomeMoreTabAdapter;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.chat.ChatSearchUserActivity;
import com.syledor.tapatalkpro.forum.search.ForumSearchFragment;
import com.syledor.tapatalkpro.forum.home.CardLoginView;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.PagerSlidingTabStrip;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A forum's home in SlidingMenuActivity, opened with the forum as the feed opens it, against the stand-in. The
 * viewer is app account 101, whose forum user in forum 12 is ann_golf.
 */
public class ForumHomeTest extends StandInTest {
    /**
     * Set by every open(). The helpers read it, so they act on the most recently opened activity.
     */
    private SlidingMenuActivity activity;

    /** Opens the forum as the feed does and waits for its home; signedIn first stores ann_golf's account. */
    private ForumHomeFragment open(int forumId, boolean signedIn) throws Exception {
        if (signedIn) {
            // The stored account is what makes the forum connect as the signed-in user. A guest
            // open leaves any earlier account as it is.
            ForumAccountHelper.saveAccount(context, forumId, "ann_golf", "secret");
        }
        // The forum record is the first entry of data.forums from the fetch answer for app account
        // 101.
        TapatalkForum forum = TapatalkForum.getForum(get("/api/forum/fetch?au_id=101&fid=" + forumId)
                .getJSONObject("data").getJSONArray("forums").getJSONObject(0));
        return open(new Intent(context, SlidingMenuActivity.class).putExtra("tapatalkforum", forum));
    }

    private ForumHomeFragment open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        // The home fragment and its view come up asynchronously, so the test waits for both before
        // any helper calls view().
        waitUntil(() -> home() != null && home().getView() != null);
        return home();
    }

    private ForumHomeFragment home() {
        return (ForumHomeFragment) activity.getSupportFragmentManager().findFragmentByTag("forum_home");
    }

    private View view(int id) {
        return home().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private List<String> tabTitles() {
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) view(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getTabsContainer().getChildCount(); i++) {
            // Each child of the strip's tab container is a TextView holding one tab title, in
            // pager order.
            titles.add(((TextView) strip.getTabsContainer().getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The options menu as the action bar would prepare it now. */
    private Menu menu() {
        Menu menu = new RoboMenu(activity);
        // A fresh RoboMenu is prepared on each call, so items reflect the activity's state at that
        // moment.
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    private void select(MenuItem item) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The list of the home's tab at position, once it shows at least one row. */
    private ListView tabList(int position) throws Exception {
        ViewPager pager = (ViewPager) view(R.id.pager);
        pager.setCurrentItem(position);
        // Idling the main looper lets the pager create that tab's fragment and view. The wait then
        // covers the tab's own load.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) home().tabs.get(position).getView().findViewById(R.id.tab_list);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private boolean servesForum(int forumId) {
        try {
            // Only the feed's first page is read, so a forum listed on a later page would read as
            // not served.
            JSONArray forums = get("/api/feed?au_id=101&page=1").getJSONArray("tapatalkforums");
            for (int i = 0; i < forums.length(); i++) {
                if (forums.getJSONObject(i).getInt("id") == forumId) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeShowsItsTabsSwitchesOnSwipeAndTapAndReopensOnTheLastTab() throws Exception {
        open(12, false);
        assertEquals("[Timeline, Unread, Participated, Subscribed, Subforums, Trending, More]", tabTitles().toString());
        ViewPager pager = (ViewPager) view(R.id.pager);
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(1);
        // Position 1 sets homeTabId to 1013 and position 5 sets 2002.
        assertEquals(1013, activity.homeTabId);
        ((PagerSlidingTabStrip) view(R.id.tabs)).getTabsContainer().getChildAt(5).performClick();
        assertEquals(5, pager.getCurrentItem());
        assertEquals(2002, activity.homeTabId);

        // Opening forum 12 again starts on tab 5, so the last tab shown is kept across opens.
        open(12, false);
        assertEquals(5, ((ViewPager) view(R.id.pager)).getCurrentItem());
    }

    @Test
    public void tabsListWhatTheForumAnswersAndOpenIt() throws Exception {
        open(12, false);
        ListView unread = tabList(1);
        // The unread tab's adapter items are topic titles.
        assertEquals("Best driver for slow swings?", unread.getAdapter().getItem(0));
        assertEquals("Rain rules at the club", unread.getAdapter().getItem(1));
        // Clicking position 1 opens ThreadActivity with that row's topic.
        unread.performItemClick(null, 1, 1);
        Intent thread = nextStarted();
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("Rain rules at the club", ((Topic) thread.getSerializableExtra("topic")).getTitle());

        ViewPager pager = (ViewPager) view(R.id.pager);
        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        TextView subscribedEmpty = (TextView) home().tabs.get(3).getView().findViewById(R.id.tab_empty);
        // As a guest, the subscribed tab shows a log-in message in its empty view instead of rows.
        waitUntil(() -> subscribedEmpty.getText().toString().equals("Please log in to see your subscriptions."));

        ListView subforums = tabList(4);
        assertEquals("Equipment", subforums.getAdapter().getItem(0));
        // Opening a subforum pushes a ForumListFragment under feed_forum_stack_tag, listing its
        // two topics and its prefixes. Back pops it off again.
        subforums.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        ForumListFragment equipment = (ForumListFragment) activity.getSupportFragmentManager().findFragmentByTag("feed_forum_stack_tag");
        ListView equipmentTopics = (ListView) equipment.getView().findViewById(R.id.tab_list);
        waitUntil(() -> equipmentTopics.getAdapter().getCount() == 2);
        assertEquals("Putting drills that work", equipmentTopics.getAdapter().getItem(0));
        assertEquals("[Review, Question]", equipment.forumData.prefixes.toString());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertEquals("Putting drills that work", tabList(5).getAdapter().getItem(0));

        open(56, false);
        // Forum 56's home has the Blogs tab alone, and a blog row opens BlogActivity.
        assertEquals("[Blogs]", tabTitles().toString());
        ListView blogs = tabList(0);
        assertEquals("My first eagle", blogs.getAdapter().getItem(0));
        blogs.performItemClick(null, 0, 0);
        assertEquals(BlogActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void refreshLoadsTheTabsAgainAndAnUnreachableForumShowsTheNetworkError() throws Exception {
        open(12, false);
        ListView timeline = tabList(0);
        // With the server stopped, refresh item 1001 empties the timeline and puts the network
        // error in its empty view.
        server.stop();
        select(menu().findItem(1001));
        TextView empty = (TextView) home().tabs.get(0).getView().findViewById(R.id.tab_empty);
        waitUntil(() -> timeline.getAdapter().getCount() == 0
                && empty.getText().toString().equals("No network connection. Please try again later."));
        // A newly started server takes the stopped one's place in the field.
        server = standin.StandInServer.start(0);
    }

    @Test
    public void logoCardShowsTheForumFollowsItAndCloseHidesItForThatForum() throws Exception {
        open(34, false);
        View card = view(R.id.home_popup_logo);
        assertEquals(View.GONE, card.getVisibility());
        // The logo card stays hidden at first and shows after two seconds of main looper time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Green Thumbs", text(R.id.forum_name));
        assertEquals("4,310 followers", text(R.id.forum_follower));
        assertEquals("Follow", text(R.id.follow_btn_text));

        // A guest's follow opens the sign-in screen and also adds forum 34 to the viewer's feed on
        // the server.
        view(R.id.follow_btn_area).performClick();
        assertEquals(ForumLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitUntil(() -> servesForum(34));

        // Closing the card hides it. It stays hidden when forum 34 is opened again but still shows
        // for forum 12, so the choice is kept per forum.
        view(R.id.close_layout).performClick();
        assertEquals(View.GONE, card.getVisibility());
        open(34, false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, view(R.id.home_popup_logo).getVisibility());
        open(12, false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, view(R.id.home_popup_logo).getVisibility());
    }

    @Test
    public void newTopicOpensTheComposerSignedInAndTheSignInScreenAsAGuest() throws Exception {
        open(12, false);
        view(R.id.fab_new_topic).performClick();
        // As a guest, the new-topic button starts the sign-in screen for result with request code
        // 2001, titled with the forum's name.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ForumLoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(2001, signIn.requestCode);
        assertEquals("Fairway Talk", Robolectric.buildActivity(ForumLoginActivity.class, signIn.intent).setup().get().getTitle());

        open(12, true);
        view(R.id.fab_new_topic).performClick();
        // Signed in, the same button starts the composer with request code 2002 and a logged-in
        // ForumStatus.
        ShadowActivity.IntentForResult compose = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreateTopicActivity.class.getName(), compose.intent.getComponent().getClassName());
        assertEquals(2002, compose.requestCode);
        assertTrue(((ForumStatus) compose.intent.getSerializableExtra("forumStatus")).isLogin());
        assertEquals("New topic", Robolectric.buildActivity(CreateTopicActivity.class, compose.intent).setup().get().getTitle());
    }

    @Test
    public void newChatOpensTheChatSearchWithTheForum() throws Exception {
        open(12, true);
        view(R.id.fab_new_chat).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatSearchUserActivity.class.getName(), chat.getComponent().getClassName());
        // The chat search gets the forum's status under its own extra key, with forum id 12.
        assertEquals(12, ((ForumStatus) chat.getSerializableExtra("tag_intent_javabean_forumstatus")).getId().intValue());
    }

    @Test
    public void searchShowsTheForumSearchOverTheHomeAndBackReturnsToIt() throws Exception {
        open(12, false);
        view(R.id.fab_search).performClick();
        ShadowLooper.idleMainLooper();
        // Search is pushed under feed_forum_stack_tag and hides the home. Back removes it and puts
        // the forum's name back as the title.
        ForumSearchFragment search = (ForumSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("feed_forum_stack_tag");
        assertTrue(search.isVisible());
        assertTrue(home().isHidden());

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(search.isAdded());
        assertTrue(home().isVisible());
        assertEquals("Fairway Talk", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void notificationsAndMessagesShowTheUnreadCountsAsBadgesAndOpenTheirPages() throws Exception {
        ForumHomeFragment home = open(12, true);
        // The unread counts load after the home shows, so the test waits for 2 notifications and 1
        // message before reading the menu.
        waitUntil(() -> home.unreadNoticeCount == 2 && home.unreadMessageCount == 1);
        Menu menu = menu();
        // A LayerDrawable icon is how the menu carries an unread badge here.
        assertTrue(menu.findItem(1024).getIcon() instanceof LayerDrawable);
        assertTrue(menu.findItem(1035).getIcon() instanceof LayerDrawable);

        select(menu.findItem(1024));
        Intent notifications = nextStarted();
        assertEquals(ForumMenuActivity.class.getName(), notifications.getComponent().getClassName());
        assertEquals(13, notifications.getIntExtra("page_type", 0));
        assertEquals(12, ((ForumStatus) notifications.getSerializableExtra("forumstatus")).getId().intValue());
        select(menu.findItem(1035));
        assertEquals(2333, nextStarted().getIntExtra("page_type", 0));
        // Once the notifications page has been opened, a freshly prepared menu shows item 1024
        // without the layered badge.
        assertFalse(menu().findItem(1024).getIcon() instanceof LayerDrawable);
    }

    @Test
    public void peopleOpensThePeoplePage() throws Exception {
        open(12, false);
        // Item 1028 opens the People page, page type 666.
        select(menu().findItem(1028));
        Intent people = nextStarted();
        assertEquals(ForumMenuActivity.class.getName(), people.getComponent().getClassName());
        assertEquals(666, people.getIntExtra("page_type", 0));
    }

    @Test
    public void followAndUnfollowAfterItsConfirmChangeTheFollowOnTheWebApi() throws Exception {
        open(34, false);
        // A forum the viewer doesn't follow has no item 1112. Item 7006 starts a for-result screen
        // with request code 1027 and adds the follow on the server.
        assertNull(menu().findItem(1112));
        select(menu().findItem(7006));
        assertEquals(1027, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        waitUntil(() -> servesForum(34) && menu().findItem(1112) != null);
        // The follow's answer, on its way once the server holds the follow, lands before the unfollow.
        for (int i = 0; i < 50; i++) {
            // Fifty rounds of idling with a 10 ms sleep give the main looper about half a second
            // to handle the follow's answer.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        select(menu().findItem(1112));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The unfollow goes through only after the confirm dialog's positive button. The test then
        // waits for both the server and the menu to drop the follow.
        assertEquals("Unfollow this forum? Its posts leave your feed.", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !servesForum(34) && menu().findItem(1112) == null);
    }

    @Test
    public void signInWithAGoodPasswordShowsTheSignedInMenuAndAWrongOneTheForumsError() throws Exception {
        open(12, false);
        Menu guest = menu();
        assertNull(guest.findItem(1070));
        // A guest's menu lacks item 1070 and offers 1002, which starts sign-in with request code
        // 1027.
        select(guest.findItem(1002));
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1027, signIn.requestCode);
        ForumLoginActivity login = Robolectric.buildActivity(ForumLoginActivity.class, signIn.intent).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("ann_golf");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        // A wrong password leaves the sign-in screen open and shows the forum's error as a toast.
        waitUntil(() -> "The password you entered is incorrect.".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        waitUntil(login::isFinishing);
        ForumHomeFragment guestHome = home();
        // Feeding the finished sign-in's result back to the home activity rebuilds the home, which
        // the test tells apart by a new fragment instance.
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitUntil(() -> home() != guestHome && home().getView() != null);

        Menu member = menu();
        assertNotNull(member.findItem(1070));
        assertNotNull(member.findItem(1024));
        assertNull(member.findItem(1002));
        // Item 1010 is titled with the signed-in username.
        assertEquals("ann_golf", member.findItem(1010).getTitle().toString());
    }

    @Test
    public void signOutLogsOutAndResetsTheTabs() throws Exception {
        open(12, true);
        ((ViewPager) view(R.id.pager)).setCurrentItem(3);
        ForumHomeFragment member = home();
        // The logout path is taken from the status while it is still logged in, as the part after
        // the server's base URL.
        String logout = activity.getForumStatus().getMethodUrl("logout").substring(server.baseUrl().length());
        select(menu().findItem(1070));
        waitUntil(() -> home() != member && home().getView() != null);
        // A second call to that logout path now answers result false.
        assertFalse(get(logout).getBoolean("result"));

        assertFalse(activity.getForumStatus().isLogin());
        // Signing out rebuilds the home on tab 0, though tab 3 was showing.
        assertEquals(0, ((ViewPager) view(R.id.pager)).getCurrentItem());
        assertNotNull(menu().findItem(1002));
        assertNull(menu().findItem(1070));
        assertEquals("", ForumAccountHelper.getUsername(context, 12));
    }

    @Test
    public void aStoredAccountTheForumRefusesOpensTheForumAsAGuest() throws Exception {
        // The stored password is wrong, so the forum refuses it and the home opens with the guest
        // menu.
        ForumAccountHelper.saveAccount(context, 12, "ann_golf", "wrong");
        open(12, false);
        assertFalse(activity.getForumStatus().isLogin());
        assertNotNull(menu().findItem(1002));
    }

    @Test
    public void settingsOpensTheSettingsScreen() throws Exception {
        open(12, false);
        // Item 1029 is built directly rather than taken from a prepared menu. Its selection opens
        // settings on the settings channel.
        select(new RoboMenuItem(1029));
        Intent settings = nextStarted();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("settings", settings.getStringExtra("channel"));
        assertEquals("Settings", Robolectric.buildActivity(SettingsActivity.class, settings).setup().get().getTitle());
    }

    @Test
    public void profileOpensTheSignedInUsersProfile() throws Exception {
        open(12, true);
        select(menu().findItem(1010));
        Intent profile = nextStarted();
        assertEquals(PublicProfilesActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("ann_golf", profile.getStringExtra("intent_data_targetname"));
    }

    @Test
    public void customisedTabsAreSavedAndTheHomeRebuildsThemInThatOrder() throws Exception {
        open(12, true);
        // Item 8002 is absent before any customising.
        assertNull(menu().findItem(8002));
        ((ViewPager) view(R.id.pager)).setCurrentItem(6);
        ShadowLooper.idleMainLooper();
        // The More tab at position 6 holds the customise button. The intent it started is then
        // built into CustomizationTabsActivity.
        home().tabs.get(6).getView().findViewById(R.id.more_customize_button).performClick();
        CustomizationTabsActivity customize = Robolectric.buildActivity(CustomizationTabsActivity.class, nextStarted()).setup().get();
        RecyclerView list = (RecyclerView) customize.findViewById(R.id.customizationtabs_list);
        // The HomeMoreTabAdapter is found inside the list's wrapper adapters, and its item at 6 is
        // moved to position 1.
        WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), HomeMoreTabAdapter.class).onMoveItem(6, 1);
        // Scrolling to position 7 and idling gives the OK button's row a view holder to click.
        list.scrollToPosition(7);
        ShadowLooper.idleMainLooper();
        ForumHomeFragment before = home();
        list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.home_moretab_ok_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> home() != before && home().getView() != null);

        // The rebuilt home has Trending first and no More tab, and item 8002 now appears in the
        // menu.
        assertEquals("[Trending, Timeline, Unread, Participated, Subscribed, Subforums]", tabTitles().toString());
        assertNotNull(menu().findItem(8002));
    }

    @Test
    public void aForumFromTheFeedOpensOnItsHome() throws Exception {
        AccountEntryActivity launcher = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        RecyclerView feed = (RecyclerView) launcher.findViewById(R.id.account_entry_feedlist);
        // The feed loads asynchronously, so the test waits until it holds more than three cards
        // before searching them.
        waitUntil(() -> feed.getAdapter().getItemCount() > 3);
        View carousel = null;
        // Each position is scrolled into view and laid out until a card with the recommended-forum
        // carousel is found. Positions without a laid-out view give null and the search goes on.
        for (int i = 0; carousel == null && i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View card = feed.getLayoutManager().findViewByPosition(i);
            carousel = card == null ? null : card.findViewById(R.id.feed_recommendforum_recyclerview);
        }
        ((RecyclerView) carousel).getLayoutManager().findViewByPosition(0).performClick();

        // The intent the launcher started is opened as the forum's home, with its title and its
        // default tabs.
        open(shadowOf(launcher).getNextStartedActivity());
        assertEquals("Green Thumbs", activity.getSupportActionBar().getTitle().toString());
        assertEquals("[Timeline, Unread, Participated, Subscribed, Subforums, Trending, More]", tabTitles().toString());
    }

    /** The login card over the home tab at position, or null. */
    private View loginCard(int position) {
        ViewGroup tab = (ViewGroup) home().tabs.get(position).getView();
        // A login card, when present, is the tab view's last child.
        View last = tab.getChildAt(tab.getChildCount() - 1);
        return last instanceof CardLoginView ? last : null;
    }

    @Test
    public void aGuestOnParticipatedSeesTheLoginCardWhichSignsInToListTheirTopicsOrIsCancelled() throws Exception {
        open(12, false);
        ((ViewPager) view(R.id.pager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        View card = loginCard(2);
        assertEquals(View.VISIBLE, card.getVisibility());
        // Cancel hides only tab 2's card. Tab 3's card still offers sign-in.
        card.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, card.getVisibility());

        loginCard(3).findViewById(R.id.login_or_register).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        ForumLoginActivity login = Robolectric.buildActivity(ForumLoginActivity.class, signIn.intent).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("ann_golf");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        waitUntil(login::isFinishing);
        ForumHomeFragment guestHome = home();
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The sign-in result rebuilds the home as a new fragment instance.
        waitUntil(() -> home() != guestHome && home().getView() != null);

        ListView participated = tabList(2);
        assertEquals("Best driver for slow swings?", participated.getAdapter().getItem(0));
        assertEquals("Course review: Pine Hollow", participated.getAdapter().getItem(1));
        // Signed in, the participated tab lists the user's topics and has no login card.
        assertNull(loginCard(2));
    }

    @Test
    public void theBlogsCategoryPickerListsTheCategoriesAndPickingOneListsOnlyItsPosts() throws Exception {
        open(56, false);
        ListView blogs = tabList(0);
        // Before a category is picked, the blogs tab shows two posts.
        assertEquals(2, blogs.getAdapter().getCount());
        select(menu().findItem(1202));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        BlogCategoryActivity picker = Robolectric.buildActivity(BlogCategoryActivity.class, pick.intent).setup().get();
        ListView categories = (ListView) picker.findViewById(R.id.blog_category_listview);
        // The picker's loading footer goes once the categories have loaded.
        waitUntil(() -> categories.getFooterViewsCount() == 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < categories.getCount(); i++) {
            names.add(((BlogListItem) categories.getItemAtPosition(i)).getCategoryName());
        }
        assertEquals("[All categories, Golf travel, Range notes, Gear]", names.toString());

        // Position 1 is the first real category after All categories. Idling 100 ms lets the
        // picker set its result before it is fed back, and the list then shrinks to that
        // category's one post.
        shadowOf(categories).performItemClick(1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitUntil(() -> blogs.getAdapter().getCount() == 1);
        assertEquals("Packing clubs for a flight", blogs.getAdapter().getItem(0));
    }

    @Test
    public void theBlogsCategoryPickerTakesNoTapOnItsLoadingRowAndCountsACategoryWithoutCountAs0() throws Exception {
        // This handler replaces forum 56's categories. Range notes gives its count as the string
        // "4", and Drafts gives no count at all.
        server.handle("/forum/56/get_blog_categories", (q, ex) -> new JSONObject().put("result", new JSONArray()
                .put(new JSONObject().put("cat_id", "3").put("name", "Range notes").put("count", "4"))
                .put(new JSONObject().put("cat_id", "9").put("name", "Drafts"))));
        open(56, false);
        tabList(0);
        select(menu().findItem(1202));
        ActivityController<BlogCategoryActivity> controller = Robolectric.buildActivity(BlogCategoryActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).create();
        ListView categories = (ListView) controller.get().findViewById(R.id.blog_category_listview);
        shadowOf(categories).performItemClick(0);
        assertFalse(controller.get().isFinishing());

        // Finishing the life cycle loads the categories. All categories counts 4, that is 4 from
        // Range notes plus 0 for Drafts, which has no count.
        controller.start().resume().visible();
        waitUntil(() -> categories.getFooterViewsCount() == 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < categories.getCount(); i++) {
            BlogListItem category = (BlogListItem) categories.getItemAtPosition(i);
            rows.add(category.getCategoryName() + " " + category.getCategoryCount());
        }
        assertEquals("[All categories 4, Range notes 4, Drafts 0]", rows.toString());
    }

    /** A rebranded build: the is_rebranding flag, false in this build, read as true. */
    @Implements(StringUtil.class)
    public static class RebrandedBuild {
        @Implementation
        public static boolean isByoApp(Context context) {
            // Every call answers true, whatever context is given.
            return true;
        }
    }

    @Test
    @Config(shadows = RebrandedBuild.class, instrumentedPackages = "com.syledor.tapatalkpro.util")
    public void aRebrandedBuildShowsTheTabsOfTheForumConfigsRebrandingTabs() throws Exception {
        // instrumentedPackages lets Robolectric apply the shadow to the app's util class. The home
        // then shows ten tabs, and tab 7 lists the Equipment topics.
        open(12, false);
        assertEquals("[Latest, Unread, Participated, Subscribed, Subforums, Trending, Club site, Equipment, example.org, More]",
                tabTitles().toString());
        assertEquals("Putting drills that work", tabList(7).getAdapter().getItem(0));
    }
}
