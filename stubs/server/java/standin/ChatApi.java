// Chat on the stand-in server: the viewer's rooms, room members, users' names, custom tokens for the realtime
// database (firebase-server), the forum users the viewer follows, account actions and chat picture uploads.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The viewer of a call is the query's au_id. A room is {"room_id", "room_type", "members": [au_id], "creator", "created"}. */
public class ChatApi {
    /** The secret that firebase-server is started with and that the tokens are signed with. */
    public static final String FIREBASE_SECRET = "standin-chat-secret";

    private final StandInServer s;
    /** room id -> room */
    private final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    private int uploads;

    ChatApi(StandInServer s) {
        this.s = s;
    }

    void register() {
        s.handle("/api/user/following_list", (q, ex) -> followingList(q));
        s.handle("/api/user/action", (q, ex) -> action(q));
        s.handle("/api/chat/rooms", (q, ex) -> roomList(q));
        s.handle("/api/chat/users", (q, ex) -> users(q));
        s.handle("/api/chat/token", (q, ex) -> token(q));
        s.handle("/api/chat/room/create", (q, ex) -> create(q));
        s.handle("/api/chat/room/leave", (q, ex) -> leave(q));
        s.handle("/api/chat/room/members", (q, ex) -> members(q, false));
        s.handle("/api/chat/room/moderators", (q, ex) -> members(q, true));
        s.handle("/api/chat/upload", (q, ex) -> upload(ex));
    }

    /** The forum users of fid whose app accounts the viewer follows, by au_id. */
    private Object followingList(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        String fid = q.getOrDefault("fid", "");
        JSONArray users = new JSONArray();
        for (JSONObject u : s.forumUsers.values()) {
            JSONObject t = s.accounts.get(u.optString("au_id"));
            if (u.optString("fid").equals(fid) && t != null && s.follows.contains(a + ">" + t.optString("au_id"))) {
                users.put(new JSONObject().put("fid", fid).put("uid", u.optString("uid")).put("username", u.optString("username"))
                        .put("avatar", s.abs("/img/u" + u.optString("uid") + ".png")).put("au_id", t.optString("au_id"))
                        .put("tapa_username", t.optString("display_name")).put("tapa_avatar", s.abs(t.optString("avatar")))
                        .put("vip_status", t.optString("vip_status", "0")).put("is_following", true));
            }
        }
        return answer(true, "", new JSONObject().put("users", users).put("total", users.length()));
    }

    /** "block_B" with value 1 makes the viewer block B (0 unblocks); other keys are only acknowledged. */
    private Object action(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        String key = q.getOrDefault("key", "");
        if (!s.accounts.containsKey(a)) {
            return answer(false, "Not logged in", null);
        }
        if (key.startsWith("block_") && "1".equals(q.get("value"))) {
            s.blocks.add(a + ">" + key.substring(6));
        } else if (key.startsWith("block_")) {
            s.blocks.remove(a + ">" + key.substring(6));
        }
        return answer(true, "", null);
    }

    private Object roomList(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        if (!s.accounts.containsKey(a)) {
            return answer(false, "Not logged in", null);
        }
        JSONArray list = new JSONArray();
        for (JSONObject r : rooms.values()) {
            if (isMember(r, a)) {
                list.put(room(r, a));
            }
        }
        return answer(true, "", new JSONObject().put("list", list));
    }

