/*
 * Hosts a TrendingExpertsFragment for the forum passed in the intent, inside a layout with a
 * toolbar.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tools.activity.BaseActivity;
import com.tapatalk.golfwrxcomforums.R;

public class TrendingExpertsActivity extends BaseActivity {
    
    private ForumStatus forumStatus;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the inflated views
        // pick it up.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame_relative);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Read on every creation, including recreation. It is null when the intent has no
        // "forumstatus" extra, and that null is passed to the fragment.
        forumStatus = (ForumStatus)getIntent().getSerializableExtra("forumstatus");
        
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            TrendingExpertsFragment fragment = TrendingExpertsFragment.newInstance(forumStatus);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_frame, fragment);
            // The fragment is attached asynchronously after commit, not before onCreate returns.
            transaction.commit();
        }
    }
}
