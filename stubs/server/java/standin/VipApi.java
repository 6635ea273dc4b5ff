// VIP purchases on the stand-in server (web API): the app hands over a purchase the billing helper reported and the
// server records it for the app account. It checks no purchase with a store and grants nothing (no account's
// vip_status changes).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Records in data.json "vip_purchases" ([{"au_id", "token"}]).
 */
class VipApi {
    private final StandInServer s;

    VipApi(StandInServer s) {
        this.s = s;
    }

    void register() {
        s.handle("/api/vip/consume", (q, ex) -> consume(q));
        s.handle("/api/vip/purchases", (q, ex) -> purchases(q));
    }

    /** Records the token for the viewer; a token is taken once. */
    private Object consume(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        String token = q.getOrDefault("token", "");
        if (!s.accounts.containsKey(a)) {
            return answer(false, "Not logged in", null);
        }
        JSONArray all = s.data.getJSONArray("vip_purchases");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("token").equals(token)) {
                return answer(false, "Already consumed", null);
            }
        }
        all.put(new JSONObject().put("au_id", a).put("token", token));
        return answer(true, "Consumed", null);
    }

    /** The purchases recorded for the viewer, oldest first. */
    private Object purchases(Map<String, String> q) throws Exception {
        String a = q.getOrDefault("au_id", "0");
        if (!s.accounts.containsKey(a)) {
            return answer(false, "Not logged in", null);
        }
        JSONArray mine = new JSONArray();
        JSONArray all = s.data.getJSONArray("vip_purchases");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("au_id").equals(a)) {
                mine.put(all.getJSONObject(i));
            }
        }
        return answer(true, "", new JSONObject().put("list", mine));
    }

    private static JSONObject answer(boolean status, String description, JSONObject data) throws Exception {
        JSONObject o = new JSONObject().put("status", status).put("description", description);
        return data == null ? o : o.put("data", data);
    }
}
