/*
 * Flattens a nested forum tree into one depth-first list by recursion.
 */
package com.syledor.tapatalkpro.activity.forum.helper;

import com.syledor.tapatalkpro.bean.Forum;

import java.util.ArrayList;

/**
 * Turns a forum tree into the list that search filters by name.
 */
public final class ForumDataHelper {

    /**
     * Every forum of the tree, each before its sub-forums: [A [A1, A2], B] gives A, A1, A2, B.
     */
    public ArrayList<Forum> prepareForums(ArrayList<Forum> forums) {
        ArrayList<Forum> all = new ArrayList<Forum>();
        for (Forum forum : forums) {
            all.add(forum);
            // Recursion goes as deep as the tree, and every forum must return a non-null child
            // list, since a for-each over null throws.
            all.addAll(prepareForums(forum.getChildForums()));
        }
        return all;
    }
}
