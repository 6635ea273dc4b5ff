// People, search and notifications on the stand-in server: a forum's trending users and sub-forums, its app-user
// followers, the viewer's notifications in it and in all forums (web API), and the user search of each forum's own API.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The viewer of a web API call is the query's au_id; of a forum API call, the signed-in forum user. */
class PeopleApi {
    private static final int TRENDING_PAGE_SIZE = 10;
    private static final int TRENDING_FORUMS = 5;

    private final StandInServer s;
    /** ids of the notifications already listed once, so no longer new */
    private final Set<String> listed = new HashSet<>();

    PeopleApi(StandInServer s) {
        this.s = s;
    }

    /** Adds the forum API's user search and the web API's people and notification calls. */
    void register(ForumApi forumApi) {
        forumApi.method("search_user", (f, u, q) -> searchUser(f, u, q));
        s.handle("/api/forum/trending", (q, ex) -> trending(q));
        s.handle("/api/forum/followers", (q, ex) -> followers(q));
        s.handle("/api/forum/notifications", (q, ex) -> notifications(q));
        s.handle("/api/forum/notifications/read", (q, ex) -> markRead(q));
        s.handle("/api/forum/unread", (q, ex) -> unread(q));
        s.handle("/api/notifications", (q, ex) -> accountNotifications(q));
        s.handle("/test/notifications/add", (q, ex) -> addNotifications(q));
    }

