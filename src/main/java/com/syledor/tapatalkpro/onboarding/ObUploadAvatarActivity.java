/*
 * Shows the confirm-user-info text as the whole screen; onCreate builds a single TextView in code
 * instead of inflating a layout.
 */
package com.syledor.tapatalkpro.onboarding;

import android.os.Bundle;
import android.widget.TextView;

import com.syledor.tools.activity.BaseActivity;
import com.tapatalk.golfwrxcomforums.R;

/**
 * Asks the viewer to confirm the app account's name and picture ("is_confirm_userinfo").
 */
public class ObUploadAvatarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.confirm_userinfo);
        setContentView(text);
    }
}
