// Chat on the stand-in server: the viewer's rooms, room members, users' names, custom tokens for the realtime
// database (firebase-server), the forum users the viewer follows, account actions and chat picture uploads; room
// settings (name, logo, invites, notifications), moderators, removals and invitations; app accounts' follow lists.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The viewer of a call is the query's au_id. A room is {"room_id", "room_type", "members": [au_id], "creator", "created"},
 * with, once set, "name", "logo", "invite" (members may invite), "moderators": [au_id] and "muted": [au_id]; the rooms
 * of the data's "chat_rooms" may also hold "reads" {au_id: time} and their "last_message" {"id", "uid", "text", "type",
 * "time"} (times in seconds).
 */
public class ChatApi {
    /** The secret that firebase-server is started with and that the tokens are signed with. */
    public static final String FIREBASE_SECRET = "standin-chat-secret";

    private final StandInServer s;
    /** room id -> room */
    private final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    /** upload id -> the picture's bytes */
    private final Map<String, byte[]> uploads = new HashMap<>();

    ChatApi(StandInServer s) throws Exception {
        this.s = s;
        JSONArray seeded = s.data.optJSONArray("chat_rooms");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            rooms.put(seeded.getJSONObject(i).optString("room_id"), seeded.getJSONObject(i));
        }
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
        s.handle("/api/chat/uploads/", (q, ex) -> uploads.get(ex.getRequestURI().getPath().substring("/api/chat/uploads/".length())));
        s.handle("/api/chat/room/update", (q, ex) -> update(q));
        s.handle("/api/chat/room/mute", (q, ex) -> mute(q));
        s.handle("/api/chat/room/moderator/set", (q, ex) -> moderator(q, true));
        s.handle("/api/chat/room/moderator/remove", (q, ex) -> moderator(q, false));
        s.handle("/api/chat/room/ban", (q, ex) -> ban(q));
        s.handle("/api/chat/room/invite", (q, ex) -> invite(q));
        s.handle("/api/user/follow_list", (q, ex) -> followList(q));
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
        String type = ids.size() == 1 ? "1to1" : "invitegroup";
        if (ids.size() == 1) {
            long x = Long.parseLong(a);
            long y = Long.parseLong(ids.get(0));
            id = "0-" + Math.min(x, y) + "-" + Math.max(x, y);
        } else {
            int n = rooms.size() + 1;
            while (rooms.containsKey("g" + n)) {
                n++;
            }
            id = "g" + n;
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

    /**
     * The room's members (their roles as role() gives them); moderators only: those of a role above 0. Page page (from 1)
     * of per_page members, or all of them for page -1; total counts all.
     */
    private Object members(Map<String, String> q, boolean moderators) throws Exception {
        JSONObject r = rooms.get(q.getOrDefault("room_id", ""));
        if (r == null) {
            return answer(false, "No such room", null);
        }
        List<JSONObject> all = new ArrayList<>();
        JSONArray members = r.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject t = s.accounts.get(members.optString(i));
            int role = role(r, members.optString(i));
            if (!moderators || role > 0) {
                all.add(new JSONObject().put("au_id", members.optString(i)).put("avatar", s.abs(t.optString("avatar")))
                        .put("username", t.optString("display_name")).put("role", role)
                        .put("vip_status", Integer.parseInt(t.optString("vip_status", "0"))));
            }
        }
        int page = Integer.parseInt(q.getOrDefault("page", "-1"));
        int perPage = Integer.parseInt(q.getOrDefault("per_page", "-1"));
        if (page > 0 && perPage > 0) {
            all = all.subList(Math.min(all.size(), (page - 1) * perPage), Math.min(all.size(), page * perPage));
        }
        return answer(true, "", new JSONObject().put("list", new JSONArray(all)).put("total", members.length()));
    }

