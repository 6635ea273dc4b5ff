/*
 * Saves and reads lists as Java-serialized files in the app's cache folder. getCacheKey turns a
 * forum URL and user name into a file path. That path is the key that exists, readHistory, save
 * and remove all work on directly. A failed read gives null rather than an exception, and a failed
 * write deletes the file so no partial data is left.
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
import java.util.List;

/**
 * Lists kept in files of the app's cache folder. A key is the path of its file.
 */
public final class CacheFiles {

    /**
     * The key of what is kept for a forum (its API URL) and its signed-in user ("" for a guest).
     */
    public static String getCacheKey(Context context, String url, String lowerUserName) {
        try {
            // URL-encoding the joined string makes it a single file name with no path separators.
            // For example, "a/b|" becomes "a%2Fb%7C".
            return new File(new File(context.getCacheDir(), "search_history"),
                    URLEncoder.encode(url + "|" + lowerUserName, "UTF-8")).getPath();
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    public static boolean exists(String key) {
        return new File(key).exists();
    }

    /**
     * The list saved under key; null when it cannot be read.
     */
    public static List readHistory(String key) {
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(key));
            try {
                return (List) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void remove(String key) {
        new File(key).delete();
    }

    /**
     * list must hold Serializable items; a list that cannot be written is not saved.
     */
    public static void save(String key, List list) {
        // The search_history folder may not exist on the first save. mkdirs creates it, since
        // FileOutputStream fails when the parent folder is missing.
        new File(key).getParentFile().mkdirs();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(key));
            try {
                out.writeObject(list);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(key).delete();
        }
    }

    /**
     * Where the camera puts a photo taken for upload.
     */
    public static String getCameraFilePath(Context context) {
        return new File(context.getCacheDir(), "camera.jpg").getPath();
    }
}
