/*
 * Sends the forum's get_forum call, checks the answer's result flag and turns its forums array
 * into a tree of Forum objects. The values given to the constructor are reused by every load, and
 * each answer decides whether the listener hears onForumsLoaded with the tree or onForumsFailed.
 * Parsing recurses through each entry's child array, so the tree is as deep as the answer's
 * nesting.
 */
package com.syledor.tapatalkpro.action.forumlist;

import android.app.Activity;

import com.syledor.tapatalkpro.action.callback.ForumLoadListener;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.JsonObjectReader;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a forum's sub-forums, each with its own sub-forums, through the forum's API (get_forum).
 */
public final class ForumLoader {
    private ForumStatus forumStatus;
    private Activity activity;
    private ForumLoadListener listener;

    public ForumLoader(ForumStatus forumStatus, Activity activity, ForumLoadListener listener) {
        this.forumStatus = forumStatus;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * A failed call or a refusal reports an empty list to onForumsFailed.
     */
    public void load() {
        new TapatalkAjaxAction(activity).a(forumStatus.getMethodUrl("get_forum"), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                JsonObjectReader answer = new JsonObjectReader((JSONObject) result);
                // A missing answer and an answer whose result flag is false both end here, before
                // any parsing.
                if (result == null || !answer.getBoolean("result")) {
                    listener.onForumsFailed(new ArrayList<Forum>());
                    return;
                }
                // A true result without a forums array still counts as loaded and yields an empty
                // list, since parse treats null as empty.
                listener.onForumsLoaded(parse(answer.getJsonArray("forums")));
            }
        });
    }

    /**
     * Reads [{"forum_id", "forum_name", "url", "is_protected", "child": [...]}].
     */
    private static ArrayList<Forum> parse(JSONArray array) {
        ArrayList<Forum> forums = new ArrayList<Forum>();
        // The null check in the loop condition makes a missing array, at any depth, give an empty
        // list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JsonObjectReader reader = new JsonObjectReader(array.optJSONObject(i));
            Forum forum = new Forum();
            forum.setId(reader.getString("forum_id", ""));
            forum.setName(reader.getString("forum_name", ""));
            forum.setUrl(reader.getString("url", ""));
            forum.setProtected(reader.getBoolean("is_protected"));
            // Children are parsed the same way and added to the forum's own child list, e.g. a
            // forum with two children that each hold one child gives a tree of five Forum objects.
            forum.getChildForums().addAll(parse(reader.getJsonArray("child")));
            forums.add(forum);
        }
        return forums;
    }
}
