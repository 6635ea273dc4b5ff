/*
 * Two entry points share one activity. openNotification picks a screen from the notification's
 * type, and createActionDialog offers removal on the web API. Whether setForumStatus was called
 * decides openNotification's path: without a forum, every notification except the profile reminder
 * shows in a dialog. The removal response reports back to the callback given by setActionCallback.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.syledor.tools.url.ChatUrls;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONObject;

/**
 * What a tapped notification opens, and the dialog of a long-pressed one.
 */
public final class NotificationDialogHelper {
    private Activity activity;
    private NotificationActionCallback callback;
    private ForumStatus forumStatus;

    public NotificationDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void setActionCallback(NotificationActionCallback callback) {
        this.callback = callback;
    }

    /**
     * The forum whose notifications these are.
     */
    public void setForumStatus(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    /**
     * Opens what the notification is about: for a conversation the forum's conversations, for a message its
     * inbox (ForumMenuActivity's page 2333 or 233), for a follow the follower's profile, for a post or topic
     * its thread. The edit-profile reminder opens nothing, as no screen here edits a profile. Anything else, and
     * any notification of the account's notification tab (no forum), shows whole under its author's name.
     */
    public void openNotification(NotificationData data) {
        // Checked before the forum test, so this type opens nothing even on the account tab.
        if ("edit_profile".equals(data.getNotificationType())) {
            return;
        }
        // Checked before the type tests, since each of them reads forumStatus.
        if (forumStatus == null) {
            showWhole(data);
            return;
        }
        // Both types open the same screen, and only page_type differs.
        if ("pm".equals(data.getNotificationType()) || "conv".equals(data.getNotificationType())) {
            activity.startActivity(new Intent(activity, ForumMenuActivity.class).putExtra("forumstatus", forumStatus)
                    .putExtra("page_type", "conv".equals(data.getNotificationType()) ? 2333 : 233));
            return;
        }
        if ("follow".equals(data.getNotificationType())) {
            // Only the username is set, taken from the last author's name.
            UserInfo follower = new UserInfo();
            follower.setUsername(data.getLastAuthorName());
            ProfileOpener.openForumProfile(activity, follower, forumStatus, forumStatus.tapatalkForum, forumStatus.getForumId(), false);
            return;
        }
        // Any remaining type with a topic id opens its thread. The Topic carries just the topic id
        // and the forum id.
        if (data.getTopicId() != null) {
            Topic topic = new Topic();
            topic.setId(data.getTopicId());
            topic.setTapatalkForumId(forumStatus.getForumId());
            activity.startActivity(new Intent(activity, ThreadActivity.class).putExtra("topic", topic));
            return;
        }
        // Reached by a type with no topic id.
        showWhole(data);
    }

    private void showWhole(NotificationData data) {
        // The button's listener is null, so tapping it only closes the dialog.
        new AlertDialog.Builder(activity).setTitle(data.getLastAuthorName()).setMessage(data.getContent())
                .setPositiveButton(R.string.dlg_positive_button, null).show();
    }

    /**
     * A dialog that removes the notification on the web API and then tells the callback; a message
     * is named by its sender.
     */
    public Dialog createActionDialog(final NotificationData data, boolean isMessage) {
        // A message uses notification_message_from filled with the sender's name. Any other
        // notification uses its content as the title.
        String title = isMessage ? activity.getString(R.string.notification_message_from, data.getLastAuthorName())
                : data.getContent();
        return new AlertDialog.Builder(activity).setTitle(title)
                .setItems(new String[] {activity.getString(R.string.notification_remove)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sent when the single item is tapped. The dialog closes on the tap
                        // without waiting for the answer.
                        new TapatalkAjaxAction(activity).a(ChatUrls.buildDeleteNotificationUrl(activity, data.getId()), new ResponseListener() {
                            @Override
                            public void onResponse(Object result) {
                                // Removal is reported only for a JSON answer with status true. A
                                // null result or a false status leaves the row in place.
                                if (result != null && ((JSONObject) result).optBoolean("status")) {
                                    callback.onNotificationRemoved(data);
                                }
                            }
                        });
                    }
                }).create();
    }
}
