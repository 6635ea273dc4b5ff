package com.syledor.tapatalkpro.ics.slidingMenu;

import android.os.Bundle;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.activity.BaseActivity;

/**
 * A forum's home, opened with the forum as the extra "tapatalkforum".
 */
public class SlidingMenuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(((TapatalkForum) getIntent().getSerializableExtra("tapatalkforum")).getName());
    }
}
