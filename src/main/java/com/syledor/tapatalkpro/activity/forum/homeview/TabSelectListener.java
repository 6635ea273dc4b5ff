/*
 * Scroll callback that HomeTabsAdapter hands to every tab, so the home can follow the header
 * offset and scroll state of the list being shown.
 */
package com.syledor.tapatalkpro.activity.forum.homeview;

import android.widget.AbsListView;

/**
 * Told by the home's tabs how their lists scroll.
 */
public interface TabSelectListener {
    /**
     * scrollY: minus how far the list of the tab at position has scrolled from its top.
     */
    void onHeaderScroll(int scrollY, int position);

    void onScrollStateChanged(AbsListView view, int scrollState);
}
