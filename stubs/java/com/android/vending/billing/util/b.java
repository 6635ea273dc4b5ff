// Stand-in for the in-app billing helper (the store's sample helper class that apps copy into
// com.android.vending.billing.util), under the short names the app calls. No store can be reached here, so it
// answers unpaid: setup succeeds, the inventory holds no purchase and every purchase flow fails, unless a test's own
// call of setPurchase has made the next purchase of one product succeed, or of setOwnedPurchase has put an unconsumed
// purchase in the inventory. It checks no signature, so the public key is not used.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class b {
    /** Set only by a test's own call: the next purchase flow of paidSku succeeds with paidToken. */
    private static String paidSku;
    private static String paidToken;
    /** Set only by a test's own call: a purchase of ownedSku bought earlier and not yet consumed. */
    private static String ownedSku;
    private static i owned;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setUp = false;
    private boolean debug = false;

    public b(Context context, String base64PublicKey) {
    }

    /**
     * Logs each step to the Android log when on.
     */
    public void a(boolean enable) {
        debug = enable;
    }

    /**
     * Sets up billing; the listener hears the result on the main thread.
     */
    public void a(final e listener) {
        log("Starting setup.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                setUp = true;
                listener.a(new g(0, "Setup successful."));
            }
        });
    }

    /**
     * True until setup has finished: a purchase cannot start before.
     */
    public boolean a() {
        return !setUp;
    }

    /**
     * Asks for the products owned; the listener hears on the main thread. Nothing is owned here unless a test has
     * called setOwnedPurchase: that purchase is reported once, as the app consumes what it is handed.
     */
    public void a(final f listener) {
        // The store's helper throws IllegalStateException when an inventory query or purchase flow
        // starts before setup has finished, or while another asynchronous operation is still
        // running; this stub checks neither and answers anyway.
        log("Querying inventory.");
        final h inventory = new h(ownedSku, owned);
        ownedSku = null;
        owned = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(new g(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Buys the product; the listener hears on the main thread. Unpaid (a failure and no purchase) unless a test has
     * called setPurchase for this product: then a purchase with the given payload and the test's token, once.
     */
    public void a(Activity activity, String sku, int requestCode, final d listener, String payload) {
        // Unlike the store's helper, no purchase screen is started, and the activity and request
        // code are ignored: the listener hears without any result coming back through the
        // activity.
        log("Launching purchase flow for " + sku + ".");
        final i purchase = sku.equals(paidSku) ? new i(payload, paidToken) : null;
        if (purchase != null) {
            paidSku = null;
            paidToken = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    listener.a(new g(3, "Billing unavailable: no store here, nothing was paid."), null);
                } else {
                    listener.a(new g(0, "Success"), purchase);
                }
            }
        });
    }

    /**
     * No store screen is started here, so no result of one comes back: always false.
     */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * For tests only: the next purchase flow of sku succeeds with this purchase token.
     */
    public static void setPurchase(String sku, String token) {
        paidSku = sku;
        paidToken = token;
    }

    /**
     * For tests only: a purchase of sku made earlier with this payload and token and not yet consumed, which the
     * next inventory query reports.
     */
    public static void setOwnedPurchase(String sku, String payload, String token) {
        ownedSku = sku;
        owned = new i(payload, token);
    }

    private void log(String message) {
        if (debug) {
            Log.d("IabHelper", message);
        }
    }
}
