/*
 * Runs ChatSyncManager against a FirebaseServer. signIn starts the server, signs the viewer in,
 * waits for the first sync to end, and records every call the sync makes on its listener as a
 * string in told. Each test writes nodes under FirebaseRefs the way other clients would. It then
 * polls the local database, the preferences or told until the expected state shows up, because the
 * changes arrive asynchronously. signOut calls sync.a with the current user and then stops the
 * server. The helpers build value maps, push timed messages and check whether a message key is
 * found locally.
 */
package com.syledor.tapatalkpro.chat.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.network.events.Event;
import com.braunster.chatsdk.network.events.c;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.syledor.tapatalkpro.FirebaseServer;
import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The viewer (101) signs in to firebase-server; the rooms, messages and online list are written there as
 * the chat server and other users would.
 */
public class ChatSyncManagerTest extends StandInTest {
    private FirebaseServer firebase;
    private ChatManager manager;
    private ChatSyncManager sync;
    /**
     * A concurrent list, so the test can read it while listener callbacks are adding to it.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();

    @Before
    public void signIn() throws Exception {
        firebase = FirebaseServer.start();
        manager = firebase.signIn(context);
        // Waits for the sync that signing in sets off, so every test starts after that first sync
        // has finished.
        waitUntil(() -> !manager.isSyncing());
        // The object returned by c() is cast to ChatSyncManager; the tests reach its prefs field
        // and a methods through this cast.
        sync = (ChatSyncManager) manager.getChatService().c();
        // Each override records its call as text. The two-argument form gives type and entity id,
        // as in "ThreadAddedEvent g7". The one-argument form gives the type alone, and the
        // no-argument form gives "stopped".
        sync.a(new c("test", null) {
            @Override
            public void a(Event.Type type, String entityId) {
                told.add(type + " " + entityId);
            }

            @Override
            public void a(Event.Type type) {
                told.add(type.toString());
            }

            @Override
            public void a() {
                told.add("stopped");
            }
        });
    }

    @After
    public void signOut() {
        sync.a(manager.getCurrentUser());
        firebase.stop();
    }

    /**
     * Pairs up alternating keys and values. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException on the last key, and every key must be a String or the cast
     * fails.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Firebase message(String roomId, String text, long time) {
        // push creates a child with a generated key. stored later looks the message up locally by
        // that same key.
        Firebase message = FirebaseRefs.threadRef(roomId, "group").child("messages").push();
        // The time is written both as a field and as the Firebase priority, so the messages sort
        // by time on the server.
        message.setValue(map("text", text, "type", 0, "sender", "102", "time", time), time);
        return message;
    }

    /**
     * True when DaoCore.a returns a non-null BMessage for the key.
     */
    private static boolean stored(Firebase message) {
        return DaoCore.a(BMessage.class, (Object) message.getKey()) != null;
    }

    @Test
    public void aNewRoomOfTheViewerIsStoredWithItsMetaAndUsersAndTheEventsAreTold() throws Exception {
        Firebase room = FirebaseRefs.threadRef("g7", "group");
        room.child("meta").setValue(map("name", "Golf talk"));
        room.child("usersMeta").setValue(map("101", true, "102", true));
        FirebaseRefs.userMetaRef("102").setValue(map("name", "Bob B.", "imageThumbnail", "http://img/bob.png"));
        // The viewer's room entry is written last, after the meta, the members and member 102's
        // details are already on the server.
        FirebaseRefs.userRef("101").child("rooms").child("g7").setValue(map("rid", "g7", "type", "group", "role", "2"));

        // The test waits for the user details event for 102; the thread, its role, the user name
        // and the other events are checked only after it.
        waitUntil(() -> told.contains("UserDetailsEvent 102"));
        BThread thread = DaoCore.a(BThread.class, (Object) "g7");
        assertEquals("Golf talk", thread.getName());
        // The role is written as the string "2" and read back as the integer 2.
        assertEquals(2, (int) thread.getRole());
        assertTrue(manager.getCurrentUser().getThreads().contains(thread));
        assertEquals("Bob B.", DaoCore.a(BUser.class, (Object) "102").getName());
        assertTrue(told.contains("ThreadAddedEvent g7"));
        assertTrue(told.contains("ThreadEvent g7"));
    }

    @Test
    public void messagesDeletedOnTheServerAreRemovedEachLaterDeletionReadFromTheSavedKeyOn() throws Exception {
        Firebase first = message("g8", "Fore!", 1000L);
        Firebase second = message("g8", "Nice drive", 2000L);
        Firebase entry = FirebaseRefs.userRef("101").child("rooms").child("g8");
        entry.setValue(map("rid", "g8", "type", "group"));
        // Both messages must reach the local database before any deletion is written, or the
        // deletions would have nothing to remove.
        waitUntil(() -> stored(first) && stored(second));

        FirebaseRefs.threadRef("g8", "group").child("deletedMessages").child(first.getKey()).setValue(true);
        // The deletion is only expected to take effect once the room's read time moves, here to
        // 3000.
        entry.child("read").setValue(3000L);
        waitUntil(() -> !stored(first));
        // Only the key listed under deletedMessages is removed; the other message stays.
        assertTrue(stored(second));
        // After the first deletion, its key must be saved under the preference loaddata_del_msgid
        // followed by the room id.
        waitUntil(() -> first.getKey().equals(sync.prefs.getString("loaddata_del_msgid" + "g8", "")));

        FirebaseRefs.threadRef("g8", "group").child("deletedMessages").child(second.getKey()).setValue(true);
        // A second deletion, written after the key was saved and followed by read moving on to
        // 4000, must still be picked up and removed.
        entry.child("read").setValue(4000L);
        waitUntil(() -> !stored(second));
    }

