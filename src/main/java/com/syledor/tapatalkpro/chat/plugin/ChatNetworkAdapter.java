/*
 * Implements the chat backend by splitting each job between the web API and the realtime database.
 * Sign-in reopens the database connection, authenticates with a token from the caller's map,
 * remembers the user in currentUser and hands it to ChatSyncManager before resolving. Room making
 * and leaving go through TapatalkAjaxAction, and a made room and its users are copied onto local
 * BThread and BUser entries. Sending writes a message under its room's place from FirebaseRefs.
 * Each call returns a jdeferred promise that the network callback settles.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.content.Context;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.AuthData;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomInfo;
import com.syledor.tapatalkpro.chat.plugin.wrapper.MessageWrapper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.syledor.tools.url.ChatUrls;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The chat backend: rooms are made and left through the web API, users sign in to the realtime
 * database with a custom token, and messages are written there.
 */
public class ChatNetworkAdapter extends ChatSocket {
    private Context context;
    /**
     * Set only on a successful sign-in and never cleared here, so after disconnect it still holds
     * the last user.
     */
    private BUser currentUser;

    public ChatNetworkAdapter(Context context) {
        this.context = context;
        Firebase.setAndroidContext(context);
    }

    @Override
    public BUser a(String entityId) {
        return DaoCore.a(BUser.class, entityId);
    }

    @Override
    public Promise<Object, com.braunster.chatsdk.b.a, Void> a(Map<String, Object> data) {
        final Deferred<Object, com.braunster.chatsdk.b.a, Void> deferred = new DeferredObject<Object, com.braunster.chatsdk.b.a, Void>();
        // Comes before authentication, so a connection closed by disconnect's goOffline is
        // reopened first.
        ChatFirebase.goOnline();
        // The token must be a String under "token" in data; any other type fails this cast before
        // any request is made.
        FirebaseRefs.baseRef().authWithCustomToken((String) data.get("token"), new Firebase.AuthResultHandler() {
            @Override
            public void onAuthenticated(AuthData authData) {
                currentUser = a(authData.getUid());
                // Called before resolve, so code chained on the promise runs only after userOn has
                // been given the user.
                ChatSyncManager.getInstance(context).userOn(currentUser);
                deferred.resolve(currentUser);
            }

            @Override
            public void onAuthenticationError(FirebaseError error) {
                deferred.reject(new com.braunster.chatsdk.b.a(error.getMessage()));
            }
        });
        return deferred.promise();
    }

    /**
     * Leaves the room on the web API.
     */
    @Override
    public Promise<Object, com.braunster.chatsdk.b.a, Void> a(BThread thread) {
        final Deferred<Object, com.braunster.chatsdk.b.a, Void> deferred = new DeferredObject<Object, com.braunster.chatsdk.b.a, Void>();
        // The room's entity id picks the room on the web API; the local thread entry is left
        // untouched whatever the answer.
        new TapatalkAjaxAction(context).a(ChatUrls.getLeaveRoomUrl(context, thread.getEntityID()), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse((JSONObject) result);
                // Success alone is enough: no data is read and the promise resolves with null. A
                // null response rejects like a failed one.
                if (response != null && response.isSuccess()) {
                    deferred.resolve(null);
                } else {
                    deferred.reject(new com.braunster.chatsdk.b.a("Could not leave the room"));
                }
            }
        });
        return deferred.promise();
    }

    /**
     * Asks the web API for the room of the viewer with these users, then stores it and them.
     */
    @Override
    public Promise<BThreadBean, com.braunster.chatsdk.b.a, Void> a(Context context, final List<BUser> users) {
        final Deferred<BThreadBean, com.braunster.chatsdk.b.a, Void> deferred = new DeferredObject<BThreadBean, com.braunster.chatsdk.b.a, Void>();
        // Uses the context parameter, which shadows the field, both for the request and for
        // building the URL.
        new TapatalkAjaxAction(context).a(ChatUrls.getCreateRoomUrl(context, ChatManager.joinEntityIds(users)), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse((JSONObject) result);
                // Any of the three failures rejects and returns before anything is stored.
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    deferred.reject(new com.braunster.chatsdk.b.a("Could not make the room"));
                    return;
                }
                ChatRoomInfo room = ChatManager.parseRoom(response.getData().optJSONObject("room"));
                BThread thread = DaoCore.a(BThread.class, room.roomId);
                thread.setName(room.roomName);
                thread.setLogo(room.roomLogo);
                thread.setRole(room.userRole);
                thread.setCreationDate(new Date(room.createdTime));
                thread.setType(room.roomType);
                thread.setCreatorEntityId(room.creatorId);
                thread.setRoomMemberCount(room.memberCount);
                DaoCore.c(thread);
                // Only the name and thumbnail of each passed user are copied onto the entry got
                // for its id; the entry's other fields keep their values.
                for (BUser user : users) {
                    BUser stored = a(user.getEntityID());
                    stored.setName(user.getName());
                    stored.setPictureThumbnail(user.getPictureThumbnail());
                    DaoCore.c(stored);
                }
                deferred.resolve(BThreadBean.creatFromThread(thread));
            }
        });
        return deferred.promise();
    }

    /**
     * Writes the message under its room's messages with its time as priority; it gets the new key
     * as its entity id.
     */
    @Override
    public Promise<BMessage, com.braunster.chatsdk.b.a, Void> b(final BMessage message) {
        final Deferred<BMessage, com.braunster.chatsdk.b.a, Void> deferred = new DeferredObject<BMessage, com.braunster.chatsdk.b.a, Void>();
        BThread thread = null;
        // Scans every stored thread and keeps the last one whose id matches message.getThreadId(),
        // as there is no break; no match leaves thread null.
        for (BThread t : DaoCore.all(BThread.class)) {
            if (t.getId().equals(message.getThreadId())) {
                thread = t;
            }
        }
        if (thread == null) {
            deferred.reject(new com.braunster.chatsdk.b.a("No such room"));
            return deferred.promise();
        }
        // The thread's entity id and type give rooms/{type}/{id}/messages; push makes the new
        // child key on the client, before any write.
        Firebase ref = FirebaseRefs.roomRef(thread.getEntityID(), thread.getType()).child("messages").push();
        // The id is set before the write, so the message carries it even when the write is later
        // rejected.
        message.setEntityID(ref.getKey());
        // message.getDate() must be non-null; its time in ms becomes the priority, so messages
        // order by time in the database.
        ref.setValue(MessageWrapper.toMap(message), message.getDate().getTime(), new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError error, Firebase firebase) {
                if (error == null) {
                    deferred.resolve(message);
                } else {
                    deferred.reject(new com.braunster.chatsdk.b.a(error.getMessage()));
                }
            }
        });
        return deferred.promise();
    }

    /**
     * The events of chat rooms.
     */
    @Override
    public com.braunster.chatsdk.network.events.a c() {
        return ChatSyncManager.getInstance(context);
    }

    /**
     * The user signed in last.
     */
    @Override
    public BUser a() {
        return currentUser;
    }

    @Override
    public void disconnect() {
        // Closes the client's connection for all refs; the next sign-in reopens it through
        // ChatFirebase.goOnline.
        Firebase.goOffline();
    }
}
