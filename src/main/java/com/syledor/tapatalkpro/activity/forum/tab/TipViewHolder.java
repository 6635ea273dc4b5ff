/*
 * A bare RecyclerView holder for the tip row that passes the inflated view to the superclass and
 * keeps no fields.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for the tip row at the top of the tab list; it only shows the tip text of its layout.
 */
public final class TipViewHolder extends RecyclerView.ViewHolder {

    public TipViewHolder(HomeMoreTabAdapter adapter, View itemView) {
        super(itemView);
    }
}
