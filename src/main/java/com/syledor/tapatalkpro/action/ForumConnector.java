/*
 * Opens a session on one forum in two chained requests. connect fills a fresh ForumStatus from
 * get_config. Unless asGuest is set or no username is stored, it then passes that same status to
 * login, which adds the session fields. Each path ends in exactly one callback:
 * onConnectResult(false, ...) on failure, onForumStatusLoaded otherwise.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.account.ForumAccountHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonObjectReader;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONObject;

/**
 * Connects to a forum's own API: reads its config (with the home tabs it names for a rebranded app) and,
 * when an account was stored at the last sign-in, logs in with it. The result is the forum's ForumStatus.
 */
public final class ForumConnector {
    private Activity activity;
    private TapatalkForum forum;

    public ForumConnector(Activity activity, TapatalkForum forum) {
        this.activity = activity;
        this.forum = forum;
    }

    /**
     * asGuest skips the stored account.
     */
    public void connect(final boolean asGuest, final ForumStatusCallback callback) {
        final ForumStatus status = new ForumStatus();
        status.tapatalkForum = forum;
        new TapatalkAjaxAction(activity).a(status.getMethodUrl("get_config"), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                // No answer from the forum ends the connect with an empty message, and no login is
                // tried.
                if (result == null) {
                    callback.onConnectResult(false, "");
                    return;
                }
                JsonObjectReader config = new JsonObjectReader((JSONObject) result);
                // guest_okay counts as true when the config omits it; support_conversation and
                // pm_enabled take the reader's default.
                status.setConfig(config.getBoolean("guest_okay", true), config.getBoolean("support_conversation"),
                        config.getBoolean("pm_enabled"));
                // Rebranding is set only when the config lists tabs; otherwise the status keeps
                // its initial setup.
                if (config.getJsonArray("rebranding_tabs") != null) {
                    status.setRebrandingConfig(new RebrandingConfig(config.getJsonArray("rebranding_tabs")));
                }
                status.setOnlineConfig(config.getBoolean("can_whosonline", true), config.getBoolean("advanced_online_users", true));
                String username = ForumAccountHelper.getUsername(activity, forum.getId());
                // An empty stored name means no sign-in was saved; LogoutAction clears it, so a
                // signed-out forum takes this guest path.
                if (asGuest || StringUtil.isEmpty(username)) {
                    callback.onForumStatusLoaded(status);
                } else {
                    login(status, username, ForumAccountHelper.getPassword(activity, forum.getId()), callback);
                }
            }
        });
    }

    /**
     * Logs in with the name and password; a refusal reports the forum's message.
     */
    public void login(final ForumStatus status, String username, String password, final ForumStatusCallback callback) {
        new TapatalkAjaxAction(activity).a(status.getMethodUrl("login", "username", username, "password", password), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                JsonObjectReader answer = new JsonObjectReader((JSONObject) result);
                // A missing answer or a false result fails with the forum's result_text, or an
                // empty string when that is absent; setLogin is then skipped.
                if (result == null || !answer.getBoolean("result")) {
                    callback.onConnectResult(false, answer.getString("result_text", ""));
                    return;
                }
                // The caller's status is filled in place, so the object reported below is the one
                // connect built.
                status.setLogin(answer.getString("token", ""), answer.getString("user_id", ""),
                        answer.getString("username", ""), answer.getString("avatar", ""));
                callback.onForumStatusLoaded(status);
            }
        });
    }
}
