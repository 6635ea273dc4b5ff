/*
 * Turns the data object into one Notification. Each list entry becomes a NotificationData,
 * appended in the order given; next_key is then copied onto the notification.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tools.net.JsonObjectReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the notifications of a web API answer's "data": {"list": [{id, type, author, content, timestamp,
 * unread, is_new, topic_id}], "next_key"}; null data gives none.
 */
public final class NotificationParser {

    public static Notification parse(Context context, JSONObject data) {
        JsonObjectReader reader = new JsonObjectReader(data);
        JSONArray list = reader.getJsonArray("list");
        Notification notification = new Notification();
        // A missing list leaves the notification with no entries, but next_key is still read.
        for (int i = 0; list != null && i < list.length(); i++) {
            JsonObjectReader item = new JsonObjectReader(list.optJSONObject(i));
            NotificationData n = new NotificationData();
            // Missing fields fall back to defaults: empty strings for the text fields, and the
            // reader's defaults for timestamp, unread and is_new.
            n.setId(item.getString("id", ""));
            n.setNotificationType(item.getString("type", ""));
            n.setLastAuthorName(item.getString("author", ""));
            n.setContent(item.getString("content", ""));
            n.setTime(item.getInt("timestamp"));
            n.setUnread(item.getBoolean("unread"));
            n.setIsNewItem(item.getBoolean("is_new"));
            // Only topic_id defaults to null, so callers can tell a notification without a topic
            // from one with an empty id.
            n.setTopicId(item.getString("topic_id", null));
            notification.getNotificationDatas().add(n);
        }
        notification.setNextKey(reader.getString("next_key", ""));
        return notification;
    }
}
