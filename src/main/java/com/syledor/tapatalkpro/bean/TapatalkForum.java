/*
 * Describes one forum. getForum reads it from a web API object, and setters later add the
 * signed-in user's name, icon and id. Identity rests on the id alone, so sets and maps treat
 * copies with different user or follow state as the same forum. Being Serializable, the whole
 * object travels to the forum screen as an intent extra.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tools.net.JsonObjectReader;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A forum (or blog, site type 3) as the web API describes it. Two forums are equal when their
 * ids are.
 */
public class TapatalkForum implements Serializable {
    /**
     * Boxed, so a forum not made by getForum has a null id. equals and hashCode both allow for
     * that.
     */
    private Integer id;
    private String name;
    private String description;
    private String iconUrl;
    private String url;
    private String cmsUrl;
    private int siteType;
    private int tapatalkUserCount;
    private boolean followed;
    private String channel;

    /**
     * Reads a forum object of the web API. "id" is required.
     */
    public static TapatalkForum getForum(JSONObject json) throws JSONException {
        JsonObjectReader reader = new JsonObjectReader(json);
        TapatalkForum forum = new TapatalkForum();
        // Uses the plain JSONObject getter, so a missing or non-numeric id throws JSONException
        // instead of defaulting.
        forum.id = json.getInt("id");
        forum.name = reader.getString("name", "");
        forum.description = reader.getString("description", "");
        forum.iconUrl = reader.getString("icon_url", "");
        forum.url = reader.getString("url", "");
        forum.cmsUrl = reader.getString("cms_url", "");
        // The int and boolean fields are read without an explicit default. An absent key gives
        // whatever JsonObjectReader returns for it.
        forum.siteType = reader.getInt("site_type");
        forum.tapatalkUserCount = reader.getInt("user_count");
        forum.followed = reader.getBoolean("is_followed");
        // The empty defaults match the field initialisers, so getHeaderImgUrl and getProductUrl
        // return "" rather than null when a key is absent.
        forum.headerImgUrl = reader.getString("header_img_url", "");
        forum.productUrl = reader.getString("product_url", "");
        // Kept as the raw int. getSsoStatus wraps it in a new SsoStatus on each call.
        forum.ssoStatus = reader.getInt("sso_status");
        return forum;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * The URL of the forum's own API.
     */
    public String getUrl() {
        return url;
    }

    public String getCms_url() {
        return cmsUrl;
    }

    public int getSiteType() {
        return siteType;
    }

    public int getTapatalkUserCount() {
        return tapatalkUserCount;
    }

    /**
     * Whether the web API reported the viewer as following this forum.
     */
    public boolean isFollowed() {
        return followed;
    }

    /**
     * Where the forum was opened from, e.g. "recommend".
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Opens the forum's screen with this forum as the extra "tapatalkforum".
     */
    public void openTapatalkForum(Activity activity) {
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        // The object goes in as a Serializable extra, so the opened screen works on a deserialized
        // copy. Later changes to this instance are not seen there.
        intent.putExtra("tapatalkforum", this);
        activity.startActivity(intent);
    }

    @Override
    public boolean equals(Object o) {
        // A null id makes equals false against any object, e.g. two new forums made without
        // getForum. With ids 5 and 5 it is true whatever the other fields hold.
        return o instanceof TapatalkForum && id != null && id.equals(((TapatalkForum) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. Forums with the same id hash alike, as equals requires.
        return id == null ? 0 : id.hashCode();
    }

    private String headerImgUrl = "";
    private String productUrl = "";
    private int ssoStatus;
    /**
     * userName and userIconUrl start as "" rather than null, so getLowerUserName works before
     * setUser is called. Passing null to setUser would make getLowerUserName throw.
     */
    private String userName = "";
    private String userIconUrl = "";

    /**
     * The forum's own header picture ("header_img_url"); empty when it has none.
     */
    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    /**
     * The store page of the forum's own app ("product_url"); empty when it has none.
     */
    public String getProductUrl() {
        return productUrl;
    }

    /**
     * The viewer's sign-on state in the forum ("sso_status").
     */
    public SsoStatus getSsoStatus() {
        return new SsoStatus(ssoStatus);
    }

    /**
     * The signed-in user's name and avatar (ForumStatus.setLogin); empty for a guest.
     */
    public void setUser(String userName, String userIconUrl) {
        this.userName = userName;
        this.userIconUrl = userIconUrl;
    }

    /**
     * The signed-in user's name; the forum API gives no other display name.
     */
    public String getDisplayNameOrUsername() {
        return userName;
    }

    /**
     * The same as getDisplayNameOrUsername.
     */
    public String getUserNameOrDisplayName() {
        return getDisplayNameOrUsername();
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    /**
     * A blog (site type 3) has no sign-in of its own.
     */
    public boolean isBlogOnly() {
        // Only site type 3 counts. Any other value is treated as a forum with sign-in.
        return siteType == 3;
    }

    /**
     * Whether the forum is in the viewer's feed, i.e. followed.
     */
    public boolean isFeed() {
        // Reads the same field as isFollowed, so the two always agree.
        return followed;
    }

    /**
     * The signed-in forum user's name in lower case; "" for a guest.
     */
    public String getLowerUserName() {
        // Uses the default locale's lower-casing, e.g. "Bob" gives "bob".
        return userName.toLowerCase();
    }

    /**
     * Starts as "" like userName. getForum never fills it, so it changes only through setUserId.
     */
    private String userId = "";

    /**
     * The forum user id of the signed-in user; "" for a guest.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
