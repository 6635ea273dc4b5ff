/*
 * Three plain constants; their declared order gives ordinals 0 to 2.
 */
package com.syledor.tapatalkpro.adapter.topic;

/**
 * The kinds of topic list a forum's API gives; the lower-case name is the API's "type".
 */
public enum TopicListType {
    UNREAD, PARTICIPATED, TIMELINE
}
