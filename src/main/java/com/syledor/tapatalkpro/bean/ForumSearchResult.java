/*
 * Turns one web API answer into a result object. ApiResponse reads the envelope, then a
 * JsonObjectReader over its data supplies the total and the users and forums arrays, which become
 * UserBean and Forum objects in array order. The lists start empty and are never null. The several
 * getters for users and total are aliases over the same two fields.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.JsonObjectReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A web API list of users (and, for a forum's trending list, sub-forums) with the total number of
 * users.
 */
public class ForumSearchResult {
    private boolean success;
    private ArrayList<UserBean> users = new ArrayList<UserBean>();
    private List<Forum> forums = new ArrayList<Forum>();
    private int total;

    /**
     * Reads {"status", "description", "data": {"users": [user], "forums": [{"id", "name"}],
     * "total"}}; null for a null json (no answer).
     */
    public static ForumSearchResult parse(JSONObject json) {
        ApiResponse response = ApiResponse.parse(json);
        // Only a missing answer gives null; an answer with a failed status still produces a
        // result.
        if (response == null) {
            return null;
        }
        ForumSearchResult result = new ForumSearchResult();
        result.success = response.isSuccess();
        JsonObjectReader data = new JsonObjectReader(response.getData());
        result.total = data.getInt("total");
        JSONArray users = data.getJsonArray("users");
        // Each loop tests for a null array, so a missing array leaves its list empty.
        for (int i = 0; users != null && i < users.length(); i++) {
            result.users.add(UserBean.getUser(users.optJSONObject(i)));
        }
        JSONArray forums = data.getJsonArray("forums");
        for (int i = 0; forums != null && i < forums.length(); i++) {
            Forum forum = new Forum();
            // optString gives an empty string when an id or name is missing.
            forum.setId(forums.optJSONObject(i).optString("id"));
            forum.setName(forums.optJSONObject(i).optString("name"));
            result.forums.add(forum);
        }
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<UserBean> getUsers() {
        return users;
    }

    /**
     * The same list as getUsers.
     */
    public ArrayList<UserBean> getData() {
        return users;
    }

    /**
     * The same list as getUsers.
     */
    public ArrayList<UserBean> getResultList() {
        return users;
    }

    public List<Forum> getForums() {
        return forums;
    }

    public int getTotal() {
        return total;
    }

    /**
     * The same number as getTotal.
     */
    public int getTotalCount() {
        return total;
    }
}
