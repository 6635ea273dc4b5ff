/*
 * Fetches a page of sub-forums, parses each entry's id and name into Forum beans, and stores the
 * list in two caches before calling back. getCachedForums must run first for the CategoryCache
 * copy, because it sets cacheKey, which the response handler reads later. The loader holds one
 * key, so the latest getCachedForums call decides where every later load is stored.
 */
package com.syledor.tapatalkpro.activity.forum.homeview;

import android.app.Activity;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.cache.CategoryCache;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.ForumCache;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonObjectReader;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads a forum's sub-forums from the web API and keeps them: under the forum API URL and user named to
 * getCachedForums, and in ForumCache under the forum id of the list URL.
 */
public class ForumListLoader {
    private Activity activity;
    private String cacheKey;

    public ForumListLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * The sub-forums last loaded for that forum and user, or null; later loads are kept under them.
     */
    public ArrayList<Forum> getCachedForums(String url, String username) {
        // Example: url U with username x gives "forum_list_U|x"; a null username becomes the text
        // "null" in the key.
        cacheKey = "forum_list_" + url + "|" + username;
        return (ArrayList<Forum>) CategoryCache.getInstance(activity).get(cacheKey);
    }

    /**
     * url is ApiUrls.getForumListUrl plus "&page=" + page.
     */
    public void loadForums(final String url, int page, final ForumListCallback callback) {
        new TapatalkAjaxAction(activity).a(url, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse((JSONObject) result);
                // A missing or failed answer reports null and leaves both caches untouched.
                if (response == null || !response.isSuccess()) {
                    callback.onForumsLoaded(null);
                    return;
                }
                JSONArray list = new JsonObjectReader(response.getData()).getJsonArray("forums");
                ArrayList<Forum> forums = new ArrayList<Forum>();
                // A missing forums array yields an empty list, not null, so callers can tell it
                // apart from a failure.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JsonObjectReader item = new JsonObjectReader(list.optJSONObject(i));
                    Forum forum = new Forum();
                    // A missing id or name becomes an empty string rather than null.
                    forum.setId(item.getString("id", ""));
                    forum.setName(item.getString("name", ""));
                    forums.add(forum);
                }
                // Without an earlier getCachedForums call the key is null, and only ForumCache is
                // written.
                if (cacheKey != null) {
                    CategoryCache.getInstance(activity).put(cacheKey, forums);
                }
                // fid is taken from the url's query string; StringUtil.toInt decides what a
                // missing fid turns into.
                ForumCache.save(activity, StringUtil.toInt(Uri.parse(url).getQueryParameter("fid")), forums);
                callback.onForumsLoaded(forums);
            }
        });
    }
}
