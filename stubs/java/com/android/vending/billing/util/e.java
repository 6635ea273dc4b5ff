// Stand-in for the in-app billing helper's setup-finished listener.
package com.android.vending.billing.util;

public interface e {
    void a(g result);
}
