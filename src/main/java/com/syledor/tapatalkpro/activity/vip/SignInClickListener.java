/*
 * Positive button of the guest dialog in startPurchase. It opens the login prompt through
 * StringUtil, passing true and the string data_from_upload_attch. Purchasing is not resumed from
 * here.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.util.StringUtil;

final class SignInClickListener implements DialogInterface.OnClickListener {
    final PurchaseVipActivity activity;

    SignInClickListener(PurchaseVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        StringUtil.showLoginPrompt(this.activity, true, "data_from_upload_attch");
    }
}
