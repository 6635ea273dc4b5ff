/*
 * Fills recycled feed view holders for blog cards, search-result blog cards, recommended-forum
 * cards and rows, trend-tag cards, rebuild cards and the new-user guidance card, and wires up
 * their clicks. initHolder looks up the card views first. bindBlogCard and bindSearchBlogCard both
 * start with bindCommonViews and differ only in the follow button and the more-action icon. Clicks
 * open forums, start activities, write AppPrefs flags and timestamps, and follow forums through
 * followForum, which gives FollowForumHelper a redraw callback. The activity and feedAdapter
 * fields are shared with the separate listener classes, which read them only when tapped, so an
 * adapter set later by setFeedAdapter is still used.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.FetchForumAction;
import com.syledor.tapatalkpro.action.FetchForumCallback;
import com.syledor.tapatalkpro.action.IgnoreAction;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.IgnoreRecord;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.database.FeedSettingsChecker;
import com.syledor.tapatalkpro.directory.search.SearchFollowCallback;
import com.syledor.tapatalkpro.onboarding.welcome.NewUserWelcomeActivity;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.settings.TimeFormatSettings;
import com.syledor.tapatalkpro.ui.ObTagView;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.FollowForumHelper;
import com.syledor.tapatalkpro.util.ShareHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeResourceUtil;
import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.golfwrxcomforums.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds feed cards (blog, search blog, recommended forums, new-user guidance) into recycled view
 * holders. Card removal goes through the FeedListAdapter set by setFeedAdapter; while it is null,
 * the removal steps are skipped but the preference writes still happen.
 */
public final class FeedCardBinder {

    /**
     * Package-visible so the rebuild and trend-tag listener classes can start activities and read
     * preferences through it.
     */
    Activity activity;
    /**
     * Null until setFeedAdapter is called. Every reader checks it at click time, so card removals
     * and cache clears are skipped until then.
     */
    FeedListAdapter feedAdapter;
    private ArrayList<Object> cachedItems = new ArrayList();

    /**
     * Every bind uses this activity for resources, preferences, theme checks and starting
     * activities.
     */
    public FeedCardBinder(Activity activity) {
        this.activity = activity;
    }

    // looks up the card views and sets the theme icons
    void initHolder(View view, FeedCardViewHolder holder) {
        // Each bind method below reads these holder fields, so initHolder has to run on the
        // inflated card before the holder is bound.
        holder.cardView = (CardView) view.findViewById(R.id.cardview_layout);
        holder.rootLayout = (RelativeLayout) view.findViewById(R.id.forum_or_user_info_layout);
        holder.iconImage = (ImageView) view.findViewById(R.id.photo);
        holder.titleView = (NewTitleTextView) view.findViewById(R.id.title);
        holder.contentView = (ShortContentView) view.findViewById(R.id.content);
        holder.statusLayout = (RelativeLayout) view.findViewById(R.id.cardstatus_layout);
        // The footer text is looked up inside the status layout, not in the whole card.
        holder.footerText = (TextView) holder.statusLayout.findViewById(R.id.time);
        holder.likeIcon = (ImageView) view.findViewById(R.id.moreaction_icon);
        holder.avatarImage = (RoundedImageView) view.findViewById(R.id.forum_or_user_icon);
        holder.titleText = (TextView) view.findViewById(R.id.forum_or_user_name);
        holder.bookmarkIcon = (ImageView) view.findViewById(R.id.cardtag_icon);
        holder.moreIcon = (ImageView) view.findViewById(R.id.point);
        holder.tagNameText = (TextView) view.findViewById(R.id.cardtag_name);
        holder.replyIcon = (ImageView) view.findViewById(R.id.feedcard_followpoint);
        holder.shareIcon = (ImageView) view.findViewById(R.id.feedcard_followicon);
        holder.arrowIcon = (ImageView) view.findViewById(R.id.subforum_point);
        holder.countText = (TextView) view.findViewById(R.id.subforum_name);
        holder.bottomLayout = (RelativeLayout) view.findViewById(R.id.recommendtag_headlayout);
        holder.closeIcon = (ImageView) view.findViewById(R.id.recommendtag_moreaction_icon);
        // Drawables are chosen by name through ThemeResourceUtil, so the holder gets the icon set
        // of the current theme.
        holder.arrowIcon.setImageResource(ThemeResourceUtil.getDrawableId("topic_point", activity));
        holder.replyIcon.setImageResource(ThemeResourceUtil.getDrawableId("topic_point", activity));
        holder.moreIcon.setImageResource(ThemeResourceUtil.getDrawableId("topic_point", activity));
        holder.likeIcon.setImageResource(ThemeResourceUtil.getDrawableId("cardview_moreicon", activity));
        holder.closeIcon.setImageResource(ThemeResourceUtil.getDrawableId("cardview_moreicon", activity));
    }

