/*
 * Holds the views of one feed card row in a RecyclerView, together with the binder that created
 * it. Unlike the other holders, it does no view lookups itself and passes them to the binder.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.syledor.tools.roundedimageview.RoundedImageView;

public final class FeedCardViewHolder extends RecyclerView.ViewHolder {
    final FeedCardBinder binder;
    RelativeLayout rootLayout;
    CardView cardView;
    RoundedImageView avatarImage;
    RelativeLayout statusLayout;
    NewTitleTextView titleView;
    ShortContentView contentView;
    ImageView replyIcon;
    ImageView bookmarkIcon;
    ImageView likeIcon;
    ImageView shareIcon;
    ImageView moreIcon;
    TextView footerText;
    TextView tagNameText;
    RelativeLayout bottomLayout;

    TextView countText;
    ImageView iconImage;
    TextView titleText;
    ImageView closeIcon;
    ImageView arrowIcon;

    public FeedCardViewHolder(FeedCardBinder binder, View v) {
        super(v);
        // The binder is stored before initHolder runs, so holder.binder is already set if the
        // binder reads it during setup.
        this.binder = binder;
        binder.initHolder(v, this);
    }
}
