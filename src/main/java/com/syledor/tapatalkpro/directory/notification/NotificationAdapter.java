/*
 * Extends the forum's NotificationAdapter with caching and chat rows. dataList is the same list
 * the superclass holds, so adding to it here changes what the superclass shows.
 * notifyDataSetChanged saves a snapshot to CategoryCache when pageKey is "" or chatUpdated is set,
 * then lets the superclass redraw. loadCache reads that snapshot back under the same key.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CategoryCache;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;

import java.util.ArrayList;

/**
 * The rows of a list of the notification tab, shown as the forum's notification list shows them. The rows of
 * a first page, and the rows after a change of the chat rows, are kept per list and viewer, so the list shows
 * them at once when it opens again.
 */
final class NotificationAdapter extends com.syledor.tapatalkpro.forum.home.NotificationAdapter {
    final ArrayList<NotificationData> dataList;
    private AccountEntryActivity activity;
    private int type;
    private Fragment fragment;
    private String pageKey = "";
    private boolean chatUpdated;

    NotificationAdapter(AccountEntryActivity activity, int type, Fragment fragment) {
        // A single new list is passed on, and the private constructor gives it to both super and
        // the field, so they share one list.
        this(activity, type, fragment, new ArrayList<NotificationData>());
    }

    private NotificationAdapter(AccountEntryActivity activity, int type, Fragment fragment,
                                ArrayList<NotificationData> dataList) {
        super(activity, dataList);
        this.activity = activity;
        this.type = type;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    /**
     * A chat room's row opens the room; the list hears (request 62056) which room was closed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // Reads by position from the shared list, which is the list the superclass draws.
        final NotificationData data = dataList.get(position);
        if (data.getbThread() != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Started from the fragment rather than the activity, so the result comes back
                    // to the fragment's onActivityResult.
                    fragment.startActivityForResult(new Intent(activity, ChatRoomChatActivity.class)
                            .putExtra("bthread", data.getbThread()), 62056);
                }
            });
        }
        return v;
    }

    /**
     * Adds the rows kept last time.
     */
    @SuppressWarnings("unchecked")
    void loadCache() {
        Object cached = CategoryCache.getInstance(activity).get(cacheKey());
        if (cached != null) {
            // Appends to what the list already holds. When nothing is cached, nothing is added.
            dataList.addAll((ArrayList<NotificationData>) cached);
        }
    }

    /**
     * The key of the page being added; "" for the first page.
     */
    void setNextId(String key) {
        pageKey = key;
    }

    void setChatUpdated(boolean chatUpdated) {
        this.chatUpdated = chatUpdated;
    }

    @Override
    public void notifyDataSetChanged() {
        // After setNextId("") every change is saved. After setNextId("p2"), only a change that
        // follows setChatUpdated(true) is saved.
        if ("".equals(pageKey) || chatUpdated) {
            // A copy is saved, so later edits to dataList don't reach the cached list until the
            // next save.
            CategoryCache.getInstance(activity).put(cacheKey(), new ArrayList<NotificationData>(dataList));
            // Reset here so one chat update causes only one save.
            chatUpdated = false;
        }
        super.notifyDataSetChanged();
    }

    private String cacheKey() {
        // For type 1 and auid 9 the key is "notifications_1_9".
        return "notifications_" + type + "_" + UserSession.getInstance(activity).getAuid();
    }
}
