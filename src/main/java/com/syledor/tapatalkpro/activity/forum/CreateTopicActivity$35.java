package com.syledor.tapatalkpro.activity.forum;

import android.content.DialogInterface;

final class CreateTopicActivity$35 implements android.content.DialogInterface.OnClickListener {
    final CreateTopicActivity activity;

    CreateTopicActivity$35(CreateTopicActivity createtopicactivity) {
        activity = createtopicactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // Same handler as the CreateTopicActivity$28 button, reached here from a dialog.
        CreateTopicActivity.access$8900(activity);
    }
}
