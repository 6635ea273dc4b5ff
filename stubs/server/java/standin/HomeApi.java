// A forum's home on the stand-in server: its topic lists and blogs (each forum's own API), and
// forum unfollow, sub-forum lists and link resolution (web API).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Forum API: get_topics (type unread: topics with new posts; participated: the signed-in user's; timeline: all),
 * get_subscribed_topic (data.json "subscriptions": "fid-uid" -> [topic id]), get_trending_topic (most replies
 * first) and get_blogs (data.json "blogs" of the forum); topics newest first unless said otherwise. get_config also
 * names the forum's "rebranding_tabs". Web API: forum/unfollow, forum/subforums (the top of data.json "forum_tree")
 * and forum/resolve (a link's host in "forum_sites" -> forum id).
 */
class HomeApi {
    private static final int PAGE_SIZE = 10;

    private final StandInServer s;

    HomeApi(StandInServer s) {
        this.s = s;
    }

    void register(ForumApi api) {
        api.method("get_topics", (f, u, q) -> topicsOfType(f, u, q.getOrDefault("type", "")));
        api.method("get_subscribed_topic", (f, u, q) -> u == null ? ForumApi.result(false, "Please log in to see your subscriptions.")
                : topics(f, ids(s.data.getJSONObject("subscriptions").optJSONArray(key(u))), false));
        api.method("get_trending_topic", (f, u, q) -> topics(f, null, true));
        api.method("get_blogs", (f, u, q) -> blogs(f, q.getOrDefault("category_id", "0")));
        ForumApi.Method config = api.method("get_config");
        api.method("get_config", (f, u, q) -> ((JSONObject) config.call(f, u, q))
                .putOpt("rebranding_tabs", s.data.getJSONObject("rebranding_tabs").optJSONArray(f.optString("id"))));
        s.handle("/api/forum/unfollow", (q, ex) -> unfollow(q));
        s.handle("/api/forum/subforums", (q, ex) -> subforums(q));
        s.handle("/api/forum/resolve", (q, ex) -> resolve(q));
    }

    private Object topicsOfType(JSONObject forum, JSONObject user, String type) throws Exception {
        if (type.equals("participated") && user == null) {
            return ForumApi.result(false, "Please log in to see your topics.");
        }
        List<String> ids = new ArrayList<>();
        for (JSONObject t : s.topics.values()) {
            if (type.equals("timeline") || type.equals("unread") && t.optBoolean("new_post")
                    || type.equals("participated") && t.optString("topic_author_id").equals(user.optString("uid"))) {
                ids.add(t.optString("topic_id"));
            }
        }
        return topics(forum, ids, false);
    }

    /** The forum's topics among ids (null: all), newest or (trending) most replied first; "total" counts them all. */
    private JSONObject topics(JSONObject forum, List<String> ids, boolean trending) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : s.topics.values()) {
            if (t.optString("fid").equals(forum.optString("id")) && (ids == null || ids.contains(t.optString("topic_id")))) {
                found.add(t);
            }
        }
        found.sort(trending ? Comparator.comparing((JSONObject t) -> -t.optInt("reply_number"))
                : Comparator.comparing((JSONObject t) -> -t.optLong("timestamp")));
        JSONArray topics = new JSONArray();
        for (int i = 0; i < Math.min(PAGE_SIZE, found.size()); i++) {
            topics.put(new JSONObject(found.get(i).toString()).put("forum_id", found.get(i).optString("fid"))
                    .put("timestamp", found.get(i).optString("timestamp")));
        }
        return ForumApi.result(true, "").put("total", found.size()).put("topics", topics);
    }

    /** The forum's blog posts, those of one category (a post's "cat_id") unless the category is "0". */
    private Object blogs(JSONObject forum, String category) throws Exception {
        JSONArray all = s.data.getJSONArray("blogs");
        JSONArray blogs = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("fid").equals(forum.optString("id"))
                    && (category.equals("0") || all.getJSONObject(i).optString("cat_id").equals(category))) {
                blogs.put(all.getJSONObject(i));
            }
        }
        return ForumApi.result(true, "").put("blogs", blogs);
    }

    /** The viewer stops following the forum: it leaves the account's forums, so the feed no longer lists it. */
    private Object unfollow(Map<String, String> q) throws Exception {
        JSONObject account = s.accounts.get(q.getOrDefault("au_id", "0"));
        if (account == null) {
            return new JSONObject().put("status", false).put("description", "Not logged in");
        }
        JSONArray forums = account.getJSONArray("forums");
        for (int i = forums.length() - 1; i >= 0; i--) {
            if (forums.optString(i).equals(q.get("fid"))) {
                forums.remove(i);
            }
        }
        return new JSONObject().put("status", true).put("description", "Unfollowed");
    }

    /** Page "page" (from 1) of the forum's top sub-forums (data.json "forum_tree"); an unknown forum has none. */
    private Object subforums(Map<String, String> q) throws Exception {
        JSONArray all = s.data.getJSONObject("forum_tree").optJSONArray(q.getOrDefault("fid", ""));
        int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * PAGE_SIZE;
        JSONArray forums = new JSONArray();
        for (int i = Math.max(from, 0); all != null && i < Math.min(from + PAGE_SIZE, all.length()); i++) {
            forums.put(new JSONObject().put("id", all.getJSONObject(i).optString("id")).put("name", all.getJSONObject(i).optString("name")));
        }
        return new JSONObject().put("status", true).put("description", "")
                .put("data", new JSONObject().put("forums", forums));
    }

    /** The forum whose site (data.json "forum_sites", host without "www.") the link is on, with its config; none: only the url. */
    private Object resolve(Map<String, String> q) throws Exception {
        String url = q.getOrDefault("url", "");
        String host = URI.create(url).getHost();
        JSONObject data = new JSONObject().put("url", url);
        JSONObject f = host == null ? null : s.forums.get(s.data.getJSONObject("forum_sites").optString(host.replaceFirst("^www\\.", "")));
        if (f != null) {
            data.put("forum", new WebApi(s).forum(f, q.getOrDefault("au_id", "0")));
            data.put("config", new JSONObject().put("guest_okay", f.optBoolean("guest_okay", true))
                    .put("support_conversation", f.optBoolean("support_conversation", true)).put("pm_enabled", f.optBoolean("pm_enabled", true)));
        }
        return new JSONObject().put("status", true).put("description", "").put("data", data);
    }

    private static String key(JSONObject user) {
        return user.optString("fid") + "-" + user.optString("uid");
    }

    private static List<String> ids(JSONArray a) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            ids.add(a.optString(i));
        }
        return ids;
    }
}
