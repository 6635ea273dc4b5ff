package com.syledor.tapatalkpro.onboarding.welcome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The welcome screen of a new user. The screen itself comes later.
 */
public class NewUserWelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
