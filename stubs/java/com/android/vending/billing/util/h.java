// Stand-in for the in-app billing helper's inventory: the products owned. No store here, so it owns none unless a
// test has set an unconsumed purchase (b.setOwnedPurchase).
package com.android.vending.billing.util;

public class h {
    private final String sku;
    private final i purchase;

    h(String sku, i purchase) {
        this.sku = sku;
        this.purchase = purchase;
    }

    /**
     * The owned purchase of the product, or null.
     */
    public i a(String sku) {
        // One product at most is held, and a null sku throws here, unlike the helper's map lookup.
        return sku.equals(this.sku) ? purchase : null;
    }
}
