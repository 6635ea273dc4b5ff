/*
 * Feed settings screen for a forum or a tag. onCreate reads both extras and titles itself after
 * whichever is present.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Feed settings of a forum (extra "tapatalkforum") or of an interest tag (extra "interest", with
 * "isInterest" true), opened from a feed card's more actions; its title is the forum or the tag.
 */
public class AdvanceSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterestTag tag = (InterestTag) getIntent().getSerializableExtra("interest");
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        // The tag wins when both are set; with neither, the title is empty.
        setTitle(tag != null ? tag.getDisplayName() : forum != null ? forum.getName() : "");
    }
}
