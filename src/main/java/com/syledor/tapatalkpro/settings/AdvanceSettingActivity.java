package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Feed settings of a forum (extra "tapatalkforum") or an interest tag (extra "interest"). The screen itself comes later.
 */
public class AdvanceSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
