/*
 * Interface a tab page implements so its host can fetch the page's list adapter and hand it the
 * activity.
 */
package com.syledor.tools;

import android.widget.BaseAdapter;

import com.syledor.tools.activity.BaseActivity;

/**
 * A page of a tabbed screen: it hands out its list adapter and takes the activity it is shown in.
 */
public interface AdapterProvider {
    BaseAdapter getAdapter();

    void attachActivity(BaseActivity activity);
}
