/*
 * Shows the "you" notification list, paged by key from the web API. onActivityCreated builds the
 * adapter, fills it from cache, and installs a scroll listener that asks for the next page at the
 * list's end. The first load starts either at creation (push type) or at the first visible moment.
 * A load, like a swipe refresh, goes through loadNotifications, then markPushAndReload, then
 * loadPage. The request methods and the response handler share isLoadingMore, endReached,
 * nextPageKey, pendingPushRefresh, hasLoaded and parser, which guard against overlapping loads and
 * carry the next page's key.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.syledor.dialog.DialogHelper;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.NotificationParser;
import com.syledor.tapatalkpro.action.ResponseCallback;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tools.net.NetworkChecker;
import com.syledor.tools.url.ChatUrls;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Notification list fragment that loads pages by key. A page asked with an empty key is the first
 * page. The response handler clears the list only for that first page and may put an edit-profile
 * reminder card at its top.
 */
public final class YouNotificationFragment extends BaseListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setUserVisibleHint treats a null adapter as creation not yet done, so this assignment is
        // what lets visibility start a load afterwards.
        adapter = new NotificationAdapter(activity,
                NotificationTypes.TYPE_NOTIFICATIONS, this);
        initList();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Footer views are left out of the count, so the loading footer does not count as
                // a list item. With first=12, visible=8 and no footer, lastInScreen is 20, which
                // matches a total of 20.
                int lastInScreen = firstVisibleItem + visibleItemCount
                        - listView.getFooterViewsCount();
                // The list must be taller than the screen and scrolled to the end. No load may be
                // in flight, and there must be a non-empty key for the next page. An empty key
                // stops paging.
                if (visibleItemCount != totalItemCount
                        && lastInScreen == totalItemCount && !isLoadingMore
                        && !endReached && nextPageKey != null
                        && !"".equals(nextPageKey)) {
                    // This is set before the request so that later scroll callbacks cannot start a
                    // second load. The response handler clears it.
                    isLoadingMore = true;
                    // The footer shows progress at the bottom. The response handler removes it
                    // whether the page succeeded or failed.
                    listView.addFooterView(footerView);
                    // A non-empty key never clears the list, so this page's items are appended
                    // after the current ones.
                    loadPage(nextPageKey);
                }
            }
        });

        // Cached items are shown right away. The full-screen loader appears only when there is
        // nothing to show.
        adapter.loadCache();
        if (adapter.getCount() == 0)
            loadingView.setVisibility(View.VISIBLE);
        else
            refreshLayout.setRefreshing(true);

        // Loading starts at creation only for the push type. Otherwise it waits for the fragment
        // to become visible.
        if (AppPrefs.getPrefs(activity).getInt(AppPrefs.KEY_NOTIFICATION_TYPE,
                0) == NotificationTypes.TYPE_PUSH) {
            // The request itself still depends on the network and on pendingPushRefresh, as
            // checked in loadNotifications and markPushAndReload.
            loadNotifications();
        }

        // The extra picks one of two DialogHelper dialogs, depending on whether the session's
        // email is confirmed.
        if (activity.getIntent().getBooleanExtra("show_confirm_email_dialog", false)) {
            if (!UserSession.getInstance(activity).isEmailConfirmed())
                DialogHelper.showConfirmEmailDialog(activity, null);
            else
                DialogHelper.createConfirmEmailDialog(activity).show();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The adapter can still be null if the visibility hint arrives before
            // onActivityCreated. The loaded flag makes sure only the first visible moment starts a
            // load.
            if (!hasLoaded && adapter != null)
                loadNotifications();
        }
    }

    /**
     * The listener is set only here, so instances must be made through this method (a list restored
     * after a turn has none).
     */
    public static YouNotificationFragment newInstance(AccountEntryActivity activity, OnLoadListener listener) {
        YouNotificationFragment notificationFragment = new YouNotificationFragment();
        notificationFragment.activity = activity;
        notificationFragment.onLoadListener = listener;
        return notificationFragment;
    }

    /**
     * Epoch seconds stamped on the most recent edit-profile card, also used as that card's time.
     */
    int editProfileTime;

    private void loadNotifications() {
        // This is marked loaded even when offline, so visibility will not retry. A swipe refresh
        // still can.
        hasLoaded = true;
        // The check uses the application instance, not the fragment's activity.
        if (NetworkChecker.isNetworkAvailable(TapatalkApp.getInstance())) {
            markPushAndReload();
        } else if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void markPushAndReload() {
        // This flag gates first-page reloads. It is false while such a request is in flight and
        // set to true again by every response.
        if (pendingPushRefresh) {
            // Clears the stored new-push flag and broadcasts the action to any receiver before the
            // reload starts; commit writes the preference synchronously.
            AppPrefs.getPrefs(activity).edit().putBoolean(AppPrefs.HAS_NEW_PUSH, false).commit();
            activity.sendBroadcast(new Intent("com.syledor.tapatalkpro.actionnotificationtab_getpush"));
            pendingPushRefresh = false;
            // An empty key asks for the first page, so the handler will clear the existing items.
            nextPageKey = "";
            // Reset so that the scroll listener can page again once this first page arrives.
            endReached = false;
            loadPage(nextPageKey);
        }
    }

    /**
     * Asks for one page by key and handles the answer in the callback. An empty key means the
     * first page, which replaces the list, tells the listener and may put in the reminder card;
     * any other key appends.
     */
    public void loadPage(final String pageKey) {
        // Pages hold 20 entries.
        final String url = ChatUrls.buildPageUrl(activity, pageKey, 20);
        notificationAction.fetch(url, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                loadingView.setVisibility(View.GONE);
                // Only a scroll-started load added a footer, so the check avoids removing one that
                // is not there.
                if (listView.getFooterViewsCount() > 0)
                    listView.removeFooterView(footerView);
                isLoadingMore = false;
                refreshLayout.setRefreshing(false);
                if (response != null && response.getData() != null
                        && response.getData().length() > 0) {
                    // The adapter receives the key of the page just loaded. A pull may have set
                    // nextPageKey to "" since this page was asked, so the page's own key decides.
                    adapter.setNextId(pageKey);
                    // parser is a field, replaced by each successful response. The key update at
                    // the end of the handler reads it.
                    parser = NotificationParser.parse(activity, response.getData());
                    // A first-page response replaces the list. The listener is told only about
                    // first pages.
                    if ("".equals(pageKey)) {
                        // The clear happens only after the new data has arrived, so the old items
                        // stay on screen during a refresh.
                        adapter.dataList.clear();
                        if (onLoadListener != null)
                            onLoadListener.onLoaded(parser);
                    }
                    boolean loadReminder = false;
                    // Show edit profile card logic
                    if (AppPrefs.getPrefs(activity).getBoolean(
                            AppPrefs.EDIT_PROFILE_REMINDER, true)) {
                        // Empty defaults mean that a missing preference counts as an unfilled
                        // field.
                        String gender = AppPrefs.getPrefs(activity).getString(
                                "tapatalk_gender", "");
                        String location = AppPrefs.getPrefs(activity).getString(
                                "tapatalk_location", "");
                        String birthday = AppPrefs.getPrefs(activity).getString(
                                "tapatalk_birthday", "");

                        Calendar calendar = Calendar.getInstance();
                        // getTimeInMillis is epoch-based, so the zone does not change the seconds
                        // value computed next.
                        calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
                        // Whole seconds since the epoch.
                        int currentTime = (int) (calendar.getTimeInMillis() / 1000);
                        // If no EDIT_PROFILE_TIME was stored, the default is now, so the
                        // difference is 0 and no reminder appears.
                        int elapsedSeconds = currentTime
                                - AppPrefs.getPrefs(activity).getInt(
                                AppPrefs.EDIT_PROFILE_TIME, currentTime);
                        // 3 * 24 * 60 * 60 = 259200 seconds, which is three days.
                        if (elapsedSeconds > (3 * 24 * 60 * 60)) {
                            // The profile counts as incomplete when any field is empty or the
                            // birthday is one of these two dates.
                            if (("".equals(gender) || "".equals(location)
                                    || "".equals(birthday)
                                    || "1970-01-01".equals(birthday)
                                    || "1970-01-02".equals(birthday))) {
                                loadReminder = true;
                            }
                        }
                    }

                    // The reminder goes in only on a first page. It is added before the parsed
                    // items, so it stays at the top.
                    if (loadReminder && "".equals(pageKey)) {
                        // items aliases the adapter's own list, so the add goes straight into it.
                        ArrayList<NotificationData> items = adapter.dataList;
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
                        // Stored as int seconds, the same unit as EDIT_PROFILE_TIME in the check
                        // above.
                        editProfileTime = (int) (calendar.getTimeInMillis() / 1000);
                        NotificationData data = new NotificationData();
                        data.setNotificationType("edit_profile");
                        data.setTime(editProfileTime);
                        items.add(data);
                    }

                    // An empty parsed page leaves the list's and empty view's visibility as they
                    // were.
                    if (parser.getNotificationDatas().size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // Appended after the reminder card, if one was added above.
                        adapter.dataList.addAll(parser.getNotificationDatas());
                    }
                    adapter.notifyDataSetChanged();
                    // The end is marked only when the adapter holds no items at all.
                    if (adapter.dataList.size() <= 0) {
                        endReached = true;
                        if ("".equals(pageKey))
                            showEmptyView();
                    }
                } else {
                    // A failed later page keeps the items already shown and only sets endReached,
                    // so scrolling stops asking for more.
                    if ("".equals(pageKey))
                        showEmptyView();
                    endReached = true;
                }
                // This runs for success and failure alike. It re-arms refresh and advances the
                // key.
                pendingPushRefresh = true;
                // getNextId reads the parser field; a null parser gives "", which stops paging.
                nextPageKey = NotificationTypes.getNextId(parser);
            }
        });
    }

    @Override
    public void showEmptyView() {
        // The light or dark variant of the empty image follows the current theme.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (ThemeHelper.isLightTheme(activity)) {
            emptyImage.setImageResource(R.drawable.notificationtab_noyou);
        } else {
            emptyImage.setImageResource(R.drawable.notificationtab_noyou_dark);
        }

        emptyText.setText(getString(R.string.notificationtab_noyou));
    }

    @Override
    public void onRefresh() {
        // A refresh is ignored while a first-page request is still pending.
        if (pendingPushRefresh) {
            markPushAndReload();
            // The spinner is turned on after the request has started; loadPage's handler turns it
            // off.
            refreshLayout.setRefreshing(true);
        }
    }
}
