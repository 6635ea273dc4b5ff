/*
 * Starts the compose screen by class name, with the forum, the compose type and the recipient as
 * extras. The launch and start methods for each type all end in compose, and the two kinds differ
 * only in the type string, "conversation" or "pm". The parameter order differs between them:
 * launchConversation takes the username before forumStatus, launchPrivateMessage after it.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Opens the forum's compose screen (CreateTopicActivity) for a message to a forum user: a
 * conversation, or a classic private message.
 */
public final class ConversationLauncher {
    /**
     * The screen is named by a string, so the compiler does not check it; renaming that activity
     * breaks this launch only at run time.
     */
    static final String COMPOSE_SCREEN = "com.syledor.tapatalkpro.activity.forum.CreateTopicActivity";

    public static void launchConversation(Activity activity, String username, ForumStatus forumStatus) {
        compose(activity, forumStatus, username, "conversation");
    }

    public static void launchPrivateMessage(Activity activity, ForumStatus forumStatus, String username) {
        compose(activity, forumStatus, username, "pm");
    }

    /**
     * The same as launchConversation.
     */
    public static void startConversation(Activity activity, String username, ForumStatus forumStatus) {
        launchConversation(activity, username, forumStatus);
    }

    /**
     * The same as launchPrivateMessage.
     */
    public static void startPrivateMessage(Activity activity, ForumStatus forumStatus, String username) {
        launchPrivateMessage(activity, forumStatus, username);
    }

    private static void compose(Activity activity, ForumStatus forumStatus, String username, String type) {
        Intent intent = new Intent().setClassName(activity, COMPOSE_SCREEN);
        // These extra keys are the only link to the compose screen, so they must match the names
        // it reads.
        intent.putExtra("forumStatus", forumStatus);
        intent.putExtra("compose_type", type);
        intent.putExtra("to_username", username);
        // Started from an activity context, so no new task flag is needed.
        activity.startActivity(intent);
    }
}
