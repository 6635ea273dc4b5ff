package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.widget.TextView;

/**
 * The text of a chat bubble. Its text can be selected, and the selection's action bar
 * (ChatActionTextView$1, which must stay the only class numbered $1 here) offers Share and Report.
 */
public class ChatActionTextView extends TextView {
    Context context;
    /**
     * The selection's open action mode, null when none; a bubble given other text closes it.
     */
    private ActionMode actionMode;

    public ChatActionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setTextIsSelectable(true);
        setCustomSelectionActionModeCallback(new ChatActionTextView$1(this));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        actionMode = super.startActionMode(callback, type);
        return actionMode;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (actionMode != null) {
            actionMode.finish();
        }
        super.setText(text, type);
    }

    /**
     * Sets the open action mode; ChatActionTextView$1 clears it when the mode closes.
     */
    static void access$4100(ChatActionTextView view, ActionMode mode) {
        view.actionMode = mode;
    }
}
