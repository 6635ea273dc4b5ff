package com.syledor.tapatalkpro.chat.plugin.tasks;

/**
 * The listening to the viewer's friends (the sync manager only holds and drops one).
 */
public final class FriendsTask {
}
