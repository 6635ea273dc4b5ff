// Stand-in for the in-app billing helper's inventory: the products owned. No store here, so it owns none.
package com.android.vending.billing.util;

public class h {
    /**
     * The owned purchase of the product: always null here.
     */
    public i a(String sku) {
        return null;
    }
}
