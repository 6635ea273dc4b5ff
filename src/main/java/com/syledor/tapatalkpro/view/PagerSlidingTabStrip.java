/*
 * Builds one centred TextView tab per adapter page inside a LinearLayout held by the scroll view,
 * and colours the current page's tab white and the rest light grey. setViewPager must run before
 * notifyDataSetChanged, since that method reads the pager's adapter. setViewPager installs the
 * strip as the pager's page-change listener, redraws the colours on each selection and forwards
 * all three callbacks to the delegate given to setOnPageChangeListener. Tapping a tab calls
 * setCurrentItem, and when the page actually changes the pager reports it back through
 * onPageSelected.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles over a ViewPager, one per page (the adapter's page titles): a tap on a title shows its
 * page and the title of the page shown is highlighted. It takes the pager's page changes and passes them on
 * to the listener of setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The scroll view's only child; its children are exactly the tab TextViews in page order, and
     * updateTabs relies on that when it casts them.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Optional receiver of the pager callbacks; it may be set before or after setViewPager,
     * because the wrapper reads it on every call.
     */
    private ViewPager.OnPageChangeListener delegateListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Replaces any listener already on the pager, so callers must register theirs through
        // setOnPageChangeListener instead.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateTabs();
                if (delegateListener != null) {
                    delegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs at once so the strip matches the adapter as soon as it is attached.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    /**
     * Makes the titles anew from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Clears the old tabs first, so repeated calls never duplicate them when the adapter's
        // count changes.
        tabsContainer.removeAllViews();
        // Converts 16 dp of side padding to pixels; at a density of 2.0 this gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // With wrap-content widths the row can grow wider than the screen, and the horizontal
            // scroll view then scrolls it. The constructor hides the scroll bar.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabs();
    }

    public LinearLayout getTabsContainer() {
        return tabsContainer;
    }

    private void updateTabs() {
        // Child index equals page index: with current item 2 of 4, tab 2 turns white and tabs 0, 1
        // and 3 turn light grey.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? Color.WHITE : Color.LTGRAY);
        }
    }
}
