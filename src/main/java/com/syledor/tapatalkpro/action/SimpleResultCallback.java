/*
 * Gets a profile-check reply's status and description; failures give false and an empty string.
 */
package com.syledor.tapatalkpro.action;

public interface SimpleResultCallback extends ActionCallback {
    void onStatusResult(boolean status, String messages);
}
