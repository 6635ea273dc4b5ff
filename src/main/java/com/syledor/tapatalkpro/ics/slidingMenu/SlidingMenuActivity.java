package com.syledor.tapatalkpro.ics.slidingMenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Spinner;

import com.syledor.tapatalkpro.bean.ForumStatus;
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

    ForumStatus forumStatus;

    /**
     * The forum shown here; a guest's status of the "tapatalkforum" extra until another is set.
     */
    public ForumStatus getForumStatus() {
        if (forumStatus == null) {
            forumStatus = new ForumStatus();
            forumStatus.tapatalkForum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        }
        return forumStatus;
    }

    private View spinner;

    /**
     * The forum's navigation spinner; pages that use the whole action bar hide it.
     */
    public View getSpinner() {
        if (spinner == null) {
            spinner = new Spinner(this);
        }
        return spinner;
    }

    /**
     * Shows the fragment in place of the page shown now; back returns to that page.
     */
    public void showFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment shown = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (shown != null) {
            transaction.hide(shown);
        }
        transaction.add(android.R.id.content, fragment, tag).addToBackStack(tag).commit();
    }
}
