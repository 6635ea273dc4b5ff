/*
 * Setup callback for PurchaseVipActivity. It logs the result under the InAppBilling tag. When
 * result.b() is false, it enables the activity's upgradeButton and passes inventoryListener to
 * billingHelper.a.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.util.Log;

import com.android.vending.billing.util.e;
import com.android.vending.billing.util.g;

/**
 * Once billing is set up, enables the upgrade button and asks what the user owns (InventoryListener).
 */
final class BillingSetupListener implements e {
    final PurchaseVipActivity activity;

    BillingSetupListener(PurchaseVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(g result) {
        Log.d("InAppBilling", "Setup finished: " + result);
        // The button stays disabled when billing cannot be set up.
        if (result.b()) return;
        activity.upgradeButton.setEnabled(true);
        activity.billingHelper.a(activity.inventoryListener);
    }
}
