/*
 * Choice handler of a prefix option dialog, built with the OptionAdapter that fills the dialog's
 * rows. The adapter is fixed at construction, so row positions must match the list the dialog
 * showed.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.adapter.forum.OptionAdapter;

final class PrefixButtonChoiceListener implements android.content.DialogInterface.OnClickListener {
    final CreateTopicActivity activity;
    final OptionAdapter adapter;

    PrefixButtonChoiceListener(CreateTopicActivity activity, OptionAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * Looks up the option text by the tapped position and passes it to choosePrefix; the index
     * itself is not kept.
     */
    public final void onClick(DialogInterface dialog, int i) {
        String option = adapter.getItem(i);
        CreateTopicActivity.choosePrefix(activity, option);
    }
}
