package com.syledor.tapatalkpro.view;

import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.tapatalk.golfwrxcomforums.R;

/**
 * Action mode for selected chat text with Share (id 11) and Report (id 12) items.
 */
final class ChatActionTextView$1 implements ActionMode.Callback {
    final /* synthetic */ ChatActionTextView view;

    ChatActionTextView$1(ChatActionTextView param) {
        this.view = param;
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
        ChatActionTextView.access$4100(this.view, null);
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The ids 11 and 12 must match the cases in onActionItemClicked. Show-as-action 2 keeps
        // both items visible in the bar.
        menu.add(0, 11, 0, this.view.context.getString(R.string.share)).setIcon(R.drawable.discussion_shareicon_dark).setShowAsAction(2);
        menu.add(0, 12, 0, this.view.context.getString(R.string.report_dialog_title)).setShowAsAction(2);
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
                message = this.view.getText().toString().substring(Math.min(this.view.getSelectionStart(), this.view.getSelectionEnd()), Math.max(this.view.getSelectionStart(), this.view.getSelectionEnd()));
                intent.putExtra(Intent.EXTRA_TEXT, message);
                this.view.context.startActivity(Intent.createChooser(intent, this.view.context.getString(R.string.share)));
                break;
            case 12:
                mode.finish();
                break;
        }
        // Always returns false, even after handling an item.
        return false;
    }
}
