/*
 * Keeps one chat session for the app: it connects to the chat network with a stored or freshly
 * requested token, retries a failed login, and on success pulls the room list from the server into
 * the local store. Each synced room is then either followed live from its last known message or
 * has its latest messages reloaded, while stored rooms missing from the list are broadcast as
 * deleted. The flags initializing, syncing and loggedIn are shared by the callbacks and guard
 * against overlapping connects and syncs. Other methods build and parse "0-a-b" one-to-one thread
 * ids, filter and name threads, check contacts, and open or delete chats.
 */
package com.syledor.tapatalkpro.chat;

import org.jdeferred.android.AndroidExecutionScope;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BThreadDao;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.braunster.chatsdk.dao.BUserConnectionDao;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.network.a;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.api.ChatRoomListCallback;
import com.syledor.tapatalkpro.chat.api.ChatRoomListRequest;
import com.syledor.tapatalkpro.chat.api.ChatUsersCallback;
import com.syledor.tapatalkpro.chat.api.ChatUsersRequest;
import com.syledor.tapatalkpro.chat.api.FirebaseTokenCallback;
import com.syledor.tapatalkpro.chat.api.FirebaseTokenRequest;
import com.syledor.tapatalkpro.chat.plugin.ChatExecutor;
import com.syledor.tapatalkpro.chat.plugin.ChatNetworkAdapter;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;
import com.syledor.tapatalkpro.chat.plugin.wrapper.MessageWrapper;
import com.syledor.tapatalkpro.chat.plugin.wrapper.ThreadMessagesListener;
import com.syledor.tapatalkpro.chat.plugin.wrapper.ThreadWrapper;
import com.syledor.tapatalkpro.chat.plugin.wrapper.UserWrapper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.LogUtil;
import com.syledor.tools.net.JsonObjectReader;
import com.syledor.tools.net.NetConfigUtil;
import com.syledor.tools.url.ChatUrls;
import com.tapatalk.golfwrxcomforums.R;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;

