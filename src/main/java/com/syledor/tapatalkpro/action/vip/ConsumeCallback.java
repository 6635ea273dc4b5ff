/*
 * A single yes or no for one purchase hand-off.
 */
package com.syledor.tapatalkpro.action.vip;

/**
 * Hears whether the web API took a purchase.
 */
public interface ConsumeCallback {
    void onConsumed(boolean success);
}
