/*
 * The settings screen: onCreate runs the base setup and sets the Settings title, with no content
 * view of its own.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;

import com.syledor.tools.activity.BaseActivity;
import com.tapatalk.golfwrxcomforums.R;

/**
 * The app's settings, opened with the extras "channel" and "forumstatus"; here it only opens, titled.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Settings);
    }
}
