/*
 * Shows the account home with two tabs: a feed list filled first from the adapter's cache and then
 * from the web API one page at a time, and a pager of two notification lists. page counts the
 * pages already applied, loading stops a second request while one is out, and lastPage stops
 * paging once an answered page brings no topics; onFeedLoaded, the callback of each loadPage,
 * updates all three. The first page replaces the cached feed, stores the followed forums,
 * recommended forums and tags, and adds the cards; later pages are appended.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.action.TopicFeedAction;
import com.syledor.tapatalkpro.action.TopicsLoadListener;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.database.FeedSettingsChecker;
import com.syledor.tapatalkpro.directory.feed.FeedListAdapter;
import com.syledor.tapatalkpro.directory.feed.OnFeedItemClickListener;
import com.syledor.tapatalkpro.directory.notification.NotificationFragment;
import com.syledor.tapatalkpro.directory.notification.YouNotificationFragment;
import com.syledor.tapatalkpro.directory.notification.NotificationTypes;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.url.ChatUrls;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

/**
 * The account home: the feed of the user's forums, shown from the per-user cache first and then
 * loaded page by page from the web API as the list scrolls.
 */
public class AccountEntryActivity extends BaseActivity implements TopicsLoadListener, OnFeedItemClickListener {
    private FeedListAdapter feedAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Pages applied so far: 0 until the first answer with data, so the scroll listener's page + 1
     * asks for page 1 again after a failed start.
     */
    private int page = 0;
    private boolean loading;
    private boolean lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_entry);
        feedAdapter = new FeedListAdapter(this);
        // Cached recommended forums, tags and items are on screen before any network answer; the
        // first page later replaces them.
        feedAdapter.setCacheEnabled(true);
        feedAdapter.setOnItemClickListener(this);
        feedAdapter.replaceRecommendForums(feedAdapter.loadRecommendForums());
        feedAdapter.setInterestTags(feedAdapter.loadInterestTags());
        feedAdapter.restoreFromCache();

        RecyclerView feedList = (RecyclerView) findViewById(R.id.account_entry_feedlist);
        layoutManager = new LinearLayoutManager(this);
        feedList.setLayoutManager(layoutManager);
        feedList.setAdapter(feedAdapter);
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for when the last card comes into view.
                if (!loading && !lastPage && layoutManager.findLastVisibleItemPosition() >= feedAdapter.getItemCount() - 1) {
                    loadPage(page + 1);
                }
            }
        });
        loadPage(1);
        setupNotificationTab();
    }

    private void loadPage(int pageToLoad) {
        loading = true;
        if (pageToLoad > 1) {
            // Later pages put the adapter's loading row at the end while they wait and
            // onFeedLoaded removes it; the first page adds none.
            feedAdapter.getItems().add(feedAdapter.loadingTag);
            feedAdapter.notifyDataSetChanged();
        }
        new TopicFeedAction(this, true).loadTopicsPage(ChatUrls.buildFeedUrl(this), pageToLoad, this);
    }

    @Override
    public void onFeedLoaded(ArrayList<TapatalkForum> recommendForums, ArrayList<TapatalkForum> tapatalkForums,
                             ArrayList<Object> topics, ArrayList<InterestTag> interestTags, int unreadCount,
                             boolean rebuildFeed) {
        loading = false;
        ArrayList<Object> items = feedAdapter.getItems();
        // remove drops the loading row if it is there and does nothing otherwise, so this step is
        // also right after the first page.
        items.remove(feedAdapter.loadingTag);
        // A failed page (nothing answered) is asked for again on the next scroll, and a failed first
        // page keeps what the cache showed; an answered later page without topics ends the feed.
        boolean answered = topics != null || recommendForums != null || tapatalkForums != null || interestTags != null;
        // E.g. with page 2, a page-3 answer with forums but null topics sets lastPage and stops
        // paging, while an answer with everything null leaves lastPage false so the next scroll
        // asks for page 3 again. With page 0 an answered first page goes on even without topics.
        if (!answered || topics == null && page > 0) {
            lastPage = answered;
            feedAdapter.notifyDataSetChanged();
            return;
        }
        // page becomes the number of the page just applied, so page == 1 picks the first-page
        // path.
        page++;
        if (page == 1) {
            // The cached items go only now that the first page has answered.
            items.clear();
            if (tapatalkForums != null) {
                feedAdapter.getForums().clear();
                feedAdapter.getForums().addAll(tapatalkForums);
                for (TapatalkForum forum : tapatalkForums) {
                    FeedSettingsChecker.setForumFollowed(this, forum.getId(), forum);
                }
            }
            feedAdapter.replaceRecommendForums(recommendForums);
            feedAdapter.saveRecommendForums(recommendForums);
            feedAdapter.setInterestTags(interestTags);
            feedAdapter.saveInterestTags(interestTags);
            // topics may be null on an answered first page; the empty list keeps addAll from
            // throwing.
            items.addAll(topics != null ? topics : new ArrayList<Object>());
            addCards(items, recommendForums, interestTags, rebuildFeed);
        } else {
            items.addAll(topics);
        }
        feedAdapter.persistAndRefresh();
    }

    /**
     * The first page gets the guidance and rebuild cards on top, the recommended forums after the
     * second card and the trend tags after the fifth, each until the user closes it.
     */
    private void addCards(ArrayList<Object> items, ArrayList<TapatalkForum> recommendForums,
                          ArrayList<InterestTag> interestTags, boolean rebuildFeed) {
        // Insertion order keeps the positions: trend tags go in first at index 5, then recommended
        // forums at 2, which pushes trend tags to 6, then the rebuild and guidance cards at 0, so
        // with ten topics guidance sits at 0, rebuild at 1, recommended at 4 and trend at 8. With
        // one topic, trend goes to 1 and recommended to 2, after it.
        SharedPreferences prefs = AppPrefs.getPrefs(this);
        if (interestTags != null && prefs.getBoolean("show_feed_trend_tags_card", true)) {
            items.add(Math.min(5, items.size()), cardTopic("trend_tags"));
        }
        if (recommendForums != null && prefs.getBoolean("show_feed_recommend_forum_card", true)) {
            items.add(Math.min(2, items.size()), cardTopic("recommend_forums"));
        }
        if (rebuildFeed && prefs.getLong("rebuild_card_cancel_time", 0) == 0) {
            items.add(0, "rebuild_yourfeed_card");
        }
        // Added last at index 0, the guidance card ends above the rebuild card.
        if (prefs.getBoolean("newuser_guidance", true)) {
            items.add(0, "newuser_guidance");
        }
    }

    /**
     * A card travels in the list as a Topic with only its feed type set.
     */
    private static Topic cardTopic(String feedType) {
        Topic topic = new Topic();
        topic.setFeedType(feedType);
        return topic;
    }

    @Override
    public void onItemClick(Object item, int position) {
        Intent intent = new Intent();
        // Anything that is not a Topic is cast to BlogListItem, so only those two types may be
        // clicked without a ClassCastException.
        if (item instanceof Topic) {
            intent.setClass(this, ThreadActivity.class);
            intent.putExtra("topic", (Topic) item);
        } else {
            intent.setClass(this, BlogActivity.class);
            intent.putExtra("blog", (BlogListItem) item);
        }
        startActivity(intent);
    }

    /**
     * The notification tab beside the feed holds the message list and the "you" list as sub-tabs. It is laid
     * out under the feed from the start, so its first list loads (and signs the chat in) at once. A chat room
     * opened from a push returns here on the message list.
     */
    private void setupNotificationTab() {
        // Both fragments are made once, and the adapter returns these same instances for positions
        // 0 and 1.
        final Fragment[] lists = {NotificationFragment.newInstance(this, null), YouNotificationFragment.newInstance(this, null)};
        final ViewPager pager = (ViewPager) findViewById(R.id.account_entry_notifications);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return lists[position];
            }

            @Override
            public int getCount() {
                return lists.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.notificationtab_msg : R.string.notificationtab_you);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 1, the YouNotificationFragment, stores TYPE_PUSH; page 0 stores 0.
                AppPrefs.getPrefs(AccountEntryActivity.this).edit()
                        .putInt(AppPrefs.KEY_NOTIFICATION_TYPE, position == 1 ? NotificationTypes.TYPE_PUSH : 0).apply();
            }
        });
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View tab) {
                selectTab(tab.getId() == R.id.account_tab_notifications);
            }
        };
        findViewById(R.id.account_tab_feed).setOnClickListener(tabClick);
        findViewById(R.id.account_tab_notifications).setOnClickListener(tabClick);
        // Starts at 0 to match the pager's first page, the message list.
        AppPrefs.getPrefs(this).edit().putInt(AppPrefs.KEY_NOTIFICATION_TYPE, 0).apply();
        // The notifications tab opens first only when the intent has chatcatroom true and subtab
        // "msg"; any other start shows the feed.
        selectTab(getIntent().getBooleanExtra("chatcatroom", false) && "msg".equals(getIntent().getStringExtra("subtab")));
    }

    private void selectTab(boolean notifications) {
        AppPrefs.getPrefs(this).edit().putInt(AppPrefs.SELECTED_TAB, notifications ? NotificationTypes.NOTIFICATION_TAB : 0).apply();
        findViewById(R.id.account_entry_feedlist).setVisibility(notifications ? View.GONE : View.VISIBLE);
        // The pager is hidden with INVISIBLE rather than GONE, so it stays laid out behind the
        // feed; the feed list can be GONE.
        findViewById(R.id.account_entry_notifications).setVisibility(notifications ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.account_tab_feed).setSelected(!notifications);
        findViewById(R.id.account_tab_notifications).setSelected(notifications);
    }
}
