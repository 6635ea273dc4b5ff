/*
 * Caches the child views of one topic card, so binding needs no lookups; DiscussionCardHelper
 * writes into these package-private fields directly.
 */
package com.syledor.tapatalkpro.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.ThemeResourceUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.golfwrxcomforums.R;

/**
 * Holder for a topic card (discussioncard_layout). Views are looked up once here; the helper binds
 * them.
 */
public final class DiscussionCardViewHolder extends RecyclerView.ViewHolder {
    final DiscussionCardHelper helper;
    RoundedImageView avatarImage;
    TextView nameText;
    ImageView forumPoint;
    TextView forumNameText;
    ImageView photoImage;
    NewTitleTextView titleView;
    ShortContentView contentView;
    TextView timeText;

    public DiscussionCardViewHolder(DiscussionCardHelper helper, View itemView) {
        super(itemView);
        this.helper = helper;
        // Each cast must match the view type in the layout, or construction throws
        // ClassCastException.
        avatarImage = (RoundedImageView) itemView.findViewById(R.id.forum_or_user_icon);
        nameText = (TextView) itemView.findViewById(R.id.forum_or_user_name);
        forumPoint = (ImageView) itemView.findViewById(R.id.subforum_point);
        forumNameText = (TextView) itemView.findViewById(R.id.subforum_name);
        photoImage = (ImageView) itemView.findViewById(R.id.photo);
        titleView = (NewTitleTextView) itemView.findViewById(R.id.title);
        contentView = (ShortContentView) itemView.findViewById(R.id.content);
        timeText = (TextView) itemView.findViewById(R.id.time);
        // The point icon is set once, by exact name with no dark variant, so it does not follow
        // later theme changes. A missing drawable gives id 0, which leaves the image empty.
        forumPoint.setImageResource(ThemeResourceUtil.getDrawableId("topic_point", itemView.getContext()));
    }
}
