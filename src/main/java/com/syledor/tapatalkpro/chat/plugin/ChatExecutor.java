/*
 * Holds one process-wide single-thread executor, so chat storage tasks run in the order they are
 * submitted and never at the same time.
 */
package com.syledor.tapatalkpro.chat.plugin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs chat storage work, one task at a time, off the main thread.
 */
public final class ChatExecutor {
    private static final ChatExecutor instance = new ChatExecutor();
    /**
     * Never shut down, since only execute reaches it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ChatExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
