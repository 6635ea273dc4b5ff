/*
 * Builds the two email-address dialogs on an activity's context, each with the same positive
 * button. showConfirmEmailDialog shows its dialog at once and returns nothing;
 * createConfirmEmailDialog returns an unshown Dialog, so the caller decides when to show it.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.tapatalk.golfwrxcomforums.R;

/**
 * The dialogs about the app account's email address.
 */
public final class DialogHelper {

    /**
     * Asks the viewer to confirm the email address by the link sent to it; listener (may be null) hears OK.
     */
    public static void showConfirmEmailDialog(Activity activity, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity).setMessage(R.string.confirm_email_message)
                .setPositiveButton(R.string.dlg_positive_button, listener).show();
    }

    /**
     * Tells the viewer that the email address is confirmed.
     */
    public static Dialog createConfirmEmailDialog(Activity activity) {
        // A null listener still lets the button close the dialog, because AlertDialog dismisses
        // after any button click.
        return new AlertDialog.Builder(activity).setMessage(R.string.email_confirmed)
                .setPositiveButton(R.string.dlg_positive_button, null).create();
    }
}
