/*
 * Spinner listener for the forum dropdown. It records the chosen position on the activity; the
 * rest of the reaction lives in handleForumEvent.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.view.View;
import android.widget.AdapterView;

import com.syledor.tapatalkpro.util.DefaultConstants;

final class ForumSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    final CreateTopicActivity activity;

    ForumSpinnerListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    public final void onItemSelected(AdapterView parent, View view, int i,
            long l) {
        // Stores the spinner position and rebuilds the options menu before handleForumEvent is told
        // FORUM_SELECTED.
        activity.selectedForumIndex = i;
        // Invalidating only schedules the menu to be prepared again later on the main thread, so
        // the rebuild follows after handleForumEvent returns.
        activity.host.invalidateOptionsMenu();
        CreateTopicActivity.handleForumEvent(activity, DefaultConstants.FORUM_SELECTED);

    }

    /**
     * Clearing the selection keeps the last selectedForumIndex.
     */
    public final void onNothingSelected(AdapterView parent) {
    }
}
