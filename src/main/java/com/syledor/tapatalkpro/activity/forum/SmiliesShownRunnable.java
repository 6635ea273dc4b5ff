/*
 * Keeps the CreateTopicActivity it is built with, but running it does nothing and never reads that
 * field.
 */
package com.syledor.tapatalkpro.activity.forum;

final class SmiliesShownRunnable
    implements Runnable
{

    SmiliesShownRunnable(CreateTopicActivity activity)
    {
        this.activity = activity;
    }

    /**
     * run has no body, so scheduling this runnable does no work.
     */
    public final void run()
    {
    }

    final CreateTopicActivity activity;
}
