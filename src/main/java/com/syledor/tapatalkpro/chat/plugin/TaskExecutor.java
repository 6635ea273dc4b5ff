/*
 * Keeps one replaceable single-thread executor for the sync tasks; both methods share the instance
 * lock.
 */
package com.syledor.tapatalkpro.chat.plugin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the chat sync's tasks, one at a time, off the main thread.
 */
final class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    static TaskExecutor getInstance() {
        return instance;
    }

    /**
     * Synchronized with cancelAll, so a task never goes to an executor that has just been shut
     * down and would reject it.
     */
    synchronized void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Drops the waiting tasks and interrupts the running one.
     */
    synchronized void cancelAll() {
        // Tasks sent after this go to the new executor; a running task that ignores the interrupt
        // may overlap with them.
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
    }
}
