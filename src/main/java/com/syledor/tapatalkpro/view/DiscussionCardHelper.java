/*
 * Fills a DiscussionCardViewHolder from a Topic and its TopicParameterList, choosing colours and
 * placeholder icons from the theme on each bind. It also sends a tracking event the first time
 * each topic id is bound. The ids are remembered in a set, so rebinding a recycled row does not
 * report it again.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.view.View;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.settings.TimeFormatSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.ImageLoaderUtil;
import com.tapatalk.golfwrxcomforums.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * Binds topic cards. The card entries are the ids of the topics whose card has been shown; each
 * is tracked once, until its entry is removed.
 */
public final class DiscussionCardHelper {
    private Activity activity;
    /**
     * getCardEntries returns this set itself, so removing an id from it lets that topic be tracked
     * again.
     */
    private HashSet<String> cardEntries = new HashSet<String>();

    public DiscussionCardHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Header: author icon and name, then the forum name. The topic image shows only on a card
     * with a photo.
     */
    public void bindTopicCard(DiscussionCardViewHolder holder, Topic topic, TopicParameterList list) {
        boolean light = ThemeHelper.isLightTheme(activity);
        holder.avatarImage.setCornerRadius(activity.getResources().getDimension(R.dimen.cardview_forumicon_radius));
        ImageLoaderUtil.loadImage(topic.getIconUrl(), holder.avatarImage,
                light ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);
        holder.nameText.setText(topic.getAuthorName());
        boolean hasForumName = StringUtil.isNotEmpty(topic.getTapatalkForumName());
        holder.forumPoint.setVisibility(hasForumName ? View.VISIBLE : View.GONE);
        holder.forumNameText.setVisibility(hasForumName ? View.VISIBLE : View.GONE);
        // The text is set even while hidden, so a reused holder does not keep an older forum name.
        holder.forumNameText.setText(topic.getTapatalkForumName());
        if (list.isHasPhoto()) {
            holder.photoImage.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImageWithAnimation(topic.getTopicImgUrl(), holder.photoImage, R.anim.fade_in_for_gallery);
        } else {
            // Hiding explicitly matters because holders are reused; a row that last showed a photo
            // would otherwise keep it.
            holder.photoImage.setVisibility(View.GONE);
        }
        holder.titleView.setText(topic.getTitle());
        holder.contentView.setTextColor(activity.getResources().getColor(light ? R.color.text_gray_6e : R.color.text_gray_cc));
        holder.contentView.setText(topic.getShortContent());
        String time = "";
        // A missing or non-positive timestamp leaves the time blank instead of showing the
        // previous row's time.
        if (topic.getTimeStamp() != null && topic.getTimeStamp() > 0) {
            time = TimeFormatSettings.isAbsoluteTime(activity) ? StringUtil.formatAbsoluteTime(activity, topic.getTimeStamp())
                    : StringUtil.formatRelativeTime(activity, topic.getTimeStamp());
        }
        holder.timeText.setText(time);
        // add returns false for an id already in the set, so each topic is tracked once.
        if (cardEntries.add(topic.getId())) {
            // The page number counts 20 cards per page from 1: positions 0 to 19 are page 1, and
            // position 45 is 45 / 20 + 1 = 3.
            TapatalkTracker.getInstance().trackFeedCard("Topic", list.getCardPosition(), list.getCardPosition() / 20 + 1,
                    "Card", TapatalkTracker.TrackerType.ALL);
        }
    }

    public Collection<String> getCardEntries() {
        return cardEntries;
    }
}
