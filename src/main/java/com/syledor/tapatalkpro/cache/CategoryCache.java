/*
 * Maps each key to one file in a category_cache folder, named by the URL-encoded key, and writes
 * and reads each value with Java serialization. getInstance returns a new object every time, so
 * synchronized orders only the calls made on the same instance.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Serializable values by key, one file per key under the app's cache folder, so they outlive the
 * screen that saved them.
 */
public final class CategoryCache {
    private File dir;

    private CategoryCache(File dir) {
        this.dir = dir;
    }

    public static CategoryCache getInstance(Context context) {
        return new CategoryCache(new File(context.getCacheDir(), "category_cache"));
    }

    /**
     * value must be Serializable; a value that cannot be written is not saved.
     */
    public synchronized void put(String key, Object value) {
        // Creates the folder on first use, because FileOutputStream fails without it.
        dir.mkdirs();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write can leave a partial file. Deleting it makes a later get return null
            // instead of a broken value.
            file(key).delete();
        }
    }

    /**
     * null when nothing (readable) is saved under the key.
     */
    public synchronized Object get(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        // Any read failure, such as corrupt data or a changed class, gives null, the same as a
        // missing key.
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }

    private File file(String key) {
        try {
            // Encoding keeps each key a single file name inside dir. For example, "forumconfig_12"
            // stays as it is, and a "/" in a key becomes "%2F".
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * As put(key, value); maxAge -1, the one value callers pass, keeps the value until it is replaced
     * or removed, as put(key, value) does.
     */
    public void put(String key, Object value, long maxAge) {
        put(key, value);
    }
}
