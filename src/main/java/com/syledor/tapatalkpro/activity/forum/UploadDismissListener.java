/*
 * Dismiss listener for an upload dialog; the CreateTopicActivity is stored when the listener is
 * built and read nowhere in the class.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.DialogInterface;

final class UploadDismissListener implements DialogInterface.OnDismissListener{
    final CreateTopicActivity activity;
    UploadDismissListener(CreateTopicActivity activity) {
        this.activity = activity;
    }
  
    /**
     * The body is empty, so dismissing the dialog triggers nothing.
     */
    public void onDismiss(DialogInterface dialog) {
        
        
    }
}
