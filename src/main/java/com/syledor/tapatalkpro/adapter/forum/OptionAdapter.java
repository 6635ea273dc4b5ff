/*
 * Shows each string of the given list in the platform's select_dialog_item layout; the list goes
 * straight to ArrayAdapter.
 */
package com.syledor.tapatalkpro.adapter.forum;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The options of a list dialog, one line of text each.
 */
public class OptionAdapter extends ArrayAdapter<String> {

    public OptionAdapter(Context context, List<String> options) {
        super(context, android.R.layout.select_dialog_item, options);
    }
}
