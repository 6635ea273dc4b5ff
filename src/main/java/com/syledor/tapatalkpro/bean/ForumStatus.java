package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * The state of a forum the user has opened.
 */
public class ForumStatus implements Serializable {
    public TapatalkForum tapatalkForum;

    public String getForumId() {
        return String.valueOf(tapatalkForum.getId());
    }
}
