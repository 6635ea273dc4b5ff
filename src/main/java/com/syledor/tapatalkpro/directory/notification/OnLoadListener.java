/*
 * Callback that receives the parsed first page of a notification list.
 */
package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.bean.Notification;

/**
 * Told of each first page that a notification list loads.
 */
public interface OnLoadListener {
    void onLoaded(Notification result);
}
