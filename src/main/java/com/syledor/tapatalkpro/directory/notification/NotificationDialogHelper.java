package com.syledor.tapatalkpro.directory.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.syledor.tools.url.ChatUrls;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONObject;

/**
 * The dialogs of a tapped or long-pressed notification.
 */
public final class NotificationDialogHelper {
    private Activity activity;
    private NotificationActionCallback callback;

    public NotificationDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void setActionCallback(NotificationActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the whole notification under its author's name.
     */
    public void openNotification(NotificationData data) {
        new AlertDialog.Builder(activity).setTitle(data.getLastAuthorName()).setMessage(data.getContent())
                .setPositiveButton(R.string.dlg_positive_button, null).show();
    }

    /**
     * A dialog that removes the notification on the web API and then tells the callback; a message
     * is named by its sender.
     */
    public Dialog createActionDialog(final NotificationData data, boolean isMessage) {
        String title = isMessage ? activity.getString(R.string.notification_message_from, data.getLastAuthorName())
                : data.getContent();
        return new AlertDialog.Builder(activity).setTitle(title)
                .setItems(new String[] {activity.getString(R.string.notification_remove)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new TapatalkAjaxAction(activity).a(ChatUrls.buildDeleteNotificationUrl(activity, data.getId()), new ResponseListener() {
                            @Override
                            public void onResponse(Object result) {
                                if (result != null && ((JSONObject) result).optBoolean("status")) {
                                    callback.onNotificationRemoved(data);
                                }
                            }
                        });
                    }
                }).create();
    }
}
