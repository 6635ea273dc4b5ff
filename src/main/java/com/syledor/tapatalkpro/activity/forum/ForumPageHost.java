/*
 * One boolean query, with no state or call order attached.
 */
package com.syledor.tapatalkpro.activity.forum;

/**
 * An activity that hosts a forum's pages and decides whether they prepare their options menu.
 */
public interface ForumPageHost {
    boolean shouldPrepareMenu();
}
