package com.syledor.tapatalkpro.follow;

/**
 * Which follow list FollowListLoader loads.
 */
public enum FollowListType {
    /** The forum users whom the viewer follows in a forum. */
    FORUM_PROFILE_FOLLOWING,
    /** The app accounts that follow an app account. */
    AUID_PROFILE_FOLLOWERS,
    /** The app accounts that an app account follows. */
    AUID_PROFILE_FOLLOWING
}
