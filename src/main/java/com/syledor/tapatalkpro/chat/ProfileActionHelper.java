/*
 * Shows one of three alert dialogs built from the context given at construction, and each call
 * creates and shows a new dialog. The user supplies the name in the no-account prompt, and the
 * forum status supplies the forum name in the login prompt, so each must be set for its matching
 * method. Only promptWithListener lets the caller act on a button.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.tapatalk.golfwrxcomforums.R;

/**
 * Prompts about messaging a forum user: one without an app account, a forum without private
 * messages for the viewer, or a guest.
 */
public final class ProfileActionHelper {
    private Context context;
    private ForumStatus forumStatus;
    private UserBean user;

    public ProfileActionHelper(Context context, ForumStatus forumStatus, UserBean user) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.user = user;
    }

    /**
     * Tells that the user cannot chat; the message button calls listener.
     */
    public void promptWithListener(DialogInterface.OnClickListener listener) {
        // The negative button has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.chat_no_account, user.getUserDisplayNameOrUserName()))
                .setPositiveButton(R.string.profiles_pm, listener).setNegativeButton(R.string.cancel, null).show();
    }

    public void promptCannotPm() {
        new AlertDialog.Builder(context).setMessage(R.string.chat_cannot_pm).setPositiveButton(R.string.post_countdown_ok, null).show();
    }

    public void promptLogin() {
        new AlertDialog.Builder(context).setMessage(context.getString(R.string.chat_login_to_pm, forumStatus.tapatalkForum.getName()))
                .setPositiveButton(R.string.post_countdown_ok, null).show();
    }
}
