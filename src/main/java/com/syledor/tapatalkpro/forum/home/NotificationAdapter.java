/*
 * Backs a list of notifications by sorting each one into one of three row kinds by its type
 * string, then building the rows through a NotificationViewFactory. The adapter is also the action
 * callback of its NotificationDialogHelper, so when the dialog removes or changes a notification,
 * the list is redrawn here. Rows pass taps and long presses to NotificationItemListener, which
 * opens the notification or its action dialog through the same helper. The list is the caller's
 * own object, so changes the caller makes show up after notifyDataSetChanged.
 */
package com.syledor.tapatalkpro.forum.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.directory.notification.NotificationActionCallback;
import com.syledor.tapatalkpro.directory.notification.NotificationDialogHelper;
import com.syledor.tapatalkpro.directory.notification.NotificationTypes;
import com.syledor.tapatalkpro.directory.notification.NotificationViewFactory;

import java.util.List;

public class NotificationAdapter extends BaseAdapter implements NotificationActionCallback{
    /**
     * This list is shared with whoever built the adapter, and getCount and getItem read it live.
     */
    private List<NotificationData> notifications;
    private NotificationViewFactory viewFactory;
    private static final String TAG = NotificationAdapter.class.getName();
    NotificationDialogHelper dialogHelper;
    
    /**
     * The context is cast to Activity for both helpers, so it must be an Activity or the cast
     * throws ClassCastException.
     */
    public NotificationAdapter(Context context, List<NotificationData> notifications){
        this.notifications = notifications;
        viewFactory = new NotificationViewFactory((Activity)context);
        dialogHelper = new NotificationDialogHelper((Activity)context);
        dialogHelper.setActionCallback(this);
    }
    
    @Override
    public int getCount() {
        return notifications.size();
    }
    
    private NotificationData getNotificationAt(int position){
        return notifications.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getNotificationAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable: after an item is removed, the later rows
        // shift up and take new ids.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the three values getItemViewType returns, so ListView keeps a separate
        // pool of recycled views for each kind.
        return 3;
    }

    // 0: messages, 1: forum activity, 2: anything else
    @Override
    public int getItemViewType(int position) {
        // The constant is compared first, so a null type falls through to 2. For example, "quote"
        // gives 1 and "pm" gives 0. getNotificationCategory uses the same sets of types, so change
        // both together.
        if ("like".equals(getNotificationAt(position).getNotificationType())
                || "quote".equals(getNotificationAt(position).getNotificationType())
                || "tag".equals(getNotificationAt(position).getNotificationType())
                || "thank".equals(getNotificationAt(position).getNotificationType())
                || "follow".equals(getNotificationAt(position).getNotificationType())
                || "edit_profile".equals(getNotificationAt(position).getNotificationType())
                || "activation".equals(getNotificationAt(position).getNotificationType())) {
            return 1;
        } else if ("pm".equals(getNotificationAt(position).getNotificationType())
                || "conv".equals(getNotificationAt(position).getNotificationType())
                || "ttchat".equals(getNotificationAt(position).getNotificationType())
                || "chat".equals(getNotificationAt(position).getNotificationType())) {
            return 0;
        }else {
            return 2;
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        NotificationData notification = getNotificationAt(position);
        // Forum rows get a null long-click listener, which clears any listener left on a recycled
        // view. Only message rows and other rows open the action dialog on a long press.
        if (1 == getItemViewType(position)) {
            v = viewFactory.getForumView(convertView,notification,position);
            v.setOnLongClickListener(null);
        } else if (getItemViewType(position) == 0) {
            v = viewFactory.getMessageView(convertView,notification,position);
            v.setOnLongClickListener(new NotificationItemListener(this, getNotificationAt(position), position));
        }else{
            v = viewFactory.getOtherView(convertView,notification,position);
            v.setOnLongClickListener(new NotificationItemListener(this, getNotificationAt(position), position));
        }
        
        // Every row gets a new listener holding this position's notification, so a recycled view
        // never acts on the item it showed before.
        v.setOnClickListener(new NotificationItemListener(this, getNotificationAt(position), position));
        
        return v;
    }
    
    @Override
    public final void onNotificationRemoved(NotificationData notificationData) {
        try{
            // List.remove matches by equals and drops only the first match. A notification that is
            // not in the list leaves the list unchanged, and the list is redrawn either way.
            notifications.remove(notificationData);
        }catch (Exception e){
        }
        notifyDataSetChanged();
    }

    @Override
    public final void onNotificationsChanged() {
        notifyDataSetChanged();
        
    }
    
    /**
     * Maps the type to FORUM, MESSAGE or OTHER by the same sets as getItemViewType: view type 1 is
     * FORUM, 0 is MESSAGE and 2 is OTHER.
     */
    @Override
    public final String getNotificationCategory(NotificationData notificationData) {
        
        String category = "";
        if ("like".equals(notificationData.getNotificationType())
                || "quote".equals(notificationData.getNotificationType())
                || "tag".equals(notificationData.getNotificationType())
                || "thank".equals(notificationData.getNotificationType())
                || "follow".equals(notificationData.getNotificationType())
                || "edit_profile".equals(notificationData.getNotificationType())
                || "activation".equals(notificationData.getNotificationType())) {
            category = NotificationTypes.FORUM;
        } else if ("pm".equals(notificationData.getNotificationType())
                || "conv".equals(notificationData.getNotificationType())
                || "ttchat".equals(notificationData.getNotificationType())
                || "chat".equals(notificationData.getNotificationType())) {
            category = NotificationTypes.MESSAGE;
        } else {
            category = NotificationTypes.OTHER;
        }
        return category;
    }
}
