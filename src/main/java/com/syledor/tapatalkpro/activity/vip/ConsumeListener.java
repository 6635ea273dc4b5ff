/*
 * Keeps a reference to the purchase activity it was built for; the constructor that stores it is
 * its only code.
 */
package com.syledor.tapatalkpro.activity.vip;

import com.android.vending.billing.util.c;

/**
 * The billing helper's consume listener of the purchase screen. Purchases are consumed through the web API
 * (PurchaseConsumeAction) instead, so the helper never calls it.
 */
final class ConsumeListener implements c {
    final PurchaseVipActivity activity;

    ConsumeListener(PurchaseVipActivity activity) {
        this.activity = activity;
    }
}
