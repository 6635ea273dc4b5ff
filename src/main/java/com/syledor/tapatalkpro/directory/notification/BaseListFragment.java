/*
 * Shared base for the notification lists. onCreateView finds the views of notification_list and
 * builds the footer spinner and the NotificationAction. Subclasses then set adapter and call
 * initList. Paging state lives in package-private fields that subclasses read and change:
 * nextPageKey names the page to load, while isLoadingMore, hasLoaded, loadFinished and endReached
 * track progress.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.NotificationAction;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.tapatalk.golfwrxcomforums.R;

/**
 * A list of the notification tab: a pull-to-refresh list that loads pages by key, with an empty view, a
 * loading view and a loading footer for the next page.
 */
public abstract class BaseListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Null until onCreateView runs.
     */
    AccountEntryActivity activity;
    OnLoadListener onLoadListener;
    NotificationAdapter adapter;
    NotificationAction notificationAction;
    /** The last page loaded. */
    Notification parser;
    /**
     * Starts as "", which NotificationAdapter treats as the first page.
     */
    String nextPageKey = "";
    boolean isLoadingMore;
    boolean hasLoaded;
    boolean loadFinished;
    boolean endReached;
    /** False while a first page is being loaded. */
    boolean pendingPushRefresh = true;
    ListView listView;
    View footerView;
    SwipeRefreshLayout refreshLayout;
    View emptyView;
    ImageView emptyImage;
    TextView emptyText;
    View loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A list restored with its activity (after a turn) was not made by newInstance, so it takes the
        // activity here.
        activity = (AccountEntryActivity) getActivity();
        View view = inflater.inflate(R.layout.notification_list, container, false);
        listView = (ListView) view.findViewById(R.id.notification_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.notification_refresh);
        emptyView = view.findViewById(R.id.notification_empty);
        emptyImage = (ImageView) view.findViewById(R.id.notification_empty_image);
        emptyText = (TextView) view.findViewById(R.id.notification_empty_text);
        loadingView = view.findViewById(R.id.notification_loading);
        // A plain ProgressBar for the footer; it is only created here.
        footerView = new ProgressBar(activity);
        // Needs the activity assigned a few lines above.
        notificationAction = new NotificationAction(activity);
        return view;
    }

    /**
     * Shows the adapter's rows and pulls to refresh; the adapter must be set.
     */
    void initList() {
        // Must run after onCreateView, since listView and refreshLayout are null before it.
        listView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(ThemeHelper.getRefreshColors());
        // The fragment itself is the listener, so a pull reaches its onRefresh.
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Each list fills emptyImage and emptyText with its own content.
     */
    public abstract void showEmptyView();
}
