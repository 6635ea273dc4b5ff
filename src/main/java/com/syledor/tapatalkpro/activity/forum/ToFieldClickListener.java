/*
 * Click handler that reaches CreateTopicActivity's toView through the activity it is given, so
 * that view must exist before any click arrives.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.view.View;

import com.tapatalk.golfwrxcomforums.R;

final class ToFieldClickListener implements android.view.View.OnClickListener {
    final CreateTopicActivity activity;

    ToFieldClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Refills the "to" placeholder on click whenever the field reports it is not filled.
        if (!activity.toView.isFilled())
            activity.toView.setText(activity.getString(R.string.createtopic_to));
    }
}
