/*
 * Converts chat messages both ways. fromSnapshot fills a BMessage from a snapshot's children, and
 * toMap builds the plain map that is written back. Both use the same child keys, so a field added
 * to one must be added to the other. Numeric children pass through number(), which turns a missing
 * or non-numeric child into 0 rather than throwing.
 */
package com.syledor.tapatalkpro.chat.plugin.wrapper;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.DataSnapshot;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A message of the realtime database and the stored message of the same entity id. A message there
 * is {"text", "type", "sender", "sender_name", "image_thumbnail", "resources_path", "time" (ms),
 * "status"} with the time as its priority.
 */
public final class MessageWrapper {
    private BMessage model;

    private MessageWrapper(BMessage model) {
        this.model = model;
    }

    /**
     * The stored message of that key (made when new) with the snapshot's values.
     */
    public static MessageWrapper fromSnapshot(DataSnapshot snapshot, String key) {
        BMessage m = DaoCore.a(BMessage.class, key);
        m.setText((String) snapshot.child("text").getValue());
        // A missing type reads as 0 rather than failing on an unboxed null, and the long from
        // number() is narrowed to int.
        m.setType((int) number(snapshot, "type"));
        // String.valueOf turns a missing sender into the four-letter string "null", not a null id.
        m.setSender(DaoCore.a(BUser.class, String.valueOf(snapshot.child("sender").getValue())));
        m.setSenderName((String) snapshot.child("sender_name").getValue());
        m.setImageThumbnail((String) snapshot.child("image_thumbnail").getValue());
        m.setResourcesPath((String) snapshot.child("resources_path").getValue());
        // A missing time gives new Date(0), the epoch.
        m.setDate(new Date(number(snapshot, "time")));
        m.setStatus((int) number(snapshot, "status"));
        return new MessageWrapper(m);
    }

    /**
     * The values a message is written with. A picture's resources_path is its uploaded URL (the text) with the
     * "?w=W&h=H" size of the sender's local path, not that path; its thumbnail carries the same size, where the
     * receiver's row reads it.
     */
    public static Map<String, Object> toMap(BMessage m) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("text", m.getText());
        map.put("type", m.getType());
        // getSender must not be null; only its entity id is written, while the name goes
        // separately as sender_name.
        map.put("sender", m.getSender().getEntityID());
        map.put("sender_name", m.getSenderName());
        String path = m.getResourcesPath();
        // For a path of "/sdcard/a.jpg?w=640&h=480", size is "?w=640&h=480". lastIndexOf takes the
        // final occurrence. A null path, or one without "?w=", gives "".
        String size = path == null || !path.contains("?w=") ? "" : path.substring(path.lastIndexOf("?w="));
        // A null thumbnail stays null rather than becoming the size string alone.
        map.put("image_thumbnail", m.getImageThumbnail() == null ? null : m.getImageThumbnail() + size);
        // With text "img/p.jpg" and the size above, the written value is "img/p.jpg?w=640&h=480".
        // A message with no path writes null.
        map.put("resources_path", path == null ? null : m.getText() + size);
        // getDate must be set; the time is written in ms, which fromSnapshot reads back through
        // number().
        map.put("time", m.getDate().getTime());
        map.put("status", m.getStatus());
        return map;
    }

    public BMessage getModel() {
        return model;
    }

    /**
     * Only changes the wrapped model in memory; nothing is written here.
     */
    public void setDeliveryState(int state) {
        model.setDelivered(state);
    }

    private static long number(DataSnapshot snapshot, String key) {
        Object value = snapshot.child(key).getValue();
        // Anything that is not a Number gives 0, including null or a numeric string.
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }
}
