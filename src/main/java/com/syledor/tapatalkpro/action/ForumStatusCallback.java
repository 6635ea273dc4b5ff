/*
 * ForumConnector ends every connect with exactly one call: onConnectResult with false on failure,
 * or onForumStatusLoaded with the filled status on success.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Receives the result of ForumConnector.connect.
 */
public interface ForumStatusCallback extends ActionCallback {
    /**
     * The forum could not be reached, or refused the stored account; message says why.
     */
    void onConnectResult(boolean success, String message);

    void onForumStatusLoaded(ForumStatus status);
}
