/*
 * Turns loosely typed config values into booleans.
 */
package com.syledor.tools.net;

/**
 * Reads switches of the web API's config.
 */
public final class NetConfigUtil {

    /**
     * A Boolean, a number (non-zero: true) or "true"/"1"/"false"/"0"; def for anything else.
     */
    public static boolean toBoolean(Object value, boolean def) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String s = String.valueOf(value).trim();
        // && binds before ||, so "true" or "1" give true, "false" or "0" give false, and anything
        // else gives def. A null value becomes "null" through String.valueOf, so it also yields
        // def.
        return "true".equalsIgnoreCase(s) || "1".equals(s) || !("false".equalsIgnoreCase(s) || "0".equals(s)) && def;
    }
}
