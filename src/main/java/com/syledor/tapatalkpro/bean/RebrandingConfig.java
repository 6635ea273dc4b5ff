/*
 * Turns a JSON array of tab objects into RebrandingTab entries, kept in array order and returned
 * through getTabList.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.byo.RebrandingTab;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The home tabs a rebranded app's forum announces in its config ("rebranding_tabs").
 */
public class RebrandingConfig implements Serializable {
    private ArrayList<RebrandingTab> tabList = new ArrayList<RebrandingTab>();

    public RebrandingConfig(JSONArray tabs) {
        for (int i = 0; i < tabs.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and that null is
            // passed straight to RebrandingTab. A null tabs array throws NullPointerException at
            // length().
            tabList.add(new RebrandingTab(tabs.optJSONObject(i)));
        }
    }

    public List<RebrandingTab> getTabList() {
        return tabList;
    }
}
