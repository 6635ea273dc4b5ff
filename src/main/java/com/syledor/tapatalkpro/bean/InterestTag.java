package com.syledor.tapatalkpro.bean;

import com.syledor.tools.net.JsonObjectReader;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A topic tag of the web API, e.g. {"id":"5","name":"Golf"}.
 */
public class InterestTag implements Serializable {
    private String id;
    private String name;
    private String display;

    /**
     * "display" falls back to the name when absent.
     */
    public static InterestTag getTag(JSONObject json) {
        JsonObjectReader reader = new JsonObjectReader(json);
        InterestTag tag = new InterestTag();
        tag.id = reader.getString("id", "");
        tag.name = reader.getString("name", "");
        tag.display = reader.getString("display", tag.name);
        return tag;
    }
}
