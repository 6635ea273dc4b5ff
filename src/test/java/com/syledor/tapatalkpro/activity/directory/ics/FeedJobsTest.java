/*
 * Follows the feed's buttons and failures further than the card checks do. The tests open the
 * started screens from their intents, read interest search results, take the server down and back
 * up during paging, and compare the feeds of different accounts. titles reads what each position
 * shows by laying it out. start pops the next started intent, checks its class and builds that
 * activity from it, so every click that starts a screen must be followed by exactly one start
 * call.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.CategoryCache;
import com.syledor.tapatalkpro.database.FeedSettingsChecker;
import com.syledor.tapatalkpro.directory.feed.FeedListAdapter;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.tapatalk.golfwrxcomforums.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed's jobs from the launcher: interest results, a failed page, a refused follow, Flurry's start,
 * feeds by follows and the screens the feed's buttons open.
 */
public class FeedJobsTest extends StandInTest {
    /**
     * Set by open; each test may call open several times, and every call replaces all three.
     */
    private AccountEntryActivity activity;
    private RecyclerView list;
    private FeedListAdapter adapter;

    /** Starts the launcher for the app account, with nothing cached, and waits for the feed's first page. */
    private void open(String auId) throws Exception {
        AppPrefs.getPrefs(context).edit().putString("au_id", auId).commit();
        CategoryCache.getInstance(context).remove("feedlistdata_new_cachekey" + auId);
        activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.account_entry_feedlist);
        adapter = (FeedListAdapter) list.getAdapter();
        // Unlike the other feed test, this wait ends only once the guidance card is among the
        // items.
        waitUntil(() -> adapter.getItems().contains("newuser_guidance"));
    }

    /** The titles of the topics and blog posts the list holds, or the feed types of its cards. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View card = list.getLayoutManager().findViewByPosition(i);
            TextView title = card == null ? null : (TextView) card.findViewById(R.id.title);
            // A position whose view did not lay out gives "?", and a laid-out view with no title
            // gives "card". The list keeps one entry per position, so its indexes match the
            // adapter's.
            titles.add(title != null ? title.getText().toString() : card == null ? "?" : "card");
        }
        return titles;
    }

    /** The laid-out view at the position of the list. */
    private static View at(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private View card(String feedType) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItems().get(i);
            // A string item matches its card type, a Topic its feed type and a blog its title. A
            // topic's title is not matched here, and the result is null when nothing matches.
            if (feedType.equals(item) || item instanceof Topic && feedType.equals(((Topic) item).getFeedType())
                    || item instanceof BlogListItem && feedType.equals(((BlogListItem) item).getBlogTitle())) {
                return at(list, i);
            }
        }
        return null;
    }

    /**
     * Fails unless the next started screen is of that class, then sets up the screen from the very
     * intent the app sent.
     */
    private <T extends Activity> T start(Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Taps the tag at that index of the trend card and waits until the search screen has results
     * or shows its empty view, whichever comes first.
     */
    private RecyclerView interestResults(int tag) throws Exception {
        ((ViewGroup) card("trend_tags").findViewById(R.id.feedtrend_layout)).getChildAt(tag).performClick();
        Activity search = start(com.syledor.tapatalkpro.directory.search.SearchInterestResultActivity.class);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.search_interest_list);
        View empty = search.findViewById(R.id.search_interest_empty);
        waitUntil(() -> results.getAdapter().getItemCount() > 0 || empty.getVisibility() == View.VISIBLE);
        return results;
    }

    private boolean feedHas(String auId, String title) {
        try {
            // Any failed request counts as not found, so the caller's wait keeps polling.
            return get("/api/feed?au_id=" + auId + "&page=1").getJSONArray("topics").toString().contains(title);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void trendTagListsItsPostsAndABlogCardFollowsItsForum() throws Exception {
        open("102");
        // Account 102 starts without the blog in its feed; the follow in the first half changes
        // that.
        assertTrue(titles(list).indexOf("My first eagle") < 0);
        RecyclerView results = interestResults(0);

        assertEquals("Golf", ((Activity) results.getContext()).getTitle().toString());
        // Tag 0's results come in this order with the blog first, and titles walks through every
        // one of them.
        assertEquals("[My first eagle, Rain rules at the club, Putting drills that work, Course review: Pine Hollow]",
                titles(results).toString());
        // A result opens a thread, and the wait for its posts shows the thread screen loads before
        // the test returns to the results.
        at(results, 1).performClick();
        Activity thread = Robolectric.buildActivity(ThreadActivity.class,
                shadowOf((Activity) results.getContext()).getNextStartedActivity()).setup().get();
        ViewGroup posts = (ViewGroup) thread.findViewById(R.id.thread_posts);
        waitUntil(() -> posts.getChildCount() > 0);
        ImageView follow = (ImageView) at(results, 0).findViewById(R.id.feedcard_followicon);
        // The blog's card shows the plain follow icon because its forum is not followed yet.
        // Tapping it follows the forum, and the server's feed for 102 is polled until it has the
        // blog.
        assertEquals(R.drawable.cardview_followicon, shadowOf(follow.getDrawable()).getCreatedFromResId());
        follow.performClick();
        waitUntil(() -> feedHas("102", "My first eagle"));

        // Reopening with the cache cleared shows the blog from the server. Tag 1 has no results,
        // so its search shows the empty view.
        open("102");
        assertTrue(titles(list).contains("My first eagle"));
        RecyclerView none = interestResults(1);
        assertEquals(0, none.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((Activity) none.getContext()).findViewById(R.id.search_interest_empty).getVisibility());
    }

    @Test
    public void aFailedPageIsAskedForAgainOnTheNextScroll() throws Exception {
        get("/api/forum/follow?au_id=101&fid=34");
        // Forum 34 is followed so the feed has a second page. The port is kept so the server can
        // come back on the same one.
        open("101");
        int firstPage = adapter.getItemCount();
        int port = server.getPort();
        server.stop();

        // Scrolling to the end with the server down asks for page two and fails, and the count
        // stays as it was.
        list.scrollToPosition(firstPage - 1);
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(firstPage, adapter.getItemCount());
        server = standin.StandInServer.start(port);
        get("/api/forum/follow?au_id=101&fid=34");
        // Scrolling back to the top and down again is what asks for the failed page once more; the
        // four items then arrive.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.scrollToPosition(firstPage - 1);
        waitUntil(() -> adapter.getItemCount() == firstPage + 4);
    }

    @Test
    public void aRefusedFollowLeavesTheCardUnfollowed() throws Exception {
        // Account 999 is one whose follow the server refuses.
        open("999");
        RecyclerView carousel = (RecyclerView) card("recommend_forums").findViewById(R.id.feed_recommendforum_recyclerview);
        carousel.getLayoutManager().findViewByPosition(0).findViewById(R.id.feed_recommendforum_follow_area).performClick();
        // Waits until forum 34 is no longer recorded as followed. After a looper run, the icon
        // must be back to recommend_follow.
        waitUntil(() -> !FeedSettingsChecker.isForumFollowed(context, 34));
        ShadowLooper.idleMainLooper();
        ImageView icon = (ImageView) carousel.getLayoutManager().findViewByPosition(0).findViewById(R.id.feed_recommendforum_item_followicon);
        assertEquals(R.drawable.recommend_follow, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void flurryStartsOnceBeforeTheFeedTracks() throws Exception {
        open("101");
        // Flurry's init line must be the first log under its tag and appear only once over the
        // whole feed load.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlurryAgent");

        assertEquals("init FLURRY_API_KEY", logs.get(0).msg);
        assertEquals(1, logs.stream().filter(item -> item.msg.startsWith("init ")).count());
    }

    @Test
    public void accountsSeeTheirForumsAndAreRecommendedOthers() throws Exception {
        // Accounts 102 and 103 each see one of the two topics and not the other. 102 is offered
        // two forums, and 103 one, the blog's forum.
        open("102");
        List<String> bob = titles(list);
        assertTrue(bob.contains("Rain rules at the club") && !bob.contains("Moss in the lawn"));
        RecyclerView carousel = (RecyclerView) card("recommend_forums").findViewById(R.id.feed_recommendforum_recyclerview);
        assertEquals(2, carousel.getAdapter().getItemCount());

        open("103");
        List<String> cid = titles(list);
        assertTrue(cid.contains("Moss in the lawn") && !cid.contains("Rain rules at the club"));
        carousel = (RecyclerView) card("recommend_forums").findViewById(R.id.feed_recommendforum_recyclerview);
        assertEquals(1, carousel.getAdapter().getItemCount());
        assertEquals("Ann's Golf Blog", ((TextView) carousel.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.feed_recommendforum_item_forumname)).getText().toString());
    }

    @Test
    public void screensTheFeedOpensShowWhatTheyWereOpenedFor() throws Exception {
        // Each started screen is built from its intent and must show a title that fits why it was
        // opened: Rebuild, Quick start, or the blog's forum name for its feed settings.
        open("104");
        card("rebuild_yourfeed_card").findViewById(R.id.feed_rebuildcard_rebulidbtn).performClick();
        assertEquals("Rebuild", start(com.syledor.tapatalkpro.onboarding.ObChooseActivity.class).getTitle().toString());

        open("101");
        card("newuser_guidance").findViewById(R.id.feed_newuser_quick_start).performClick();
        assertEquals("Quick start", start(com.syledor.tapatalkpro.onboarding.welcome.NewUserWelcomeActivity.class).getTitle().toString());
        card("My first eagle").findViewById(R.id.moreaction_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("Ann's Golf Blog", start(com.syledor.tapatalkpro.settings.AdvanceSettingActivity.class).getTitle().toString());
    }
}