    /** Keeps a POSTed picture and answers the URL it is then served at. */
    private Object upload(HttpExchange ex) throws Exception {
        byte[] bytes = ex.getRequestBody().readAllBytes();
        if (bytes.length == 0) {
            return answer(false, "No picture", null);
        }
        String id = String.valueOf(uploads.size() + 1);
        uploads.put(id, bytes);
        String url = s.abs("/api/chat/uploads/" + id);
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

    /**
     * A room as the web API gives it to viewer a: a 1to1 room is named after the other member; with a's read time and
     * the latest message where the room holds them.
     */
    private JSONObject room(JSONObject r, String a) throws Exception {
        JSONArray members = r.getJSONArray("members");
        JSONObject last = r.has("last_message") ? r.getJSONObject("last_message") : new JSONObject();
        JSONObject sender = s.accounts.get(last.optString("uid"));
        String name = "";
        for (int i = 0; i < members.length(); i++) {
            if (!members.optString(i).equals(a)) {
                name += (name.isEmpty() ? "" : ", ") + s.accounts.get(members.optString(i)).optString("display_name");
            }
        }
        return new JSONObject().put("room_id", r.optString("room_id")).put("room_type", r.optString("room_type"))
                .put("room_name", r.optString("name", name)).put("room_members", members.length())
                .put("room_logo", r.optString("logo")).put("room_owner", a.equals(r.optString("creator")))
                .put("room_creator", r.optString("creator")).put("room_created", r.optLong("created")).put("user_role", role(r, a))
                .put("user_push", !has(r.optJSONArray("muted"), a)).put("room_invite", r.optBoolean("invite"))
                .put("room_no_name", !r.has("name"))
                .put("user_read", r.has("reads") ? r.getJSONObject("reads").optLong(a) : 0).put("user_join", r.optLong("created"))
                .put("msg_uid", last.optString("uid")).put("msg_username", sender == null ? "" : sender.optString("display_name"))
                .put("msg_text", last.optString("text")).put("msg_type", last.optInt("type")).put("msg_id", last.optString("id"))
                .put("msg_time", last.optLong("time"));
    }

    private static JSONObject answer(boolean status, String description, JSONObject data) throws Exception {
        JSONObject o = new JSONObject().put("status", status).put("description", description);
        return data == null ? o : o.put("data", data);
    }

    /** 2 for the creator of a group room, 1 for a moderator, else 0. */
    private static int role(JSONObject r, String a) {
        if ("1to1".equals(r.optString("room_type"))) {
            return 0;
        }
        return a.equals(r.optString("creator")) ? 2 : has(r.optJSONArray("moderators"), a) ? 1 : 0;
    }

    private static boolean has(JSONArray ids, String a) {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optString(i).equals(a)) {
                return true;
            }
        }
        return false;
    }

    /** Takes a out of the ids, when there. */
    private static void drop(JSONArray ids, String a) {
        for (int i = ids == null ? -1 : ids.length() - 1; i >= 0; i--) {
            if (ids.optString(i).equals(a)) {
                ids.remove(i);
            }
        }
    }

    /** The room of the query's room_id when the viewer is in it, else null. */
    private JSONObject memberRoom(Map<String, String> q) {
        JSONObject r = rooms.get(q.getOrDefault("room_id", ""));
        return r != null && isMember(r, q.getOrDefault("au_id", "0")) ? r : null;
    }

    /** A member renames the room or changes its logo; a moderator also sets whether members may invite. */
    private Object update(Map<String, String> q) throws Exception {
        JSONObject r = memberRoom(q);
        boolean changeInvite = "1".equals(q.get("change_invite"));
        if (r == null || changeInvite && role(r, q.get("au_id")) == 0) {
            return answer(false, "Not allowed", null);
        }
        if (!q.getOrDefault("name", "").isEmpty()) {
            r.put("name", q.get("name"));
        }
        if (!q.getOrDefault("logo", "").isEmpty()) {
            r.put("logo", q.get("logo"));
        }
        if (changeInvite) {
            r.put("invite", "1".equals(q.get("invite")));
        }
        return answer(true, "", null);
    }

    /** key "mute_room_R" with value 1 turns the viewer's notifications of room R on, 0 off. */
    private Object mute(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        String key = q.getOrDefault("key", "");
        JSONObject r = key.startsWith("mute_room_") ? rooms.get(key.substring(10)) : null;
        if (r == null || !isMember(r, a)) {
            return answer(false, "No such room", null);
        }
        if (!r.has("muted")) {
            r.put("muted", new JSONArray());
        }
        drop(r.getJSONArray("muted"), a);
        if ("0".equals(q.get("value"))) {
            r.getJSONArray("muted").put(a);
        }
        return answer(true, "", null);
    }

    /** A moderator makes another member (not the creator) a moderator, or no longer one. */
    private Object moderator(Map<String, String> q, boolean set) throws Exception {
        JSONObject r = memberRoom(q);
        String t = q.getOrDefault("target_au_id", "");
        if (r == null || role(r, q.get("au_id")) == 0 || !isMember(r, t) || t.equals(r.optString("creator"))) {
            return answer(false, "Not allowed", null);
        }
        if (!r.has("moderators")) {
            r.put("moderators", new JSONArray());
        }
        drop(r.getJSONArray("moderators"), t);
        if (set) {
            r.getJSONArray("moderators").put(t);
        }
        return answer(true, "", null);
    }

    /** A moderator takes a member out of the room; a moderator must lose the role first. */
    private Object ban(Map<String, String> q) throws Exception {
        JSONObject r = memberRoom(q);
        String t = q.getOrDefault("target_au_id", "");
        if (r == null || role(r, q.get("au_id")) == 0 || !isMember(r, t) || role(r, t) != 0) {
            return answer(false, "Not allowed", null);
        }
        drop(r.getJSONArray("members"), t);
        return answer(true, "", null);
    }

    /**
     * Adds the app accounts ids that are not yet members to a group room, when the viewer is a moderator or members may
     * invite; answers the room's name for the viewer and the users added.
     */
    private Object invite(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        JSONObject r = memberRoom(q);
        if (r == null || "1to1".equals(r.optString("room_type")) || role(r, a) == 0 && !r.optBoolean("invite")) {
            return answer(false, "Not allowed", null);
        }
        JSONArray users = new JSONArray();
        for (String id : q.getOrDefault("ids", "").split(",")) {
            JSONObject t = s.accounts.get(id.trim());
            if (t != null && !isMember(r, id.trim())) {
                r.getJSONArray("members").put(id.trim());
                users.put(new JSONObject().put("au_id", id.trim()).put("username", t.optString("display_name"))
                        .put("avatar", s.abs(t.optString("avatar"))));
            }
        }
        return answer(true, "", new JSONObject().put("name", room(r, a).optString("room_name")).put("users", users));
    }

    /** per_page of the app accounts that follow target_au_id (list "followers") or that it follows, from offset on. */
    private Object followList(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        String target = q.getOrDefault("target_au_id", "");
        boolean followers = "followers".equals(q.get("list"));
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject t : s.accounts.values()) {
            String id = t.optString("au_id");
            if (s.follows.contains(followers ? id + ">" + target : target + ">" + id)) {
                all.add(new JSONObject().put("au_id", id).put("tapa_username", t.optString("display_name"))
                        .put("tapa_avatar", s.abs(t.optString("avatar"))).put("vip_status", t.optString("vip_status", "0"))
                        .put("is_following", s.follows.contains(a + ">" + id)));
            }
        }
        all.sort((x, y) -> x.optString("au_id").compareTo(y.optString("au_id")));
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int perPage = Integer.parseInt(q.getOrDefault("per_page", "100"));
        List<JSONObject> page = all.subList(Math.min(all.size(), offset), Math.min(all.size(), offset + perPage));
        return answer(true, "", new JSONObject().put("users", new JSONArray(page)).put("total", all.size()));
    }
}