    /**
     * Binds a blog card: shared views first, then the more-action icon and the follow button. Both
     * branches set every visibility explicitly because the holder may still show the state of the
     * card it last displayed.
     */
    public final void bindBlogCard(final FeedCardViewHolder holder, final BlogListItem item, final TopicParameterList list) {
        bindCommonViews(holder, item, list);
        // A recommended tag blog shows the bottom header and puts the more-action menu on its
        // close icon. Any other blog keeps the menu on the like icon; for example, a tag_blog item
        // with isRecommendTag false takes the else branch.
        if ("tag_blog".equals(item.getFeedType()) && item.isRecommendTag()) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.likeIcon.setVisibility(View.GONE);
            bindMoreAction(list, item, holder.closeIcon);
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
            holder.likeIcon.setVisibility(View.VISIBLE);
            bindMoreAction(list, item, holder.likeIcon);
        }
        // follow button for forums not followed yet
        if (!list.isFollowedForum() && !FeedSettingsChecker.isForumFollowed(activity,
                StringUtil.toInt(item.getTapatalkForumId()))) {
            // Shown only when neither the list nor the stored feed settings mark the forum as
            // followed. The forum ID string goes through StringUtil.toInt for that lookup.
            holder.replyIcon.setVisibility(View.VISIBLE);
            holder.shareIcon.setVisibility(View.VISIBLE);
            holder.shareIcon.setImageResource(R.drawable.cardview_followicon);
            holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TapatalkTracker.getInstance().trackFeedAction("FollowBlog", TapatalkTracker.TrackerType.ALL);
                    // The button is hidden before the follow request so it cannot be tapped twice.
                    // refresh then lets other cards of the same forum rebind without it.
                    holder.replyIcon.setVisibility(View.GONE);
                    holder.shareIcon.setVisibility(View.GONE);
                    // fromFeed is true, so the follow is tracked as coming from the feed. If the
                    // follow is refused, refresh runs again and the cards rebind from the current
                    // follow state.
                    followForum(list.getTapatalkForum(), item.getTapatalkForumId(), true,
                            list.getNotifyDataSetChangedInterface()::refresh);
                    list.getNotifyDataSetChangedInterface().refresh();
                }
            });
        } else {
            holder.replyIcon.setVisibility(View.GONE);
            holder.shareIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the views that blog and search blog cards share: forum logo and name, header click, tag
     * or blog icon, preview image, title, time and content. Text colours follow the light or dark
     * theme on each bind.
     */
    private void bindCommonViews(FeedCardViewHolder holder, final BlogListItem item, final TopicParameterList list) {
        // forum icon
        holder.avatarImage.setCornerRadius(R.dimen.cardview_forumicon_radius);
        // The placeholder icon is chosen by theme, a light or a dark default forum icon.
        ImageLoaderUtil.loadImage(item.getForumLogo(), holder.avatarImage,
                ThemeHelper.isLightTheme(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);
        // forum name
        if (ThemeHelper.isLightTheme(activity)) {
            holder.titleText.setTextColor(activity.getResources().getColor(R.color.text_gray_6e));
        } else {
            holder.titleText.setTextColor(activity.getResources().getColor(R.color.text_gray_cc));
        }
        holder.titleText.setText(item.getForumName());
        // header click jump
        if (!list.isObSearchCard()) {
            // Onboarding search cards get no header click listener here.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tag search cards are not tracked. Other cards report their position and a
                    // page of position / 20 + 1; for example, position 45 gives page 3.
                    if (!list.isSearchTagCard()) {
                        TapatalkTracker.getInstance().trackFeedCard("Blog", list.getCardPosition(), list.getCardPosition() / 20 + 1,
         					   "ForumLogoName", TapatalkTracker.TrackerType.ALL);
                    }
                    // With a forum object the forum opens at once. Otherwise it is fetched by ID
                    // and the first result opens. An empty ID or an empty fetch result opens
                    // nothing.
                    if (list.getTapatalkForum() != null) {
                        list.getTapatalkForum().openTapatalkForum(activity);
                    } else {
                        if (!StringUtil.isEmpty(item.getTapatalkForumId())) {
                            FetchForumAction action = new FetchForumAction(activity);
                            action.fetchForum(item.getTapatalkForumId(), new FetchForumCallback() {
                                @Override
                                public void onForumsFetched(ArrayList<TapatalkForum> result) {
                                    if (result.size() > 0) {
                                        result.get(0).openTapatalkForum(activity);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
        // icons
        holder.bookmarkIcon.setVisibility(View.VISIBLE);
        // These defaults are reset on every bind, so a recycled holder that last showed a tag card
        // loses its tag arrow and text.
        holder.moreIcon.setVisibility(View.VISIBLE);
        holder.arrowIcon.setVisibility(View.GONE);
        holder.countText.setVisibility(View.GONE);
        // for tag
        if ("tag_blog".equals(item.getFeedType())) {
            // Tag blogs show the tag name next to an arrow and use the interest icon. Other blogs
            // use the blog icon.
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(item.getTagDisplay());
            holder.bookmarkIcon.setImageResource(ThemeResourceUtil.getDrawableId("cardview_interesticon", activity));
        } else {
            holder.bookmarkIcon.setImageResource(ThemeResourceUtil.getDrawableId("cardview_blogicon", activity));
        }
        // blog content
        ImageView picView = holder.iconImage;
        // A null or empty preview URL hides the image, so a recycled view does not keep an old
        // picture.
        if (item.getPreviewImage() != null && !item.getPreviewImage().equals("")) {
            picView.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImageWithAnimation(item.getPreviewImage(), picView, R.anim.fade_in_for_gallery);
        } else {
            picView.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.getBlogTitle());
        String time = "";
        // An empty timestamp or the literal text "null" leaves the footer blank. Otherwise the
        // value is parsed as an int and formatted as absolute or relative time, according to
        // TimeFormatSettings.
        if (!StringUtil.isEmpty(item.getTimeStamp()) &&
                !item.getTimeStamp().equals("null")) {
            time = TimeFormatSettings.isAbsoluteTime(activity) ? StringUtil.formatAbsoluteTime(activity, Integer.parseInt(item.getTimeStamp()))
                    : StringUtil.formatRelativeTime(activity, Integer.parseInt(item.getTimeStamp()));
        }
        holder.footerText.setText(time);
        if (ThemeHelper.isLightTheme(activity)) {
            holder.contentView.setTextColor(activity.getResources().getColor(R.color.text_gray_6e));
        } else {
            holder.contentView.setTextColor(activity.getResources().getColor(R.color.text_gray_cc));
        }
        holder.contentView.setText(item.getContent());
    }

    /**
     * Binds a search-result blog card. Forums the list marks as followed hide the follow button.
     * Onboarding search cards switch the icon to followed only when followedForumList contains the
     * forum, compared with equals, and get no click listener here. Other search cards take the
     * icon from stored feed settings and pass follow clicks to searchCallback with the card
     * position.
     */
    public final void bindSearchBlogCard(final FeedCardViewHolder holder, final BlogListItem item, final TopicParameterList list, final ArrayList<TapatalkForum> followedForumList, final SearchFollowCallback searchCallback) {
        bindCommonViews(holder, item, list);
        if (list.isFollowedForum()) {
            holder.replyIcon.setVisibility(View.GONE);
            holder.shareIcon.setVisibility(View.GONE);
        } else {
            holder.replyIcon.setVisibility(View.VISIBLE);
            holder.shareIcon.setVisibility(View.VISIBLE);
            if (list.isObSearchCard()) {
                holder.shareIcon.setImageResource(R.drawable.cardview_followicon);
                if (followedForumList != null &&
                        list.getTapatalkForum() != null
                        && followedForumList.contains(list.getTapatalkForum())) {
                    holder.shareIcon.setImageResource(R.drawable.cardview_followedicon);
                }
            } else {
                // Stored feed settings decide the icon here, so it can show followed even when the
                // list does not mark the forum as followed.
                if (FeedSettingsChecker.isForumFollowed(activity,
                        StringUtil.toInt(item.getTapatalkForumId()))) {
                    holder.shareIcon.setImageResource(R.drawable.cardview_followedicon);
                } else {
                    holder.shareIcon.setImageResource(R.drawable.cardview_followicon);
                }
                holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (searchCallback != null) {
                                    searchCallback.onFollowClick(list.getTapatalkForum(), holder.shareIcon, list.getCardPosition(), 7);
                                }
                            }
                        }
                );
            }
        }
        // The card background comes from the list's position status and is applied after all other
        // views.
        StringUtil.setCardBackground(activity, holder.cardView, list.getCardPositionStatus());
    }

    // shows the more-action icon; a click opens the action dialog
    private void bindMoreAction(final TopicParameterList list, final BlogListItem item, ImageView moreImage) {
        moreImage.setVisibility(View.VISIBLE);
        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured at bind time; a null item makes the icon do nothing.
                if (item == null) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View view = LayoutInflater.from(activity).
                        inflate(R.layout.feedcard_dialog_title_textview, null);
                ((TextView) view.findViewById(R.id.feedcard_dialog_title)).setText(
                        item.getBlogTitle());
                // The adapter builds its action list from the item's feed type, tag, user and
                // forum, so getAction(which) maps the tapped row back to an action key.
                final MoreActionAdapter adapter = new MoreActionAdapter(activity);
                adapter.setFeedType(item.getFeedType());
                adapter.setTagName(item.getTagDisplay());
                adapter.setUserName(item.getUserName());
                adapter.setTagId(item.getTag());
                adapter.setForumId(item.getTapatalkForumId());
                adapter.buildMoreActions();
                builder.setCustomTitle(view)
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                String option = adapter.getAction(which);
                                // Ignoring stores an IgnoreRecord for this blog post, with content
                                // type blog and type 2. The item is then removed through the
                                // list's notify interface.
                                if ("ignore_this_post".equals(option)) {
                                    IgnoreRecord record = new IgnoreRecord();
                                    record.setTitle(item.getBlogTitle());
                                    record.setContent(item.getContent());
                                    record.setForumId(item.getTapatalkForumId());
                                    record.setUserId(item.getUserId());
                                    record.setPostId(item.getBlogId());
                                    record.setContentType("blog");
                                    record.setType(2);
                                    IgnoreAction.ignore(activity, record);
                                    list.getNotifyDataSetChangedInterface().removeItem(item);
                                } else if ("share".equals(option)) {// share
                                    if (item != null) {
                                        TapatalkForum tapatalkForum = list.getTapatalkForum();
                                        // Without a forum object, the share goes out with an empty
                                        // site URL.
                                        String siteUrl = tapatalkForum != null ? tapatalkForum.getCms_url() : "";
                                        ShareHelper.shareBlog(activity, item, item.getTapatalkForumId(),
                                                siteUrl, StringUtil.getShareSignature(activity));
                                    }
                                } else if ("feed_setttings".equals(option)) {// feed settings
                                    // Tag blogs open advanced feed settings for the interest tag
                                    // looked up by the item's tag ID. Other blogs open them for
                                    // the list's forum, and nothing happens if that forum is null.
                                    if ("tag_blog".equals(item.getFeedType())) {
                                        String tagId = item.getTag();
                                        InterestTag tag = InterestTag.getTag(activity, tagId);
                                        Intent intent = new Intent(
                                                activity,
                                                AdvanceSettingActivity.class);
                                        // Both settings intents use the site_feedsettings channel;
                                        // isInterest tells whether the interest extra or the
                                        // tapatalkforum extra is set.
                                        intent.putExtra("channel", "site_feedsettings");
                                        intent.putExtra("interest", tag);
                                        intent.putExtra("isInterest", true);
                                        activity.startActivity(intent);
                                    } else {
                                        TapatalkForum tapatalkForum = list.getTapatalkForum();
                                        if (tapatalkForum != null) {
                                            Intent intent = new Intent(
                                                    activity,
                                                    AdvanceSettingActivity.class);
                                            intent.putExtra("channel", "site_feedsettings");
                                            intent.putExtra("tapatalkforum", tapatalkForum);
                                            intent.putExtra("isInterest", false);
                                            activity.startActivity(intent);
                                        }
                                    }
                                }
                            }
                        }).create().show();
            }
        });
    }

    /**
     * fromFeed only chooses the tracking source: "Feed" or "FollowingView". A refused follow runs redraw.
     */
    private void followForum(TapatalkForum forum, String forumId, boolean fromFeed, Runnable redraw) {
        // A new helper is made for each follow, so each call carries its own track source and
        // refusal callback.
        FollowForumHelper follow = new FollowForumHelper(activity, false);
        follow.setTrackSource(fromFeed ? "Feed" : "FollowingView");
        follow.setOnRefused(redraw);
        follow.followForum(forum, forumId);
    }

    private void deleteRecommendForumsCard(Topic topic) {
        // Records when the recommended-forums card was dismissed and turns its show flag off. Each
        // put is applied separately through the same editor.
        SharedPreferences.Editor editor = AppPrefs.getPrefs(activity).edit();
        editor.putLong("feed_recommend_forum_delete_tiem", System.currentTimeMillis()).apply();
        editor.putBoolean("show_feed_recommend_forum_card", false).apply();
        // The card and the cached recommendations are only dropped when a feed adapter is set. The
        // preferences are written regardless.
        if (feedAdapter != null) {
            feedAdapter.removeItem(topic);
            feedAdapter.clearRecommendForumsCache();
        }
    }

    /**
     * Listeners read feedAdapter only when clicked, so an adapter set after binding is still used.
     */
    public final void setFeedAdapter(FeedListAdapter feedListAdapter) {
        feedAdapter = feedListAdapter;
    }

    public final void bindRebuildCard(RebuildViewHolder holder) {
        // Confirming opens onboarding tag choice and clears the adapter cache; declining records
        // the time and drops the rebuild card marker.
        holder.rebuildButton.setOnClickListener(new RebuildCardConfirmListener(this));
        holder.noThanksButton.setOnClickListener(new RebuildCardCancelListener(this));
    }

    // one tag view per interest tag; the close area dismisses the card
    public final void bindTrendViewHolder(Activity activity, TrendViewHolder holder, ArrayList<InterestTag> tags, Topic topic) {
        // The dismiss listener is built with this topic, so it removes this particular card from
        // the adapter.
        holder.closeLayout.setOnClickListener(new TrendTagsDismissListener(this, topic));
        // Clearing first stops a recycled holder from adding tags to those of its previous bind.
        // An empty tag list leaves the layout empty.
        holder.trendLayout.removeAllViews();
        for (InterestTag tag : tags) {
            ObTagView tagView = new ObTagView(activity);
            tagView.setInterestTag(tag);
            // Each tag view gets its own listener, which reads the tag back from the view on
            // click.
            tagView.setOnClickListener(new TrendTagClickListener(this));
            holder.trendLayout.addView(tagView);
        }
    }

    /**
     * The adapter is created only the first time a holder is bound; the close listener is set on
     * every bind, so it closes the topic shown. Later binds refresh the forum list only for a
     * manage topic, so other topics keep their first list.
     */
    public final void bindRecommendForumsCard(RecommendListViewHolder holder, ArrayList<TapatalkForum> list, final Topic topic, boolean isManageTopic, boolean isInterestTagTopic) {
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecommendForumsCard(topic);
            }
        });
        if (holder.recyclerView.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            RecommendForumsAdapter adapter = new RecommendForumsAdapter(activity);
            adapter.setSuggested(isInterestTagTopic);
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setAdapter(adapter);
            adapter.setForums(list);
            adapter.notifyDataSetChanged();
            // Binding an interest-tag topic for the first time turns the show flag back on;
            // deleteRecommendForumsCard turns it off.
            if (isInterestTagTopic) {
                AppPrefs.getPrefs(activity).edit().putBoolean("show_feed_recommend_forum_card", true).apply();
            }
        } else if (isManageTopic && holder.recyclerView.getAdapter() instanceof RecommendForumsAdapter) {
            ((RecommendForumsAdapter) holder.recyclerView.getAdapter()).setForums(list);
            holder.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Binds one recommended forum row: icon, name, description, follow icon from stored feed
     * settings, follower count, and clicks that open or follow the forum.
     */
    public final void bindRecommendForumItem(final RecommendForumViewHolder holder, final TapatalkForum tapatalkForum, final RecommendForumsAdapter adapter, final boolean isSuggestedTopic) {
        ImageLoaderUtil.loadImage(tapatalkForum.getIconUrl(), holder.forumIcon, ThemeHelper.isLightTheme(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);

        holder.forumNameText.setText(tapatalkForum.getName());
        holder.descriptionText.setText(tapatalkForum.getDescription());

        // The follow icon is taken from stored feed settings for the forum's numeric ID on every
        // bind, which is why the adapter is notified after a follow.
        if (FeedSettingsChecker.isForumFollowed(activity, tapatalkForum.getId().intValue())) {
            holder.followIcon.setImageResource(ThemeResourceUtil.getDrawableId("recommend_following", activity));
        } else {
            holder.followIcon.setImageResource(ThemeResourceUtil.getDrawableId("recommend_follow", activity));
        }
        // The pattern groups thousands, so a count of 1234567 shows as 1,234,567.
        DecimalFormat df = new DecimalFormat("###,###");
        String followCount;
        // A positive count is paired with the follows description; a count of 0 or less gets the
        // follower label, so 0 gives "0 " plus that label.
        if (tapatalkForum.getTapatalkUserCount() > 0) {
            followCount = df.format(tapatalkForum.getTapatalkUserCount()) + " " + activity.getString(R.string.recommendforum_follows_des);
        } else {
            followCount = df.format(tapatalkForum.getTapatalkUserCount()) + " " + activity.getString(R.string.follower);
        }
        holder.followCountText.setText(followCount);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapatalkForum != null) {
                    // Marks the forum as opened from recommendations before opening it.
                    tapatalkForum.setChannel("recommend");
                    tapatalkForum.openTapatalkForum(activity);
                }
            }
        });
        holder.followArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapatalkForum != null) {
                    // Suggested topics are tracked as feed activity, others as a following-view
                    // event. In both cases site type 3 is labelled a blog and any other type a
                    // forum.
                    if (isSuggestedTopic) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ActionType",
                                tapatalkForum.getSiteType() == 3 ? "FollowRecommendBlog" : "FollowRecommendForum");
                        map.put("SiteID", String.valueOf(tapatalkForum.getId()));
                        TapatalkTracker.getInstance().trackFeedActivity(map, TapatalkTracker.TrackerType.ALL);
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Type", tapatalkForum.getSiteType() == 3 ? "Blog" : "Forum");
                        map.put("SiteID", String.valueOf(tapatalkForum.getId()));
                        TapatalkTracker.getInstance().trackEventMap("Following View : Follow", map, TapatalkTracker.TrackerType.ALL);
                    }
                    tapatalkForum.setChannel("recommend");
                }
                // isSuggestedTopic picks the track source, and the forum ID is passed as empty.
                // The adapter redraws once now and again if the follow is refused, so the follow
                // icon re-reads the stored state.
                followForum(tapatalkForum, "", isSuggestedTopic, adapter == null ? null : adapter::notifyDataSetChanged);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Binds the new-user guidance card. Each of the three buttons sets the newuser_guidance
     * preference to false with a synchronous commit and removes the card marker when an adapter is
     * set.
     */
    public final void bindNewUserGuidance(GuidanceViewHolder holder) {
        if (ThemeHelper.isLightTheme(activity)) {
            holder.titleText.setTextColor(activity.getResources().getColor(R.color.all_black));
        } else {
            holder.titleText.setTextColor(activity.getResources().getColor(R.color.all_white));
        }

        holder.quickStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On quick start, the card is removed one second later on the main thread, after
                // the welcome activity has been started. feedAdapter is read when that runnable
                // runs.
                new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (feedAdapter != null) {
                            feedAdapter.removeItem("newuser_guidance");
                        }
                    }
                }, 1000);
                // commit writes the flag synchronously, so it is stored before the welcome
                // activity starts.
                SharedPreferences.Editor editor = AppPrefs.getPrefs(activity).edit();
                editor.putBoolean("newuser_guidance", false);
                editor.commit();
                Intent intent = new Intent();
                intent.setClass(activity, NewUserWelcomeActivity.class);
                activity.startActivity(intent);
            }
        });

        // Got it and close behave the same: the card is removed at once and the guidance flag is
        // cleared.
        holder.gotItLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove
                if (feedAdapter != null) {
                    feedAdapter.removeItem("newuser_guidance");
                }
                SharedPreferences.Editor editor = AppPrefs.getPrefs(activity).edit();
                editor.putBoolean("newuser_guidance", false);
                editor.commit();
            }
        });

        holder.closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove
                if (feedAdapter != null) {
                    feedAdapter.removeItem("newuser_guidance");
                }
                SharedPreferences.Editor editor = AppPrefs.getPrefs(activity).edit();
                editor.putBoolean("newuser_guidance", false);
                editor.commit();
            }
        });
    }
}
