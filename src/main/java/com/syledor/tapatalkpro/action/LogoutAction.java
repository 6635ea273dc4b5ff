/*
 * Sends the ForumStatus's logout URL. Its one response handler then resets the login, clears the
 * stored credentials and notifies the listener, in that order.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.account.ForumAccountHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

/**
 * Signs the user out of a forum.
 */
public final class LogoutAction {

    /**
     * Ends the session on the forum's API, then, whatever it answers, makes the ForumStatus a guest's and
     * forgets the stored account, so the forum opens as a guest from now on.
     */
    public static void logout(final Activity activity, final ForumStatus forumStatus, final LogoutListener listener) {
        new TapatalkAjaxAction(activity).a(forumStatus.getMethodUrl("logout"), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                forumStatus.setLogin("", "", "", "");
                // With the stored username gone, the next ForumConnector.connect finds none and
                // skips login; the listener runs last, so it sees both changes.
                ForumAccountHelper.clearAccount(activity, forumStatus.getId());
                listener.onLogout();
            }
        });
    }
}
