package com.syledor.tapatalkpro.follow;

/**
 * Which follow list FollowListLoader loads.
 */
public enum FollowListType {
    /** The forum users whom the viewer follows in a forum. */
    FORUM_PROFILE_FOLLOWING
}
