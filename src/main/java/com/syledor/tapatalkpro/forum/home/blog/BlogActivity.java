package com.syledor.tapatalkpro.forum.home.blog;

import android.os.Bundle;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tools.activity.BaseActivity;

/**
 * A blog post, opened with the post as the extra "blog".
 */
public class BlogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(((BlogListItem) getIntent().getSerializableExtra("blog")).getBlogTitle());
    }
}
