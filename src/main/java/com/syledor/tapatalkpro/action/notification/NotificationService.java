/*
 * Builds three web API URLs for one forum, one per method, and sends each through the ajax action.
 * fetchUnreadCount and loadNotifications unwrap the answer with ApiResponse and hand its data to
 * the callback given at construction, cast to the interface that method needs; markAllRead ignores
 * its answer. The callback's type therefore decides which of the two reporting methods may be
 * called on an instance.
 */
package com.syledor.tapatalkpro.action.notification;

import android.content.Context;

import com.syledor.tapatalkpro.action.ActionCallback;
import com.syledor.tapatalkpro.action.NotificationParser;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.JsonObjectReader;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.syledor.tools.url.ChatUrls;

import org.json.JSONObject;

/**
 * The viewer's notifications in one forum, from the web API.
 */
public final class NotificationService {
    private Context context;
    /**
     * A NotifyListener for fetchUnreadCount or a NotificationLoadCallback for loadNotifications;
     * null when only markAllRead is used.
     */
    private ActionCallback callback;

    /**
     * Calling fetchUnreadCount with a NotificationLoadCallback, or loadNotifications with a
     * NotifyListener, throws ClassCastException when the answer arrives, not when the call is
     * made.
     */
    public NotificationService(Context context, ActionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Reports the unread private messages ("pm", "conv") and the other unread notifications.
     */
    public void fetchUnreadCount(String forumId) {
        new TapatalkAjaxAction(context).a(ChatUrls.buildUnreadCountUrl(context, forumId), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse((JSONObject) result);
                // A missing answer gives a reader over null, so both counts are read the same way
                // with or without data.
                JsonObjectReader data = new JsonObjectReader(response == null ? null : response.getData());
                ((NotifyListener) callback).onNotifyFinish(data.getInt("message_count"), data.getInt("notification_count"));
            }
        });
    }

    /**
     * Reports the notifications, newest first.
     */
    public void loadNotifications(String forumId) {
        new TapatalkAjaxAction(context).a(ChatUrls.buildForumNotificationsUrl(context, forumId), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse((JSONObject) result);
                // NotificationParser receives null data when there is no answer.
                Notification notification = NotificationParser.parse(context, response == null ? null : response.getData());
                ((NotificationLoadCallback) callback).onNotificationsLoaded(notification);
            }
        });
    }

    /**
     * Marks all of them read on the server; nothing is reported.
     */
    public void markAllRead(String forumId) {
        // The empty listener drops the answer, so this call works with a null callback.
        new TapatalkAjaxAction(context).a(ChatUrls.buildMarkNotificationsReadUrl(context, forumId), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
            }
        });
    }
}
