/*
 * Declares an empty interface with no methods to implement.
 */
package com.syledor.tapatalkpro.directory.feed;

public interface OnInsetsCallback {
}
