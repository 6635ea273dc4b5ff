/*
 * Caches the views of one recommended-forum card, found by id once when the holder is built, so
 * binding a recycled item only sets their content. It also keeps the binder that created it.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.golfwrxcomforums.R;

public final class RecommendForumViewHolder
        extends RecyclerView.ViewHolder {

    final FeedCardBinder binder;

    RoundedImageView forumIcon;
    private CardView cardView;
    TextView forumNameText;
    TextView followCountText;
    TextView descriptionText;
    ImageView followIcon;
    RelativeLayout followArea;

    public RecommendForumViewHolder(FeedCardBinder feedCardBinder, View itemView) {
        super(itemView);
        binder = feedCardBinder;
        // Fields other than cardView are package-private, so code in this package can set their
        // content directly when the item is bound. Each cast assumes the layout uses that view
        // class for the id; a missing id leaves the field null.
        cardView = (CardView) itemView.findViewById(R.id.feed_recommendforum_item_cardview_layout);
        forumIcon = (RoundedImageView) itemView.findViewById(R.id.feed_recommendforum_item_forumicon);
        forumNameText = (TextView) itemView.findViewById(R.id.feed_recommendforum_item_forumname);
        followCountText = (TextView) itemView.findViewById(R.id.feed_recommendforum_item_forum_follownumber);
        descriptionText = (TextView) itemView.findViewById(R.id.feed_recommendforum_item_forumdes);
        followIcon = (ImageView) itemView.findViewById(R.id.feed_recommendforum_item_followicon);
        followArea = (RelativeLayout) itemView.findViewById(R.id.feed_recommendforum_follow_area);
    }
}
