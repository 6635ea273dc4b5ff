/*
 * Passes a click on the upgrade button to the purchase activity's startPurchase method; the
 * clicked view itself is ignored.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.view.View;

/**
 * The upgrade button starts the purchase.
 */
final class UpgradeButtonClickListener implements View.OnClickListener {
    final PurchaseVipActivity activity;

    UpgradeButtonClickListener(PurchaseVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startPurchase();
    }
}
