// Each forum's own API on the stand-in server, at {base}/forum/{fid}/{method} (see the README).
package standin;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers the forum API's methods for every forum of the data. A method handler gets the forum, the
 * signed-in forum user (null for a guest, from the query's token) and the query.
 */
class ForumApi {

    /** Answers one forum API method. */
    interface Method {
        Object call(JSONObject forum, JSONObject user, Map<String, String> q) throws Exception;
    }

    private final StandInServer s;
    private final Map<String, Method> methods = new HashMap<>();
    /** token -> "fid-uid" of the signed-in forum user */
    private final Map<String, String> tokens = new HashMap<>();

    ForumApi(StandInServer s) {
        this.s = s;
    }

    void register() {
        s.handle("/forum/", (q, ex) -> dispatch(ex.getRequestURI().getPath(), q));
        method("get_config", (f, u, q) -> result(true, "").put("guest_okay", f.optBoolean("guest_okay", true))
                .put("support_conversation", f.optBoolean("support_conversation", true))
                .put("pm_enabled", f.optBoolean("pm_enabled", true))
                .put("can_whosonline", f.optBoolean("can_whosonline", true))
                .put("advanced_online_users", f.optBoolean("advanced_online_users", true)));
        method("login", (f, u, q) -> login(f, q));
        method("logout", (f, u, q) -> u != null && tokens.remove(q.get("token")) != null ? result(true, "")
                : result(false, "You are not logged in."));
    }

    /** Adds or replaces a forum API method. */
    void method(String name, Method method) {
        methods.put(name, method);
    }

    /** A forum API answer: {"result": ok, "result_text": text}. */
    static JSONObject result(boolean ok, String text) throws Exception {
        return new JSONObject().put("result", ok).put("result_text", text);
    }

    private Object dispatch(String path, Map<String, String> q) throws Exception {
        String[] parts = path.split("/");
        if (parts.length != 4) {
            return null;
        }
        JSONObject forum = s.forums.get(parts[2]);
        Method method = methods.get(parts[3]);
        if (forum == null || method == null) {
            return null;
        }
        String key = tokens.get(q.get("token"));
        JSONObject user = key != null && key.startsWith(parts[2] + "-") ? s.forumUsers.get(key) : null;
        return method.call(forum, user, q);
    }

    private Object login(JSONObject forum, Map<String, String> q) throws Exception {
        for (JSONObject u : s.forumUsers.values()) {
            if (u.optString("fid").equals(forum.optString("id")) && u.optString("username").equalsIgnoreCase(q.get("username"))) {
                if (!u.optString("password").equals(q.get("password"))) {
                    return result(false, "The password you entered is incorrect.");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, u.optString("fid") + "-" + u.optString("uid"));
                return result(true, "").put("token", token).put("user_id", u.optString("uid"))
                        .put("username", u.optString("username")).put("avatar", s.abs("/img/u" + u.optString("uid") + ".png"));
            }
        }
        return result(false, "No user of that name.");
    }

    /** The method registered under the name, or null. */
    Method method(String name) {
        return methods.get(name);
    }

    /** The signed-in forum user of forum fid for the token, or null (a guest). */
    JSONObject user(String fid, String token) {
        String key = tokens.get(token);
        return key != null && key.startsWith(fid + "-") ? s.forumUsers.get(key) : null;
    }
}
