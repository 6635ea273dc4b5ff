// The app's own web API on the stand-in server: history posts, follows, profiles, the feed, interest results and forums.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Answers the web API calls from the data of the server. The viewer is the query's au_id. */
class WebApi {
    private static final int PAGE_SIZE = 10;

    private final StandInServer s;

    WebApi(StandInServer s) {
        this.s = s;
    }

    /** Puts the web API's handlers into the server's path map. */
    void register() {
        s.handle("/api/history/posts", (q, ex) -> historyPosts(q));
        s.handle("/api/user/follow", (q, ex) -> follow(q, true));
        s.handle("/api/user/unfollow", (q, ex) -> follow(q, false));
        s.handle("/api/user/following", (q, ex) -> following(q));
        s.handle("/api/user/profiles", (q, ex) -> profiles(q));
        s.handle("/api/feed", (q, ex) -> feed(q));
        s.handle("/api/feed/topics", (q, ex) -> feedTopics());
        s.handle("/api/feed/ignore", (q, ex) -> ignore(q));
        s.handle("/api/forum/fetch", (q, ex) -> fetchForum(q));
        s.handle("/api/forum/follow", (q, ex) -> followForum(q));
        s.handle("/api/search/interest", (q, ex) -> interest(q));
    }

    private Object historyPosts(Map<String, String> q) throws Exception {
        JSONArray posts = s.data.getJSONObject("histories").optJSONArray(q.get("history_id"));
        if (posts == null) {
            return answer(false, "No such history", new JSONObject());
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject p = posts.getJSONObject(i);
            JSONObject t = s.topics.get(p.optString("tid"));
            JSONObject o = new JSONObject();
            o.put("fid", t.optString("fid"));
            o.put("pid", p.optString("pid"));
            o.put("tid", p.optString("tid"));
            o.put("topic_title", t.optString("topic_title"));
            list.add(o);
        }
        return answer(true, "", new JSONObject().put("list", page(list, q)));
    }

