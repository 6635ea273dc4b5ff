/*
 * Handles one room entry snapshot from RoomListener at background priority. For an entry with a
 * room id and type, it queries the room's deletedMessages once, resuming from the stored key. When
 * the manager has no meta loaded for the room yet, it builds a RoomTask from the entry's type,
 * leave, read and role fields, passes its thread to DaoCore.c, attaches meta and messages, and
 * announces the room.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.os.Process;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.Query;
import com.syledor.tapatalkpro.chat.plugin.tasks.RoomTask;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.Date;
import java.util.Map;

final class ThreadMetaTask implements Runnable {

    final RoomListener roomListener;
    final DataSnapshot snapshot;

    ThreadMetaTask(RoomListener roomListener, DataSnapshot dataSnapshot) {
        this.roomListener = roomListener;
        snapshot = dataSnapshot;
    }

    @SuppressWarnings("unchecked")
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        String roomId = (String) snapshot.child("rid").getValue();
        String roomType = (String) snapshot.child("type").getValue();
        boolean hasLeft = false;
        // The snapshot value must be a map; a "leave" key with any value marks the room as left.
        Map map = (Map) snapshot.getValue();
        if (map.containsKey("leave")) {
            hasLeft = true;
        }
        if (!StringUtil.isEmpty(roomId) && roomType != null) {
            ChatSyncManager chatSyncManager = roomListener.manager;
            Firebase messageRef = FirebaseRefs.threadRef(roomId, roomType).child("deletedMessages");
            // Without a stored key this reads the last 40 deleted entries by priority. With one it
            // reads every entry from that key on, in key order and with no limit; startAt is
            // inclusive, so the stored key is read again.
            Query limitQuery = messageRef.limitToLast(40).orderByPriority();
            String lastDeletedMsgId = chatSyncManager.prefs.getString("loaddata_del_msgid" + roomId, "");
            // Resume from the last processed deleted message, if any.
            if (!StringUtil.isEmpty(lastDeletedMsgId)) {
                limitQuery = messageRef.orderByKey().startAt(lastDeletedMsgId);
            }
            limitQuery.addListenerForSingleValueEvent(new DeletedMessagesListener(chatSyncManager, roomId));
            if (!roomListener.manager.isMetaLoaded(roomId)) {
                RoomTask roomTask = new RoomTask(roomId);
                roomTask.setType(roomType);
                roomTask.setLeft(hasLeft);
                // Leave and read dates are set only for Long values, so other types leave them
                // unset, and a missing role is set to an empty role.
                if (map.containsKey("leave") && map.get("leave") instanceof Long) {
                    roomTask.setLeaveDate(new Date(((Long) map.get("leave")).longValue()));
                }
                if (map.containsKey("read") && map.get("read") instanceof Long) {
                    roomTask.setReadDate(new Date(((Long) map.get("read")).longValue()));
                }
                if (map.containsKey("role")) {
                    roomTask.setRole((String) map.get("role"));
                } else {
                    roomTask.setRole("");
                }
                DaoCore.c(roomTask.getThread());
                roomTask.attachMeta();
                roomTask.attachMessages();
                // Called on this task's thread rather than through the handler.
                roomListener.manager.notifyThreadAdded(roomId);
            }
        }
    }
}
