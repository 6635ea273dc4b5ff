/*
 * Reads an interest tag from the intent and starts one feed request for it. When TopicFeedAction
 * calls back with a mixed list of Topic and BlogListItem objects, the results fill a RecyclerView.
 * The adapter picks a card type by item class and binds each card with a parameter list that
 * carries a 1-based card position. Tapping a card opens ThreadActivity or BlogActivity. Blog cards
 * pass this activity as their follow callback, and onFollowClick maps the 1-based position back to
 * the adapter's 0-based list.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syledor.tapatalkpro.action.TopicArrayListener;
import com.syledor.tapatalkpro.action.TopicFeedAction;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.database.FeedSettingsChecker;
import com.syledor.tapatalkpro.directory.feed.BaseFeedAdapter;
import com.syledor.tapatalkpro.directory.feed.FeedCardBinder;
import com.syledor.tapatalkpro.directory.feed.FeedCardViewHolder;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.FollowForumHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.DiscussionCardHelper;
import com.syledor.tapatalkpro.view.DiscussionCardViewHolder;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.url.ChatUrls;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

/**
 * Results for an interest tag (extra "search_interest"): the tag's topics and blog posts from the
 * web API as feed cards. A blog card's follow icon follows the blog's forum.
 */
public class SearchInterestResultActivity extends BaseActivity implements TopicArrayListener, SearchFollowCallback {
    private ResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_interest_result);
        // The extra must be present: without it tag is null and the next line throws.
        InterestTag tag = (InterestTag) getIntent().getSerializableExtra("search_interest");
        setTitle(tag.getDisplayName());
        adapter = new ResultAdapter();
        RecyclerView list = (RecyclerView) findViewById(R.id.search_interest_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The activity passes itself as the listener, so results arrive in onTopicsLoaded.
        new TopicFeedAction(this, false).loadFeed(ChatUrls.buildInterestSearchUrl(this, tag.getId()), this);
    }

    @Override
    public void onTopicsLoaded(ArrayList<Object> topics) {
        if (topics != null) {
            // Results are appended, never cleared, so each callback adds to what is already shown.
            adapter.getItems().addAll(topics);
        }
        // A null or empty result with nothing loaded before shows the empty view.
        findViewById(R.id.search_interest_empty).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Follows the forum of the blog card at the (1-based) position; its icon then shows the follow, or again the
     * follow button when the web API refuses it.
     */
    @Override
    public void onFollowClick(TapatalkForum forum, ImageView followIcon, int position, int source) {
        FollowForumHelper follow = new FollowForumHelper(this, false);
        follow.setTrackSource("SearchInterest");
        // On a refusal every card is rebound, which redraws the icon from the current state.
        follow.setOnRefused(adapter::notifyDataSetChanged);
        // The card position was set to position + 1 in onBindViewHolder. For example, item index 2
        // has card position 3, so get(3 - 1) reads it back. The item there must be a BlogListItem
        // or the cast throws.
        follow.followForum(forum, ((BlogListItem) adapter.getItems().get(position - 1)).getTapatalkForumId());
        adapter.notifyDataSetChanged();
    }

    /**
     * Topics as the feed's topic cards, blog posts as search blog cards.
     */
    private final class ResultAdapter extends BaseFeedAdapter {
        /**
         * Both helpers are bound to the activity and shared by every card of their type.
         */
        private DiscussionCardHelper cardHelper = new DiscussionCardHelper(SearchInterestResultActivity.this);
        private FeedCardBinder binder = new FeedCardBinder(SearchInterestResultActivity.this);

        ResultAdapter() {
            super(SearchInterestResultActivity.this);
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is for blog items and 0 for everything else; onBindViewHolder casts type 0
            // items to Topic.
            return getItems().get(position) instanceof BlogListItem ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both types inflate the same layout, and only the holder class differs. That class
            // must match the casts in onBindViewHolder.
            View view = getLayoutInflater().inflate(R.layout.discussioncard_layout, parent, false);
            return viewType == 1 ? new FeedCardViewHolder(binder, view) : new DiscussionCardViewHolder(cardHelper, view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Kept final so that the click listener below can choose the screen by the item's
            // class.
            final Object o = getItems().get(position);
            // A new parameter list on every bind, so no flag from a previous item carries over
            // into a recycled holder.
            TopicParameterList list = new TopicParameterList();
            list.setCardPosition(position + 1);
            if (o instanceof BlogListItem) {
                BlogListItem item = (BlogListItem) o;
                list.setSearchTagCard(true);
                // The card's forum is looked up by the blog's forum id from local feed settings.
                list.setTapatalkForum(FeedSettingsChecker.getForumById(SearchInterestResultActivity.this, item.getTapatalkForumId()));
                // The activity is passed as the SearchFollowCallback, so follow taps on this card
                // reach onFollowClick.
                binder.bindSearchBlogCard((FeedCardViewHolder) holder, item, list, null, SearchInterestResultActivity.this);
            } else {
                Topic topic = (Topic) o;
                // The photo flag is set only when the topic has a non-empty image URL.
                list.setHasPhoto(StringUtil.isNotEmpty(topic.getTopicImgUrl()));
                cardHelper.bindTopicCard((DiscussionCardViewHolder) holder, topic, list);
            }
            // A card opens its topic or blog post, as the feed's cards do.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(o instanceof Topic ? new Intent(SearchInterestResultActivity.this, ThreadActivity.class).putExtra("topic", (Topic) o)
                            : new Intent(SearchInterestResultActivity.this, BlogActivity.class).putExtra("blog", (BlogListItem) o));
                }
            });
        }
    }
}
