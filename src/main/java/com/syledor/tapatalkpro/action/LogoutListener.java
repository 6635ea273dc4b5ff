/*
 * Called once per logout, after the status and the stored account are cleared.
 */
package com.syledor.tapatalkpro.action;

/**
 * Told when LogoutAction.logout has signed the user out.
 */
public interface LogoutListener {
    void onLogout();
}
