/*
 * An AppCompatActivity base whose only addition is setToolbar.
 */
package com.syledor.tools.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * The AppCompat base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Makes the layout's toolbar (a support Toolbar) the action bar.
     */
    public void setToolbar(View toolbar) {
        // The cast throws ClassCastException if the view is not a support Toolbar.
        setSupportActionBar((Toolbar) toolbar);
    }
}
