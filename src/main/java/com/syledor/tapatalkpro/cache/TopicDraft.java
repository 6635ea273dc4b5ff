/*
 * Keeps a draft title and body as two preference entries, "draft_title_" and "draft_body_"
 * followed by the key, so drafts for different keys never overlap. A missing draft reads as "".
 * saveDraft and clearDraft change both entries in a single apply.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * The unsent title and text of a composer, kept in the preferences under a key naming what is
 * being written (a new topic in a forum, a reply to a topic, an edit of a post).
 */
public final class TopicDraft {
    private SharedPreferences prefs;
    private String key;

    public TopicDraft(Context context, String key) {
        this.prefs = AppPrefs.getPrefs(context);
        this.key = key;
    }

    public String getTitle() {
        return prefs.getString("draft_title_" + key, "");
    }

    public String getBody() {
        return prefs.getString("draft_body_" + key, "");
    }

    public void saveDraft(String title, String body) {
        prefs.edit().putString("draft_title_" + key, title).putString("draft_body_" + key, body).apply();
    }

    public void clearDraft() {
        prefs.edit().remove("draft_title_" + key).remove("draft_body_" + key).apply();
    }
}
