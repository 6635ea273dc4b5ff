/*
 * Reads one tab description from a JSON object once, in the constructor, into four fields that
 * have only getters, so a tab does not change after it is built. It is Serializable, so it can be
 * written with object streams.
 */
package com.syledor.tapatalkpro.byo;

import com.syledor.tools.net.JsonObjectReader;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A home tab of a rebranded app: the tab id it names or adds ("menu_id"), its kind ("WEB", "SUB-FORUM" or
 * a standard tab's name), the title to show and the kind's value (a web page URL or a sub-forum id).
 */
public class RebrandingTab implements Serializable {
    private int menuId;
    private String name;
    private String displayName;
    private String value;

    public RebrandingTab(JSONObject json) {
        JsonObjectReader reader = new JsonObjectReader(json);
        // A missing menu_id gives whatever JsonObjectReader.getInt returns for an absent key,
        // while the text fields fall back to "".
        menuId = reader.getInt("menu_id");
        name = reader.getString("name", "");
        displayName = reader.getString("display_name", "");
        value = reader.getString("value", "");
    }

    public int getMenuId() {
        return menuId;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getValue() {
        return value;
    }
}
