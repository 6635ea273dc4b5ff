/*
 * Adapts a mixed feed list, choosing each card's view type from the item's class and content:
 * String markers become guidance or rebuild cards, BlogListItem becomes a blog card, and a Topic
 * becomes a recommend, trend, text or image card. onBindViewHolder hands each card to
 * FeedCardBinder or DiscussionCardHelper, building a TopicParameterList for topic and blog cards.
 * Changes go through removeItem or refresh to persistAndRefresh, which saves the list to
 * CategoryCache under a per-user key when caching is enabled and then notifies the view.
 * restoreFromCache loads that list and marks it so the save that follows is skipped.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CategoryCache;
import com.syledor.tapatalkpro.database.FeedSettingsChecker;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.DiscussionCardHelper;
import com.syledor.tapatalkpro.view.DiscussionCardViewHolder;
import com.syledor.tools.NotifyDataSetChangedInterface;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;
import java.util.List;

public final class FeedListAdapter extends BaseFeedAdapter implements NotifyDataSetChangedInterface {
  /**
   * Values 1 to 7 must stay distinct from the base LOADING_VIEW_TYPE of 1000 and the default type
   * 0.
   */
  public static int TYPE_TEXT_TOPIC = 1;
  public static int TYPE_IMAGE_TOPIC = 2;
  private static final int TYPE_NEWUSER_GUIDANCE = 3;
  private static final int TYPE_REBUILD_CARD = 4;
  private static final int TYPE_BLOG = 5;
  private static final int TYPE_RECOMMEND_LIST = 6;
  private static final int TYPE_TREND_TAGS = 7;

  private DiscussionCardHelper cardHelper;
  private FeedCardBinder feedAdapterHelper;
  /**
   * Kept here as well because the base class field is private.
   */
  private Activity activity;
  private boolean cacheEnabled = false;
  /**
   * Set only by restoreFromCache and cleared on every persistAndRefresh call.
   */
  private boolean restoredFromCache;
  private ArrayList cachedList;
  private String feedCacheKey;
  private String recommendCacheKey;
  private String trendTagsCacheKey;

  private ArrayList<TapatalkForum> recommendedForums;
  private ArrayList<InterestTag> interestTags;
  private ArrayList<TapatalkForum> forums;
  /**
   * Passed to the recommend-forums binder, then reset after a single bind.
   */
  private boolean needRefresh = false;

  OnFeedItemClickListener itemClickListener;

  public FeedListAdapter(Activity activity) {
    super(activity);
    this.activity = activity;
    cardHelper = new DiscussionCardHelper(activity);
    feedAdapterHelper = new FeedCardBinder(activity);
    // Gives the binder a back-reference to this adapter.
    feedAdapterHelper.setFeedAdapter(this);
    // Cache keys end with the user id so accounts don't share data, e.g. user 42 gives
    // "feedlistdata_new_cachekey42".
    int userId = UserSession.getInstance(activity).getUserId();
    feedCacheKey = "feedlistdata_new_cachekey" + userId;
    recommendCacheKey = "feedlist_recommendforumcache_cachekey" + userId;
    trendTagsCacheKey = "feedlist_trend_tags_cache_key" + userId;
  }

  /**
   * Text and image topics share one layout and holder class, blog cards reuse that layout with
   * FeedCardViewHolder, and unmatched types, including the loading type, fall through to the base
   * loading view.
   */
  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;
    if (viewType == TYPE_REBUILD_CARD) {
      View view = LayoutInflater.from(activity)
          .inflate(R.layout.feedrebuild_cardview, parent, false);
      viewHolder = new RebuildViewHolder(feedAdapterHelper, view);
    } else if (viewType == TYPE_NEWUSER_GUIDANCE) {
      View view = LayoutInflater.from(activity)
          .inflate(R.layout.feed_newuser_guidance_item, parent, false);
      viewHolder = new GuidanceViewHolder(feedAdapterHelper, view);
    } else if (viewType == TYPE_TEXT_TOPIC) {
      View view = LayoutInflater.from(activity).inflate(R.layout.discussioncard_layout, parent, false);
      viewHolder = new DiscussionCardViewHolder(cardHelper, view);
    } else if (viewType == TYPE_IMAGE_TOPIC) {
      View view = LayoutInflater.from(activity).inflate(R.layout.discussioncard_layout, parent, false);
      viewHolder = new DiscussionCardViewHolder(cardHelper, view);
    } else if (viewType == TYPE_RECOMMEND_LIST) {
      View view = LayoutInflater.from(activity)
          .inflate(R.layout.feed_recommendforum_cardview, parent, false);
      viewHolder = new RecommendListViewHolder(view);
    } else if (viewType == TYPE_BLOG) {
      View view = LayoutInflater.from(activity).inflate(R.layout.discussioncard_layout, parent, false);
      viewHolder = new FeedCardViewHolder(feedAdapterHelper, view);
    } else if (viewType == TYPE_TREND_TAGS) {
      View view = LayoutInflater.from(activity).inflate(R.layout.feedcard_trend, parent, false);
      viewHolder = new TrendViewHolder(feedAdapterHelper, view);
    } else {
      viewHolder = super.onCreateViewHolder(parent, viewType);
    }
    return viewHolder;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final Object o = getItems().get(position);
    int type = getItemViewType(position);
    if (TYPE_NEWUSER_GUIDANCE == type) {
      feedAdapterHelper.bindNewUserGuidance((GuidanceViewHolder) holder);
    } else if (TYPE_REBUILD_CARD == type) {
      feedAdapterHelper.bindRebuildCard((RebuildViewHolder) holder);
    } else if (TYPE_RECOMMEND_LIST == type) {
      feedAdapterHelper.bindRecommendForumsCard((RecommendListViewHolder) holder,
          getRecommendedForums(), (Topic) o, needRefresh, true);
      // Reset so later re-binds while scrolling don't force the recommend card to refresh again.
      needRefresh = false;
    } else if (TYPE_TEXT_TOPIC == type
        || TYPE_BLOG == type
        || TYPE_IMAGE_TOPIC == type) {

      // Picks among the three card kinds that share this branch.
      int itemViewType = getItemViewType(position);
      if (TYPE_TEXT_TOPIC == itemViewType) {
        Topic topic = (Topic) o;
        TopicParameterList list = createParameterList(position, topic.getTapatalkForumId(), false);
        cardHelper.bindTopicCard((DiscussionCardViewHolder) holder, topic, list);
      } else if (TYPE_IMAGE_TOPIC == itemViewType) {
        Topic topic = (Topic) o;
        TopicParameterList list = createParameterList(position, topic.getTapatalkForumId(), true);
        cardHelper.bindTopicCard((DiscussionCardViewHolder) holder, topic, list);
      } else {
        BlogListItem item = (BlogListItem) o;
        TopicParameterList
            list = createParameterList(position, item.getTapatalkForumId(), false);
        feedAdapterHelper.bindBlogCard((FeedCardViewHolder) holder, item, list);
      }

      // The item and position are captured at bind time, and the listener is checked only at click
      // time, so it can be set after binding.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (itemClickListener != null) itemClickListener.onItemClick(o, position);
        }
      });
    } else if (TYPE_TREND_TAGS == type) {
      feedAdapterHelper.bindTrendViewHolder(activity, (TrendViewHolder) holder, getInterestTags(), (Topic) o);
    }
    super.onBindViewHolder(holder, position);
  }

  /**
   * cardPosition is one-based, so position 0 gives 1. The forum comes from FeedSettingsChecker
   * first, then from a match in getForums(); if neither finds it, the forum stays null.
   */
  private TopicParameterList createParameterList(int position, String tapatalkForumId, boolean hasPhoto) {
    TopicParameterList list = new TopicParameterList();
    list.setIs2Gstate(StringUtil.is2GState(activity));
    list.setNotifyDataSetChangedInterface(this);
    list.setThump(true);
    list.setFeedTopic(true);
    list.setUserFeedTopic(true);
    list.setCardPosition(position + 1);
    TapatalkForum forum = FeedSettingsChecker.getForumById(activity, tapatalkForumId);
    if (forum == null) {
      if (getForums().size() == 0) {
        forum = null;
      } else {
        forum = null;
        for (TapatalkForum candidate : getForums()) {
          // Ids are compared as strings, e.g. a forum with id 123 matches "123".
          if (String.valueOf(candidate.getId()).equals(tapatalkForumId)) {
            forum = candidate;
            break;
          }
        }
      }
    }
    list.setTapatalkForum(forum);
    list.setHasPhoto(hasPhoto);
    return list;
  }

  /**
   * Strings other than the two markers fall through to the base, which maps loadingTag to the
   * loading type; other classes get the default type.
   */
  @Override public int getItemViewType(int position) {
    final Object o = getItems().get(position);
    if (o instanceof String) {
      String string = (String) o;
      if ("newuser_guidance".equals(string)) return TYPE_NEWUSER_GUIDANCE;
      if ("rebuild_yourfeed_card".equals(string)) return TYPE_REBUILD_CARD;
    } else if (o instanceof BlogListItem) {
      return TYPE_BLOG;
    } else if (o instanceof Topic) {
      Topic topic = (Topic) o;
      // Feed type is checked before the image URL, so recommend and trend topics never become
      // topic cards.
      if ("recommend_forums".equals(topic.getFeedType())) return TYPE_RECOMMEND_LIST;
      if ("trend_tags".equals(topic.getFeedType())) return TYPE_TREND_TAGS;
      // An empty image URL makes a text card, otherwise an image card.
      return StringUtil.isEmpty(topic.getTopicImgUrl()) ? TYPE_TEXT_TOPIC : TYPE_IMAGE_TOPIC;
    }
    return super.getItemViewType(position);
  }

  @Override public int getItemCount() {
    return getItems().size();
  }

  /**
   * Saves and notifies even when the object was not in the list.
   */
  @Override public void removeItem(Object object) {
    if (getItems().contains(object)) {
      getItems().remove(object);
    }
    persistAndRefresh();
  }

  @Override public void refresh() {
    persistAndRefresh();
  }

  /**
   * An empty list is never saved, and the first call after a restore skips saving, since the items
   * already match the cache. Cache exceptions are printed and swallowed, so notifyDataSetChanged
   * still runs.
   */
  public void persistAndRefresh() {
    try {
      if (cacheEnabled) {
        // Skip the save when the items were just restored from the cache.
        if (getItems().size() <= 0) {
          restoredFromCache = false;
        } else if (!restoredFromCache) {
          // Holds the live items list itself, not a snapshot.
          cachedList = getItems();
          CategoryCache.getInstance(activity).put(feedCacheKey, cachedList);
        } else {
          restoredFromCache = false;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Cleared here too, so the flag doesn't linger when caching is disabled.
    restoredFromCache = false;
    notifyDataSetChanged();
  }

  public void setCacheEnabled(boolean cacheEnable) {
    cacheEnabled = cacheEnable;
  }

  /**
   * Failures to remove are ignored.
   */
  public void clearCache() {
    try {
      CategoryCache.getInstance(activity).remove(feedCacheKey);
    } catch (Exception e) {
    }
  }

  /**
   * Only a non-empty cached list replaces the items; a null or empty one leaves the current items
   * unchanged and doesn't notify.
   */
  public void restoreFromCache() {
    ArrayList cacheItem = (ArrayList) CategoryCache.getInstance(activity).get(feedCacheKey);
    if (cacheItem != null && cacheItem.size() > 0) {
      restoredFromCache = true;
      getItems().clear();
      getItems().addAll(cacheItem);
      // The flag set above makes this call skip re-saving the data just loaded.
      persistAndRefresh();
    }
  }

  public void saveInterestTags(ArrayList<InterestTag> interestTags) {
    try {
      CategoryCache.getInstance(activity).put(trendTagsCacheKey, interestTags);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the cached value cast without checking; restoreFromCache treats the same kind of
   * lookup as possibly null.
   */
  public ArrayList<InterestTag> loadInterestTags() {
    return (ArrayList) CategoryCache.getInstance(activity).get(trendTagsCacheKey);
  }

  public void clearInterestTagsCache() {
    try {
      CategoryCache.getInstance(activity).remove(trendTagsCacheKey);
    } catch (Exception e) {

    }
  }

  public void saveRecommendForums(ArrayList<TapatalkForum> forums) {
    try {
      CategoryCache.getInstance(activity).put(recommendCacheKey, forums);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public ArrayList<TapatalkForum> loadRecommendForums() {
    // Same unchecked lookup as loadInterestTags, for the recommended-forums key.
    return (ArrayList) CategoryCache.getInstance(activity).get(recommendCacheKey);
  }

  public void clearRecommendForumsCache() {
    try {
      CategoryCache.getInstance(activity).remove(recommendCacheKey);
    } catch (Exception e) {

    }
  }

  public void clearCardCache() {
    // Empties DiscussionCardHelper's set of card entries.
    if (cardHelper != null) cardHelper.getCardEntries().clear();
  }

  public void removeCardEntry(String topicId) {
    // Removes one topic id from the card entries if present.
    if (cardHelper != null && cardHelper.getCardEntries().contains(topicId)) {
      cardHelper.getCardEntries().remove(topicId);
    }
  }

  public void setNeedRefresh(boolean needRefresh) {
    this.needRefresh = needRefresh;
  }

  /**
   * Null or empty input is ignored, keeping the old forums. Otherwise the list is replaced in
   * place and needRefresh is set, so the next recommend-card bind refreshes. It does not notify
   * the view.
   */
  public void replaceRecommendForums(ArrayList<TapatalkForum> forums) {
    if (forums == null || forums.size() == 0) return;
    needRefresh = true;
    getRecommendedForums().clear();
    getRecommendedForums().addAll(forums);
  }

  public ArrayList<TapatalkForum> getRecommendedForums() {
    if (recommendedForums == null)
      recommendedForums = new ArrayList<>();
    return recommendedForums;
  }

  public ArrayList<TapatalkForum> getForums() {
    if (forums == null)
      forums = new ArrayList<>();
    return forums;
  }

  public ArrayList<InterestTag> getInterestTags() {
    if (interestTags == null)
      interestTags = new ArrayList<>();
    return interestTags;
  }

  /**
   * Null or empty input is ignored; it replaces the tags in place without notifying the view.
   */
  public void setInterestTags(List<InterestTag> iTags) {
    if (iTags == null || iTags.size() == 0) return;
    getInterestTags().clear();
    getInterestTags().addAll(iTags);
  }

  /**
   * Replaces any earlier listener; null turns off item clicks.
   */
  public void setOnItemClickListener(OnFeedItemClickListener listener) {
    itemClickListener = listener;
  }
}
