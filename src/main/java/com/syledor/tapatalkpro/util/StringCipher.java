/*
 * encrypt and decrypt return their argument as given and setKey keeps nothing, so the class holds
 * no state and any order of calls gives the same output.
 */
package com.syledor.tapatalkpro.util;

/**
 * A placeholder that hides nothing: it has no cipher. encrypt and decrypt hand their input back unchanged and the
 * key is not used, so a purchase payload travels as the plain "username-userId". It stands in for the app's missing
 * string cipher with only the members the app calls.
 */
public final class StringCipher {

    /**
     * Not used.
     */
    public void setKey(String key) {
    }

    /**
     * The text unchanged.
     */
    public String encrypt(String text) {
        return text;
    }

    /**
     * The text unchanged.
     */
    public String decrypt(String text) {
        return text;
    }
}
