/*
 * A selectable TextView whose selection action bar offers Share and Report. The view keeps the
 * open ActionMode, captured in startActionMode and cleared by the callback's onDestroyActionMode.
 * This lets setText close any selection bar before the text it was made on is replaced.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.tapatalk.golfwrxcomforums.R;

/**
 * The text of a chat bubble. Its text can be selected, and the selection's action bar
 * (SelectionActionCallback) offers Share and Report.
 */
public class ChatActionTextView extends TextView {
    /**
     * Kept so the nested callback can reach getString and startActivity.
     */
    Context context;
    /**
     * The selection's open action mode, null when none; a bubble given other text closes it.
     */
    private ActionMode actionMode;

    public ChatActionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setTextIsSelectable(true);
        setCustomSelectionActionModeCallback(new SelectionActionCallback(this));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // startActionMode can return null when no mode starts; the result is stored either way.
        actionMode = super.startActionMode(callback, type);
        return actionMode;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (actionMode != null) {
            // Closing the bar first keeps a selection from outliving the text it was made on.
            actionMode.finish();
        }
        super.setText(text, type);
    }

    /**
     * Sets the open action mode; SelectionActionCallback clears it when the mode closes.
     */
    static void setActionMode(ChatActionTextView view, ActionMode mode) {
        view.actionMode = mode;
    }

    /**
     * Action mode for selected chat text with Share (id 11) and Report (id 12) items.
     */
    private static final class SelectionActionCallback implements ActionMode.Callback {
        final ChatActionTextView view;

        SelectionActionCallback(ChatActionTextView view) {
            this.view = view;
        }

        /**
         * Returning false tells the framework the menu was not changed.
         */
        public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public final void onDestroyActionMode(ActionMode mode) {
            // Clears the view's state with null when the mode closes.
            ChatActionTextView.setActionMode(this.view, null);
        }

        @Override
        public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The ids 11 and 12 must match the cases in onActionItemClicked.
            menu.add(0, 11, 0, this.view.context.getString(R.string.share)).setIcon(R.drawable.discussion_shareicon_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // Both items always show as actions, so they stay on the bar rather than going to an
            // overflow menu.
            menu.add(0, 12, 0, this.view.context.getString(R.string.report_dialog_title)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // Returning true lets the mode start.
            return true;
        }

        public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            String message;
            switch (item.getItemId()) {
                case 11:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The selection start can exceed the end when text is selected backwards, so
                    // min and max order the bounds. For example, start 9 and end 4 share
                    // characters 4 to 8.
                    message = this.view.getText().toString().substring(Math.min(this.view.getSelectionStart(), this.view.getSelectionEnd()), Math.max(this.view.getSelectionStart(), this.view.getSelectionEnd()));
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    this.view.context.startActivity(Intent.createChooser(intent, this.view.context.getString(R.string.share)));
                    break;
                case 12:
                    // Report only closes the selection bar here.
                    mode.finish();
                    break;
            }
            // Always returns false, even after handling an item.
            return false;
        }
    }
}
