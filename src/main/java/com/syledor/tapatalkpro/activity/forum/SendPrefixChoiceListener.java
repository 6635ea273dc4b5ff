/*
 * Choice handler for a prefix dialog, built with the OptionAdapter that fills its rows, so a row
 * position maps to one option string.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.adapter.forum.OptionAdapter;

final class SendPrefixChoiceListener implements android.content.DialogInterface.OnClickListener {
    final CreateTopicActivity activity;
    final OptionAdapter adapter;

    SendPrefixChoiceListener(CreateTopicActivity activity, OptionAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * The tapped position is turned into the adapter's option string before choosePrefix runs. Only
     * the string is passed.
     */
    public final void onClick(DialogInterface dialog, int i) {
        String option = adapter.getItem(i);
        // choosePrefix is static and takes the activity explicitly, as in the other prefix
        // listeners.
        CreateTopicActivity.choosePrefix(activity, option);
    }
}
