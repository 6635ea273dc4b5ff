package com.syledor.tapatalkpro.activity.forum;

import android.view.View;

final class CreateTopicActivity$2
    implements android.view.View.OnClickListener
{

    CreateTopicActivity$2(CreateTopicActivity createtopicactivity)
    {
        activity = createtopicactivity;
    }

    public final void onClick(View view)
    {
        // Opens the host's managed dialog with id 11.
        activity.host.showDialog(11);
    }

    final CreateTopicActivity activity;
}
