/*
 * Handles the positive button of the tab-order confirmation dialog. It sets the per-forum
 * isshow_home_moretab flag to false, stores the adapter's current tab beans in their list order
 * under forumId, and broadcasts the update-home-tab action. It reads all state through the
 * ShowConfirmDialogListener that created it and that listener's adapter.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.content.DialogInterface;
import android.content.Intent;

import com.syledor.tapatalkpro.database.TabOrderDbHelper;
import com.syledor.tapatalkpro.util.AppPrefs;

import java.util.ArrayList;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final ShowConfirmDialogListener listener;

    ConfirmDialogClickListener(ShowConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String preKey = "isshow_home_moretab" + this.listener.adapter.forumId;
        AppPrefs.getPreferences(this.listener.adapter.activity).edit().putBoolean(preKey, false).apply();
        ArrayList<CustomizationTabBean> tabBeanList = new ArrayList<>();
        // Only tab beans are kept, so the tip and confirm marker strings in the item list are
        // skipped. The saved order is the on-screen order of the tabs alone, including beans whose
        // switch is off, since the filter looks at type only.
        for (Object next : this.listener.adapter.getItems()) {
            if (next instanceof CustomizationTabBean) {
                tabBeanList.add((CustomizationTabBean) next);
            }
        }
        // The order is saved before the broadcast is sent, so a receiver that reads it finds the
        // new order.
        TabOrderDbHelper.getInstance(this.listener.adapter.activity).saveTabOrder(this.listener.adapter.forumId, tabBeanList);
        Intent intent = new Intent("com.syledor.tapatalkpro.actionupdate_hometab");
        this.listener.adapter.activity.sendBroadcast(intent);
    }
}
