/*
 * Exposes only a getter for the reply author's display name.
 */
package com.syledor.tapatalkpro.bean;

/**
 * The author of a reply to a topic.
 */
public class TopicReplyInfoBean {
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }
}
