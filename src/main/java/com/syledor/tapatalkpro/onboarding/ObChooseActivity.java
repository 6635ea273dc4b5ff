/*
 * Onboarding screen for choosing interests. onCreate changes the title only when the
 * "from_rebuild_card" preference is set, and otherwise keeps the default title.
 */
package com.syledor.tapatalkpro.onboarding;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syledor.tapatalkpro.util.AppPrefs;
import com.tapatalk.golfwrxcomforums.R;

/**
 * Onboarding: choosing interests, here to rebuild the feed when the feed's rebuild card set
 * "from_rebuild_card"; its title then says so.
 */
public class ObChooseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing preference counts as false, so the default title stays.
        if (AppPrefs.getPrefs(this).getBoolean("from_rebuild_card", false)) {
            setTitle(R.string.feed_rebuildcard_rebuild);
        }
    }
}
