/*
 * Turns the boolean result of consuming an inventory purchase into an error message. It reaches
 * the purchase screen through the InventoryListener that created it.
 */
package com.syledor.tapatalkpro.activity.vip;

import com.syledor.tapatalkpro.action.vip.ConsumeCallback;
import com.tapatalk.golfwrxcomforums.R;

/**
 * Reports a failed consume of a purchase found in the inventory. Success shows nothing here.
 */
final class InventoryConsumeCallback implements ConsumeCallback {
    final InventoryListener outer;

    InventoryConsumeCallback(InventoryListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onConsumed(boolean success) {
        if (!success) {
            outer.activity.showMessage(outer.activity.getString(R.string.vip_purchase_failed));
        }
    }
}
