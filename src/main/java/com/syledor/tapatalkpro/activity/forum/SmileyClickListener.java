/*
 * Grid click handler that inserts the tapped smiley symbol into the composer's body text.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

final class SmileyClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    SmileyClickListener(CreateTopicActivity activity)
    {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The grid's adapter must return String items, or this cast fails.
        String symbol = (String) activity.symbolGrid.getAdapter().getItem(position);
        EditText editText = activity.currentEditText();
        // Symbols never go into the title. While the title has focus they go into the body, at the
        // body's cursor.
        if(editText == activity.titleEdit)
            editText = activity.bodyEdit;
        // The symbol goes in at the selection start; with a range selected, it is inserted before
        // the range and nothing is replaced.
        int i = editText.getSelectionStart();
        android.text.Editable editable = editText.getText();
        // Pads the symbol with a space on each side, so ":)" becomes " :) ".
        editable.insert(i, " " + symbol + " ");
    }

    final CreateTopicActivity activity;
}
