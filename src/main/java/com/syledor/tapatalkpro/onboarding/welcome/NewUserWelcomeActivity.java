/*
 * Welcome screen for a new user. onCreate sets only the quick-start title and no content view.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tapatalk.golfwrxcomforums.R;

/**
 * The welcome of a new user, opened by the quick start of the feed's guidance card; its title
 * says so.
 */
public class NewUserWelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.feed_newuser_quick_start);
    }
}
