// Stand-in for the in-app billing helper's purchase: the developer payload given when buying, and the purchase token.
package com.android.vending.billing.util;

public class i {
    private final String payload;
    private final String token;

    i(String payload, String token) {
        this.payload = payload;
        this.token = token;
    }

    /**
     * The developer payload.
     */
    public String a() {
        return payload;
    }

    /**
     * The purchase token.
     */
    public String b() {
        return token;
    }
}
