/*
 * When setViewPager is called, builds one equal-width numbered tab for each adapter page. Through
 * onPageSelected it moves the pager and keeps the chosen tab marked selected.
 */
package com.syledor.emojikeyboard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one for each page of an emoji pager; a tap on a tab shows its page.
 */
public class TabPageIndicator extends LinearLayout {
    private ViewPager pager;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pager must already have its adapter, since its count sets the number of tabs; old tabs
     * are removed first so a second call does not duplicate them.
     */
    public void setViewPager(final ViewPager pager) {
        this.pager = pager;
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(String.valueOf(i + 1));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    onPageSelected(page);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * service names the emoji set (2: chat).
     */
    public void setService(int service) {
    }

    /**
     * Needs setViewPager first; child index i matches page i because the tabs are added in page
     * order.
     */
    public void onPageSelected(int page) {
        pager.setCurrentItem(page);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == page);
        }
    }
}
