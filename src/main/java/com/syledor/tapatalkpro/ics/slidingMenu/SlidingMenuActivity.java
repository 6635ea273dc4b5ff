package com.syledor.tapatalkpro.ics.slidingMenu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A forum's screen, opened with the forum as the extra "tapatalkforum". The screen itself comes
 * later.
 */
public class SlidingMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
