/*
 * An activity whose whole content is one TextView showing two intent extras, one per line.
 */
package com.syledor.tapatalkpro.youtube;

import android.os.Bundle;
import android.widget.TextView;

import com.syledor.tools.activity.BaseActivity;

/**
 * The YouTube player's screen. No player can be had here, so it plays nothing: it shows the video id
 * ("youtube_url") and the video's page ("url") it was opened with.
 */
public class YoutubeFullscreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // A missing extra shows as the word null, because string concatenation turns a null
        // reference into that text.
        text.setText(getIntent().getStringExtra("youtube_url") + "\n" + getIntent().getStringExtra("url"));
        setContentView(text);
    }
}
