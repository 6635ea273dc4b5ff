package com.syledor.tapatalkpro.forum.pm;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tools.activity.BaseActivity;

/**
 * A private message; here only the picture loader and options its pictures read.
 */
public class PMContentActivity extends BaseActivity {
    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;
}
