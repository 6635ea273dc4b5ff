/*
 * Pushes a local user's profile to the realtime database. forUser wraps a BUser, and sync writes a
 * two-key map under the user's entity id.
 */
package com.syledor.tapatalkpro.chat.plugin.wrapper;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;

import java.util.HashMap;
import java.util.Map;

/**
 * A stored user and its meta in the realtime database (users/{id}/meta).
 */
public final class UserWrapper {
    /**
     * Read at each sync, so changes made to the user after wrapping are written too.
     */
    private final BUser user;

    private UserWrapper(BUser user) {
        this.user = user;
    }

    public static UserWrapper forUser(BUser user) {
        return new UserWrapper(user);
    }

    /**
     * Writes the user's name and picture to its meta.
     */
    public void sync() {
        // setValue replaces the whole meta node, which drops any other child there. A null name or
        // thumbnail leaves that key absent.
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("name", user.getName());
        meta.put("imageThumbnail", user.getPictureThumbnail());
        FirebaseRefs.baseRef().child("users").child(user.getEntityID()).child("meta").setValue(meta);
    }
}
