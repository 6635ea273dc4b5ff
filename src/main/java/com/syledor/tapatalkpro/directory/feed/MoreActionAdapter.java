/*
 * Builds a list of action keys for a feed card's more-actions dialog and serves them as list rows,
 * each showing a label and icon chosen from its key. Callers set the feed type, forum id, tag id,
 * names and replies first, then call buildMoreActions or buildReplyActions. Those methods read the
 * fields at that moment and only append to the list, so a second call adds duplicates. getAction
 * returns the key at a position, so a click handler can act on it.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.bean.FeedTagUtil;
import com.syledor.tapatalkpro.database.FeedSettingsChecker;
import com.syledor.tapatalkpro.util.IconHelper;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

public final class MoreActionAdapter extends BaseAdapter {

    /**
     * Ordered action keys. Their order is the row order of the dialog.
     */
    private ArrayList<String> actions = new ArrayList<String>();
    private Activity activity;
    private String feedType = "";
    private ArrayList<TopicReplyInfoBean> replyList;
    private String userName = "";
    private String tagName = "";
    private String forumId = "";

   private String tagId = "";

    @Override
    public Object getItem(int position) {
        return getAction(position);
    }

    public MoreActionAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates an empty list on first use, so size checks and lookups work when no replies were set
     * or null was passed.
     */
    private ArrayList<TopicReplyInfoBean> getReplyList() {
        if (replyList == null) {
            replyList = new ArrayList<TopicReplyInfoBean>();
        }
        return replyList;
    }

    public void setReplyList(ArrayList<TopicReplyInfoBean> replyList) {
        this.replyList = replyList;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setTagId(String tagId){
        this.tagId = tagId;
    }

    public void setFeedType(String type) {
        feedType = type;
    }

    public void setUserName(String name) {
        userName = name;
    }

    public void setTagName(String name) {
        tagName = name;
    }

    /**
     * Always starts with share, then picks items by feedType. Types that offer feed settings by
     * forum parse forumId with Integer.parseInt, so forumId must hold a decimal integer before
     * this runs for those types. The subscribe_topic and follows branches do not read it.
     */
    public void buildMoreActions() {
        actions.add("share");

        if ("subscribe_forum".equals(feedType)) {
            addIgnoreAction();
            if (FeedSettingsChecker.canShowFeedSettings(activity, Integer.parseInt(forumId)))
                actions.add("feed_setttings");

        } else if ("subscribe_topic".equals(feedType)) {

            addIgnoreAction();
            actions.add("unsubscribe_topic");
        } else if ("follows_feed".equals(feedType) || "follows_feed_crossed".equals(feedType)) {

            addIgnoreAction();
            actions.add("unfollow_user");
        } else if ("blog".equals(feedType)) {

            // Blog posts always get the plain ignore item, whether or not replies were set.
            actions.add("ignore_this_post");
            if (FeedSettingsChecker.canShowFeedSettings(activity, Integer.parseInt(forumId)))
                actions.add("feed_setttings");
        } else if ("tag".equals(feedType) || "tag_blog".equals(feedType)) {

            addIgnoreAction();
            // For tag feeds, feed settings are offered only when FeedTagUtil.findTag finds a tag
            // for tagId.
            if(FeedTagUtil.findTag(activity, tagId)!=null)
                actions.add("feed_setttings");

        }else {
            addIgnoreAction();
            if (FeedSettingsChecker.canShowFeedSettings(activity, Integer.parseInt(forumId)))
                actions.add("feed_setttings");
        }
    }

    /**
     * Adds one ignore item per reply author, capped at three. With five replies the list is
     * ignore_this_post plus user1 to user3; with one reply it is ignore_this_post plus user1.
     */
    public void buildReplyActions() {

        actions.add("ignore_this_post");
        if (getReplyList().size() > 0) actions.add("ignore_reply_user1");
        if (getReplyList().size() > 1) actions.add("ignore_reply_user2");
        if (getReplyList().size() > 2) actions.add("ignore_reply_user3");
    }

    /**
     * With at least one reply the generic ignore key is used, otherwise ignore_this_post.
     */
    private void addIgnoreAction() {
        if (getReplyList().size() > 0) {
            actions.add("ignore");
        } else {
            actions.add("ignore_this_post");
        }
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    public String getAction(int position) {
        return actions.get(position);
    }

    /**
     * The id is the position itself, so ids do not stay attached to an action if the list is
     * rebuilt.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, and convertView is not reused.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.feedcard_moreaction_dialogitem_layout,
                parent, false);
        TextView name = (TextView) view.findViewById(R.id.item_name);
        ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
        String text = "";
        String iconKey = "";
        switch (actions.get(position)) {
            case "hide_tag":
                // The hide and unsubscribe-tag labels append tagName, so setTagName must run
                // before rows are drawn.
                text = activity.getString(R.string.hide) + " " + tagName;
                iconKey = "carddialog_hide";
                break;
            case "unfollow_tag":
                text = activity.getString(R.string.feedcard_dialog_unfollow);
                iconKey = "bubble_unfollow";
                break;
            case "unfollow_user":
                text = activity.getString(R.string.feedcard_dialog_unfollow) + " " + userName;
                iconKey = "bubble_unfollow";
                break;
            case "ignore_discussion":
                text = activity.getString(R.string.feedcard_dialog_ignore_discussion);
                iconKey = "longpress_dislikeicon";
                break;
            case "ignore_reply_user1":
                // Index 0 exists because buildReplyActions adds this key only when the reply list
                // is non-empty. Replacing the list with a shorter one after building would break
                // this, and the same holds for indexes 1 and 2.
                text = activity.getString(R.string.ignore) + " " + getReplyList().get(0).getDisplayName();
                iconKey = "bubble_unfollow";
                break;
            case "ignore_reply_user2":
                text = activity.getString(R.string.ignore) + " " + getReplyList().get(1).getDisplayName();
                iconKey = "bubble_unfollow";
                break;
            case "ignore_reply_user3":
                text = activity.getString(R.string.ignore) + " " + getReplyList().get(2).getDisplayName();
                iconKey = "bubble_unfollow";
                break;
            case "ignore_this_post":
                text = activity.getString(R.string.feedcard_dialog_ignore_this_post);
                iconKey = "longpress_dislikeicon";
                break;
            case "ignore_tags":
                text = activity.getString(R.string.feedcard_dialog_ignore_tags);
                iconKey = "longpress_dislikeicon";
                break;
            case "ignore":
                text = activity.getString(R.string.ignore);
                iconKey = "longpress_dislikeicon";
                break;
            case "unsubscribe_blog":
                text = activity.getString(R.string.feedcard_dialog_disable_blog);
                iconKey = "bubble_unfollow";
                break;
            case "unsubscribe_subforum":
                text = activity.getString(R.string.feedcard_dialog_unfollow_subforum);
                iconKey = "bubble_unsubscribe";
                break;
            case "unsubscribe_tags":
                text = activity.getString(R.string.feedcard_dialog_unfollow) + " " + tagName;
                iconKey = "bubble_unsubscribe";
                break;
            case "unsubscribe_topic":
                text = activity.getString(R.string.feedcard_dialog_unfollow_discussion);
                iconKey = "bubble_unsubscribe";
                break;

            case "feed_setttings":
                text = activity.getString(R.string.favforum_dialog_feed_settings);
                iconKey = "ic_menu_feed_settings";
                break;

            case "share":
                text = activity.getString(R.string.share);
                iconKey = "carddialog_share";
                break;
            // Unknown keys get an empty label and the unsubscribe icon.
            default:
                iconKey = "bubble_unsubscribe";
                break;
        }
        name.setText(text);
        // IconHelper.getIconRes maps the icon key to a drawable resource for this activity.
        icon.setImageResource(IconHelper.getIconRes(iconKey, activity));

        return view;
    }
}
