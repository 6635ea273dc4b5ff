/*
 * Callback that PurchaseVipActivity keeps as its inventoryListener. When result.b() is false, it
 * looks up the item under vip_99cents_per_month in inventory. If that item exists and
 * verifyPurchase accepts it, its token from b() goes to PurchaseConsumeAction and no pending
 * purchase resumes. Otherwise, if startPurchase earlier deferred by rerunning setupBilling, the
 * purchase is started again and the purchasing flag is cleared.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.util.Log;

import com.android.vending.billing.util.f;
import com.android.vending.billing.util.g;
import com.android.vending.billing.util.h;
import com.android.vending.billing.util.i;
import com.syledor.tapatalkpro.action.vip.PurchaseConsumeAction;
import com.syledor.tapatalkpro.util.StringUtil;

final class InventoryListener implements f {
    final PurchaseVipActivity activity;

    InventoryListener(PurchaseVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(g result, h inventory) {
        Log.d("InAppBilling", "Query inventory finished.");

        // Nothing to do without the billing helper.
        if (this.activity.billingHelper == null) return;


        // Is it a failure?
        if (result.b()) {
            // When result.b() is true, the method returns without consuming or resuming, so
            // purchasing stays set until a later callback.
            return;
        }

        Log.d("InAppBilling", "Query inventory was successful.");

        // Do we already own a VIP purchase made by this user?
        i vipPurchase = inventory.a("vip_99cents_per_month");
        // verifyPurchase compares the decrypted payload with username-userId. An item bought under
        // another account is therefore passed over here, and any pending purchase goes ahead.
        if (vipPurchase != null && this.activity.verifyPurchase(vipPurchase)) {
            Log.d("InAppBilling", "We have vip. Consuming it.");
            String token = vipPurchase.b();
            Log.d("InAppBilling", "Purchase token received.");
            // An empty token skips the consume call, but the method still returns below, so the
            // pending purchase is not resumed.
            if (!StringUtil.isEmpty(token)) {
                new PurchaseConsumeAction(activity, new InventoryConsumeCallback(this)).consume(token);
            }
            return;
        }

        // Resume a pending purchase.
        if (this.activity.purchasing) {
            // Runs only when startPurchase rebuilt the billing helper instead of buying; the flag
            // is cleared after it returns.
            this.activity.startPurchase();
            this.activity.purchasing = false;
        }
    }
}
