/*
 * Keeps one shared instance that attaches Firebase listeners per thread (meta, users meta,
 * messages) and per user (meta), and relays changes to registered Event objects. Each attach
 * method records its id in a loaded list and stores a ListenerHandle in listeners under a prefixed
 * key. The matching detach method removes both, so a later attach starts over. Tasks created here
 * receive the shared handler, whose codes lead back to the notify methods, which walk events and
 * skip those whose c() names another thread or user. userOn starts the room and online listeners,
 * and a(BUser) detaches everything and empties every map and list.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.network.events.Event;
import com.braunster.chatsdk.network.events.Event.Type;
import com.braunster.chatsdk.network.events.a;
import com.firebase.client.ChildEventListener;
import com.firebase.client.Firebase;
import com.firebase.client.Query;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.plugin.tasks.BlockerTask;
import com.syledor.tapatalkpro.chat.plugin.tasks.FriendsTask;
import com.syledor.tapatalkpro.chat.plugin.tasks.MessagesTask;
import com.syledor.tapatalkpro.chat.plugin.tasks.RoomTask;
import com.syledor.tapatalkpro.chat.plugin.tasks.ThreadTask;
import com.syledor.tapatalkpro.chat.plugin.tasks.UserMetaTask;
import com.syledor.tapatalkpro.chat.plugin.tasks.UserPresence;
import com.syledor.tapatalkpro.chat.plugin.tasks.UsersMetaTask;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;

public final class ChatSyncManager extends a {

    /**
     * Created on the first getInstance call; the context from that first call is the one kept.
     */
    private static ChatSyncManager instance;

    private Context context;

    /**
     * Keyed by each event's b(); a(Event) replaces an entry with the same key and calls a() on the
     * one it replaced.
     */
    private ConcurrentHashMap<String, Event> events = new ConcurrentHashMap();

    /**
     * loadedMetaIds, loadedUserIds, loadedMessageIds and loadedUserMetaIds record the ids whose
     * thread meta, thread users meta, messages and user meta listeners are attached; attach
     * methods check them to avoid a second listener, and detach methods remove the id.
     */
    private List<String> loadedMetaIds = new ArrayList<>();
    private List<String> loadedUserIds = new ArrayList<>();
    private List<String> loadedMessageIds = new ArrayList<>();
    private List<String> pendingIds = new ArrayList<>();
    private List<String> loadedUserMetaIds = new ArrayList<>();
    private List<String> cachedIds = new ArrayList<>();

    /**
     * Handles by key: bare thread id for meta, "user_" plus thread id for users meta, "msg_" plus
     * thread id for messages, "user_meta_" plus user id, and "blocker_" or "friends_" plus the
     * current user id.
     */
    public ConcurrentHashMap<String, ListenerHandle> listeners = new ConcurrentHashMap();

    /**
     * Id of the signed-in user, set by userOn and reset in a(BUser); it names the rooms ref that
     * a(BUser) removes roomListener from.
     */
    private String currentId = "";

    private Firebase rootRef = null;

    private BlockerTask blockerTask = null;
    private FriendsTask friendsTask = null;

    /**
     * Passes this so the handler's codes can call back into the notify methods.
     */
    public final ChatEventHandler handler = new ChatEventHandler(this);

    /**
     * Kept as single instances so userOn and a(BUser) add and remove the very same listener
     * objects, which removeEventListener needs in order to match them.
     */
    private ChildEventListener onlineListener = new OnlineUserListener(this);

    private ChildEventListener roomListener = new RoomListener(this);
    /**
     * Stores per thread the last loaded message id under loaddata_msgid and the last processed
     * deleted message key under loaddata_del_msgid.
     */
    SharedPreferences prefs;

    private ChatSyncManager() {

        // Wrapped so that each single call on these five lists is synchronized.
        loadedMetaIds = Collections.synchronizedList(loadedMetaIds);
        loadedUserIds = Collections.synchronizedList(loadedUserIds);
        loadedMessageIds = Collections.synchronizedList(loadedMessageIds);
        pendingIds = Collections.synchronizedList(pendingIds);
        loadedUserMetaIds = Collections.synchronizedList(loadedUserMetaIds);

        prefs = AppPrefs.getPrefs(TapatalkApp.getInstance().getApplicationContext());
    }



    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static ChatSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChatSyncManager();
            instance.context = context;
        }
        return instance;
    }

    /**
     * An event is skipped only when both its c() and threadId are non-empty and differ: with
     * threadId "t1", an event whose c() is "t2" is skipped, while one with an empty c() gets the
     * ThreadEvent. An empty threadId reaches every event, and only events of type c receive
     * anything.
     */
    public boolean notifyThreadEvent(String threadId, String userId) {

        for (Event event : events.values()) {
            if (event != null) {
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(event.c()) && org.apache.commons.lang3.StringUtils.isNotEmpty(threadId) && !event.c().equals(threadId)) {
                    continue;
                }
                if (event instanceof com.braunster.chatsdk.network.events.c) {
                    ((com.braunster.chatsdk.network.events.c) event).a( Type.ThreadEvent, threadId);
                }
            }
        }
        return false;
    }

    @Override
    public Handler a() {
        return handler;
    }

    /**
     * No scoping by c(): every event of type c gets the follower's id, and a null user sends
     * nothing.
     */
    public boolean notifyFollowerEvent(BUser user) {
        if (user != null) {
            for (Event event : events.values()) {
                if (!(event == null || !(event instanceof com.braunster.chatsdk.network.events.c))) {
                    ((com.braunster.chatsdk.network.events.c) event).a( Type.FollwerEvent, user.getEntityID());
                }
            }
        }
        return false;
    }

    /**
     * Same broadcast without an id, reached through handler code 6.
     */
    public boolean notifyFollowerChanged() {
        for (Event event : events.values()) {
            if (!(event == null || !(event instanceof com.braunster.chatsdk.network.events.c))) {
                ((com.braunster.chatsdk.network.events.c) event).a( Type.FollwerEvent);
            }
        }
        return false;
    }

    /**
     * Events are skipped when both their c() and the user's id are non-empty and differ, so an
     * event scoped to a user hears only that user.
     */
    public boolean notifyUserDetailsChanged(BUser user) {
        if (user != null) {
            for (Event event : events.values()) {
                if (event == null || (org.apache.commons.lang3.StringUtils.isNotEmpty(event.c()) && org.apache.commons.lang3.StringUtils.isNotEmpty(user.getEntityID()) && !event.c().equals(user.getEntityID()))) {
                } else if (event instanceof com.braunster.chatsdk.network.events.c) {
                    ((com.braunster.chatsdk.network.events.c) event).a( Type.UserDetailsEvent, user.getEntityID());
                }
            }
        }
        return false;
    }

    /**
     * A scoped event is skipped only when the message has a thread id that differs from its c(); a
     * message with no thread or thread id reaches every event. Matching events of type c get a
     * MessageEvent with the message id, and every matching event, of any type, gets a(message).
     */
    public boolean notifyMessageEvent(BMessage message) {

        for (Event event : events.values()) {
            if (event != null) {
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(event.c()) &&
                        message.getThread() != null
                        && message.getThread().getEntityID() != null
                        && !message.getThread().getEntityID().equals(event.c())) {
                } else {
                    if (event instanceof com.braunster.chatsdk.network.events.c) {
                        ((com.braunster.chatsdk.network.events.c) event).a( Type.MessageEvent, message.getEntityID());
                    }
                    event.a(message);
                }
            }
        }
        return false;
    }

    /**
     * Unlike notifyThreadEvent, an empty threadId does not reach all events: only events whose c()
     * is empty or equal to it match. threadId must not be null, since equals is called on it.
     */
    public boolean notifyThreadEventById(String threadId) {
        for (Event event : events.values()) {
            if (event != null) {
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(event.c()) && !threadId.equals(event.c())) {
                } else if (event instanceof com.braunster.chatsdk.network.events.c) {
                    ((com.braunster.chatsdk.network.events.c) event).a( Type.ThreadEvent, threadId);
                }
            }
        }
        return false;
    }

    /**
     * Same matching as notifyThreadEventById, with ThreadAddedEvent; ThreadMetaTask calls it
     * directly rather than through the handler.
     */
    public boolean notifyThreadAdded(String threadId) {
        for (Event event : events.values()) {
            if (event != null) {
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(event.c()) && !threadId.equals(event.c())) {
                } else if (event instanceof com.braunster.chatsdk.network.events.c) {
                    ((com.braunster.chatsdk.network.events.c) event).a( Type.ThreadAddedEvent, threadId);
                }
            }
        }
        return false;
    }

    // Detaches every Firebase listener and drops all cached state for the given user.
    @Override
    public final void a(BUser currentUser) {
        // The blocker and friends handles are detached by key first and their task fields nulled;
        // the loop over listeners below visits every handle still in the map.
        ListenerHandle handle = listeners.get("blocker_".concat(getCurrentUserId()));
        if (handle != null) {
            handle.detach();
        }
        blockerTask = null;

        handle = listeners.get("friends_".concat(getCurrentUserId()));
        if (handle != null) {
            handle.detach();
        }
        friendsTask = null;

        // Each thread of the user gets a RoomTask that detaches its meta, users and messages
        // listeners.
        for (BThread thread : currentUser.getThreads()) {
            RoomTask roomTask = new RoomTask(thread);
            roomTask.detachMeta();
            roomTask.detachUsers();
            roomTask.detachMessages();
        }
        UserCleanupTask cleanupTask = new UserCleanupTask(this, currentUser);
        TaskExecutor.getInstance().execute(cleanupTask);

        // Presence is cleared and the socket disconnected only when the network layer's b() is a
        // ChatSocket.
        if (com.braunster.chatsdk.network.d.a().b() instanceof ChatSocket) {
            ChatSocket socket = (ChatSocket) com.braunster.chatsdk.network.d.a().b();
            UserPresence.of( currentUser).clear();
            socket.disconnect();
        }

        // Runs before currentId is reset, since the rooms ref is built from it; the same
        // roomListener instance added in userOn is removed.
        FirebaseRefs.userRef( currentId).child("rooms").removeEventListener(roomListener);
        currentId = "";
        FirebaseRefs.onlineRef().removeEventListener(onlineListener);
        // Detaches every handle left in the map, then cancels queued tasks and empties the map.
        for (String key : this.listeners.keySet()) {
            handle = listeners.get(key);
            if (handle != null) {
                handle.detach();
            }
        }
        TaskExecutor.getInstance().cancelAll();
        listeners.clear();
        // Each event gets a() before the map is cleared; then all id lists are emptied so later
        // attach calls start over.
        for (Event event : events.values()) {
            if (event != null) {
                event.a();
            }
        }
        events.clear();
        loadedMetaIds.clear();
        pendingIds.clear();
        loadedUserMetaIds.clear();
        loadedMessageIds.clear();
        loadedUserIds.clear();
        cachedIds.clear();
    }

    @Override
    public final synchronized void a(String userId, Deferred<Void, Void, Void> deferred) {
        // A user whose meta is already attached resolves at once. The id is recorded before
        // attaching, and one call at a time checks it, so a repeat call never adds a second
        // listener.
        if (loadedUserMetaIds.contains(userId)) {
            deferred.resolve(null);
            return;
        }
        loadedUserMetaIds.add(userId);
        Firebase userMetaRef = FirebaseRefs.userMetaRef(userId);
        UserMetaTask userMetaTask = new UserMetaTask(userId, deferred, handler);

        userMetaRef.addValueEventListener(registerListener( "user_meta_" + userId, userMetaRef.toString(), userMetaTask).getListener());
    }

    @Override
    public final void a(String userId) {
        ListenerHandle handle = listeners.get("user_meta_" + userId);
        if (handle != null) {
            handle.detach();
        }
        listeners.remove("user_meta_" + userId);
        loadedUserMetaIds.remove(userId);
    }

    @Override
    public final void a(String threadId, String type) {
        if (!loadedUserIds.contains(threadId)) {
            loadedUserIds.add(threadId);
            Firebase usersMetaRef = FirebaseRefs.threadRef( threadId, type).child("usersMeta");
            UsersMetaTask usersMetaTask = UsersMetaTask.create( currentId, threadId, handler);

            usersMetaRef.addChildEventListener(registerListener( "user_" + threadId, usersMetaRef.toString(), usersMetaTask).getListener());
        }
    }

    @Override
    public final void b(String threadId) {
        ListenerHandle handle = listeners.get("user_" + threadId);
        if (handle != null) {
            handle.detach();
        }
        listeners.remove("user_" + threadId);
        loadedUserIds.remove(threadId);
    }

    @Override
    public final void a(String threadId, String type, final Deferred<BThread, Void, Void> deferred) {
        if (loadedMessageIds.contains(threadId)) {
            if (deferred != null) {
                deferred.resolve( null);
                return;
            }
            return;
        }
        if (!loadedMessageIds.contains(threadId)) {
            loadedMessageIds.add(threadId);
        }
        Firebase messageRef = FirebaseRefs.threadRef( threadId, type).child("messages");
        BThread thread = DaoCore.a(BThread.class, threadId);
        MessagesTask messageTask = new MessagesTask(handler, threadId, type, deferred);

        // Without a stored last id, the listener sees the last 10 messages by priority.
        Query query = messageRef.orderByPriority().limitToLast(10);

        // Stored under msg_ plus the thread's entity id, the key that c(threadId) looks up.
        ListenerHandle firstHandle = registerListener( "msg_" + thread.getEntityID(), query.getRef().toString(), messageTask);
        String lastMessageId = prefs.getString("loaddata_msgid" + thread.getEntityID(), "");
        if (!StringUtil.isEmpty(lastMessageId)) {
            BMessage message = DaoCore.a(BMessage.class, (Object) lastMessageId);
            // Only fetch messages newer than the last one already stored.
            if (!(message == null || message.getDate() == null)) {
                // Priorities are compared with the stored message's time: a stored date of 1000 ms
                // gives startAt(1001), so that message itself is left out while limitToLast(10)
                // still applies.
                query = query.startAt(message.getDate().getTime() + 1L);
            }
        }
        // Attached once, to the query as narrowed above.
        query.addValueEventListener(firstHandle.getListener());
        LogUtil.log("chatfirst", "messageon called " + threadId);
    }

    @Override
    public final void c(String threadId) {
        ListenerHandle handle = listeners.get("msg_" + threadId);
        if (handle != null) {
            handle.detach();
        }
        listeners.remove("msg_" + threadId);
        loadedMessageIds.remove(threadId);
    }

    @Override
    public final void b(String threadId, String type, Deferred<BThread, Void, Void> deferred) {
        if (!isMetaLoaded(threadId)) {
            loadedMetaIds.add(threadId);
            Firebase ref = FirebaseRefs.threadRef( threadId, type).child("meta");

            ref.addValueEventListener(registerListener( threadId, ref.toString(), new ThreadTask(threadId, handler, deferred)).getListener());
            return;
        }
        deferred.resolve(null);
    }

    @Override
    public final void d(String threadId) {
        ListenerHandle listenerHandle = listeners.get(threadId);
        if (listenerHandle != null) {
            listenerHandle.detach();
        }
        listeners.remove(threadId);
        loadedMetaIds.remove(threadId);
    }

    /**
     * Broadcast to every event of type c with no scoping; OnlineUserListener calls it when a user
     * goes offline.
     */
    public void notifyOnlineChanged() {
        Iterator<Event> it = events.values().iterator();
        while (it.hasNext()) {
            Event event = it.next();
            if (event != null && (event instanceof com.braunster.chatsdk.network.events.c)) {
                ((com.braunster.chatsdk.network.events.c) event).a( Type.OnlineChangeEvent);
            }
        }
    }

    /**
     * Reached through handler code 9; notifyBlockedChanged below, reached through code 8, is built
     * the same way.
     */
    public void notifyFriendsChanged() {
        Iterator<Event> it = events.values().iterator();
        while (it.hasNext()) {
            Event event = it.next();
            if (event != null && (event instanceof com.braunster.chatsdk.network.events.c)) {
                ((com.braunster.chatsdk.network.events.c) event).a( Type.FriendsChangeEvent);
            }
        }
    }

    public void notifyBlockedChanged() {
        Iterator<Event> it = events.values().iterator();
        while (it.hasNext()) {
            Event event = it.next();
            if (event != null && (event instanceof com.braunster.chatsdk.network.events.c)) {
                ((com.braunster.chatsdk.network.events.c) event).a( Type.BlockedChangedEvent);
            }
        }
    }

    public boolean isMetaLoaded(String threadId) {
        return loadedMetaIds.contains(threadId);
    }

    /**
     * Stores the handle under key, replacing any earlier one, so detach methods find it by the
     * same key; callers attach the handle's listener themselves.
     */
    private ListenerHandle registerListener(String key, String queryInfo, ListenerCallback callback) {

        ListenerHandle handle = ListenerHandle.create(callback, queryInfo);

        listeners.put(key, handle);

        return handle;
    }

    private static String getCurrentUserId() {
        return com.braunster.chatsdk.network.d.a().b().a().getEntityID();
    }

    @Override
    public final void a(Event event) {
        Event oldEvent = events.put(event.b(), event);
        if (oldEvent != null) {
            oldEvent.a();
        }
    }

    @Override
    public final boolean e(String eventId) {
        boolean removed = false;
        if (!org.apache.commons.lang3.StringUtils.isEmpty(eventId)) {
            Event event = events.remove(eventId);
            if (event != null) {
                event.a();
            }
            removed = event != null;
        }
        return removed;
    }


    /**
     * Listens to the rooms of the user who signed in and to the online list; a(BUser) takes both off.
     */
    public final void userOn(BUser user) {
        // Set before attaching, since the rooms ref is built from it and a(BUser) removes
        // roomListener from a ref built the same way.
        currentId = user.getEntityID();
        FirebaseRefs.userRef(currentId).child("rooms").addChildEventListener(roomListener);
        FirebaseRefs.onlineRef().addChildEventListener(onlineListener);
    }
}
