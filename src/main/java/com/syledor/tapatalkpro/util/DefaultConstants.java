package com.syledor.tapatalkpro.util;

/**
 * Constants shared by screens.
 */
public final class DefaultConstants {
    /**
     * The composer's forum spinner has a forum selected.
     */
    public static final int FORUM_SELECTED = 1;
}
