/*
 * A single report of a boolean status with its description; implementers also implement
 * ActionCallback.
 */
package com.syledor.tapatalkpro.action;

/**
 * Receives the result of requestFollowCheck, which sendRequest handles as mode 2.
 */
public interface FollowStatusCallback extends ActionCallback {
    void onFollowStatus(boolean status, String description);
}
