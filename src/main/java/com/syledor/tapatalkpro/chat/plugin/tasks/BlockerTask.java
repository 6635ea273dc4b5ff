package com.syledor.tapatalkpro.chat.plugin.tasks;

/**
 * The listening to the users the viewer blocks (the sync manager only holds and drops one).
 */
public final class BlockerTask {
}
