// Writing on the stand-in server: each forum's list of sub-forums, a sub-forum's topics and posting rules, a topic's
// posts, new topics, replies, editing a post, and picture uploads (forum API).
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sub-forums come from data.json "forum_tree" (forum id -> [{"id", "name", "is_protected", "url" (a link; "/..." is
 * on this server), "can_post" (default true), "can_upload", "prefixes": [name...], "require_prefix", "child": [...]}]);
 * posts from "posts" ([{"post_id", "topic_id", "post_title", "post_content", "post_author_id", "post_author_name",
 * "timestamp"}]). New topics join the server's "topics" with the sub-forum as "forum_id"; uploads are kept in memory
 * and served at /uploads/{id}.
 */
class ComposeApi {
    private final StandInServer s;
    private final List<JSONObject> posts = new ArrayList<>();
    /** upload id -> bytes */
    private final Map<String, byte[]> uploads = new HashMap<>();

    ComposeApi(StandInServer s) {
        this.s = s;
    }

    void register(ForumApi api) throws Exception {
        JSONArray seed = s.data.getJSONArray("posts");
        for (int i = 0; i < seed.length(); i++) {
            posts.add(seed.getJSONObject(i));
        }
        api.method("get_forum", (f, u, q) -> ForumApi.result(true, "").put("forums", forums(tree(f))));
        api.method("get_topic", (f, u, q) -> getTopic(f, u, q));
        api.method("get_thread", (f, u, q) -> getThread(q));
        api.method("new_topic", (f, u, q) -> newTopic(f, u, q));
        api.method("reply_post", (f, u, q) -> replyPost(u, q));
        api.method("get_raw_post", (f, u, q) -> rawPost(u, q, false));
        api.method("save_raw_post", (f, u, q) -> rawPost(u, q, true));
        for (String fid : s.forums.keySet()) {
            s.handle("/forum/" + fid + "/upload_image", (q, ex) -> upload(fid, api.user(fid, q.get("token")), q, ex, false));
            s.handle("/forum/" + fid + "/upload_attach", (q, ex) -> upload(fid, api.user(fid, q.get("token")), q, ex, true));
        }
        s.handle("/uploads/", (q, ex) -> uploads.get(ex.getRequestURI().getPath().substring("/uploads/".length())));
    }

    private JSONArray tree(JSONObject forum) {
        JSONArray tree = s.data.optJSONObject("forum_tree").optJSONArray(forum.optString("id"));
        return tree == null ? new JSONArray() : tree;
    }

