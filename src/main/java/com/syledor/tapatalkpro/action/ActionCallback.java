package com.syledor.tapatalkpro.action;

/**
 * Interface used to return results from asynchronous tasks.
 */
public interface ActionCallback {
}
