/*
 * Caches the subviews of a guidance card item, each found once by id in the constructor, together
 * with the binder that created the holder.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.golfwrxcomforums.R;

public final class GuidanceViewHolder extends RecyclerView.ViewHolder {
    final FeedCardBinder binder;
    RelativeLayout closeLayout;
    RelativeLayout gotItLayout;
    RelativeLayout quickStartLayout;

    private RelativeLayout contentLayout;
    TtfTypeTextView titleText;

    public GuidanceViewHolder(FeedCardBinder feedCardBinder, View itemView) {
        super(itemView);
        binder = feedCardBinder;
        // Each cast assumes the layout declares that id with this view class. A mismatched type
        // throws ClassCastException, and a missing id leaves the field null.
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.feed_newuser_guidance_item_content);
        closeLayout = (RelativeLayout) itemView.findViewById(R.id.feed_newuser_guidance_item_close);
        gotItLayout = (RelativeLayout) itemView.findViewById(R.id.feed_newuser_got_it);
        quickStartLayout = (RelativeLayout) itemView.findViewById(R.id.feed_newuser_quick_start);
        titleText = (TtfTypeTextView) itemView.findViewById(R.id.feed_guidance_title);
    }
}
