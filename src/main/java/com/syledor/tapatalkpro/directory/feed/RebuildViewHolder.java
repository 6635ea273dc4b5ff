/*
 * Caches the two buttons of a rebuild card item, looked up once by id when the holder is created,
 * plus the binder that created it.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.golfwrxcomforums.R;

final class RebuildViewHolder extends RecyclerView.ViewHolder {
    final FeedCardBinder binder;
    TextView   rebuildButton;
    TextView   noThanksButton;

    public RebuildViewHolder(FeedCardBinder feedCardBinder, View itemView) {
        super(itemView);
        binder = feedCardBinder;
        rebuildButton = (TextView) itemView.findViewById(R.id.feed_rebuildcard_rebulidbtn);
        noThanksButton = (TextView) itemView.findViewById(R.id.feed_rebuildcard_nothanksbtn);
    }
}
