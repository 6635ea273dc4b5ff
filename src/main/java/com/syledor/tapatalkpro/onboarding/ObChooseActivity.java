package com.syledor.tapatalkpro.onboarding;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Onboarding: choosing interests to rebuild the feed. The screen itself comes later.
 */
public class ObChooseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
