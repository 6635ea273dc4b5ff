package com.syledor.tapatalkpro.directory.search;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Results for an interest tag (extra "search_interest"). The screen itself comes later.
 */
public class SearchInterestResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
