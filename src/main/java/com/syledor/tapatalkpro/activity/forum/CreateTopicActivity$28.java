package com.syledor.tapatalkpro.activity.forum;

import android.view.View;

final class CreateTopicActivity$28
    implements android.view.View.OnClickListener
{

    CreateTopicActivity$28(CreateTopicActivity createtopicactivity)
    {
        activity = createtopicactivity;
    }

    public final void onClick(View view)
    {
        // Same action as the dialog button in CreateTopicActivity$35.
        CreateTopicActivity.access$8900(activity);
    }

    final CreateTopicActivity activity;
}
