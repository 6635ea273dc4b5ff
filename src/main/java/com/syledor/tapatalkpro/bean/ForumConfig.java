/*
 * Immutable pair, set once in the constructor, of a forum id and the config's raw JSON text, which
 * this class keeps unparsed.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A forum API's config as the web API resolved it with a link: the forum id and the config's JSON.
 */
public class ForumConfig implements Serializable {
    private String forumId;
    private String json;

    public ForumConfig(String forumId, String json) {
        this.forumId = forumId;
        this.json = json;
    }

    public String getForumId() {
        return forumId;
    }
}
