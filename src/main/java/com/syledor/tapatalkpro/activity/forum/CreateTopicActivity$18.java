package com.syledor.tapatalkpro.activity.forum;

final class CreateTopicActivity$18
    implements Runnable
{

    CreateTopicActivity$18(CreateTopicActivity createtopicactivity)
    {
        activity = createtopicactivity;
    }

    /**
     * run has no body, so scheduling this runnable does no work.
     */
    public final void run()
    {
    }

    final CreateTopicActivity activity;
}
