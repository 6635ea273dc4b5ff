/*
 * A Robolectric test that ObservableScrollView hands each scroll, with its new and old offsets, to
 * the listener it was given.
 */
package com.syledor.tapatalkpro.activity.forum;

import static org.junit.Assert.assertArrayEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObservableScrollViewTest {

    @Test
    public void eachScrollIsToldToTheListener() {
        ObservableScrollView view = new ObservableScrollView(RuntimeEnvironment.getApplication());
        View content = new View(RuntimeEnvironment.getApplication());
        content.setMinimumHeight(1000);
        // A 1000-pixel-tall child in a 100 by 100 view leaves room to scroll down to 80.
        view.addView(content, new ViewGroup.LayoutParams(100, 1000));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        final int[] told = new int[4];
        view.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                told[0] = x;
                told[1] = y;
                told[2] = oldx;
                told[3] = oldy;
            }
        });

        view.scrollTo(0, 50);
        view.scrollTo(0, 80);

        // The array holds only the last call: the second scroll to y 80, whose old y of 50 comes
        // from the first scroll.
        assertArrayEquals(new int[]{0, 80, 0, 50}, told);
    }
}