    private Object users(Map<String, String> q) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : q.getOrDefault("ids", "").split(",")) {
            JSONObject t = s.accounts.get(id.trim());
            if (t != null) {
                list.put(new JSONObject().put("au_id", id.trim()).put("avatar", s.abs(t.optString("avatar")))
                        .put("username", t.optString("display_name")));
            }
        }
        return answer(true, "", new JSONObject().put("list", list));
    }

    /** An HS256 token {"v": 0, "iat": now, "d": {"uid": au_id}} signed with FIREBASE_SECRET. */
    private Object token(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        if (!s.accounts.containsKey(a)) {
            return answer(false, "Not logged in", null);
        }
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String body = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(new JSONObject().put("v", 0).put("iat", System.currentTimeMillis() / 1000)
                .put("d", new JSONObject().put("uid", a)).toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(FIREBASE_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String token = body + "." + b64.encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        return answer(true, "", new JSONObject().put("token", token));
    }

    /** The 1to1 room "0-low-high" of the viewer and one app account (made when new), or a new group with several. */
    private Object create(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        List<String> ids = new ArrayList<>();
        for (String id : q.getOrDefault("ids", "").split(",")) {
            if (!s.accounts.containsKey(id.trim())) {
                return answer(false, "No such user", null);
            }
            ids.add(id.trim());
        }
        if (!s.accounts.containsKey(a) || ids.isEmpty()) {
            return answer(false, "Not logged in", null);
        }
        String id;
        String type = ids.size() == 1 ? "1to1" : "group";
        if (ids.size() == 1) {
            long x = Long.parseLong(a);
            long y = Long.parseLong(ids.get(0));
            id = "0-" + Math.min(x, y) + "-" + Math.max(x, y);
        } else {
            id = "g" + (rooms.size() + 1);
        }
        JSONObject r = rooms.get(id);
        if (r == null) {
            ids.add(0, a);
            r = new JSONObject().put("room_id", id).put("room_type", type).put("members", new JSONArray(ids))
                    .put("creator", a).put("created", System.currentTimeMillis() / 1000);
            rooms.put(id, r);
        }
        return answer(true, "", new JSONObject().put("room", room(r, a)));
    }

    private Object leave(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        JSONObject r = rooms.get(q.getOrDefault("room_id", ""));
        if (r == null || !isMember(r, a)) {
            return answer(false, "No such room", null);
        }
        JSONArray members = r.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.optString(i).equals(a)) {
                members.remove(i);
            }
        }
        return answer(true, "Left", null);
    }

    /** The room's members (role 2 for its creator, else 0); moderators only: those of a role above 0. */
    private Object members(Map<String, String> q, boolean moderators) throws Exception {
        JSONObject r = rooms.get(q.getOrDefault("room_id", ""));
        if (r == null) {
            return answer(false, "No such room", null);
        }
        JSONArray list = new JSONArray();
        JSONArray members = r.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject t = s.accounts.get(members.optString(i));
            int role = members.optString(i).equals(r.optString("creator")) && !"1to1".equals(r.optString("room_type")) ? 2 : 0;
            if (!moderators || role > 0) {
                list.put(new JSONObject().put("au_id", members.optString(i)).put("avatar", s.abs(t.optString("avatar")))
                        .put("username", t.optString("display_name")).put("role", role)
                        .put("vip_status", Integer.parseInt(t.optString("vip_status", "0"))));
            }
        }
        return answer(true, "", new JSONObject().put("list", list).put("total", list.length()));
    }

    /** Takes a POSTed picture; it is then served as a PNG of its own colour. */
    private Object upload(HttpExchange ex) throws Exception {
        if (ex.getRequestBody().readAllBytes().length == 0) {
            return answer(false, "No picture", null);
        }
        String url = s.abs("/img/chat" + (++uploads) + ".png");
        return answer(true, "", new JSONObject().put("image_url", url).put("thumbnail_url", url));
    }

    private static boolean isMember(JSONObject r, String a) {
        JSONArray members = r.optJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.optString(i).equals(a)) {
                return true;
            }
        }
        return false;
    }

    /** A room as the web API gives it to viewer a: a 1to1 room is named after the other member. */
    private JSONObject room(JSONObject r, String a) throws Exception {
        JSONArray members = r.getJSONArray("members");
        String name = "";
        for (int i = 0; i < members.length(); i++) {
            if (!members.optString(i).equals(a)) {
                name += (name.isEmpty() ? "" : ", ") + s.accounts.get(members.optString(i)).optString("display_name");
            }
        }
        boolean group = !"1to1".equals(r.optString("room_type"));
        return new JSONObject().put("room_id", r.optString("room_id")).put("room_type", r.optString("room_type"))
                .put("room_name", name).put("room_members", members.length()).put("room_logo", "")
                .put("room_owner", a.equals(r.optString("creator"))).put("room_creator", r.optString("creator"))
                .put("room_created", r.optLong("created")).put("user_role", group && a.equals(r.optString("creator")) ? 2 : 0)
                .put("user_push", true).put("room_invite", group).put("room_no_name", false)
                .put("user_read", 0).put("user_join", r.optLong("created")).put("msg_uid", "").put("msg_username", "")
                .put("msg_text", "").put("msg_type", 0).put("msg_id", "").put("msg_time", 0);
    }

    private static JSONObject answer(boolean status, String description, JSONObject data) throws Exception {
        JSONObject o = new JSONObject().put("status", status).put("description", description);
        return data == null ? o : o.put("data", data);
    }
}
