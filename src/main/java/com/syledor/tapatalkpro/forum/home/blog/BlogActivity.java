/*
 * Opens with a BlogListItem in the extra "blog" and shows the post's title as the screen title. It
 * also exposes a picture loader and options that its pictures read.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.os.Bundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tools.activity.BaseActivity;

/**
 * A blog post, opened with the post as the extra "blog".
 */
public class BlogActivity extends BaseActivity {
    /** The picture loader and options of its pictures (TapatalkCustomImageView); unset: the app's. */
    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present: without it the cast gives null and the title call throws.
        setTitle(((BlogListItem) getIntent().getSerializableExtra("blog")).getBlogTitle());
    }
}
