/*
 * Activity with two public fields that hold the image loader and display options read by the
 * pictures shown in a conversation.
 */
package com.syledor.tapatalkpro.forum.conversation;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tools.activity.BaseActivity;

/**
 * A conversation's messages; here only the picture loader and options its pictures read.
 */
public class ConverSationActivity extends BaseActivity {
    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;
}