    /** Users of the forum whose names contain "username" (any case), by name; guests only where the forum lets them. */
    private Object searchUser(JSONObject forum, JSONObject user, Map<String, String> q) throws Exception {
        if (user == null && !forum.optBoolean("guest_okay", true)) {
            return ForumApi.result(false, "Please log in to search for members.");
        }
        String keyword = q.getOrDefault("username", "").toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject u : s.forumUsers.values()) {
            if (u.optString("fid").equals(forum.optString("id")) && u.optString("username").toLowerCase().contains(keyword)) {
                found.add(u);
            }
        }
        found.sort(Comparator.comparing(u -> u.optString("username").toLowerCase()));
        int perPage = Integer.parseInt(q.getOrDefault("perpage", "20"));
        int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * perPage;
        JSONArray users = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + perPage, found.size()); i++) {
            users.put(forumUser(found.get(i)));
        }
        return ForumApi.result(true, "").put("users", users);
    }

    /** The forum's users who started topics, most topics first, and its sub-forums that hold topics, most first. */
    private Object trending(Map<String, String> q) throws Exception {
        String fid = q.get("fid");
        if (!s.forums.containsKey(fid)) {
            return answer(false, "No such forum", new JSONObject());
        }
        Map<String, Integer> topics = new HashMap<>();
        for (JSONObject t : s.topics.values()) {
            if (t.optString("fid").equals(fid)) {
                topics.merge(t.optString("topic_author_id"), 1, Integer::sum);
            }
        }
        List<JSONObject> authors = new ArrayList<>();
        for (String uid : topics.keySet()) {
            authors.add(s.forumUsers.get(fid + "-" + uid));
        }
        authors.sort(Comparator.comparing((JSONObject u) -> -topics.get(u.optString("uid")))
                .thenComparing(u -> u.optString("username")));
        int from = Integer.parseInt(q.getOrDefault("page", "0")) * TRENDING_PAGE_SIZE;
        JSONArray users = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + TRENDING_PAGE_SIZE, authors.size()); i++) {
            JSONObject u = authors.get(i);
            users.put(user(u, s.accounts.get(u.optString("au_id")), q.getOrDefault("au_id", "0"), fid));
        }
        List<JSONObject> subforums = new ArrayList<>();
        Map<JSONObject, Integer> topicCount = new HashMap<>();
        JSONArray all = s.data.getJSONObject("forum_tree").optJSONArray(fid);
        for (int i = 0; all != null && i < all.length(); i++) {
            int count = topicsUnder(all.getJSONObject(i));
            if (count > 0) {
                subforums.add(all.getJSONObject(i));
                topicCount.put(all.getJSONObject(i), count);
            }
        }
        subforums.sort(Comparator.comparing((JSONObject f) -> -topicCount.get(f)));
        JSONArray forums = new JSONArray();
        for (int i = 0; i < Math.min(TRENDING_FORUMS, subforums.size()); i++) {
            forums.put(new JSONObject().put("id", subforums.get(i).optString("id")).put("name", subforums.get(i).optString("name")));
        }
        return answer(true, "", new JSONObject().put("users", users).put("forums", forums).put("total", authors.size()));
    }

    /** The app accounts that follow the forum, by au_id; type 1 keeps those who can chat. */
    private Object followers(Map<String, String> q) throws Exception {
        String fid = q.get("fid");
        if (!s.forums.containsKey(fid)) {
            return answer(false, "No such forum", new JSONObject());
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : s.accounts.values()) {
            if (followsForum(a, fid) && (!"1".equals(q.get("type")) || a.optBoolean("chat"))) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparing(a -> Integer.parseInt(a.optString("au_id"))));
        int perPage = Integer.parseInt(q.getOrDefault("per_page", "20"));
        int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * perPage;
        JSONArray users = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + perPage, found.size()); i++) {
            JSONObject a = found.get(i);
            users.put(user(forumUserOf(a.optString("au_id"), fid), a, q.getOrDefault("au_id", "0"), fid));
        }
        return answer(true, "", new JSONObject().put("users", users).put("total", found.size()));
    }

    /** The notifications of the viewer's forum user in the forum, newest first; each is new until listed once. */
    private Object notifications(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        if (!s.accounts.containsKey(a)) {
            return answer(false, "Not logged in", null);
        }
        List<JSONObject> mine = notificationsOf(a, q.get("fid"));
        mine.sort(Comparator.comparing((JSONObject n) -> -n.optLong("timestamp")));
        JSONArray list = new JSONArray();
        for (JSONObject n : mine) {
            list.put(item(n));
        }
        return answer(true, "", new JSONObject().put("list", list));
    }

    /** A notification as listed; it is new until listed once. */
    private JSONObject item(JSONObject n) throws Exception {
        JSONObject item = new JSONObject().put("id", n.optString("id")).put("type", n.optString("type"))
                .put("author", n.optString("author")).put("content", n.optString("content"))
                .put("timestamp", n.optLong("timestamp")).put("unread", n.optBoolean("unread"))
                .put("is_new", n.optBoolean("unread") && !listed.contains(n.optString("id"))).putOpt("topic_id", n.opt("topic_id"));
        listed.add(n.optString("id"));
        return item;
    }

    /**
     * per_page of the viewer's notifications in all forums, newest first, from the one of id "key" on (none: the
     * first page): of tab "msg" the private messages and conversations, of tab "you" the others. next_key is the id
     * of the one after the page, "" at the end.
     */
    private Object accountNotifications(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        if (!s.accounts.containsKey(a)) {
            return answer(false, "Not logged in", null);
        }
        List<JSONObject> mine = new ArrayList<>();
        JSONArray all = s.data.getJSONArray("notifications");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            JSONObject u = s.forumUsers.get(n.optString("fid") + "-" + n.optString("uid"));
            boolean message = "pm".equals(n.optString("type")) || "conv".equals(n.optString("type"));
            if (u != null && u.optString("au_id").equals(a) && message == "msg".equals(q.get("tab"))) {
                mine.add(n);
            }
        }
        mine.sort(Comparator.comparing((JSONObject n) -> -n.optLong("timestamp")));
        int from = 0;
        while (from < mine.size() && !mine.get(from).optString("id").equals(q.getOrDefault("key", ""))) {
            from++;
        }
        from = from == mine.size() ? 0 : from;
        int to = Math.min(mine.size(), from + Integer.parseInt(q.getOrDefault("per_page", "20")));
        JSONArray list = new JSONArray();
        for (JSONObject n : mine.subList(from, to)) {
            list.put(item(n));
        }
        String next = to < mine.size() ? mine.get(to).optString("id") : "";
        return answer(true, "", new JSONObject().put("list", list).put("next_key", next));
    }

    /** For tests: count new follows of forum user uid of fid by walker, newer than all others. */
    private Object addNotifications(Map<String, String> q) throws Exception {
        JSONArray all = s.data.getJSONArray("notifications");
        for (int i = 0; i < Integer.parseInt(q.get("count")); i++) {
            all.put(new JSONObject().put("id", "t" + all.length()).put("fid", q.get("fid")).put("uid", q.get("uid"))
                    .put("type", "follow").put("author", "walker").put("content", "walker followed you")
                    .put("timestamp", System.currentTimeMillis() / 1000 + i).put("unread", true));
        }
        return answer(true, "", null);
    }

    private Object markRead(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        if (!s.accounts.containsKey(a)) {
            return answer(false, "Not logged in", null);
        }
        for (JSONObject n : notificationsOf(a, q.get("fid"))) {
            n.put("unread", false);
        }
        return answer(true, "Marked read", null);
    }

    /** Unread private messages ("pm", "conv") and other unread notifications of the viewer in the forum. */
    private Object unread(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        if (!s.accounts.containsKey(a)) {
            return answer(false, "Not logged in", null);
        }
        int messages = 0;
        int others = 0;
        for (JSONObject n : notificationsOf(a, q.get("fid"))) {
            boolean message = "pm".equals(n.optString("type")) || "conv".equals(n.optString("type"));
            messages += n.optBoolean("unread") && message ? 1 : 0;
            others += n.optBoolean("unread") && !message ? 1 : 0;
        }
        return answer(true, "", new JSONObject().put("message_count", messages).put("notification_count", others));
    }

    private List<JSONObject> notificationsOf(String a, String fid) throws Exception {
        JSONObject u = forumUserOf(a, fid);
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = s.data.getJSONArray("notifications");
        for (int i = 0; u != null && i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (n.optString("fid").equals(fid) && n.optString("uid").equals(u.optString("uid"))) {
                found.add(n);
            }
        }
        return found;
    }

    /** The forum user of fid linked to app account a, or null. */
    private JSONObject forumUserOf(String a, String fid) {
        for (JSONObject u : s.forumUsers.values()) {
            if (u.optString("fid").equals(fid) && u.optString("au_id").equals(a)) {
                return u;
            }
        }
        return null;
    }

    private static boolean followsForum(JSONObject account, String fid) {
        JSONArray ids = account.optJSONArray("forums");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optString(i).equals(fid)) {
                return true;
            }
        }
        return false;
    }

    /** A forum user as the forum's API gives it. */
    private JSONObject forumUser(JSONObject u) throws Exception {
        return new JSONObject().put("fid", u.optString("fid")).put("uid", u.optString("uid"))
                .put("username", u.optString("username")).put("avatar", s.abs("/img/u" + u.optString("uid") + ".png"));
    }

    /** Forum user u (null: none in forum fid) with app account t (null: none) as the viewer a sees them. */
    private JSONObject user(JSONObject u, JSONObject t, String a, String fid) throws Exception {
        JSONObject o = u != null ? forumUser(u) : new JSONObject().put("fid", fid).put("uid", "0").put("username", "").put("avatar", "");
        if (t == null) {
            return o.put("au_id", "0");
        }
        return o.put("au_id", t.optString("au_id")).put("tapa_username", t.optString("display_name"))
                .put("tapa_avatar", s.abs(t.optString("avatar"))).put("vip_status", t.optString("vip_status", "0"))
                .put("is_following", s.follows.contains(a + ">" + t.optString("au_id")));
    }

    private static JSONObject answer(boolean status, String description, JSONObject data) throws Exception {
        JSONObject o = new JSONObject().put("status", status).put("description", description);
        return data == null ? o : o.put("data", data);
    }

    /** The number of topics filed under the sub-forum or any of its own. */
    private int topicsUnder(JSONObject subforum) {
        int count = 0;
        for (JSONObject t : s.topics.values()) {
            count += t.optString("forum_id").equals(subforum.optString("id")) ? 1 : 0;
        }
        JSONArray children = subforum.optJSONArray("child");
        for (int i = 0; children != null && i < children.length(); i++) {
            count += topicsUnder(children.optJSONObject(i));
        }
        return count;
    }
}
