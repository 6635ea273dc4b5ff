/*
 * Sends profile-check, follow-status, following-check and user-profile requests and hands each
 * parsed reply to a callback of the matching type. Each public method stores its callback in the
 * static currentCallback, builds a URL with ChatUrls and calls sendRequest with a mode number from
 * 1 to 4. The response listener uses that mode to choose how to parse the reply and which callback
 * interface to cast to. sendRequest captures the callback it is given, so an in-flight request
 * still answers its own caller after a later call overwrites currentCallback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.FollowCheckResult;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.cache.ForumAvatarCache;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.url.ChatUrls;
import com.syledor.tools.net.JsonObjectReader;
import com.syledor.tools.net.NetworkChecker;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfileAction {
    /**
     * Shared by every call on the class, whether static or made through an instance. Each entry
     * point overwrites it first, except checkFollowing, which returns on a null forum before doing
     * so. It is only read back within the same call, so later overwrites do not redirect an
     * earlier request's reply.
     */
    private static ActionCallback currentCallback;

    /**
     * Mode 1. A request goes out only when userName is non-empty, or when both tapatalkForumId and
     * userId are non-empty. With userName "", tapatalkForumId "12" and userId "", nothing is sent
     * and resultCallback is never called.
     */
    public static void requestProfileCheck(final Context context,
                                           String tapatalkForumId, String userId, String userName, String shareUrl, int type, String callback, SimpleResultCallback resultCallback) {
        String url = null;
        currentCallback = resultCallback;
        if (!StringUtil.isEmpty(userName) || (!StringUtil.isEmpty(tapatalkForumId) && !StringUtil.isEmpty(userId))) {
            url = ChatUrls.buildProfileCheckUrl(context, tapatalkForumId, userId, userName, shareUrl, type, callback);
            sendRequest(url, context, 1, currentCallback);
        }
    }

    /**
     * Mode 2, with the same rule as requestProfileCheck: a non-empty name, or both a forum id and
     * a user id, is needed before any request is sent; otherwise the callback hears nothing. The
     * reply reaches onFollowStatus.
     */
    public static void requestFollowCheck(final Context context,
                                          String tapatalkForumId, String userId, String name, FollowStatusCallback callback) {
        String url = null;
        currentCallback = callback;
        if (!StringUtil.isEmpty(name) || (!StringUtil.isEmpty(tapatalkForumId) && !StringUtil.isEmpty(userId))) {
            url = ChatUrls.buildFollowCheckUrl(context, tapatalkForumId, userId, name);
            sendRequest(url, context, 2, currentCallback);
        }
    }

    /**
     * Mode 3. A null forum returns without calling the callback or touching currentCallback. If
     * StringUtil reports no network, or type is empty or "0", the callback is called at once with
     * false and a placeholder profile. Otherwise the request is sent and the reply is parsed into
     * a ProfilesCheckFollowBean.
     */
    public static void checkFollowing(final Context context,
                                      ForumStatus forum, String type, int start, int offset, ProfileFollowCallback callback) {
        if (forum == null) {
            return;
        }
        String forumId = forum.getForumId();
        currentCallback = callback;
        if (StringUtil.isNetworkUnavailable(context) || StringUtil.isEmpty(type) || "0".equals(type)) {
            // The placeholder has an empty id, avatar and name, is not following, has vip status
            // "0" and allows chat; sendRequest builds the same placeholder for a null mode-3
            // reply, so the two must be changed together.
            ProfilesCheckFollowBean profile = new ProfilesCheckFollowBean();
            profile.setTarget_au_id("");
            profile.setAvatar("");
            profile.setIs_following(false);
            profile.setTid(false);
            profile.setDisplay_name("");
            profile.setVipStatus("0");
            profile.setCanChat(true);
            ((ProfileFollowCallback) currentCallback).onProfileFollow(false, profile);
        } else {
            String url = ChatUrls.buildCheckFollowingUrl(context, forumId, type, start, 1);
            sendRequest(url, context, 3, currentCallback);
        }
    }

    /**
     * Loads the profile list for a forum alone, passing empty user id, user name and display name
     * to loadUserProfileData.
     */
    public final void loadUserProfile(final Context context, final String forumId,
                                      FollowCheckListener callback) {
        loadUserProfileData(context, callback, forumId, "", "", "");
    }

    /**
     * Mode 4. The callback must be a LikeListCallback or a FollowCheckListener, because the
     * offline branch casts to one of them. Offline, the callback gets null at once. Online with an
     * empty forumId, the method returns and the callback is never called.
     */
    public static void loadUserProfileData(final Context context, ActionCallback callback,
                                           String forumId, String userId, String userName, String userDisplayName) {
        String url = null;
        currentCallback = callback;
        // The offline check runs before the forumId check and reports null to either callback type.
        if (StringUtil.isNetworkUnavailable(context)) {
            if (currentCallback instanceof LikeListCallback) {
                ((LikeListCallback) currentCallback).onFollowListLoaded(null);
            } else {
                ((FollowCheckListener) currentCallback).onFollowCheckResult(null);
            }
        } else {
            if (StringUtil.isEmpty(forumId)) {
                return;
            }
            url = ChatUrls.buildUserProfileUrl(context, forumId, userId, userName, userDisplayName);
            sendRequest(url, context, 4, callback);
        }
    }

    /**
     * Shared by all four modes. When NetworkChecker reports no connection, a long toast shows the
     * directory error message and the method returns without calling the callback, so the caller
     * gets no reply at all. Otherwise the reply is dispatched by mode, and a null callback makes
     * the listener ignore the reply.
     */
    private static void sendRequest(String url, Context context, final int mode, final ActionCallback callback) {
        if (!NetworkChecker.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.directory_error_msg), Toast.LENGTH_LONG).show();
            return;
        }
        TapatalkAjaxAction action = new TapatalkAjaxAction(context);
        action.a(url, new ResponseListener() {
            @Override
            public final void onResponse(final Object response) {
                // The reply is cast to a JSONObject; null stands for a failed request.
                JSONObject jObj = (JSONObject) response;
                try {
                    if (callback != null) {
                        // A null or malformed response gives each mode its failure value. Mode 3
                        // receives the same default profile as the offline path in checkFollowing.
                        if (jObj == null) {
                            if (mode == 3) {
                                ProfilesCheckFollowBean profile = new ProfilesCheckFollowBean();
                                profile.setTarget_au_id("");
                                profile.setAvatar("");
                                profile.setIs_following(false);
                                profile.setTid(false);
                                profile.setDisplay_name("");
                                profile.setVipStatus("0");
                                profile.setCanChat(true);
                                ((ProfileFollowCallback) callback).onProfileFollow(false, profile);
                            } else if (mode == 4 && callback instanceof LikeListCallback) {
                                ((LikeListCallback) callback).onFollowListLoaded(null);
                            } else if (mode == 4) {
                                ((FollowCheckListener) callback).onFollowCheckResult(null);
                            } else if (mode == 2) {
                                ((FollowStatusCallback) callback).onFollowStatus(false, "");
                            } else if (mode == 1) {
                                ((SimpleResultCallback) callback).onStatusResult(false, "");
                            }
                        } else {
                            // Every mode requires "status" and "description". If either is
                            // missing, the catch below reports the mode's failure value.
                            boolean status = jObj.getBoolean("status");
                            String description = jObj.getString("description");
                            // Modes 1 and 2 pass status and description through unchanged: in mode
                            // 1 the reply {"status":true,"description":"ok"} calls
                            // onStatusResult(true, "ok").
                            if (mode == 1) {
                                ((SimpleResultCallback) callback).onStatusResult(status, description);
                            } else if (mode == 2) {
                                ((FollowStatusCallback) callback).onFollowStatus(status, description);
                            } else if (mode == 3) {
                                // "data" must be a JSON object; otherwise the catch below reports
                                // the failure value.
                                JSONObject followObject = jObj.getJSONObject("data");
                                // Only keys present in data overwrite the bean, so fields the
                                // server leaves out keep ProfilesCheckFollowBean's own defaults,
                                // not the placeholder values used on failure.
                                ProfilesCheckFollowBean profile = new ProfilesCheckFollowBean();
                                if (followObject != null) {
                                    JsonObjectReader jReader = new JsonObjectReader(followObject);
                                    if (followObject.has("is_following")) {
                                        profile.setIs_following(jReader.getBoolean("is_following"));
                                    }
                                    if (followObject.has("target_au_id")) {
                                        String targetAuId = jReader.getString("target_au_id", "");
                                        // A target id counts only when it is non-blank and not
                                        // "0"; then the tid flag is set and the id stored. Values
                                        // of "0" or "   " leave both untouched.
                                        if (targetAuId != null && !targetAuId.equals("0") && targetAuId.trim().length() > 0) {
                                            profile.setTid(true);
                                            profile.setTarget_au_id(targetAuId);
                                        }
                                    }
                                    if (followObject.has("avatar")) {
                                        profile.setAvatar(jReader.getString("avatar", ""));
                                    }
                                    if (followObject.has("display_name")) {
                                        profile.setDisplay_name(jReader.getString("display_name", ""));
                                    }
                                    if (followObject.has("following_count")) {
                                        profile.setFollowings(jReader.getInt("following_count"));
                                    }
                                    if (followObject.has("follower_count")) {
                                        profile.setFollowers(jReader.getInt("follower_count"));
                                    }
                                    if (followObject.has("vip_status")) {
                                        profile.setVipStatus(jReader.getString("vip_status", ""));
                                    }
                                    if (followObject.has("username")) {
                                        profile.setUsername(jReader.getString("username", ""));
                                    }
                                    if (followObject.has("forum_profile_enabled")) {
                                        profile.setForumProfileEnable(jReader.getBoolean("forum_profile_enabled"));
                                    }
                                    if (followObject.has("chat_status")) {
                                        profile.setCanChat(jReader.getBoolean("chat_status"));
                                    }
                                    // blocked and blocking are read without a has() check, unlike
                                    // the fields above.
                                    profile.setIsBlocked(jReader.getBoolean("blocked"));
                                    profile.setIsBlocking(jReader.getBoolean("blocking"));
                                }
                                ((ProfileFollowCallback) callback).onProfileFollow(status, profile);
                            } else if (mode == 4) {
                                // A reply without a data object throws here; the catch then reruns
                                // the listener with null, so the callback gets null instead of a
                                // result.
                                JSONObject data = jObj.getJSONObject("data");
                                boolean isSuccess = jObj.getBoolean("status");

                                String err = jObj.getString("description");
                                FollowCheckResult result = new FollowCheckResult();
                                if (data != null) {
                                    result.setDescription(err);
                                    result.setStatus(isSuccess);

                                    JsonObjectReader jReader = new JsonObjectReader(data);
                                    JSONArray followCheckArray = jReader.getJsonArray("users");
                                    // Without a users array the result carries status and
                                    // description but no user list.
                                    if (followCheckArray != null) {
                                        ArrayList<ProfilesCheckFollowBean> followerList = new ArrayList<ProfilesCheckFollowBean>();
                                        for (int i = 0; i < followCheckArray.length(); i++) {
                                            ProfilesCheckFollowBean bean = new ProfilesCheckFollowBean();
                                            JSONObject object = followCheckArray.getJSONObject(i);
                                            JsonObjectReader reader = new JsonObjectReader(object);
                                            if (object.has("is_following")) {
                                                bean.setIs_following(reader.getBoolean("is_following"));
                                            }

                                            // target_au_id wins whenever the key exists, and au_id
                                            // is read only when target_au_id is absent. For
                                            // {"target_au_id":"0","au_id":"55"} no id is stored,
                                            // because the present but rejected target_au_id blocks
                                            // the fallback.
                                            if (object.has("target_au_id")) {
                                                String targetAuId = reader.getString("target_au_id", "");
                                                if (targetAuId != null && !targetAuId.equals("0")
                                                        && targetAuId.trim().length() > 0) {
                                                    bean.setTid(true);
                                                    bean.setTarget_au_id(targetAuId);
                                                }

                                            } else if (object.has("au_id")) {
                                                String targetAuId = reader.getString("au_id", "");
                                                if (targetAuId != null && !targetAuId.equals("0")
                                                        && targetAuId.trim().length() > 0) {
                                                    bean.setTid(true);
                                                    bean.setTarget_au_id(targetAuId);
                                                }
                                            }

                                            if (object.has("avatar")) {
                                                bean.setAvatar(reader.getString("avatar", ""));
                                            }
                                            if (object.has("display_name")) {
                                                bean.setDisplay_name(reader.getString("display_name", ""));
                                            }
                                            if (object.has("following_count")) {
                                                bean.setFollowings(reader.getInt("following_count"));
                                            }
                                            if (object.has("follower_count")) {
                                                bean.setFollowers(reader.getInt("follower_count"));
                                            }
                                            if (object.has("uid")) {
                                                bean.setUid(reader.getString("uid", ""));
                                            }
                                            if (object.has("vip_status")) {
                                                bean.setVipStatus(reader.getString("vip_status", ""));
                                            }
                                            if (object.has("fid")) {
                                                bean.setFid(reader.getString("fid", ""));
                                            }
                                            if (object.has("forum_profile_enabled")) {
                                                bean.setForumProfileEnable(reader.getBoolean("forum_profile_enabled"));
                                            }
                                            // The forum avatar comes from ForumAvatarCache, looked
                                            // up by the fid and uid just read, or by the bean's
                                            // defaults when those keys are missing.
                                            bean.setForumAvatar(ForumAvatarCache.getInstance(context).getAvatar(bean.getFid(), bean.getUid()).getForumAvatarUrl());
                                            followerList.add(bean);
                                        }
                                        result.setUsers(followerList);
                                    }

                                } else {
                                    result.setStatus(false);
                                }
                                // FollowCheckListener is tested first, so a callback implementing
                                // both interfaces gets only onFollowCheckResult; a callback of
                                // neither type gets nothing.
                                if (callback instanceof FollowCheckListener) {
                                    ((FollowCheckListener) callback).onFollowCheckResult(result);
                                } else if (callback instanceof LikeListCallback) {
                                    ((LikeListCallback) callback).onFollowListLoaded(result);
                                    // onFollowListLoaded has already run by this point. A
                                    // missing like_list is passed on as null.
                                    JSONObject responseObject = jObj.getJSONObject("data");
                                    // data was already read successfully at the start of mode 4,
                                    // so this read repeats it on the same reply.
                                    if (responseObject != null) {
                                        JSONObject likeObject = responseObject.optJSONObject("like_list");
                                        ((LikeListCallback) callback).onLikeListLoaded(likeObject);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error is logged and then answered as a null response.
                    e.printStackTrace();
                    // The null branch reads no JSON, so this re-entry ends there and delivers the
                    // mode's failure value.
                    onResponse(null);
                }

            }
        });
    }

}
