/*
 * Reads posting permissions out of a parsed get_topic map. Each flag is false unless its key holds
 * Boolean.TRUE, so a missing key or a string "true" both count as false.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What a sub-forum's get_topic answer says about posting there: whether the user may post and
 * upload, and the prefixes a new topic may (or must) carry.
 */
public class ForumData {
    public boolean canPost;
    public boolean canUpload;
    public ArrayList<String> prefixes;
    public Boolean prefixRequired;

    public ForumData(HashMap map) {
        canPost = Boolean.TRUE.equals(map.get("can_post"));
        canUpload = Boolean.TRUE.equals(map.get("can_upload"));
        // prefixes stays null when the key is absent, and hasPrefixes treats that as no prefixes.
        prefixes = (ArrayList<String>) map.get("prefixes");
        prefixRequired = Boolean.TRUE.equals(map.get("require_prefix"));
    }

    public boolean hasPrefixes() {
        return prefixes != null && prefixes.size() > 0;
    }
}
