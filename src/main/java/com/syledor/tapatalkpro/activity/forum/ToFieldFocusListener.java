/*
 * Focus handler for the "to" field of CreateTopicActivity; it changes the activity's bodyToolbar,
 * bottomBar and toView directly, so all three must be set before focus can change.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.view.View;

import com.tapatalk.golfwrxcomforums.R;

final class ToFieldFocusListener implements android.view.View.OnFocusChangeListener {
    final CreateTopicActivity activity;

    ToFieldFocusListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on both gaining and losing focus. It hides both bars and restores the "to" placeholder
     * when the field is not filled.
     */
    public final void onFocusChange(View view, boolean hasFocus) {
        // The bars are hidden before the filled check, so they go away even when the field is
        // already filled.
        activity.bodyToolbar.setVisibility(View.GONE);
        activity.bottomBar.setVisibility(View.GONE);
        if (!activity.toView.isFilled())
            activity.toView.setText(activity.getString(R.string.createtopic_to));
    }
}
