package com.syledor.tapatalkpro.activity.forum;

/**
 * Told of each scroll of an ObservableScrollView.
 */
public interface ScrollViewListener {
    /**
     * x and y are the new scroll offsets, oldx and oldy the ones before.
     */
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
