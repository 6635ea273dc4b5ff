/*
 * Shows one forum's notifications in a pull-to-refresh list, with a message for when there are
 * none and a mark-all-read action. onCreateView binds the views. onActivityCreated then sets up
 * the action bar, restores the forum status and starts the first load. Every load, first or
 * refresh, goes through loadNotifications, whose callback hides the loading view, shows or hides
 * the empty view and fills the list. The first result becomes the list the adapter holds, and
 * later results are copied into that same list, so the adapter and the mark-read loop work on one
 * shared list.
 */
package com.syledor.tapatalkpro.forum.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.notification.NotificationLoadCallback;
import com.syledor.tapatalkpro.action.notification.NotificationService;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.theme.ThemedFragment;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.activity.BaseActivity;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

public final class NotificationFragment extends ThemedFragment {
    BaseActivity          activity;
    private ForumStatus   forumStatus;

    SwipeRefreshLayout swipeRefreshLayout;
    ListView              listView;
    NotificationAdapter adapter;
    /**
     * Null until the first load returns. After that it is the same object the adapter reads, so it
     * is cleared and refilled, never replaced.
     */
    ArrayList<NotificationData> notifications;
    TapaTalkLoading       loadingView;
    View                  emptyView;
    private TextView      emptyTextView;

    /**
     * The forum status is kept only in a field, not in the fragment arguments, so
     * onSaveInstanceState saves it and onActivityCreated reads it back when the fragment is
     * recreated.
     */
    public static NotificationFragment newInstance(ForumStatus forumstatus) {
        NotificationFragment fragment = new NotificationFragment();
        fragment.forumStatus = forumstatus;

        return fragment;
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.forum_notify_fragment_layout, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_refresh_layout);
        listView = (ListView)v.findViewById(R.id.listview);
        // A view made again (back from the back stack) shows the adapter the fragment already has.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        loadingView = (TapaTalkLoading)v.findViewById(R.id.loading);
        emptyView = v.findViewById(R.id.no_notification);
        // Hidden until a load returns no notifications, so it does not flash while loading.
        emptyView.setVisibility(View.GONE);
        emptyTextView = (TextView)emptyView.findViewById(R.id.message_text);
        return v;
        
    }
    
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        
        
        emptyTextView.setText(activity.getString(R.string.no_alert));
        
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(activity.getString(R.string.notification_label));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // This must run before loadNotifications below, which reads forumStatus for the forum id.
        // A recreated fragment has no forumStatus until this line restores it.
        if (savedInstanceState != null) {
            forumStatus = (ForumStatus) savedInstanceState.getSerializable("forumStatus");
        }
        swipeRefreshLayout.setColorSchemeResources(ThemeHelper.getRefreshColors());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            
            @Override
            public final void onRefresh() {
                loadNotifications();
            }
        });
        
        loadNotifications();
    }
    
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("forumStatus", forumStatus);
    }
    
    @Override
    public final void applyBackground() {
        // Skipped when the view has not been created yet or has already been destroyed.
        if (getView() != null){
            if (ThemeSettings.isLightTheme(getActivity())){
                getView().setBackgroundResource(R.color.all_white);
            }else{
                getView().setBackgroundResource(R.color.dark_bg_color);
            }
        }
    }
    
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removing group 4 first keeps the mark-read item from being added twice when the menu is
        // built again.
        menu.removeGroup(4);

            // "mark read" action for all notifications of this forum
            MenuItem menuItem = menu.add(4, 66666, 0,
                            activity.getString(R.string.mark_read));
            menuItem.setIcon(R.drawable.forum_notification_mark_read);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                return true;
            case 66666:
                // Null until the first load finishes, so before then the item does nothing. The
                // server request goes out with a null callback, and the local items are marked
                // read at once, without waiting for its result.
                if (notifications != null) {
                    new NotificationService(activity, null).markAllRead(forumStatus.getForumId());
                    for (NotificationData notification : notifications) {
                        notification.setUnread(false);
                        notification.setIsNewItem(false);
                    }
                    adapter.notifyDataSetChanged();
                }
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);

        }
    }
    
    final void loadNotifications(){
        NotificationService service = new NotificationService(activity,
                new NotificationLoadCallback() {

                    @Override
                    public final void onNotificationsLoaded(Notification notification) {
                        loadingView.setVisibility(View.GONE);
                        // A null or empty result shows the empty view. The list view itself stays
                        // as it is.
                        if (notification.getNotificationDatas() != null && notification.getNotificationDatas().size() > 0){
                            emptyView.setVisibility(View.GONE);
                        }else{
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        // After the first load both are set, so later loads refill the shared list
                        // in place and redraw it.
                        if (notifications != null && adapter != null) {
                            notifications.clear();
                            notifications.addAll(notification.getNotificationDatas());
                            adapter.notifyDataSetChanged();
                        } else {
                            notifications = notification.getNotificationDatas();
                            adapter = new NotificationAdapter(activity, notifications);
                            // The helper gets the forum status only here, when the adapter is
                            // created, and later loads do not set it again.
                            adapter.dialogHelper.setForumStatus(forumStatus);
                            listView.setAdapter(adapter);
                        }
                    }
                });
        service.loadNotifications(forumStatus.getForumId());
    }
    
}
