/*
 * Opens a confirmation dialog on the adapter's activity when the OK row is tapped. Only a positive
 * button is set. Its ConfirmDialogClickListener reaches the adapter through this listener to save
 * the tab order, so dismissing the dialog saves nothing.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.app.AlertDialog;
import android.view.View;

import com.tapatalk.golfwrxcomforums.R;

final class ShowConfirmDialogListener implements View.OnClickListener {
    final HomeMoreTabAdapter adapter;

    ShowConfirmDialogListener(HomeMoreTabAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
        builder.setMessage(this.adapter.activity.getString(R.string.home_moretab_dialogmessage));
        builder.setPositiveButton(this.adapter.activity.getString(R.string.agree), new ConfirmDialogClickListener(this));
        builder.show();
    }
}
