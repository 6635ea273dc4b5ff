/*
 * An activity whose whole content is one ImageView, filled through ImageLoaderUtil.loadImage with
 * black as the placeholder and the failure image.
 */
package com.syledor.tools;

import android.os.Bundle;
import android.widget.ImageView;

import com.syledor.tools.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Shows the picture at "position" of the URLs in "data".
 */
public class SyledorGalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("data");
        int position = getIntent().getIntExtra("position", 0);
        // Guards against a missing list and an index out of range, which leave the view empty;
        // position 3 of a three-URL list shows nothing.
        if (urls != null && position >= 0 && position < urls.size()) {
            ImageLoaderUtil.loadImage(urls.get(position), image, android.R.color.black);
        }
    }
}
