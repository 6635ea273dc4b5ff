// Stand-in for the in-app billing helper's consume-finished listener. The app consumes purchases through its own
// server (PurchaseConsumeAction), never through the helper, so nothing calls it and it has no method.
package com.android.vending.billing.util;

public interface c {
}
