/*
 * Builds the consume URL for a purchase token, sends it through the ajax action and reduces the
 * ApiResponse to one boolean for a ConsumeCallback.
 */
package com.syledor.tapatalkpro.action.vip;

import com.syledor.tapatalkpro.activity.vip.PurchaseVipActivity;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.syledor.tools.url.ChatUrls;

import org.json.JSONObject;

/**
 * Hands a VIP purchase to the web API, which records it for the viewer's app account.
 */
public final class PurchaseConsumeAction {
    private PurchaseVipActivity activity;
    private ConsumeCallback callback;

    public PurchaseConsumeAction(PurchaseVipActivity activity, ConsumeCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Reports the answer's status; false when there is no answer.
     */
    public void consume(String token) {
        new TapatalkAjaxAction(activity).a(ChatUrls.buildConsumePurchaseUrl(activity, token), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse((JSONObject) result);
                // The order of the && matters: isSuccess is only read when parse gave a response,
                // so a failed call reports false instead of throwing.
                callback.onConsumed(response != null && response.isSuccess());
            }
        });
    }
}
