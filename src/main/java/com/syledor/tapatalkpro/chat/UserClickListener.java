/*
 * type tells the listener which section the tapped user came from.
 */
package com.syledor.tapatalkpro.chat;

/**
 * Hears a tap on a row of UserListAdapter: the row's object and its view type.
 */
public interface UserClickListener {
    void onUserItemClick(Object item, int type);
}