import de.greenrobot.dao.Property;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatManager {

    /**
     * The single shared manager; it is built with the context of the first getInstance call and
     * dropped by reset().
     */
    private static ChatManager          instance              = null;
    private static String               backendType          = "firebase";

    Context                             context;

    private BUser                       currentUser;
    Handler                             handler;

    SharedPreferences                   preferences;
    /**
     * Static, so it outlives reset(), which only clears instance and currentUser.
     */
    private static String               currentRoomId        = "";
    ChatLoadListener                    initListener;
    /**
     * Counts failed logins for the whole life of this instance; it is never set back to zero in
     * this class.
     */
    int                                 loginAttempts        = 0;

    /**
     * The handler runs on the main looper of the given context, and preferences come from AppPrefs
     * for the same context.
     */
    private ChatManager(Context context)
    {
        this.context = context;
        handler = new Handler(this.context.getMainLooper())
        {
            public final void handleMessage(Message message)
            {
            }
        };
        this.preferences = AppPrefs.getPrefs(context);

    }

    /**
     * Later calls get the same instance, and the context they pass is ignored until reset() clears
     * it.
     */
    public static ChatManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ChatManager(context);
        }

        return instance;
    }

    public final BUser getCurrentUser()
    {
        if (currentUser == null)
        {
            // The user is cached until reset().
            String auid = String.valueOf(UserSession.getInstance(context).getAuid());
            // The numeric auid is turned into a string and passed to the service's a method;
            // whatever it returns is kept.
            currentUser = getChatService().a(auid);
        }
        return currentUser;
    }

    /**
     * Later getInstance calls build a new manager, so flags, login attempts, listeners and
     * threadIds all start over.
     */
    public final void reset()
    {
        instance = null;
        currentUser = null;
    }

    /**
     * The listener is kept so that login success or failure can be reported later, and the connect
     * always runs without forcing a new token.
     */
    public final void connectWithListener(boolean requestToken, ChatLoadListener listener)
    {
        this.initListener = listener;
        connect(false);
    }

    /**
     * initializing is true from the start of connect until login succeeds, login fails, or the
     * token request comes back empty, and while it is true further connect calls do nothing.
     */
    boolean initializing = false;
    boolean loggedIn = false;

    public final void connect(boolean forceLogin)
    {
        LogUtil.d("chatfirst", "chat init...");
        // A second connect while one is in progress is dropped, so a listener set in the meantime
        // is only reached by the first attempt's callbacks.
        if (!initializing)
        {
            initializing = true;
            com.braunster.chatsdk.network.d.a(context.getApplicationContext(), false);
            ChatNetworkAdapter chatPlugin = new ChatNetworkAdapter(context.getApplicationContext());
            com.braunster.chatsdk.network.d.a().a(chatPlugin);
            // forceLogin always fetches a new token; otherwise a saved one is used first, and the
            // server is asked only when none is saved.
            if (forceLogin)
            {
                requestFirebaseToken();
            }
            else
            {
                String token = preferences.getString("firebase_token", "");
                // try to re-use token
                if (StringUtil.isEmpty(token))
                {
                    requestFirebaseToken();
                }
                else
                {
                    // A saved token is written back unchanged, so it stays stored even if this
                    // login attempt fails.
                    loginWithToken(token);
                    preferences.edit().putString("firebase_token", token).apply();
                }
            }
        }
    }

    /**
     * syncing blocks overlapping room syncs; initialSync is set to false after the first room list
     * has been processed.
     */
    boolean syncing = false;
    boolean initialSync = true;

    public final boolean isSyncing()
    {
        return syncing;
    }
    public final void setSyncing(boolean syncing)
    {
        this.syncing = syncing;
    }

    /**
     * The flag is cleared either here when the request returns no response, or in processRoomList
     * once the list has been handled.
     */
    public final void syncRooms()
    {
        if(!syncing)
        {
            syncing = true;
            (new ChatRoomListRequest(context)).request(ChatUrls.getRoomListUrl(context), new ChatRoomListCallback()
            {
                public final void onResult(ApiResponse apiResp)
                {
                    if (apiResp != null)
                    {
                        LogUtil.d("chatfirst", "get chat room list success!");
                        processRoomList(apiResp);
                    } else
                    {
                        LogUtil.d("chatfirst", "get chat room list failed!");
                        syncing = false;
                    }
                }


            });
        }
    }

    /**
     * Threads that are stored locally but absent from the server list are removed, so the server
     * list is taken as the full set of the user's rooms.
     */
    public final void processRoomList(final ApiResponse apiResp)
    {
        // A refused list is not an empty one: the stored rooms stay, and the next sync may run.
        if(apiResp != null && apiResp.isSuccess())
        {
            Runnable syncRunnable = new Runnable()
            {
                public final void run()
                {
                    // All this work runs on ChatExecutor rather than on the thread that called
                    // back, so the store is walked and updated off that thread.
                    JSONArray roomList = apiResp.getDataArray();

                    // The map is keyed by entity id; each room found in the server list is taken
                    // out, and whatever is left afterwards counts as gone.
                    List<BThread> localList = getAllThreads();
                    HashMap<String, BThread> localMap = new HashMap<String, BThread>();

                    for(BThread thread : localList)
                        localMap.put(thread.getEntityID(), thread);

                    // Example: stored rooms A, B and C, and a server list of A and C, leaves only
                    // B in localMap, so B is broadcast and handed to DaoCore.b below.
                    for(int i = 0 ; i< roomList.length(); ++i)
                    {
                        try
                        {
                            ChatRoomInfo room = parseRoom((JSONObject)roomList.get(i));

                            FunctionConfig config = FunctionConfig.getFunctionConfig(context);
                            boolean isInviteNew = true;
                            if (null != config)
                                isInviteNew = NetConfigUtil.toBoolean(config.getmTTchatInviteNew(), true);
                            // A skipped invitegroup room is never taken out of localMap, so a
                            // stored copy of it is handled as gone below; the same holds for any
                            // room whose parsing throws.
                            if (!isInviteNew && "invitegroup".equals(room.roomType)) {
                                continue;
                            }

                            // The thread is looked up by room id, then every field is overwritten
                            // from the parsed room before it is handed to DaoCore.c.
                            BThread thread = DaoCore.a(BThread.class, room.roomId);

                            thread.setName(room.roomName);
                            thread.setLogo(room.roomLogo);
                            thread.setRole(room.userRole);
                            thread.setCreationDate(new Date(room.createdTime));
                            thread.setType(room.roomType);
                            thread.setReadTime(new Date(room.readTime));
                            thread.setCreatorEntityId(room.creatorId);
                            thread.setChatInvite(room.canInvite);
                            thread.setRoomMemberCount(room.memberCount);
                            thread.setNotChangeName(room.noName);

                            DaoCore.c(thread);

                            if(localMap.containsKey(thread.getEntityID()))
                                localMap.remove(thread.getEntityID());

                            // Each room is subscribed every time it syncs; subscribeRoom itself
                            // keeps a second live listener from being added for the same room.
                            subscribeRoom(room);
                        }
                        catch(Exception e)
                        {
                            //skip rooms that fail and continue with the next room
                        }

                    }
                    initialSync = false;
                    // remove all the rooms that are not in the received roomlist
                    if(localMap.size() > 0)
                    {
                        for(BThread thread : localMap.values())
                        {
                            Intent intent = new Intent();
                            intent.setAction("com.syledor.tapatalkpro.actiondelete_chatroom_action");
                            intent.putExtra("threadid", thread.getEntityID());
                            context.sendBroadcast(intent);
                            DaoCore.b(thread);
                        }
                    }
                    UserWrapper.forUser(getCurrentUser()).sync();
                    // syncing is cleared here, at the end of the background run, so syncRooms
                    // calls made while a list is being processed are dropped.
                    syncing = false;
                }};
            ChatExecutor.getInstance().execute(syncRunnable);
        }
        else
            syncing = false;
    }

    /**
     * Missing keys fall back to "" or 0, so a room with no room_id gets an empty id instead of
     * causing an error.
     */
    public static ChatRoomInfo parseRoom(JSONObject json)
    {
        ChatRoomInfo room = new ChatRoomInfo();

        JsonObjectReader jor = new JsonObjectReader(json);
        room.roomId = jor.optString("room_id", "");
        room.roomType = jor.optString("room_type", "");
        room.roomName = jor.optString("room_name", "");
        room.memberCount = jor.optLong("room_members", 0L);
        room.roomLogo = jor.optString("room_logo", "");
        room.isOwner = jor.optBoolean("room_owner");
        room.creatorId = jor.optString("room_creator", "");
        // The time fields are multiplied by 1000 so they can go straight into Date, which counts
        // milliseconds; a room_created of 1700 becomes 1,700,000.
        room.createdTime = 1000*jor.optLong("room_created", 0L);

        room.userRole = jor.optInt("user_role");
        room.pushEnabled = jor.optBoolean("user_push");
        room.canInvite = jor.optBoolean("room_invite");
        room.noName = jor.optBoolean("room_no_name");
        room.readTime = 1000*jor.optLong("user_read", 0L);
        room.joinTime = 1000*jor.optLong("user_join", 0L);

        room.lastMsgUid = jor.optString("msg_uid", "");
        room.lastMsgUsername = jor.optString("msg_username", "");
        room.lastMsgText = jor.optString("msg_text", "");
        room.lastMsgType = jor.optInt("msg_type");
        room.lastMsgId = jor.optString("msg_id", "");
        room.lastMsgTime = 1000*jor.optLong("msg_time", 0L);

        return room;
    }

    /**
     * An empty token ends the connect attempt: initializing is cleared so connect can run again,
     * and the listener hears of the failure.
     */
    private void requestFirebaseToken()
    {
        (new FirebaseTokenRequest(context)).request(new FirebaseTokenCallback()
        {
            public final void onToken(String token)
            {
                LogUtil.d("chatfirst", "get firebase Token finish!");
                if (!StringUtil.isEmpty(token))
                {
                    loginWithToken(token);
                    preferences.edit().putString("firebase_token", token).apply();
                }
                else
                {
                    initializing = false;
                    if(initListener != null)
                        initListener.onFailure();
                    LogUtil.d("chatfirst", "get token failed!");
                }
            }

        });
    }

    public final boolean isLoggedIn() {return loggedIn;}

    /**
     * The login map is built from the key pair "login-type" and "token", with the values 7 and the
     * token, and sent through the service.
     */
    final void loginWithToken(final String token)
    {
        Map map = a.a(new String[] {
                "login-type", "token"
        }, Integer.valueOf(7), token);

        com.braunster.chatsdk.network.d.a().b().a(map).done(new org.jdeferred.android.AndroidDoneCallback<Object>()
        {
            // The done callback asks to run in the background scope, so the state changes and
            // syncRooms below do not run on the main thread.
            public final AndroidExecutionScope getExecutionScope()
            {
                return AndroidExecutionScope.BACKGROUND;
            }

            public final void onDone(Object obj)
            {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                LogUtil.d("chatfirst", "login success");
                initializing = false;
                loggedIn = true;
                // The room sync starts only after login has succeeded, and it runs before the
                // listener is told.
                syncRooms();
                if(initListener != null)
                    initListener.onSuccess();

            }
        }).fail(new FailCallback()
        {
            // The error is cast to the SDK's error type to log its c field, so any other error
            // type would fail at this cast.
            public final void onFail(Object error)
            {
                LogUtil.d("chatfirst", "login failed message=" + ((com.braunster.chatsdk.b.a) error).c);
                loginAttempts++;
                initializing = false;

                // Because loginAttempts is never reset, three failures in total end the retries:
                // failures 1 and 2 retry with the same token, and failure 3 reports onFailure. Any
                // later failure on this instance reports at once.
                if (loginAttempts < 3)
                {
                    loginWithToken(token);
                }
                else if(initListener != null)
                    initListener.onFailure();
            }

        });
    }

    /**
     * When d.a().b() is null, a new ChatNetworkAdapter is registered, and DaoCore is set up once
     * if it is not ready; the call then reads d.a().b() again.
     */
    public final a getChatService()
    {
        if (com.braunster.chatsdk.network.d.a().b() == null)
        {
            ChatNetworkAdapter chatPlugin = new ChatNetworkAdapter(context.getApplicationContext());
            com.braunster.chatsdk.network.d.a().a(chatPlugin);
            if(!DaoCore.chatDaoInit)
            {
                DaoCore.a(context.getApplicationContext());
            }
        }

        return com.braunster.chatsdk.network.d.a().b();
    }

    /**
     * Holds the ids of rooms that got a live message listener; the getter returns the list itself,
     * so callers see and change the same list.
     */
    List<String> threadIds = new ArrayList<String>();
    public final List<String> getThreadIds()
    {
        return threadIds;
    }

    public final void subscribeRoom(final ChatRoomInfo room)
    {
        Runnable threadSubRunnable = new Runnable()
        {
            public final void run()
            {
                // The wrapper is built before the check but is only used when the messages have to
                // be reloaded.
                ThreadWrapper threadWrapper = new ThreadWrapper(DaoCore.a(BThread.class, room.roomId));
                // if the stored latest message id matches the room's, only listen for newer messages,
                // otherwise reload the thread's latest messages
                final String latestMsgId = preferences.getString("loaddata_msgid"+room.roomId, "");
                // The stored id comes from the preference "loaddata_msgid" plus the room id; an
                // empty stored id always leads to a reload.
                if (!StringUtil.isEmpty(latestMsgId) && latestMsgId.equals(room.lastMsgId))
                {
                    if (!threadIds.contains(room.roomId))
                        threadIds.add(room.roomId);
                    // threadListeners holds one listener per room id, so a room that syncs again
                    // keeps its first listener and no duplicate is added.
                    if(threadListeners.get(room.roomId) == null)
                    {
                        ThreadMessagesListener newThreadListener = new ThreadMessagesListener(room.roomId, room.roomType);
                        threadListeners.put(room.roomId, newThreadListener);
                        // Messages are ordered by priority and read from lastMsgTime + 1; with a
                        // lastMsgTime of 5000 the query starts at 5001, so the message already
                        // known is not delivered again.
                        FirebaseRefs.roomRef(room.roomId, room.roomType).child("messages").orderByPriority().startAt(room.lastMsgTime + 1).addChildEventListener(newThreadListener);
                    }
                }
                else
                {
                    threadWrapper.loadLatestMessages();
                }
            }
        };
        ChatExecutor.getInstance().execute(threadSubRunnable);
    }

    HashMap<String, ThreadMessagesListener> threadListeners = new HashMap<String, ThreadMessagesListener>();

    /**
     * A startTimestamp of 0 asks for the newest 10 messages; any other value asks for the last 10
     * whose priority is at or below it, and endAt includes the boundary itself.
     */
    public final void loadOlderMessages(final BThread thread, final long startTimestamp)
    {
        Runnable loadRunnable = new Runnable()
        {

            public final void run()
            {
                Firebase msgRef = FirebaseRefs.roomRef(thread.getEntityID(), thread.getType()).child("messages");
                Query recentMsgQuery;
                if(startTimestamp != 0)
                    recentMsgQuery = msgRef.orderByPriority().endAt(startTimestamp).limitToLast(10);
                else
                    recentMsgQuery = msgRef.orderByPriority().limitToLast(10);

                // A single read: the listener fires once and is not kept, and errors reach
                // onCancelled, which does nothing.
                recentMsgQuery.addListenerForSingleValueEvent(new ValueEventListener()
                {
                    public final void onDataChange(DataSnapshot dataSnapshot)
                    {
                        Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                        do
                        {
                            if (!iterator.hasNext())
                            {
                                return;
                            }
                            DataSnapshot child = iterator.next();
                            MessageWrapper msgWrapper = MessageWrapper.fromSnapshot(child, child.getKey());
                            // Each child is wrapped, and only a message whose status is 1 is
                            // passed on to DaoCore.b; the loop ends when the iterator runs out.
                            if (msgWrapper.getModel().getStatus().intValue() == 1)
                                DaoCore.b(msgWrapper.getModel());
                        }
                        while (true);
                    }

                    public final void onCancelled(FirebaseError firebaseerror)
                    {
                    }

                });
            }
        };
        ChatExecutor.getInstance().execute(loadRunnable);
    }

    /**
     * The current user is left out by comparing entity ids, so others can be as large as members
     * when the current user is not among them.
     */
    public final String buildThreadName(List<BUser> members)
    {
        StringBuilder builder = new StringBuilder();
        List<BUser> others = new ArrayList<BUser>();
        for (int i = 0; i < members.size(); i++)
        {
            if (!members.get(i).getEntityID().equals(getCurrentUser().getEntityID()))
                others.add(members.get(i));
        }
        // With up to three members every other name is joined. "Ann, Bob, " loses its last ", "
        // and becomes "Ann, Bob". Any empty name returns "". With no other members, lastIndexOf
        // gives -1, substring throws, and the catch returns "".
        if (members.size() <= 3)
        {
            for (BUser user : others)
            {
                if(StringUtil.isEmpty(user.getName()))
                    return "";
                builder.append(user.getName()).append(", ");
            }
            try
            {
                return builder.substring(0, builder.lastIndexOf(","));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return "";
            }
        }
        else
        {
            // With more than three members, at least two others are needed; only when both of the
            // first two names are empty does it return "", and one empty name is still added.
            if(StringUtil.isEmpty(others.get(0).getName()) &&
                    StringUtil.isEmpty(others.get(1).getName()))
            {
                return "";
            }
            // The resource is given the count of others beyond the first two; five members
            // including the current user make four others, so it receives 2.
            builder.append(others.get(0).getName())
                    .append(", ").append(others.get(1).getName()).append(" ")
                    .append(context.getResources().getString(R.string.chat_message_name, others.size() - 2));
            return builder.toString();
        }
    }

    /**
     * "0-7-42" gives ["7", "42"]; an id with any other number of dash-separated parts gives an
     * empty list.
     */
    public static ArrayList<String> parseUserIdsFromThreadId(String threadId)
    {
        ArrayList<String> userIds = new ArrayList<String>();
        String[] parts = threadId.split("-");

        if(parts.length == 3)
        {
            userIds.add(parts[1]);
            userIds.add(parts[2]);
        }
        return userIds;
    }

    /**
     * Threads are read sorted by CreationDate; if the read throws, the stack trace is printed and
     * an empty list is returned.
     */
    public static List<BThread> getAllThreads()
    {
        List<BThread> list = new ArrayList<BThread>();

        try
        {
            list = DaoCore.a(BThread.class, BThreadDao.Properties.CreationDate, 1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * A thread is kept only when it has at least one fetched message and is not marked deleted,
     * and a one-to-one thread must also pass the special-message check.
     */
    public final List<BThread> getActiveThreads()
    {
        List<BThread> activeThreads = new ArrayList<BThread>();
        try
        {
            List<BThread> threads = DaoCore.a(BThread.class, BThreadDao.Properties.CreationDate, 1);
            if (threads.size() > 0)
            {
                Iterator<BThread> iterator = threads.iterator();
                do
                {
                    if (!iterator.hasNext())
                        break;
                    BThread thread = iterator.next();
                    // The arguments 1 and 5 are passed through to the thread's ordered message
                    // fetch; the checks below only look at the size of that list and its first two
                    // entries.
                    List<BMessage> msgs = thread.getMessagesWithOrder(1, 5);

                    boolean hidePMroom = false;
                    // A one-to-one thread is hidden when all of its fetched messages are special
                    // and there are one or two of them; three or more fetched messages always keep
                    // it.
                    if ("1to1".equals(thread.getType()))
                    {
                        if( msgs.size()== 1&&isSpecialMessage(msgs.get(0)) ||
                                msgs.size()==2&&isSpecialMessage(msgs.get(0)) && isSpecialMessage(msgs.get(1)))
                        {
                            hidePMroom = true;
                        }
                    }
                    if (msgs.size() != 0 && !thread.isDeleted() && !hidePMroom)
                        activeThreads.add(thread);
                }
                while (true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return activeThreads;
    }


    /**
     * A message is special when its type is 10, 11 or 12, and it is matched by value only.
     */
    public static boolean isSpecialMessage(BMessage m)
    {
        return m.getType().intValue() == 11 || m.getType().intValue() == 10 || m.getType().intValue() == 12;
    }

    /**
     * The delete broadcast goes out before the lookup, so listeners hear of it even when no stored
     * thread has that id.
     */
    public final void deleteThread(BThreadBean bthreadBean, boolean usingFunction)
    {
        Intent intent = new Intent();
        intent.setAction("com.syledor.tapatalkpro.actiondelete_chatroom_action");
        intent.putExtra("threadid", bthreadBean.getRid());
        context.sendBroadcast(intent);

        BThread thread = DaoCore.a(BThread.class, (Object) bthreadBean.getRid());
        if(thread != null)
        {
            // One-to-one threads, and any thread deleted without usingFunction, stay in the store
            // with a deleted flag and a delete time set to now; a group thread with usingFunction
            // goes through ThreadWrapper.delete(false).
            if ("1to1".equals(thread.getType()) || !usingFunction)
            {
                thread.setDeleted(true);
                thread.setDeleteTime(new Date());
                DaoCore.c(thread);
            }
            else
            {
                new ThreadWrapper(thread).delete(false);
            }

            // The service call's result is ignored, since its done callback is empty and no fail
            // callback is added.
            if (usingFunction)
            {
                getChatService().a(thread).done(new DoneCallback()
                {
                    @Override
                    public void onDone(Object data) {}

                });
            }
        }
    }

    /**
     * The smaller uid always comes first, so both users build the same id: current 42 with target
     * 7 gives "0-7-42", and so does current 7 with target 42.
     */
    public static String buildThreadId(Activity activity, String targetUid)
    {
        String threadId = "";
        try
        {
            long currentUid = UserSession.getInstance(activity).getAuid();
            // An empty or "0" target gives ""; a target that is not a number makes parseLong
            // throw, which is caught and also gives "".
            if (!StringUtil.isEmpty(targetUid)&& !"0".equals(targetUid))
            {
                long targetUserId = Long.parseLong(targetUid);
                if (currentUid > targetUserId)
                    threadId = "0-" + targetUserId + "-" + currentUid;
                else
                    threadId = "0-" + currentUid + "-" + targetUserId;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return threadId;
    }


    /**
     * Whichever of the two uids is not the current user's is returned; if neither matches,
     * parts[1] is returned, and ids without three parts give null.
     */
    public final String getOtherUserId(String threadId)
    {
        String[] parts = threadId.split("-");
        String currentId = getCurrentUser().getEntityID();
        if (parts.length == 3)
        {
            if (parts[1].equals(currentId))
            {
                return parts[2];
            }
            else
            {
                return parts[1];
            }
        }
        return null;
    }

    /**
     * Looks up a stored connection owned by the current user's row id, with the given entity id
     * and type 2; finding one means true.
     */
    public final boolean hasConnection(String entityId)
    {
        if(StringUtil.isEmpty(entityId))
            return false;
        BUserConnection connection =
                DaoCore.a(BUserConnection.class,
                    new Property[]
                            {BUserConnectionDao.Properties.OwnerId, BUserConnectionDao.Properties.EntityID,
                            BUserConnectionDao.Properties.Type}, getCurrentUser().getId(), entityId,
                    Integer.valueOf(2));
        if(connection == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }


    public final boolean isContact(BThread thread)
    {
        boolean isContact = false;

        if(thread != null && !StringUtil.isEmpty(thread.getType())
                && !StringUtil.isEmpty(thread.getEntityID())
                && "1to1".equals(thread.getType()))
        {
            // getOtherUserId gives null for a malformed id, so the connection lookup is skipped
            // and the result stays false.
            String otherId = getOtherUserId(thread.getEntityID());
            BUserConnection connection =
                    StringUtil.isEmpty(otherId) ? null :
                            DaoCore.a(BUserConnection.class,
                            new Property[]
                                    {BUserConnectionDao.Properties.OwnerId, BUserConnectionDao.Properties.EntityID,
                                    BUserConnectionDao.Properties.Type}, getCurrentUser().getId(), otherId,
                            Integer.valueOf(2));

            if(connection != null)
                isContact = true;

        }


        return isContact;
    }


    /**
     * Nothing happens for an empty list, so the callback is not called at all.
     */
    public final void createGroupThread(ArrayList<BUser> users, ResultCallback callback)
    {
        if (users.size() == 0)
            return;
        String ids = joinEntityIds(users);
        loadRoomMembers(ids, callback);
    }

    /**
     * An empty id string sends no request and never calls the callback.
     */
    public final void loadRoomMembers(final String entityIds, final ResultCallback callback)
    {
        if(!StringUtil.isEmpty(entityIds))
        {
            (new ChatUsersRequest(context)).request(ChatUrls.getUsersInfoUrl(context, entityIds), new ChatUsersCallback(){
                public final void onResult(ApiResponse response)
                {
                    if (response != null)
                    {
                        // Each entry's au_id picks the user, and its avatar and username are set
                        // before the user is handed to DaoCore.c.
                        for (int i = 0; i < response.getDataArray().length(); i++)
                        {
                            // An entry missing a key is skipped after its stack trace is printed,
                            // but the callback still reports true for the batch.
                            try
                            {
                                BUser user = DaoCore.a(BUser.class, ((JSONObject)response.getDataArray().get(i)).getString("au_id"));
                                user.setPictureThumbnail(((JSONObject)response.getDataArray().get(i)).getString("avatar"));
                                user.setName(((JSONObject)response.getDataArray().get(i)).getString("username"));
                                DaoCore.c(user);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null)
                            callback.onResult(true);
                    }
                    else
                    {
                        if (callback != null)
                            callback.onResult(false);
                    }
                }
            });
        }
    }

    public static String getCurrentRoomId() {
        return currentRoomId;
    }
    public static void setCurrentRoomId(String mCurrentRoomId) {
        currentRoomId = mCurrentRoomId;
    }

    /**
     * Users with empty entity ids are skipped; the trailing comma is removed, so "7," and "42,"
     * become "7,42". At least one id must be present, or lastIndexOf gives -1 for deleteCharAt.
     */
    public static String joinEntityIds(List<BUser> members)
    {
        StringBuilder builder = new StringBuilder();
        for (BUser user : members)
            if (!StringUtil.isEmpty(user.getEntityID()))
                builder.append(user.getEntityID()).append(",");
        return builder.deleteCharAt(builder.lastIndexOf(",")).toString();
    }

    /**
     * True when a message of type 11 is stored for the thread bean's id.
     */
    static  public boolean hasInviteMessage(BThreadBean bThreadBean)
    {
        boolean hasInvite = false;
        BMessage message = DaoCore.a(BMessage.class,
                new Property[] {BMessageDao.Properties.Type, BMessageDao.Properties.ThreadId}, 11, bThreadBean.getId());
        if(message != null)
            hasInvite = true;
        return hasInvite;
    }

    /**
     * True when a message of type 10 is stored for the thread bean's id.
     */
    static  public boolean hasRemoveMessage(BThreadBean bThreadBean)
    {
        boolean hasRemove = false;
        BMessage message = DaoCore.a(BMessage.class,
                new Property[] {BMessageDao.Properties.Type, BMessageDao.Properties.ThreadId}, 10, bThreadBean.getId());
        if(message != null)
            hasRemove = true;
        return hasRemove;
    }

    /**
     * Nothing is opened when the target auid is empty or "0".
     */
    public final void openChat(final Activity activity, final TapaTalkToChatBean bean)
    {
        boolean isTapaTalkUser = (!StringUtil.isEmpty(bean.getTargetAuid()) && !"0".equals(bean.getTargetAuid()));
        if(isTapaTalkUser)
        {

            BThread thread = DaoCore.a(BThread.class, (Object) buildThreadId(activity, bean.getTargetAuid()));
            if (thread != null)
            {
                // A previously deleted thread is marked as not deleted and stored again before it
                // is opened.
                if(thread.isDeleted())
                {
                    thread.setDeleted(false);
                    DaoCore.c(thread);
                }
                BThreadBean bThreadBean = BThreadBean.creatFromThread(thread);
                // Both the PM and public flags on the bean are turned off before the chat opens
                // for an existing thread.
                bean.setIsShowPM(false);
                bean.setIspublicEnable(false);

                startChatActivity(bThreadBean, activity, bean);
            } else
            {
                // The spinner can be cancelled, but cancelling it does not stop the room creation;
                // both callbacks dismiss it.
                final ProgressDialog mProgressDialog = new ProgressDialog(activity);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage(activity.getResources().getString(R.string.loading));
                mProgressDialog.setCancelable(true);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.show();

                Map<String, String> bUserMap = new HashMap<String, String>();
                bUserMap.put("name", bean.getUsername());
                bUserMap.put("imageThumbnail", bean.getTargetAvatar());

                // The new user's JSON data holds the keys "name" and "imageThumbnail", taken from
                // the bean's username and avatar.
                BUser buser = new BUser(bean.getTargetAuid(), new JSONObject(bUserMap).toString());
                getChatService().a(context, Arrays.asList(new BUser[]{buser})).done(new DoneCallback()
                {
                    public final void onDone(Object result)
                    {
                        // The result is cast to BThreadBean, and that bean is what the chat
                        // activity receives.
                        BThreadBean thread = (BThreadBean)result;
                        LogUtil.d("creatchat", "creat room success  " + thread.getRid());
                        mProgressDialog.dismiss();
                        startChatActivity(thread, activity, bean);
                    }
                }).fail(new FailCallback()
                {
                    // On failure the spinner is dismissed and nothing else is done; no activity
                    // starts.
                    public final void onFail(Object error)
                    {
                        com.braunster.chatsdk.b.a err = (com.braunster.chatsdk.b.a)error;
                        mProgressDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * The thread bean and the calling bean go into the intent as the extras "bthread" and
     * "tapachatbean".
     */
    public static void startChatActivity(BThreadBean bThreadBean, Activity activity, TapaTalkToChatBean bean)
    {
        Intent intent = new Intent(activity, ChatRoomChatActivity.class);
        intent.putExtra("bthread", bThreadBean);
        intent.putExtra("tapachatbean", bean);
        activity.startActivity(intent);
    }
}
