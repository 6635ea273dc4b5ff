/*
 * Holds one page of notifications. Callers fill the returned list in place and keep nextKey to ask
 * for the following page.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * A list of notifications as the web API answers it, with the key of the next page ("" at the end).
 */
public class Notification {
    private ArrayList<NotificationData> notificationDatas = new ArrayList<NotificationData>();
    /**
     * Starts as "", so a result whose next key is never set reads as the last page.
     */
    private String nextKey = "";

    public ArrayList<NotificationData> getNotificationDatas() {
        return notificationDatas;
    }

    public String getNextKey() {
        return nextKey;
    }

    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }
}
