/*
 * On every click, starts PurchaseVipActivity from the activity given to the constructor. That
 * activity is also the Intent's context, and the clicked view is not used.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens the VIP purchase screen.
 */
final class VipUpgradeClickListener implements View.OnClickListener {
    private Activity activity;

    VipUpgradeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, PurchaseVipActivity.class));
    }
}
