package com.syledor.tapatalkpro.activity.forum;

import android.content.DialogInterface;

final class CreateTopicActivity$27 implements DialogInterface.OnDismissListener{
    final CreateTopicActivity activity;
    CreateTopicActivity$27(CreateTopicActivity createtopicactivity) {
        activity = createtopicactivity;
    }
  
    /**
     * The body is empty, so dismissing the dialog triggers nothing.
     */
    public void onDismiss(DialogInterface dialog) {
        
        
    }
}
