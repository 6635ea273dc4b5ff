package com.syledor.tapatalkpro.ics.slidingMenu;

import android.os.Bundle;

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
}
