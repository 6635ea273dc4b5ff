/*
 * Contract a screen implements so forum helpers can read the forum state, report actions, toggle
 * progress and reach the host Activity.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * What a screen offers the forum helpers it hosts.
 */
public interface ForumActivityCallback {
    ForumStatus getForumStatus();

    void onAction(int action, Object data);

    void showProgress();

    void hideProgress();

    Activity getHostActivity();
}
