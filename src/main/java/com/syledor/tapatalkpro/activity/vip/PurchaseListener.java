/*
 * Purchase callback that PurchaseVipActivity passes to billingHelper as purchaseListener. It drops
 * calls that have no helper or no purchase item. Items whose payload does not decrypt to the
 * current username-userId get an error dialog. Otherwise the item's token goes to
 * PurchaseConsumeAction, whose PurchaseConsumeCallback reports a failed consume.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.util.Log;

import com.android.vending.billing.util.d;
import com.android.vending.billing.util.g;
import com.android.vending.billing.util.i;
import com.syledor.tapatalkpro.action.vip.PurchaseConsumeAction;
import com.syledor.tapatalkpro.util.StringUtil;

final class PurchaseListener implements d {
    final PurchaseVipActivity activity;

    PurchaseListener(PurchaseVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(g result, i purchase) {
        Log.d("InAppBilling", "Purchase finished: " + result + ", purchase: " + purchase);

        // Nothing to do without the billing helper or a purchase.
        if (this.activity.billingHelper == null || purchase == null) return;

        // The result object is not inspected, so any non-null item reaches this check.
        if (!this.activity.verifyPurchase(purchase)) {
            Log.e("InAppBilling", "**** TrivialDrive Error: " + "Error purchasing. Authenticity verification failed.");
            this.activity.showMessage("Error: " + "Error purchasing. Authenticity verification failed.");
            return;
        }
        String token = purchase.b();
        Log.d("InAppBilling", "Purchase token received.");
        // An empty token skips consuming, yet the success line below is still logged.
        if (!StringUtil.isEmpty(token)) {
            new PurchaseConsumeAction(this.activity, new PurchaseConsumeCallback(this)).consume(token);
        }
        Log.d("InAppBilling", "Purchase successful.");

    }
}
