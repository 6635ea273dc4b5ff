/*
 * Builds topic tags in two ways: from one web API object, or by looking one up by id in the trend
 * tag list cached for the signed-in viewer.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.cache.CategoryCache;
import com.syledor.tools.net.JsonObjectReader;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A topic tag of the web API, e.g. {"id":"5","name":"Golf"}.
 */
public class InterestTag implements Serializable {
    private String id;
    private String name;
    private String display;

    /**
     * "display" falls back to the name when absent.
     */
    public static InterestTag getTag(JSONObject json) {
        JsonObjectReader reader = new JsonObjectReader(json);
        InterestTag tag = new InterestTag();
        // Absent id and name become empty strings, so the id compared later by the lookup is not
        // null for tags built here.
        tag.id = reader.getString("id", "");
        tag.name = reader.getString("name", "");
        // Runs after name is read so that the name can be the fallback, e.g.
        // {"id":"5","name":"Golf"} gives display "Golf".
        tag.display = reader.getString("display", tag.name);
        return tag;
    }

    /**
     * The tag with that id among the feed's trend tags saved for the viewer, or null.
     */
    public static InterestTag getTag(Context context, String tagId) {
        // The cache key ends with the viewer's user id, so each signed-in account has its own
        // list. A missing entry casts to null, which the loop's null check treats as no tags.
        ArrayList<InterestTag> tags = (ArrayList<InterestTag>) CategoryCache.getInstance(context)
                .get("feedlist_trend_tags_cache_key" + UserSession.getInstance(context).getUserId());
        for (int i = 0; tags != null && i < tags.size(); i++) {
            // The first matching tag wins. A null tagId never matches, because equals is called on
            // the stored id rather than on tagId.
            if (tags.get(i).id.equals(tagId)) {
                return tags.get(i);
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return display;
    }
}
