package com.syledor.tapatalkpro.activity.forum;

import android.view.View;
import android.widget.AdapterView;

import com.syledor.tapatalkpro.util.DefaultConstants;

final class CreateTopicActivity$3 implements android.widget.AdapterView.OnItemSelectedListener {
    final CreateTopicActivity activity;

    CreateTopicActivity$3(CreateTopicActivity createtopicactivity) {
        activity = createtopicactivity;
    }

    public final void onItemSelected(AdapterView adapterview, View view, int i,
            long l) {
        // Stores the spinner position and rebuilds the options menu before access$6300 is told
        // FORUM_SELECTED.
        activity.selectedForumIndex = i;
        activity.host.invalidateOptionsMenu();
        CreateTopicActivity.access$6300(activity, DefaultConstants.FORUM_SELECTED);

    }

    public final void onNothingSelected(AdapterView adapterview) {
    }
}
