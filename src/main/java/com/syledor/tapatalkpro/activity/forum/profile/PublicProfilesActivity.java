/*
 * Fills one name view. A name passed in the Intent is shown at once and no request is made.
 * Otherwise the auid extra is parsed and a ChatUrls check-following call supplies display_name
 * when the answer arrives.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.os.Bundle;
import android.widget.TextView;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.syledor.tools.url.ChatUrls;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONObject;

/**
 * A user's profile: shows the name given as the extra "intent_data_targetname", or else the
 * display name the web API gives for the app account "intent_data_targetauid".
 */
public class PublicProfilesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_profile);
        // final so the response callback can set the text later.
        final TextView nameView = (TextView) findViewById(R.id.profile_name);
        String name = getIntent().getStringExtra("intent_data_targetname");
        if (!StringUtil.isEmpty(name)) {
            nameView.setText(name);
            // Returning here skips the network call entirely.
            return;
        }
        // The auid arrives as a string extra and is parsed by StringUtil.toInt.
        int auid = StringUtil.toInt(getIntent().getStringExtra("intent_data_targetauid"));
        new TapatalkAjaxAction(this).a(ChatUrls.buildCheckFollowingUrl(this, "", "", auid, 0), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse((JSONObject) result);
                // No data leaves the view as it was; data without display_name sets the empty
                // string that optString returns.
                if (response != null && response.getData() != null) {
                    nameView.setText(response.getData().optString("display_name"));
                }
            }
        });
    }
}
