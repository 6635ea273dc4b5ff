/*
 * Inflates the row a list shows when it is empty.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tapatalk.golfwrxcomforums.R;

/**
 * The row a list shows when it has nothing: an icon and a message (message_icon, message_text).
 */
public class NoTopicView {

    public View getItemView(Activity activity, ViewGroup parent) {
        // The parent supplies the layout parameters, while attach false leaves adding the row to
        // the caller.
        return activity.getLayoutInflater().inflate(R.layout.no_topic_view, parent, false);
    }
}
