/*
 * Caches the nested RecyclerView and the close button of a recommended-forums row. Both fields are
 * public, so code outside this package can bind them.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.tapatalk.golfwrxcomforums.R;

public final class RecommendListViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;
    public ImageView closeButton;

    public RecommendListViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.feed_recommendforum_recyclerview);
        closeButton = (ImageView) itemView.findViewById(R.id.feed_recommendforum_close);
    }
}
