/*
 * A ListView whose header row is a ProgressBar that starts invisible, so the row keeps its space
 * while the spinner is hidden. A header click shows the bar and calls the listener. The caller
 * must call onRefreshComplete to hide the bar again.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A list whose header asks for earlier items: a tap on it (or setRefreshing) shows a spinner and
 * tells the listener; onRefreshComplete hides the spinner.
 */
public class PullToRefreshListView extends ListView {
    /**
     * Set to INVISIBLE rather than GONE, so the header row keeps its height whether or not the
     * spinner shows.
     */
    private final ProgressBar header;
    private OnRefreshListener listener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new ProgressBar(context);
        header.setVisibility(View.INVISIBLE);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing and the spinner stays hidden.
                if (listener != null) {
                    setRefreshing();
                    listener.onRefresh();
                }
            }
        });
        addHeaderView(header);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Only shows the spinner and never calls the listener, so callers use it when they start a
     * load themselves.
     */
    public void setRefreshing() {
        header.setVisibility(View.VISIBLE);
    }

    /**
     * count earlier items came.
     */
    public void onRefreshComplete(int count) {
        header.setVisibility(View.INVISIBLE);
    }
}
