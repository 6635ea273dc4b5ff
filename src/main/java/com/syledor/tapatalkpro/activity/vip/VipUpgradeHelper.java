/*
 * Sets VipUpgradeClickListener on the view only when the session is not logged in. For logged-in
 * users the view's click listener is left as it was.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.app.Activity;
import android.view.View;

import com.syledor.tapatalkpro.bean.UserSession;

public final class VipUpgradeHelper {
    public static void bindUpgradeClick(Activity activity, View view) {
        if (!UserSession.getInstance(activity).isLoggedIn()) {
            view.setOnClickListener(new VipUpgradeClickListener(activity));
        }
    }
}
