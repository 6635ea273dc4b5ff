/*
 * Starts AccountEntryActivity for a chosen account, waits for its feed RecyclerView to fill from
 * the test server, and then checks every kind of card: topics, blogs, recommended forums, trend
 * tags, the new-user guidance card and the rebuild card. It also checks paging, the cache, and
 * what each tap starts. Each test begins with open, which stores the account id, drops that
 * account's cached feed and builds the activity. indexOf finds an item by title or feed type, and
 * card scrolls to it so its view is laid out before it is read or clicked. Started screens are
 * read back by popping the shadow's queue of started intents.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.CategoryCache;
import com.syledor.tapatalkpro.directory.feed.FeedListAdapter;
import com.syledor.tapatalkpro.directory.search.SearchInterestResultActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.onboarding.welcome.NewUserWelcomeActivity;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.ui.ObTagView;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The feed of the account home, started as the launcher, against the stand-in's data.
 */
public class AccountEntryActivityTest extends StandInTest {
    /**
     * Set by open and used by every helper. A test that builds a second activity must reassign all
     * three, as the cache-then-network test does.
     */
    private AccountEntryActivity activity;
    private RecyclerView list;
    private FeedListAdapter adapter;

    /** Starts the launcher for the app account, with nothing cached, and waits for the feed's first page. */
    private void open(String auId) throws Exception {
        // The account comes from the au_id preference, so it is written before the activity is
        // built.
        AppPrefs.getPrefs(context).edit().putString("au_id", auId).commit();
        // Removing the cache entry keyed by this account makes the first page come from the server
        // rather than from what an earlier test saved.
        CategoryCache.getInstance(context).remove("feedlistdata_new_cachekey" + auId);
        activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.account_entry_feedlist);
        adapter = (FeedListAdapter) list.getAdapter();
        // Either condition counts as loaded: the guidance card is present, or the topic sits past
        // position 0. The same helper therefore serves accounts whose feeds differ.
        waitUntil(() -> adapter.getItems().contains("newuser_guidance") || indexOf("Rain rules at the club") > 0);
    }

    /** The position of the topic or blog with that title, or of the card with that feed type. */
    private int indexOf(String titleOrType) {
        ArrayList<Object> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            // Items are Topic, BlogListItem, or plain strings naming a card type such as
            // newuser_guidance. A Topic matches on its title or its feed type, a blog on its
            // title, and a string on equality. The first match wins, and the result is -1 when
            // nothing matches.
            if (item instanceof Topic && (titleOrType.equals(((Topic) item).getTitle()) || titleOrType.equals(((Topic) item).getFeedType()))
                    || item instanceof BlogListItem && titleOrType.equals(((BlogListItem) item).getBlogTitle())
                    || titleOrType.equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /** The laid-out card of the item. */
    private View card(String titleOrType) {
        int position = indexOf(titleOrType);
        // RecyclerView lays out only the views near the visible window. Without the scroll and the
        // looper run, findViewByPosition returns null for an item that is off screen.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private Intent nextStarted() {
        // Each call removes the intent it returns. Two calls give the next two started screens,
        // and a call with nothing started gives null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private boolean servesForum(String auId, int forumId) throws Exception {
        // Reads page one of the account's feed straight from the server and searches its forum
        // list for the id. The tests use it to wait until a follow has reached the server.
        JSONArray forums = get("/api/feed?au_id=" + auId + "&page=1").getJSONArray("tapatalkforums");
        for (int i = 0; i < forums.length(); i++) {
            if (forums.getJSONObject(i).getInt("id") == forumId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void feedShowsEveryCardFromTheServerAndPagesOnScroll() throws Exception {
        get("/api/forum/follow?au_id=101&fid=34");
        // Account 101 follows forum 34 on the server before the launcher opens, so the feed is
        // built with that follow in place.
        open("101");

        // The guidance card sits at position 0, ahead of every topic.
        assertEquals("newuser_guidance", adapter.getItems().get(0));
        assertEquals("Rain rules at the club", ((TextView) card("Rain rules at the club").findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, card("Course review: Pine Hollow").findViewById(R.id.photo).getVisibility());
        assertEquals("My first eagle", ((TextView) card("My first eagle").findViewById(R.id.title)).getText().toString());
        assertEquals("Golf travel", ((TextView) card("Packing clubs for a flight").findViewById(R.id.subforum_name)).getText().toString());
        // The trend card adds one child per tag inside feedtrend_layout, and account 101 gets
        // three tags.
        ViewGroup tags = (ViewGroup) card("trend_tags").findViewById(R.id.feedtrend_layout);
        assertEquals(3, tags.getChildCount());
        assertTrue(card("newuser_guidance").findViewById(R.id.feed_newuser_quick_start).isShown());

        // Scrolling to the last item of page one triggers the load of page two. The test waits for
        // that page's topic, and the count must then grow by exactly four.
        int firstPage = adapter.getItemCount();
        list.scrollToPosition(firstPage - 1);
        waitUntil(() -> indexOf("Composting coffee grounds") > 0);
        assertEquals(firstPage + 4, adapter.getItemCount());
    }

    @Test
    public void feedShowsFromTheCacheBeforeTheNetworkAnswers() throws Exception {
        open("101");
        int shown = adapter.getItemCount();
        // With the server stopped, anything the second activity shows can only come from the cache
        // the first open saved for account 101.
        server.stop();

        ActivityController<AccountEntryActivity> next = Robolectric.buildActivity(AccountEntryActivity.class).setup();
        FeedListAdapter cached = (FeedListAdapter) ((RecyclerView) next.get().findViewById(R.id.account_entry_feedlist)).getAdapter();

        // The cached items are already there right after setup, before any looper run.
        assertEquals(shown, cached.getItemCount());
        // About half a second of looper runs gives the failed network load time to land. The count
        // must not change, so a failed refresh leaves the cached feed shown.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(shown, cached.getItemCount());
        // A server is started again so the shared server field does not stay on a stopped one.
        server = standin.StandInServer.start(0);
    }

    @Test
    public void blogCardOfAFollowedForumOpensIt() throws Exception {
        open("101");
        // The blog's forum is followed, so its card hides the follow icon.
        assertEquals(View.GONE, card("My first eagle").findViewById(R.id.feedcard_followicon).getVisibility());

        // Tapping the forum line of the card starts SlidingMenuActivity with forum 56 in the forum
        // extra. The start is waited for because it does not happen within the click.
        card("My first eagle").findViewById(R.id.forum_or_user_info_layout).performClick();
        final Intent[] forum = new Intent[1];
        waitUntil(() -> (forum[0] = nextStarted()) != null);
        assertEquals(SlidingMenuActivity.class.getName(), forum[0].getComponent().getClassName());
        assertEquals(56, ((TapatalkForum) forum[0].getSerializableExtra("tapatalkforum")).getId().intValue());
    }

    @Test
    public void blogCardMoreActionsShareOpenSettingsAndIgnore() throws Exception {
        open("101");
        View more = card("My first eagle").findViewById(R.id.moreaction_icon);

        // Every click on the more icon opens a new dialog. Item 0 shares, item 2 opens the feed
        // settings and item 1 ignores the blog, so the ignore comes last, while the card still
        // exists for the first two.
        more.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent share = nextStarted();
        // The share goes through a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        more.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent settings = nextStarted();
        assertEquals(AdvanceSettingActivity.class.getName(), settings.getComponent().getClassName());
        // Settings open on the site_feedsettings channel for forum 56 with isInterest false. The
        // default of true passed to getBooleanExtra makes a missing extra fail the check.
        assertEquals("site_feedsettings", settings.getStringExtra("channel"));
        assertFalse(settings.getBooleanExtra("isInterest", true));
        assertEquals(56, ((TapatalkForum) settings.getSerializableExtra("tapatalkforum")).getId().intValue());

        more.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The card leaves the list at once, before the server confirms. The wait then polls the
        // server's page one until the title is gone, and an exception only means another try.
        assertEquals(-1, indexOf("My first eagle"));
        waitUntil(() -> {
            try {
                return !get("/api/feed?au_id=101&page=1").getJSONArray("topics").toString().contains("My first eagle");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void recommendedForumsOpenFollowAndClose() throws Exception {
        open("101");
        // The carousel is a RecyclerView inside the card; its item at position 0 turns out to be
        // forum 34.
        RecyclerView carousel = (RecyclerView) card("recommend_forums").findViewById(R.id.feed_recommendforum_recyclerview);
        View green = carousel.getLayoutManager().findViewByPosition(0);
        assertEquals("Green Thumbs", ((TextView) green.findViewById(R.id.feed_recommendforum_item_forumname)).getText().toString());

        // Following from the carousel switches the icon to recommend_following after one looper
        // run. The server is then polled until forum 34 is among the account's feed forums.
        green.findViewById(R.id.feed_recommendforum_follow_area).performClick();
        ShadowLooper.idleMainLooper();
        ImageView icon = (ImageView) carousel.getLayoutManager().findViewByPosition(0).findViewById(R.id.feed_recommendforum_item_followicon);
        assertEquals(R.drawable.recommend_following, shadowOf(icon.getDrawable()).getCreatedFromResId());
        waitUntil(() -> {
            try {
                return servesForum("101", 34);
            } catch (Exception e) {
                return false;
            }
        });

        // Tapping the item itself, not its follow area, starts the forum screen for forum 34.
        carousel.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(34, ((TapatalkForum) nextStarted().getSerializableExtra("tapatalkforum")).getId().intValue());

        // Closing removes the card, and afterwards the adapter's loadRecommendForums gives null.
        card("recommend_forums").findViewById(R.id.feed_recommendforum_close).performClick();
        assertEquals(-1, indexOf("recommend_forums"));
        assertNull(adapter.loadRecommendForums());
    }

    @Test
    public void recommendedForumsCardShownFromTheCacheClosesAfterTheFeedAnswers() throws Exception {
        open("101");
        // Page one is taken now so the replacement handler can serve it later unchanged.
        JSONObject firstPage = get("/api/feed?au_id=101&page=1");
        CountDownLatch bound = new CountDownLatch(1);
        // The feed handler now blocks until the latch opens, for up to ten seconds, and answers
        // null on timeout. This holds the network answer back while the new activity shows the
        // cached feed.
        server.handle("/api/feed", (q, ex) -> bound.await(10, TimeUnit.SECONDS) ? firstPage : null);
        activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.account_entry_feedlist);
        adapter = (FeedListAdapter) list.getAdapter();
        // The cached card object is kept so it can be told apart, by identity, from the one the
        // network answer puts in its place.
        Object cached = adapter.getItems().get(indexOf("recommend_forums"));
        // Lays out the cached card before the answer is let through, so the swap happens while
        // that card is bound to a view.
        card("recommend_forums");
        bound.countDown();
        // The != compares objects, so the wait ends only when a new card instance fills that
        // position. Closing must then remove the new card as well.
        waitUntil(() -> adapter.getItems().get(indexOf("recommend_forums")) != cached);

        card("recommend_forums").findViewById(R.id.feed_recommendforum_close).performClick();
        assertEquals(-1, indexOf("recommend_forums"));
    }

    @Test
    public void guidanceCardStartsTheWelcomeOrGoesForGood() throws Exception {
        open("101");
        // Quick start opens the welcome screen. The card stays until about one second has passed
        // on the main looper, and only then is it gone.
        card("newuser_guidance").findViewById(R.id.feed_newuser_quick_start).performClick();

        assertEquals(NewUserWelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(indexOf("newuser_guidance") >= 0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(-1, indexOf("newuser_guidance"));

        // With the newuser_guidance preference set to true, the card is back on the next open.
        AppPrefs.getPrefs(context).edit().putBoolean("newuser_guidance", true).commit();
        open("101");
        // Got it removes the card, and it stays away on the next open even though open clears the
        // cached feed.
        card("newuser_guidance").findViewById(R.id.feed_newuser_got_it).performClick();
        assertEquals(-1, indexOf("newuser_guidance"));
        open("101");
        assertEquals(-1, indexOf("newuser_guidance"));
    }

    @Test
    public void rebuildCardRebuildsOrGoes() throws Exception {
        open("104");
        // Account 104's feed carries the rebuild card. Rebuild starts ObChooseActivity and also
        // clears that account's cached feed.
        card("rebuild_yourfeed_card").findViewById(R.id.feed_rebuildcard_rebulidbtn).performClick();

        assertEquals(ObChooseActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(CategoryCache.getInstance(context).get("feedlistdata_new_cachekey104"));

        // No thanks only removes the card from the list.
        card("rebuild_yourfeed_card").findViewById(R.id.feed_rebuildcard_nothanksbtn).performClick();
        assertEquals(-1, indexOf("rebuild_yourfeed_card"));
    }

    @Test
    public void trendTagOpensItsSearchAndTheCardCloses() throws Exception {
        open("101");
        // Child 0 of the trend layout is the tag whose display name is Golf.
        ObTagView golf = (ObTagView) ((ViewGroup) card("trend_tags").findViewById(R.id.feedtrend_layout)).getChildAt(0);

        // The tag's tap starts SearchInterestResultActivity with the InterestTag itself in the
        // search_interest extra.
        golf.performClick();
        Intent search = nextStarted();
        assertEquals(SearchInterestResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Golf", ((InterestTag) search.getSerializableExtra("search_interest")).getDisplayName());

        card("trend_tags").findViewById(R.id.feed_trend_item_close).performClick();
        assertEquals(-1, indexOf("trend_tags"));
    }

    @Test
    public void tappingATopicOrBlogCardOpensIt() throws Exception {
        open("101");
        // A tap on the topic card starts ThreadActivity with the Topic in the topic extra. A tap
        // on the blog card starts BlogActivity.
        card("Rain rules at the club").performClick();
        Intent thread = nextStarted();
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("Rain rules at the club", ((Topic) thread.getSerializableExtra("topic")).getTitle());

        card("My first eagle").performClick();
        assertEquals(BlogActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
