// Stand-in for the in-app billing helper's result of an operation: a response code (0: success) and a message.
package com.android.vending.billing.util;

public class g {
    private final int response;
    private final String message;

    g(int response, String message) {
        this.response = response;
        this.message = message;
    }

    /**
     * True when the operation failed.
     */
    public boolean b() {
        return response != 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
