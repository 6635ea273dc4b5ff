/*
 * Turns a boolean account setting into a web API user-action URL, with the value as 1 or 0, and
 * sends it through ServerActionSender, which passes any answer to the given listener.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.url.ChatUrls;

/**
 * Stores a setting of the viewer's app account on the web API.
 */
public final class UserSettingAction {
    private Context context;

    public UserSettingAction(Context context) {
        this.context = context;
    }

    /**
     * listener may be null.
     */
    public void updateSetting(String key, boolean value, ResponseListener listener) {
        ServerActionSender.send(context, ChatUrls.getUserActionUrl(context, key, value ? 1 : 0), listener);
    }
}