    /**
     * Dee Dunn (104) signs in; her unnamed room g1 with Bob holds his message m1, which the stand-in knows as the latest;
     * the chat stores the room as having no name of its own.
     */
    @Test
    public void aRoomWhoseLatestMessageIsStoredHereListensOnlyForNewerOnes() throws Exception {
        Firebase m1 = FirebaseRefs.threadRef("g1", "group").child("messages").child("m1");
        // m1 is written under a fixed key rather than pushed, so the loaddata_msgidg1 preference
        // can be compared with "m1".
        m1.setValue(map("text", "Range at ten?", "type", 0, "sender", "102", "time", 1700000300000L), 1700000300000L);
        // Switches the app account to 104 and removes the saved firebase_token before signing in
        // again.
        AppPrefs.getPrefs(context).edit().putString("au_id", "104").remove("firebase_token").commit();
        manager = firebase.signIn(context);
        waitUntil(() -> "m1".equals(AppPrefs.getPrefs(context).getString("loaddata_msgidg1", "")) && !manager.isSyncing());
        manager.syncRooms();
        waitUntil(() -> manager.getThreadIds().contains("g1"));
        assertTrue(DaoCore.a(BThread.class, "g1").getNotChangeName());
        // Stamped with the current time, so the message is newer than m1 and is the kind the room
        // is expected to keep storing.
        Firebase later = message("g1", "See you there", System.currentTimeMillis());
        waitUntil(() -> stored(later));
    }

    /** A room list that the web API refuses, or that never comes, keeps the stored rooms and lets the next sync run. */
    @Test
    public void aFailedRoomListKeepsTheRoomsAndEndsTheSync() throws Exception {
        DaoCore.a(BThread.class, "g9");
        // The first sync runs for account 999. The room g9, created locally beforehand, must still
        // exist after that sync ends.
        AppPrefs.getPrefs(context).edit().putString("au_id", "999").commit();
        manager.syncRooms();
        waitUntil(() -> !manager.isSyncing());
        assertNotNull(DaoCore.a(BThread.class, (Object) "g9"));

        // The second sync runs against the base URL with /down appended; it only has to end, so
        // that isSyncing turns false.
        AppPrefs.getPrefs(context).edit().putString("api_base_url", server.baseUrl() + "/down").commit();
        manager.syncRooms();
        waitUntil(() -> !manager.isSyncing());
    }

    @Test
    public void aUserIsOnlineWhileOnTheOnlineList() throws Exception {
        FirebaseRefs.onlineRef().child("104").setValue(map("uid", "104"));
        // The user row for 104 may not exist at first, so it is checked for null before isOnline
        // is read.
        waitUntil(() -> DaoCore.a(BUser.class, (Object) "104") != null && DaoCore.a(BUser.class, (Object) "104").isOnline());
        waitUntil(() -> told.contains("OnlineChangeEvent"));

        // Cleared so that the next OnlineChangeEvent can only come from the removal below.
        told.clear();
        FirebaseRefs.onlineRef().child("104").removeValue();
        waitUntil(() -> told.contains("OnlineChangeEvent"));
        assertTrue(!DaoCore.a(BUser.class, (Object) "104").isOnline());
    }

    @Test
    public void signingOutStopsTheEventsAndTheListening() throws Exception {
        Firebase first = message("g10", "Fore!", 1000L);
        FirebaseRefs.userRef("101").child("rooms").child("g10").setValue(map("rid", "g10", "type", "group"));
        waitUntil(() -> stored(first));
        final List<Long> counts = new CopyOnWriteArrayList<>();
        // The test's own listener on the same messages node counts children, so the test can tell
        // when a write has reached this client.
        FirebaseRefs.threadRef("g10", "group").child("messages").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                counts.add(snapshot.getChildrenCount());
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        // A count of 1 shows the listener is attached and has seen the first message.
        waitUntil(() -> counts.contains(1L));

        // The listener's no-argument callback must already have run by the time sync.a returns.
        sync.a(manager.getCurrentUser());
        assertTrue(told.contains("stopped"));

        // Offline now: the write reaches this client's listeners at once, the sync's too were it still there.
        Firebase later = message("g10", "Anyone there?", 2000L);
        // A count of 2 shows the new message reached this client; it still being missing locally
        // shows nothing stored it.
        waitUntil(() -> counts.contains(2L));
        assertNull(DaoCore.a(BMessage.class, (Object) later.getKey()));
    }
}
