/*
 * Callback with two actions: cancel, or log in or register.
 */
package com.syledor.tapatalkpro.forum.home;

/**
 * Told of taps on a CardLoginView's actions.
 */
public interface CardActionListener {
    void onCancel();

    void onLoginOrRegister();
}
