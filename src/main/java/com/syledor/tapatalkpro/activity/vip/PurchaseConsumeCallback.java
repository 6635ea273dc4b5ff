/*
 * Reports the result of consuming a token that PurchaseListener handed to PurchaseConsumeAction. A
 * failure shows the purchase-failed message through the activity's alert, while success shows
 * nothing here.
 */
package com.syledor.tapatalkpro.activity.vip;

import com.syledor.tapatalkpro.action.vip.ConsumeCallback;
import com.tapatalk.golfwrxcomforums.R;

final class PurchaseConsumeCallback implements ConsumeCallback {
    final PurchaseListener outer;

    PurchaseConsumeCallback(PurchaseListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onConsumed(boolean success) {
        if (!success) {
            outer.activity.showMessage(this.outer.activity.getString(R.string.vip_purchase_failed));
        }
    }
}
