/*
 * Answers the viewer's account id by asking UserSession on each call, rather than keeping a copy.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

/**
 * The viewer's app account.
 */
public final class TapatalkAccount {
    private Context context;

    private TapatalkAccount(Context context) {
        this.context = context;
    }

    public static TapatalkAccount getInstance(Context context) {
        // Builds a new wrapper on every call. It holds nothing but the context, so instances are
        // interchangeable.
        return new TapatalkAccount(context);
    }

    /**
     * The same id as UserSession.getUserId, as a string.
     */
    public String getAccountId() {
        return String.valueOf(UserSession.getInstance(context).getUserId());
    }
}