    private Object follow(Map<String, String> q, boolean on) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        JSONObject t = target(q);
        if (!s.accounts.containsKey(a)) {
            return answer(false, "Not logged in", null);
        }
        if (t == null) {
            return answer(false, "No such user", null);
        }
        String key = a + ">" + t.optString("au_id");
        if (on) {
            s.follows.add(key);
        } else {
            s.follows.remove(key);
        }
        return answer(true, on ? "Followed" : "Unfollowed", null);
    }

    private Object following(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        JSONObject t = target(q);
        JSONObject u = s.forumUsers.get(q.get("fid") + "-" + q.get("uid"));
        if (t == null && u == null) {
            return answer(false, "No such user", new JSONObject());
        }
        JSONObject d = person(a, t, u);
        String id = d.optString("target_au_id");
        d.put("username", t != null ? t.optString("username") : u.optString("username"));
        d.put("chat_status", t != null && t.optBoolean("chat"));
        d.put("blocked", s.blocks.contains(a + ">" + id));
        d.put("blocking", s.blocks.contains(id + ">" + a));
        return answer(true, "", d);
    }

    /** The users "fid-uid" of ids, and as like_list each one's likers ("fid-uid" -> usernames) from the data's like notifications. */
    private Object profiles(Map<String, String> q) throws Exception {
        Thread.sleep(s.profilesDelay);
        String a = q.getOrDefault("au_id", "0");
        JSONArray users = new JSONArray();
        JSONObject likes = new JSONObject();
        JSONArray notes = s.data.getJSONArray("notifications");
        for (String id : q.getOrDefault("ids", "").split(",")) {
            JSONObject u = s.forumUsers.get(id.trim());
            if (u != null) {
                JSONObject p = person(a, s.accounts.get(u.optString("au_id")), u);
                p.put("uid", u.optString("uid"));
                p.put("fid", u.optString("fid"));
                users.put(p);
                JSONArray likers = new JSONArray();
                for (int i = 0; i < notes.length(); i++) {
                    JSONObject n = notes.getJSONObject(i);
                    if ("like".equals(n.optString("type")) && (n.optString("fid") + "-" + n.optString("uid")).equals(id.trim())) {
                        likers.put(n.optString("author"));
                    }
                }
                likes.put(id.trim(), likers);
            }
        }
        return answer(true, "", new JSONObject().put("users", users).put("like_list", likes));
    }

    private Object feed(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        List<JSONObject> items = new ArrayList<>();
        int unread = 0;
        for (JSONObject t : s.topics.values()) {
            if (followsForum(a, t.optString("fid")) && !s.ignored.contains(a + ">topic:" + t.optString("topic_id"))) {
                items.add(topic(t));
                unread += t.optBoolean("new_post") ? 1 : 0;
            }
        }
        JSONArray blogs = s.data.getJSONArray("blogs");
        for (int i = 0; i < blogs.length(); i++) {
            if (followsForum(a, blogs.getJSONObject(i).optString("fid"))
                    && !s.ignored.contains(a + ">blog:" + blogs.getJSONObject(i).optString("blog_id"))) {
                items.add(blog(blogs.getJSONObject(i)));
            }
        }
        items.sort((x, y) -> Long.compare(time(y), time(x)));

        JSONArray recommended = new JSONArray();
        JSONArray ids = s.data.getJSONArray("recommend_forums");
        for (int i = 0; i < ids.length(); i++) {
            if (!followsForum(a, ids.optString(i))) {
                recommended.put(forum(s.forums.get(ids.optString(i)), a));
            }
        }
        JSONArray followed = new JSONArray();
        for (JSONObject f : s.forums.values()) {
            if (followsForum(a, f.optString("id"))) {
                followed.put(forum(f, a));
            }
        }
        return new JSONObject().put("unread_count", unread)
                .put("rebuild_feed", followed.length() == 0)
                .put("recommend_forums", recommended)
                .put("tapatalkforums", followed)
                .put("trend_tags", s.data.getJSONArray("tags"))
                .put("topics", page(items, q));
    }

    private Object feedTopics() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONArray list = new JSONArray();
        for (JSONObject t : s.topics.values()) {
            JSONObject o = topic(t);
            o.put("last_reply_time", format.format(new Date(t.getLong("timestamp") * 1000)));
            o.put("furl", s.baseUrl() + "/forum/" + t.optString("fid"));
            o.put("is_approved", t.optInt("is_approved", 1));
            list.put(o);
        }
        return list;
    }

    /** The topics and blog posts that the data files under interest tag "tag" ("topic:ID" or "blog:ID"), newest first. */
    private Object interest(Map<String, String> q) throws Exception {
        JSONArray filed = s.data.getJSONObject("interests").optJSONArray(q.getOrDefault("tag", ""));
        String keys = filed == null ? "" : filed.toString();
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject t : s.topics.values()) {
            if (keys.contains("\"topic:" + t.optString("topic_id") + "\"")) {
                items.add(topic(t).put("timestamp", t.getLong("timestamp")));
            }
        }
        JSONArray blogs = s.data.getJSONArray("blogs");
        for (int i = 0; i < blogs.length(); i++) {
            if (keys.contains("\"blog:" + blogs.getJSONObject(i).optString("blog_id") + "\"")) {
                items.add(blog(blogs.getJSONObject(i)));
            }
        }
        items.sort((x, y) -> Long.compare(time(y), time(x)));
        return new JSONArray(items);
    }

    /** The viewer stops being served a post: content_type "topic" or "blog", post_id its topic or blog id. */
    private Object ignore(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        if (!s.accounts.containsKey(a)) {
            return answer(false, "Not logged in", null);
        }
        s.ignored.add(a + ">" + q.get("content_type") + ":" + q.get("post_id"));
        return answer(true, "Ignored", null);
    }

    private Object fetchForum(Map<String, String> q) throws Exception {
        JSONObject f = s.forums.get(q.get("fid"));
        JSONArray list = new JSONArray();
        if (f != null) {
            list.put(forum(f, q.getOrDefault("au_id", "0")));
        }
        return answer(f != null, f != null ? "" : "No such forum", new JSONObject().put("forums", list));
    }

    /** The viewer follows the forum: it joins the account's forums, so the feed lists it as followed. */
    private Object followForum(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        JSONObject f = s.forums.get(q.get("fid"));
        if (!s.accounts.containsKey(a)) {
            return answer(false, "Not logged in", null);
        }
        if (f == null) {
            return answer(false, "No such forum", null);
        }
        if (!followsForum(a, f.optString("id"))) {
            s.accounts.get(a).getJSONArray("forums").put(f.opt("id"));
        }
        return answer(true, "Followed", new JSONObject().put("forum", forum(f, a)));
    }

    /** The app account of the target: target_au_id, else the one linked to forum user fid-uid; null if none. */
    private JSONObject target(Map<String, String> q) {
        JSONObject t = s.accounts.get(q.get("target_au_id"));
        JSONObject u = s.forumUsers.get(q.get("fid") + "-" + q.get("uid"));
        return t != null || u == null ? t : s.accounts.get(u.optString("au_id"));
    }

    /** The fields that following and profiles share, for app account t (null: none) of forum user u. */
    private JSONObject person(String a, JSONObject t, JSONObject u) throws Exception {
        String id = t == null ? "0" : t.optString("au_id");
        int following = 0;
        int followers = 0;
        for (String f : s.follows) {
            following += f.startsWith(id + ">") ? 1 : 0;
            followers += f.endsWith(">" + id) ? 1 : 0;
        }
        return new JSONObject().put("target_au_id", id)
                .put("is_following", s.follows.contains(a + ">" + id))
                .put("avatar", t == null ? "" : s.abs(t.optString("avatar")))
                .put("display_name", t == null ? u.optString("username") : t.optString("display_name"))
                .put("following_count", following)
                .put("follower_count", followers)
                .put("vip_status", t == null ? "0" : t.optString("vip_status", "0"))
                .put("forum_profile_enabled", t != null && t.optBoolean("forum_profile_enabled"));
    }

    private boolean followsForum(String a, String fid) {
        JSONObject account = s.accounts.get(a);
        JSONArray ids = account == null ? null : account.optJSONArray("forums");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optString(i).equals(fid)) {
                return true;
            }
        }
        return false;
    }

    JSONObject forum(JSONObject f, String a) throws Exception {
        String id = f.optString("id");
        return new JSONObject(f.toString())
                .put("icon_url", s.abs(f.optString("icon_url")))
                .put("url", s.baseUrl() + "/forum/" + id)
                .put("cms_url", s.abs(f.optString("cms_url")))
                .put("site_type", f.optInt("site_type"))
                .put("is_followed", followsForum(a, id));
    }

    private JSONObject topic(JSONObject t) throws Exception {
        JSONObject f = s.forums.get(t.optString("fid"));
        JSONObject author = s.forumUsers.get(t.optString("fid") + "-" + t.optString("topic_author_id"));
        JSONObject account = author == null ? null : s.accounts.get(author.optString("au_id"));
        return new JSONObject(t.toString()).put("feed_type", "topic")
                .put("fid", t.optString("fid"))
                .put("forum_id", t.optString("fid"))
                .put("forum_name", f.optString("name"))
                .put("fname", f.optString("name"))
                .put("flogo", s.abs(f.optString("icon_url")))
                .put("icon_url", account == null ? "" : s.abs(account.optString("avatar")))
                .put("timestamp", t.optString("timestamp"))
                .put("topic_image", s.abs(t.optString("topic_image")))
                .put("thumb_type", t.optInt("thumb_type"))
                .put("is_closed", t.optInt("is_closed"))
                .put("prefix", t.optString("prefix"))
                .put("new_post", t.optBoolean("new_post"));
    }

    private JSONObject blog(JSONObject b) throws Exception {
        JSONObject f = s.forums.get(b.optString("fid"));
        return new JSONObject(b.toString())
                .put("fid", b.optString("fid"))
                .put("forum_name", f.optString("name"))
                .put("forum_logo", s.abs(f.optString("icon_url")))
                .put("preview_image", s.abs(b.optString("preview_image")))
                .put("tag", b.optString("tag"))
                .put("tag_display", b.optString("tag_display"))
                .put("timestamp", b.optString("timestamp"))
                .put("recommend_tag", b.optBoolean("recommend_tag"));
    }

    private static long time(JSONObject item) {
        return Long.parseLong(item.optString("timestamp"));
    }

    /** Page "page" (from 1) of the list, PAGE_SIZE items a page. */
    private static JSONArray page(List<JSONObject> list, Map<String, String> q) {
        int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * PAGE_SIZE;
        JSONArray a = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, list.size()); i++) {
            a.put(list.get(i));
        }
        return a;
    }

    private static JSONObject answer(boolean status, String description, JSONObject data) throws Exception {
        JSONObject o = new JSONObject().put("status", status).put("description", description);
        return data == null ? o : o.put("data", data);
    }
}
