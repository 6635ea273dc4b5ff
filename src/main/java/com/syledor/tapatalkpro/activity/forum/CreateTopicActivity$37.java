package com.syledor.tapatalkpro.activity.forum;

import android.content.DialogInterface;

final class CreateTopicActivity$37 implements android.content.DialogInterface.OnClickListener {
    final CreateTopicActivity activity;

    CreateTopicActivity$37(CreateTopicActivity createtopicactivity) {
        activity = createtopicactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // Any button of this dialog submits the topic, because the index is not checked.
        activity.submitTopic();
    }
}
