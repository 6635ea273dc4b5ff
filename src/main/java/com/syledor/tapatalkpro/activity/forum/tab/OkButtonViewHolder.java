/*
 * Holds the confirm row's button view, which onBindViewHolder wires to a new
 * ShowConfirmDialogListener on every bind; it also keeps the adapter that created it.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.golfwrxcomforums.R;

public final class OkButtonViewHolder extends RecyclerView.ViewHolder {
    final HomeMoreTabAdapter adapter;
    TextView okButton;

    public OkButtonViewHolder(HomeMoreTabAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;

        okButton = (TextView) itemView.findViewById(R.id.home_moretab_ok_button);
    }
}
