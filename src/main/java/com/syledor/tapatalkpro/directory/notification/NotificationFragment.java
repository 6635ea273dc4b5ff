/*
 * Shows one list that mixes server notifications, fetched page by page, with chat-room rows built
 * from the local chat store. reloadNotifications clears everything, restores cached rows, and adds
 * a row for each active chat thread in a background task. It then requests the first page and
 * syncs the room list, and scrolling to the end requests later pages through nextPageKey. Chat
 * rows are also kept in threadDataMap by room id, and the map and adapter.dataList hold the same
 * objects. So broadcast handlers and MessageUpdateTask can change a row through the map and then
 * only redraw, and every change ends with sortByTime and notifyDataSetChanged.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BLinkDataDao;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.NotificationParser;
import com.syledor.tapatalkpro.action.ResponseCallback;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatLoadListener;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.api.ChatRoomListRequest;
import com.syledor.tapatalkpro.chat.api.ChatRoomListCallback;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;
import com.syledor.tools.url.ChatUrls;
import com.syledor.tools.net.NetworkChecker;
import com.tapatalk.golfwrxcomforums.R;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class NotificationFragment extends BaseListFragment {
    private com.braunster.chatsdk.network.a chatNetwork;
    ChatManager chatManager;
    /**
     * Active chat threads, replaced on each reload by the background task and then trimmed to
     * those that have no row yet.
     */
    List<BThread> threads = new ArrayList<BThread>();
    /**
     * Page the next notification response belongs to. Page 1 replaces the non-chat rows instead of
     * appending to them.
     */
    int page = 1;
    /**
     * Chat rows by room id; each value is the same object that sits in adapter.dataList, so
     * changing it changes the shown row.
     */
    HashMap<String, NotificationData> threadDataMap = new HashMap<String, NotificationData>();

    /**
     * Passed to the chat service in onActivityCreated.
     */
    private com.braunster.chatsdk.network.events.b messageListener = new ChatMessageListener(this, "MsgList");

    public static NotificationFragment newInstance(AccountEntryActivity activity,
                                        OnLoadListener listener) {
        NotificationFragment fragment = new NotificationFragment();
        fragment.activity = activity;
        fragment.onLoadListener = listener;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        chatManager = ChatManager.getInstance(activity);

        // Listens for the chat broadcasts handled by chatReceiver; the receiver stays registered
        // until onDestroy.
        IntentFilter filter = new IntentFilter(
                "com.syledor.tapatalkpro.activity.ttchat_newMsgRecieved");
        filter.addAction("com.syledor.tapatalkpro.actionrefresh_chatroom");
        filter.addAction("com.syledor.tapatalkpro.actiondelete_chatroom_action");
        filter.addAction("com.syledor.tapatalkpro.actionload_newchatroom");
        filter.addAction("com.syledor.tapatalkpro.actionmake_room_read");
        filter.addAction("com.syledor.tapatalkpro.actionload_chatroom_messagge");
        activity.registerReceiver(chatReceiver, filter);

        adapter = new NotificationAdapter(activity, NotificationTypes.DEFAULT_TYPE,
                this);

        chatNetwork = chatManager.getChatService();
        chatNetwork.c().a(messageListener);
        // Clears the stored chat push name and cancels the chat system notification, whose id is
        // "chat".hashCode(). That id must match the one used when the notification was posted.
        AppPrefs.getPrefs(activity)
                .edit().putString("chatpushname", "")
                .apply();
        NotificationManager mNotificationManager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel("chat".hashCode());
        initList();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Load the next page once the last item is visible
                int currentFirstVisibleItem = firstVisibleItem + visibleItemCount
                        - listView.getFooterViewsCount();
                // No paging happens while every item fits on screen, or when the sum is 1.
                if (currentFirstVisibleItem == 1 || visibleItemCount == totalItemCount) {
                    return;
                }
                if (currentFirstVisibleItem == totalItemCount) {
                    // isLoadingMore blocks a second request while one is pending, and an empty
                    // nextPageKey means there is no further page. The footer added here is removed
                    // in the loadPage callback.
                    if (!isLoadingMore && nextPageKey != null && !"".equals(nextPageKey)) {
                        isLoadingMore = true;
                        listView.addFooterView(footerView);
                        loadPage(nextPageKey);
                    }
                }
            }
        });


        refreshLayout.setRefreshing(true);

        // Loads at once only when the saved selected tab is the notification tab or the fragment
        // is visible; otherwise setUserVisibleHint starts the first load later.
        if(AppPrefs.getPrefs(activity).getInt(AppPrefs.SELECTED_TAB,0) == NotificationTypes.NOTIFICATION_TAB || getUserVisibleHint())
            refreshIfConnected();
    }

    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Each branch is picked by the broadcast action and runs on the main thread, where the
            // adapter list may be changed.
            if (intent.getAction().equals(
                    "com.syledor.tapatalkpro.activity.ttchat_newMsgRecieved")) {
                // The message arrives serialized without its thread, so the thread is looked up by
                // threadid and set on it. A message whose thread is not stored is ignored.
                final BMessage message = (BMessage) intent.getSerializableExtra("message");

                BThread thread = DaoCore.a(BThread.class, (Object) intent.getStringExtra("threadid") );
                if(thread != null) {
                    message.setThread(thread);

                    new MessageUpdateTask(NotificationFragment.this, message).execute();
                }
            } else if (intent.getAction().equals(
                    "com.syledor.tapatalkpro.actiondelete_chatroom_action")) {
                final String roomId = intent.getStringExtra("threadid");
                if (adapter != null) {
                    if (adapter.dataList != null && adapter.dataList.size() > 0) {
                        // Iterator.remove lets rows be dropped while walking the list without a
                        // ConcurrentModificationException. Only chat rows whose id equals the room
                        // id are removed, together with their map entry.
                        for (Iterator<NotificationData> iterator = adapter.dataList
                                .iterator(); iterator.hasNext(); ) {
                            NotificationData data = iterator.next();
                            if ("ttchat".equals(data.getNotificationType())) {
                                if(data.getId().equals(roomId)){
                                    iterator.remove();
                                    threadDataMap.remove(roomId);
                                }
                            }
                        }
                    }
                }

                if (adapter != null) {
                    adapter.setChatUpdated(true);
                    adapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals(
                    "com.syledor.tapatalkpro.actionload_newchatroom")) {
                Logger.log("firebase",
                        "receive UserDetailsChange() called");

                String roomsupdated = intent.getStringExtra("roomsupdated");
                // The room list is requested again only when the roomsupdated value differs from
                // the one stored on the current user.
                if (!ChatManager.getInstance(context).getCurrentUser().getUserRoomsUpdated().equals(roomsupdated)){
                    refreshChatRooms();
                }
            } else if (intent.getAction().equals(
                            "com.syledor.tapatalkpro.actionload_chatroom_messagge")) {

                BMessage message = null;

                String msgId = intent.getStringExtra("lastmsgid");
                String roomId = intent.getStringExtra("roomid");

                // Nothing happens without a stored message for lastmsgid; a found message is given
                // the thread for roomid and handled like a new message.
                if (!StringUtil.isEmpty(msgId)) {
                    message = DaoCore.a(BMessage.class, (Object) msgId);
                }

                if (message != null) {

                    BThread nowThread = DaoCore.a(BThread.class, roomId);

                    Logger.log("chatfirst", nowThread.getName() + " load message finished");

                    message.setThread(nowThread);
                    new MessageUpdateTask(NotificationFragment.this, message).execute();
                }

            } else if (intent.getAction().equals(
                    "com.syledor.tapatalkpro.actionrefresh_chatroom")) {
                // A refresh broadcast runs the whole reload, including the server page request.
                reloadNotifications(true);
            } else if (intent.getAction().equals(
                    "com.syledor.tapatalkpro.actionmake_room_read")) {
                String roomid_mark_read = intent.getStringExtra("roomid");
                if (adapter != null)
                    if (threadDataMap != null && threadDataMap.containsKey(roomid_mark_read)) {
                        NotificationData notificationData = threadDataMap.get(roomid_mark_read);
                        notificationData.setGroup(0);
                        notificationData.setUnread(false);
                        adapter.setChatUpdated(true);
                        adapter.notifyDataSetChanged();
                    }
            }
        }
    };

    final void refreshChatRooms(){
        // The syncing flag keeps a second room-list request from starting while one is in flight.
        // The thread id set is cleared before the new list arrives.
        if(!chatManager.isSyncing()){
            chatManager.setSyncing(true);
            chatManager.getThreadIds().clear();
            new ChatRoomListRequest(activity).request(ChatUrls.getRoomListUrl(activity), new ChatRoomListCallback() {
                @Override
                public void onResult(ApiResponse response) {
                    if(response != null) {
                        chatManager.processRoomList(response);
                        Logger.log("chatfirst", "get chat room list success in notification tab!");
                    } else {
                        // Only the failure path clears the flag here, so a later call is not
                        // blocked after a failed request.
                        Logger.log("chatfirst", "get chat room list failed in notification tab!");
                        chatManager.setSyncing(false);
                    }
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first time the tab becomes visible with an adapter ready, the load starts; hasLoaded
        // keeps later visibility changes from reloading.
        if (isVisibleToUser && adapter != null) {
            if (!hasLoaded) {
                refreshIfConnected();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a result with request code 62056, the first row whose thread rid matches the
        // returned threadid is marked read and redrawn. The loop stops at that first match.
        if(data != null && requestCode == 62056){
            String rid = data.getStringExtra("threadid");

            if(adapter != null)
                if(!StringUtil.isEmpty(rid) && adapter.dataList.size() != 0) {
                    for (NotificationData notificationData : adapter.dataList) {
                        if (notificationData.getbThread()!= null && notificationData.getbThread().getRid().equals(rid)) {
                            notificationData.setGroup(0);
                            notificationData.setUnread(false);
                            adapter.setChatUpdated(true);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
        }
    }

    void sortByTime(List<NotificationData> list){
        // The comparator is given this fragment, and every change to the list calls this before
        // redrawing so the order holds.
        Collections.sort(list, new NotificationComparator(this));
    }

    private void refreshIfConnected() {
        // hasLoaded is set before the network check, so an offline first attempt is not repeated
        // by setUserVisibleHint.
        hasLoaded = true;
        if (NetworkChecker.isNetworkAvailable(TapatalkApp.getInstance())) {
            reloadNotifications(true);
        } else {
            // When offline, only the spinner started in onActivityCreated is stopped and the list
            // stays as it is.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }

    }

    public void reloadNotifications(boolean canCache) {
        // Clears the new-push flag and sends the notificationtab_getpush broadcast before any data
        // is reloaded.
        AppPrefs.getPrefs(activity)
                .edit()
                .putBoolean(AppPrefs.HAS_NEW_PUSH, false).commit();
        activity.sendBroadcast(new Intent("com.syledor.tapatalkpro.actionnotificationtab_getpush"));
        // Paging returns to the start, so the next response replaces the non-chat rows. Setting
        // loadFinished false makes onRefresh ignore pulls until a page response arrives.
        loadFinished = false;
        nextPageKey = "";
        page = 1;
        // Map and list are emptied together, so no map entry points at a row that is no longer
        // shown.
        threadDataMap.clear();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        adapter.dataList.clear();
        adapter.loadCache();

        // Sync the cached chat entries with the stored threads
        BThread thread = null;
        for (NotificationData notificationData : adapter.dataList) {
            if (notificationData.getbThread() != null) {
                thread = DaoCore.a(BThread.class, (Object) notificationData.getbThread().getRid());

                if (thread != null && !StringUtil.isEmpty(thread.getName())
                        && !thread.getName().equals(notificationData.getLastAuthorName())) {
                    notificationData.setLastAuthorName(thread.getName());
                }

                if (thread != null && !StringUtil.isEmpty(thread.getLogo())
                        && !thread.getLogo().equals(notificationData.getTtChaticonUrl())) {
                    notificationData.setTtChaticonUrl(thread.getLogo());
                }

                threadDataMap.put(notificationData.getbThread().getRid(), notificationData);
            }
        }

        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                // Off the main thread, threads that already have a row are removed, the rest
                // become rows, and rows without a title are dropped. Each kept row enters the map
                // here but enters the list only in onPostExecute.
                threads = chatManager.getActiveThreads();
                for (Iterator<BThread> iterator = threads
                        .iterator(); iterator.hasNext(); ) {
                    BThread t = iterator.next();
                    if (threadDataMap.get(t.getEntityID()) != null) {
                        iterator.remove();
                    }
                }
                List<NotificationData> listChatData = new ArrayList<NotificationData>();
                for (BThread thread : threads) {
                    if (!StringUtil.isEmpty(thread.getEntityID())) {
                        NotificationData data = buildNotificationData(thread, null);
                        if (!StringUtil.isEmpty(data.getLastAuthorName())) {
                            listChatData.add(data);
                            threadDataMap.put(data.getId(), data);
                        }
                    }
                }
                sortByTime(listChatData);
                return listChatData;
            }

            @Override
            protected void onPostExecute(Object obj) {
                List<NotificationData> listChatData = (List<NotificationData>) obj;
                // An empty result changes nothing, so the cached rows and the empty view stay as
                // they are.
                if(listChatData.size()>0) {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.dataList.addAll(listChatData);
                    sortByTime(adapter.dataList);
                    adapter.setChatUpdated(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();

        // The first page request runs alongside the background task, and both results are merged
        // by sorting whichever arrives first.
        loadPage("");

        // The room list is requested at once when chat is logged in, otherwise after a successful
        // connection; a failed connection skips it.
        if(!chatManager.isLoggedIn()){
            chatManager.connectWithListener(false, new ChatLoadListener() {
                @Override
                public void onSuccess() {
                    refreshChatRooms();
                }

                @Override
                public void onFailure() {

                }
            });
        }else{
            refreshChatRooms();
        }

    }

    public void loadPage(String nextId) {
        final int loadingPage = page;
        // Asks for 20 items; reloadNotifications passes an empty id for the first page, and
        // scrolling passes nextPageKey.
        String url = ChatUrls.getNotificationUrl(activity, nextId, 20);
        notificationAction.fetch(url,
                new ResponseCallback() {
                    @Override
                    public void onResponse(ApiResponse apiResponse) {
                        // The page this answer is of: a pull may have set page back to 1 since it was asked
                        page = loadingPage;
                        // Every response, empty or not, ends the loading state: the flag, the
                        // spinner and the paging footer are reset before the data is read.
                        isLoadingMore = false;
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }

                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(footerView);
                        }

                        // A missing response shows the empty view only on the first page, and the
                        // empty nextPageKey stops further paging.
                        if (apiResponse == null || apiResponse.getData() == null) {
                            if(page == 1){
                                showEmptyView();
                            }
                            nextPageKey = "";
                        } else {
                            applyResponse(apiResponse.getData());
                        }
                        loadFinished = true;
                        // For example, the first answer is handled as page 1 and leaves page 2,
                        // which the next scroll request captures.
                        page = page + 1;
                    }
                });
    }

    public void applyResponse(JSONObject response) {

        // The adapter gets the key this response was requested with, read before it is replaced by
        // the parsed next key.
        adapter.setNextId(nextPageKey);
        parser = NotificationParser.parse(activity, response);
        nextPageKey = NotificationTypes.getNextId(parser);

        // The first page removes every non-chat row but keeps the chat rows built from the local
        // store, then adds the parsed notifications. The listener hears of the parse only on this
        // page.
        if (page == 1) {
            if (adapter != null) {
                if (adapter.dataList != null && adapter.dataList.size() > 0) {
                    for (Iterator<NotificationData> iterator = adapter.dataList
                            .iterator(); iterator.hasNext(); ) {
                        NotificationData data = iterator.next();
                        if (!"ttchat".equals(data.getNotificationType())) {
                            iterator.remove();
                        }
                    }
                }

                if (onLoadListener != null) {
                    onLoadListener.onLoaded(parser);
                }
                adapter.dataList.addAll(parser.getNotificationDatas());
                sortByTime(adapter.dataList);
                adapter.notifyDataSetChanged();
                loadingView.setVisibility(View.GONE);
                // The empty view appears only when neither chat nor notification rows remain.
                if (adapter.dataList.size() == 0) {
                    showEmptyView();
                }
            }
        } else {
            // Later pages only append and re-sort.
            adapter.dataList.addAll(parser.getNotificationDatas());
            sortByTime(adapter.dataList);
            adapter.notifyDataSetChanged();
        }
    }

    NotificationData buildNotificationData(BThread thread, BMessage message){
        StringBuilder bu = new StringBuilder();
        bu.append(UserSession.getInstance(activity).getUserId());
        NotificationData data = new NotificationData();
        data.setNotificationType("ttchat");
        data.setbThread(BThreadBean.creatFromThread(thread));
        data.setId(thread.getEntityID());
        // Only invitegroup threads with at least three users get a built title; all other threads
        // use their stored name and logo.
        if (!"1to1".equals(thread.getType()) && "invitegroup".equals(thread.getType())) {
            List<BUser> groupChatUsers = thread.getUsers();
            if(groupChatUsers.size() >= 3){
                String threadName = chatManager.buildThreadName(groupChatUsers);
                if(!StringUtil.isEmpty(threadName)) {
                    data.setLastAuthorName(threadName);
                } else {
                    // Without a built name, a comma list of three or more names shows the first
                    // two and a count of the rest. For example, "A,B,C,D" becomes "A, B " followed
                    // by chat_message_name formatted with 2.
                    String[] threadNames = thread.getName().split(",");
                    if(threadNames.length >= 3) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(threadNames[0]).append(", ").append(threadNames[1])
                                .append(" ").append(activity.getResources().getString(R.string.chat_message_name, (threadNames.length -2)));
                        data.setLastAuthorName(sb.toString());
                    } else {
                        data.setLastAuthorName(thread.getName());
                    }
                }
                data.setTtChaticonUrl(thread.getLogo());
            } else {
                data.setLastAuthorName(thread.getName());
                data.setTtChaticonUrl(thread.getLogo());
            }
        }else {
            data.setLastAuthorName(thread.getName());
            data.setTtChaticonUrl(thread.getLogo());
        }
        // Finds the link record for the current user and this thread. For invitegroup threads that
        // have one, its value replaces 0L as the second argument of the message query.
        BLinkData linkData = DaoCore.a(BLinkData.class,
                new Property[] {BLinkDataDao.Properties.UserId, BLinkDataDao.Properties.ThreadId},
                chatManager.getCurrentUser().getId(),
                thread.getId());

        List<BMessage>messages = new ArrayList<BMessage>();
        if(linkData != null && "invitegroup".equals(thread.getType())){
            messages =  BThread.getMessagesForThreadForEntityID(thread.getId(),
                    linkData.d(), 0);
        }else {
            messages = BThread
                    .getMessagesForThreadForEntityID(thread.getId(), 0L, 0);
        }

        if (messages.size() > 0) {
            // The last message in the list is taken as the latest. When it is a special message
            // and another exists, the one before it is used: [m1, m2, special] gives m2, while
            // [special] keeps special.
            BMessage latestMsg = messages.get(messages.size() - 1);
            if(ChatManager.isSpecialMessage(latestMsg) && messages.size() > 1){
                latestMsg = messages.get(messages.size() - 2);
            }
            if (!StringUtil.isEmpty(latestMsg.getEntityID())) {
                data.setChatMsgId(latestMsg.getEntityID());
            }

            // Milliseconds become whole seconds, as in MessageUpdateTask.
            data.setTime((int) (latestMsg.getDate().getTime() / 1000));
            // Preview text follows the same rules as MessageUpdateTask, except the fallback sender
            // name comes from the passed message, which is null when rows are built during a
            // reload.
            if (latestMsg.getType()== 2) {
                if ("1to1".equals(thread.getType())) {
                    data.setContent(activity.getString(R.string.chat_photo));
                } else {
                    if (latestMsg.getSender() != null && !StringUtil.isEmpty(latestMsg.getSender().getName())) {
                        data.setContent(latestMsg.getSender().getName() + ": " + activity.getString(R.string.chat_photo));
                    } else {
                        if (message != null && !StringUtil.isEmpty(message.getSenderName())){
                            data.setContent(message.getSenderName() + ": " + activity.getString(R.string.chat_photo));
                        }else {
                            data.setContent(activity.getString(R.string.chat_photo));
                        }
                    }
                }
            } else {
                if (!"1to1".equals(thread.getType())) {
                    if (latestMsg.getSender() != null && !StringUtil.isEmpty(latestMsg.getSender().getName())) {
                        data.setContent(latestMsg.getSender().getName() + ": " + latestMsg.getText());
                    } else {
                        if (message != null && !StringUtil.isEmpty(message.getSenderName())){
                            data.setContent(message.getSenderName() + ": " + latestMsg.getText());
                        } else {
                            data.setContent(latestMsg.getText());
                        }
                    }
                } else {
                    data.setContent(latestMsg.getText());
                }
            }
        } else {
            // A thread with no messages shows the chat_no_msg text, and no time is set here.
            data.setContent(activity.getString(R.string.chat_no_msg));
        }
        // Any unread message marks the row unread, puts it in group 1 and shows its badge;
        // otherwise the row gets group 0 and no badge.
        if (thread.getUnReadMessages().size() != 0) {
            data.setUnread(true);
            data.setGroup(1);
        } else {
            data.setUnread(false);
            data.setGroup(0);
        }
        if (data.isUnread()) {
            data.setShowBadgeNumber(true);
        } else {
            data.setShowBadgeNumber(false);
        }

        return data;
    }

    @Override
    public void showEmptyView() {
        // Clears every row, chat rows included, before the empty view is shown.
        adapter.dataList.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
        // The image follows the current theme.
        if (ThemeHelper.isLightTheme(activity)) {
            emptyImage.setImageResource(R.drawable.notificationtab_nomessage);
        } else {
            emptyImage.setImageResource(R.drawable.notificationtab_nomessage_dark);
        }
        emptyText.setText(getString(R.string.notificationtab_nomessage));
    }

    @Override
    public void onRefresh() {
        // Pulls are ignored while a reload is pending: reloadNotifications sets loadFinished false
        // and the page response sets it true.
        if(loadFinished){
            reloadNotifications(true);
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for instance when onActivityCreated never ran. The error is therefore caught
        // and only printed.
        try {
            activity.unregisterReceiver(chatReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Handler handler = new NotificationHandler(this);

    boolean enabled = true;
}
