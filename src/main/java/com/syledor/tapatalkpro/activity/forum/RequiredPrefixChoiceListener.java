/*
 * Choice handler of the required-prefix dialog, bound to the adapter that fills its rows, so row i
 * and adapter item i are the same option.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.adapter.forum.OptionAdapter;

final class RequiredPrefixChoiceListener implements android.content.DialogInterface.OnClickListener {
    final CreateTopicActivity activity;
    final OptionAdapter adapter;

    RequiredPrefixChoiceListener(CreateTopicActivity activity, OptionAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * Same as the other option dialogs: the adapter item at the tapped position goes to
     * choosePrefix.
     */
    public final void onClick(DialogInterface dialog, int i) {
        String option = adapter.getItem(i);
        // This handler does not call dismiss on dialog.
        CreateTopicActivity.choosePrefix(activity, option);
    }
}
