package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * A list of notifications as the web API answers it.
 */
public class Notification {
    private ArrayList<NotificationData> notificationDatas = new ArrayList<NotificationData>();

    public ArrayList<NotificationData> getNotificationDatas() {
        return notificationDatas;
    }
}
