/*
 * Builds notification rows for list adapters, reusing a recycled row when one is passed in. The
 * three public entry points differ only in the category icon. All of them share one binding
 * routine that fills the icon, author, text, relative time and the new-item dot.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.golfwrxcomforums.R;

/**
 * Makes the rows of notification lists: an icon of the category, the author, the text and the time;
 * an unread notification's author is bold and a new one carries a dot.
 */
public final class NotificationViewFactory {
    private Activity activity;

    public NotificationViewFactory(Activity activity) {
        this.activity = activity;
    }

    public View getForumView(View convertView, NotificationData data, int position) {
        return bind(convertView, data, R.drawable.notification_forum);
    }

    public View getMessageView(View convertView, NotificationData data, int position) {
        return bind(convertView, data, R.drawable.notification_message);
    }

    public View getOtherView(View convertView, NotificationData data, int position) {
        return bind(convertView, data, R.drawable.notification_other);
    }

    private View bind(View convertView, NotificationData data, int icon) {
        // Without a parent the layout's root params are not applied. A recycled row is rebound in
        // full: every child view is set on each call, so nothing from the previous item stays
        // behind.
        View v = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.notification_item, null);
        ((ImageView) v.findViewById(R.id.notification_icon)).setImageResource(icon);
        TextView author = (TextView) v.findViewById(R.id.notification_author);
        author.setText(data.getLastAuthorName());
        // Both branches set a typeface, so a reused bold row goes back to normal when its item is
        // read.
        author.setTypeface(null, data.isUnread() ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) v.findViewById(R.id.notification_content)).setText("edit_profile".equals(data.getNotificationType())
                ? activity.getString(R.string.notification_edit_profile) : data.getContent());
        ((TextView) v.findViewById(R.id.notification_time)).setText(StringUtil.formatRelativeTime(activity, data.getTime()));
        // && binds tighter than ||, so the dot shows when the item is new, or when its badge is
        // shown and it is unread. For example, new=false, badge=true, unread=true gives VISIBLE;
        // new=false, badge=true, unread=false gives GONE.
        v.findViewById(R.id.notification_new).setVisibility(data.isNewItem() || data.isShowBadgeNumber() && data.isUnread()
                ? View.VISIBLE : View.GONE);
        return v;
    }
}
