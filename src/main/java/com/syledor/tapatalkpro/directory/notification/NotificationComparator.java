/*
 * Orders notifications by getTime, with larger times first.
 */
package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.bean.NotificationData;

import java.util.Comparator;

/**
 * Newest first.
 */
final class NotificationComparator implements Comparator<NotificationData> {

    NotificationComparator(NotificationFragment fragment) {
    }

    @Override
    public int compare(NotificationData a, NotificationData b) {
        // The arguments are swapped, so b is compared to a. With a at 5 and b at 9 the result is
        // positive and 9 sorts first. Integer.compare avoids the overflow that subtraction could
        // cause.
        return Integer.compare(b.getTime(), a.getTime());
    }
}
