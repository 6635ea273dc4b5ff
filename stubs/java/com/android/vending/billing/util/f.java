// Stand-in for the in-app billing helper's inventory-query-finished listener.
package com.android.vending.billing.util;

public interface f {
    void a(g result, h inventory);
}