    /** The sub-forums as the app reads them: forum_id, forum_name, is_protected, url and child. */
    private JSONArray forums(JSONArray tree) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < tree.length(); i++) {
            JSONObject node = tree.getJSONObject(i);
            list.put(new JSONObject().put("forum_id", node.optString("id")).put("forum_name", node.optString("name"))
                    .put("is_protected", node.optBoolean("is_protected")).put("url", s.abs(node.optString("url")))
                    .put("child", forums(node.optJSONArray("child") == null ? new JSONArray() : node.getJSONArray("child"))));
        }
        return list;
    }

    /** The sub-forum of that id anywhere in the tree, or null. */
    private static JSONObject find(JSONArray tree, String id) {
        for (int i = 0; tree != null && i < tree.length(); i++) {
            JSONObject node = tree.optJSONObject(i);
            JSONObject found = node.optString("id").equals(id) ? node : find(node.optJSONArray("child"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a signed-in user may start topics there: not a password-protected or link forum, nor closed to posting. */
    private static boolean canPost(JSONObject node, JSONObject user) {
        return user != null && !node.optBoolean("is_protected") && node.optString("url").isEmpty() && node.optBoolean("can_post", true);
    }

    /** A sub-forum's topics (newest first) with what the user may do there and the prefixes a topic may carry. */
    private Object getTopic(JSONObject forum, JSONObject user, Map<String, String> q) throws Exception {
        JSONObject node = find(tree(forum), q.get("forum_id"));
        if (node == null) {
            return ForumApi.result(false, "No such forum");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : s.topics.values()) {
            if (t.optString("fid").equals(forum.optString("id")) && t.optString("forum_id").equals(node.optString("id"))) {
                list.add(t);
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("timestamp"), a.optLong("timestamp")));
        return ForumApi.result(true, "").put("forum_id", node.optString("id")).put("forum_name", node.optString("name"))
                .put("can_post", canPost(node, user)).put("can_upload", user != null && node.optBoolean("can_upload"))
                .put("require_prefix", node.optBoolean("require_prefix"))
                .put("prefixes", node.optJSONArray("prefixes") == null ? new JSONArray() : node.getJSONArray("prefixes"))
                .put("total_topic_num", list.size()).put("topics", new JSONArray(list));
    }

    /** A topic's posts, oldest first (pictures "[img]/..." on this server), with its sub-forum. */
    private Object getThread(Map<String, String> q) throws Exception {
        JSONObject topic = s.topics.get(q.get("topic_id"));
        if (topic == null) {
            return ForumApi.result(false, "No such topic");
        }
        JSONArray list = new JSONArray();
        for (JSONObject p : posts) {
            if (p.optString("topic_id").equals(topic.optString("topic_id"))) {
                list.put(new JSONObject(p.toString()).put("post_content", p.optString("post_content").replace("[img]/", "[img]" + s.baseUrl() + "/")));
            }
        }
        return ForumApi.result(true, "").put("topic_id", topic.optString("topic_id")).put("forum_id", topic.optString("forum_id"))
                .put("topic_title", topic.optString("topic_title")).put("posts", list);
    }

    private Object newTopic(JSONObject forum, JSONObject user, Map<String, String> q) throws Exception {
        JSONObject node = find(tree(forum), q.get("forum_id"));
        if (user == null) {
            return ForumApi.result(false, "Please log in to post.");
        }
        if (node == null || !canPost(node, user)) {
            return ForumApi.result(false, "You cannot post in this forum.");
        }
        String title = q.getOrDefault("subject", "").trim();
        if (title.isEmpty()) {
            return ForumApi.result(false, "Please enter a title for your topic.");
        }
        String body = q.getOrDefault("text_body", "");
        String id = nextId(new ArrayList<>(s.topics.keySet()));
        JSONObject topic = new JSONObject().put("topic_id", id).put("fid", forum.getInt("id")).put("forum_id", node.optString("id"))
                .put("forum_name", node.optString("name")).put("topic_title", title)
                .put("short_content", body.length() > 200 ? body.substring(0, 200) : body)
                .put("topic_author_id", user.optString("uid")).put("topic_author_name", user.optString("username"))
                .put("reply_number", 0).put("view_number", 0).put("timestamp", System.currentTimeMillis() / 1000);
        if (!q.getOrDefault("prefix", "").isEmpty()) {
            topic.put("prefix", q.get("prefix"));
        }
        s.topics.put(id, topic);
        JSONObject post = post(topic, user, title, body);
        return ForumApi.result(true, "").put("topic_id", id).put("post_id", post.optString("post_id")).put("state", 0);
    }

    /** Adds a post to the topic and answers with it, content included. */
    private Object replyPost(JSONObject user, Map<String, String> q) throws Exception {
        JSONObject topic = s.topics.get(q.get("topic_id"));
        if (user == null) {
            return ForumApi.result(false, "Please log in to post.");
        }
        if (topic == null) {
            return ForumApi.result(false, "No such topic");
        }
        if (topic.optInt("is_closed") == 1) {
            return ForumApi.result(false, "This topic is closed.");
        }
        String body = q.getOrDefault("text_body", "");
        if (body.trim().isEmpty()) {
            return ForumApi.result(false, "Please enter a message.");
        }
        JSONObject post = post(topic, user, q.getOrDefault("subject", ""), body);
        topic.put("reply_number", topic.optInt("reply_number") + 1);
        JSONObject answer = ForumApi.result(true, "").put("state", 0);
        for (Iterator<String> keys = post.keys(); keys.hasNext(); ) {
            String key = keys.next();
            answer.put(key, post.get(key));
        }
        return answer;
    }

    /** get_raw_post answers the user's own post as written; save_raw_post replaces its title and text. */
    private Object rawPost(JSONObject user, Map<String, String> q, boolean save) throws Exception {
        JSONObject post = null;
        for (JSONObject p : posts) {
            if (p.optString("post_id").equals(q.get("post_id"))) {
                post = p;
            }
        }
        if (user == null) {
            return ForumApi.result(false, "Please log in to edit posts.");
        }
        if (post == null) {
            return ForumApi.result(false, "No such post");
        }
        if (!post.optString("post_author_id").equals(user.optString("uid"))) {
            return ForumApi.result(false, "You can only edit your own posts.");
        }
        if (!save) {
            return ForumApi.result(true, "").put("post_id", post.optString("post_id"))
                    .put("post_title", post.optString("post_title")).put("post_content", post.optString("post_content"));
        }
        if (q.getOrDefault("post_content", "").trim().isEmpty()) {
            return ForumApi.result(false, "Please enter a message.");
        }
        post.put("post_title", q.getOrDefault("post_title", "")).put("post_content", q.get("post_content"));
        return ForumApi.result(true, "");
    }

    private JSONObject post(JSONObject topic, JSONObject user, String title, String body) throws Exception {
        List<String> ids = new ArrayList<>();
        for (JSONObject p : posts) {
            ids.add(p.optString("post_id"));
        }
        JSONObject post = new JSONObject().put("post_id", nextId(ids)).put("topic_id", topic.optString("topic_id"))
                .put("post_title", title).put("post_content", body).put("post_author_id", user.optString("uid"))
                .put("post_author_name", user.optString("username")).put("timestamp", System.currentTimeMillis() / 1000);
        posts.add(post);
        return post;
    }

    /**
     * Keeps the POSTed picture and answers its URL (and, as an attachment of a sub-forum that takes them, its
     * attachment_id). Refused for guests and for bytes that are not a PNG, JPEG or GIF picture.
     */
    private Object upload(String fid, JSONObject user, Map<String, String> q, HttpExchange ex, boolean attach) throws Exception {
        byte[] bytes = ex.getRequestBody().readAllBytes();
        if (user == null) {
            return ForumApi.result(false, "Please log in to upload.");
        }
        JSONObject node = find(tree(s.forums.get(fid)), q.get("forum_id"));
        if (attach && (node == null || !node.optBoolean("can_upload"))) {
            return ForumApi.result(false, "This forum does not take attachments.");
        }
        if (!isPicture(bytes)) {
            return ForumApi.result(false, "The file is not a PNG, JPEG or GIF picture.");
        }
        String id = String.valueOf(uploads.size() + 1);
        uploads.put(id, bytes);
        JSONObject answer = ForumApi.result(true, "").put("image_url", s.baseUrl() + "/uploads/" + id);
        return attach ? answer.put("attachment_id", id) : answer;
    }

    private static boolean isPicture(byte[] b) {
        return b.length > 3 && (b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'
                || b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 || b[0] == 'G' && b[1] == 'I' && b[2] == 'F');
    }

    /** One more than the largest numeric id. */
    private static String nextId(List<String> ids) {
        long max = 0;
        for (String id : ids) {
            try {
                max = Math.max(max, Long.parseLong(id));
            } catch (NumberFormatException e) {
                // not a number: not counted
            }
        }
        return String.valueOf(max + 1);
    }
}
