/*
 * Serialises a forum list with Java object streams to one file named "forum_list" in the app's
 * cache folder; every save overwrites the file.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.Forum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Keeps the forum list last prepared for search in a file of the app's cache folder.
 */
public final class ForumListCache {

    public static void save(ArrayList<Forum> forums) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
                new File(TapatalkApp.getInstance().getCacheDir(), "forum_list")));
        try {
            out.writeObject(forums);
        } finally {
            // finally closes the stream even when writing fails; the IOException still reaches the
            // caller.
            out.close();
        }
    }
}
