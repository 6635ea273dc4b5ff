// Stand-in for the in-app billing helper's purchase-finished listener.
package com.android.vending.billing.util;

public interface d {
    /**
     * The purchase is null when the flow failed.
     */
    void a(g result, i purchase);
}
