/*
 * Caches the close area, the flow layout and the title of a trend card, each found once by id when
 * the holder is created, and keeps the binder that created it.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.FlowLayout;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.golfwrxcomforums.R;

public final class TrendViewHolder extends RecyclerView.ViewHolder {
    final FeedCardBinder binder;
    RelativeLayout closeLayout;
    FlowLayout trendLayout;

    private TtfTypeTextView titleText;

    public TrendViewHolder(FeedCardBinder feedCardBinder, View itemView) {
        super(itemView);
        binder = feedCardBinder;
        closeLayout = (RelativeLayout) itemView.findViewById(R.id.feed_trend_item_close);
        // The cast requires the layout to use FlowLayout for this id; any other view class throws
        // ClassCastException here.
        trendLayout = (FlowLayout) itemView.findViewById(R.id.feedtrend_layout);
        titleText = (TtfTypeTextView) itemView.findViewById(R.id.feed_trend_title);
    }
}
