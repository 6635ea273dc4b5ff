/*
 * Search criteria that can travel as Serializable and be compared by value. equals checks all
 * three strings without failing on null, and hashCode mixes only two of them.
 */
package com.syledor.tapatalkpro.util;

import java.io.Serializable;

/**
 * What a search looks for: the keyword and, where set, the forum it is limited to. Two searches
 * are equal when all three fields are.
 */
public class AdvancesearchContrast implements Serializable {
    public String KEYWORD;
    public String FORUMID;
    public String FORUMNAME;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdvancesearchContrast)) {
            return false;
        }
        AdvancesearchContrast other = (AdvancesearchContrast) o;
        return same(KEYWORD, other.KEYWORD) && same(FORUMID, other.FORUMID) && same(FORUMNAME, other.FORUMNAME);
    }

    @Override
    public int hashCode() {
        // Only KEYWORD and FORUMID feed the hash; equal objects still hash alike, because equals
        // also needs those two to match. String.valueOf turns null into "null", so a null keyword
        // hashes like the text null.
        return String.valueOf(KEYWORD).hashCode() * 31 + String.valueOf(FORUMID).hashCode();
    }

    private static boolean same(String a, String b) {
        // Two nulls count as the same; null and a string do not.
        return a == null ? b == null : a.equals(b);
    }
}
