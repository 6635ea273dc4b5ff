// The pages of a forum's menu on the stand-in server: who is online, conversations and private messages (listed and
// sent), marking the forum read (each forum's own API), and removing a notification (web API).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Answers from data.json "online_users" (forum id -> {"advanced": bool, "users": [{"uid", "username"}]}) and
 * "forum_messages" ([{"id", "fid", "uid" (the recipient forum user), "box": "conv"|"pm", "title", "from",
 * "timestamp", "unread"}]).
 */
class ForumMenuApi {
    private final StandInServer s;

    ForumMenuApi(StandInServer s) {
        this.s = s;
    }

    /** A forum's "advanced" flag becomes its get_config's advanced_online_users. */
    void register(ForumApi forumApi) throws Exception {
        JSONObject online = s.data.getJSONObject("online_users");
        for (String fid : online.keySet()) {
            s.forums.get(fid).put("advanced_online_users", online.getJSONObject(fid).optBoolean("advanced", true));
        }
        forumApi.method("get_online_users", (f, u, q) -> onlineUsers(f, q));
        forumApi.method("mark_all_as_read", (f, u, q) -> markAllRead(f, u));
        forumApi.method("get_conversations", (f, u, q) -> messages(f, u, "conv"));
        forumApi.method("get_inbox", (f, u, q) -> messages(f, u, "pm"));
        forumApi.method("new_conversation", (f, u, q) -> send(f, u, q, "conv"));
        forumApi.method("create_message", (f, u, q) -> send(f, u, q, "pm"));
        s.handle("/api/forum/notifications/delete", (q, ex) -> deleteNotification(q));
    }

    /** The forum's online users, paged (page from 1, perpage) where it is advanced, else all of them. */
    private Object onlineUsers(JSONObject forum, Map<String, String> q) throws Exception {
        JSONObject online = s.data.getJSONObject("online_users").optJSONObject(forum.optString("id"));
        JSONArray all = online == null ? new JSONArray() : online.getJSONArray("users");
        int from = 0;
        int to = all.length();
        if (forum.optBoolean("advanced_online_users", true)) {
            int perPage = Integer.parseInt(q.getOrDefault("perpage", "20"));
            from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * perPage;
            to = Math.min(from + perPage, all.length());
        }
        JSONArray users = new JSONArray();
        for (int i = Math.max(from, 0); i < to; i++) {
            JSONObject u = all.getJSONObject(i);
            users.put(new JSONObject().put("fid", forum.optString("id")).put("uid", u.optString("uid"))
                    .put("username", u.optString("username")).put("avatar", s.abs("/img/u" + u.optString("uid") + ".png")));
        }
        return ForumApi.result(true, "").put("total_count", all.length()).put("users", users);
    }

    /** The forum's topics lose their new posts. */
    private Object markAllRead(JSONObject forum, JSONObject user) throws Exception {
        if (user == null) {
            return ForumApi.result(false, "Please log in first.");
        }
        for (JSONObject t : s.topics.values()) {
            if (t.optString("fid").equals(forum.optString("id"))) {
                t.put("new_post", false);
            }
        }
        return ForumApi.result(true, "");
    }

    /** The signed-in user's messages of the box, newest first. */
    private Object messages(JSONObject forum, JSONObject user, String box) throws Exception {
        if (user == null) {
            return ForumApi.result(false, "Please log in to read your messages.");
        }
        List<JSONObject> mine = new ArrayList<>();
        JSONArray all = s.data.getJSONArray("forum_messages");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.optString("fid").equals(forum.optString("id")) && m.optString("uid").equals(user.optString("uid"))
                    && m.optString("box").equals(box)) {
                mine.add(m);
            }
        }
        mine.sort(Comparator.comparing((JSONObject m) -> -m.optLong("timestamp")));
        JSONArray list = new JSONArray();
        for (JSONObject m : mine) {
            list.put(new JSONObject().put("id", m.optString("id")).put("title", m.optString("title"))
                    .put("from", m.optString("from")).put("timestamp", m.optLong("timestamp")).put("unread", m.optBoolean("unread")));
        }
        return ForumApi.result(true, "").put("list", list);
    }

    /** Stores a message ("subject", "text_body") of the signed-in user in the box of the forum user "user_name". */
    private Object send(JSONObject forum, JSONObject user, Map<String, String> q, String box) throws Exception {
        if (user == null) {
            return ForumApi.result(false, "Please log in first.");
        }
        if (q.getOrDefault("text_body", "").trim().isEmpty()) {
            return ForumApi.result(false, "Please enter a message.");
        }
        JSONArray all = s.data.getJSONArray("forum_messages");
        for (JSONObject to : s.forumUsers.values()) {
            if (to.optString("fid").equals(forum.optString("id")) && to.optString("username").equalsIgnoreCase(q.get("user_name"))) {
                all.put(new JSONObject().put("id", String.valueOf(901 + all.length())).put("fid", to.optString("fid"))
                        .put("uid", to.optString("uid")).put("box", box).put("title", q.getOrDefault("subject", ""))
                        .put("from", user.optString("username")).put("timestamp", System.currentTimeMillis() / 1000).put("unread", true));
                return ForumApi.result(true, "");
            }
        }
        return ForumApi.result(false, "No user of that name.");
    }

    /** Removes notification "id" of a forum user linked to the viewer au_id. */
    private Object deleteNotification(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        if (!s.accounts.containsKey(a)) {
            return new JSONObject().put("status", false).put("description", "Not logged in");
        }
        JSONArray all = s.data.getJSONArray("notifications");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            JSONObject u = s.forumUsers.get(n.optString("fid") + "-" + n.optString("uid"));
            if (n.optString("id").equals(q.get("id")) && u != null && u.optString("au_id").equals(a)) {
                all.remove(i);
                return new JSONObject().put("status", true).put("description", "Removed");
            }
        }
        return new JSONObject().put("status", false).put("description", "No such notification");
    }
}
