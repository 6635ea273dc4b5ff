/*
 * A ScrollView that logs each change of scroll position and passes it to one optional listener, so
 * other code can react to scrolling without subclassing.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView{
	/**
	 * Null until setScrollViewListener is called; while it is null, scroll changes are only
	 * logged.
	 */
	private ScrollViewListener scrollViewListener = null;
	
	public ObservableScrollView(Context context, AttributeSet attrs,
	                    int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	public ObservableScrollView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public ObservableScrollView(Context context) {
	    super(context);
	}
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	return super.onTouchEvent(ev);
	
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	    // super runs first so the view's own scroll handling finishes before the listener sees the
	    // new offsets l and t and the previous oldl and oldt.
	    super.onScrollChanged(l, t, oldl, oldt);
	    // Tells the listener of every scroll change.
	    Log.i("onScroll", "onScroll"+l);
	    if (scrollViewListener != null) {
	        scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
	    }
	}
}
