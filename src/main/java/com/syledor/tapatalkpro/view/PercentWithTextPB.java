/*
 * Stacks a PercentProgressBar and a centered percentage label in one FrameLayout built in code.
 * Every constructor chains into the three-argument one. It adds the bar first, filling the frame
 * with a 5 dp stroke, and then the label, so the label draws on top. setPercent keeps the bar and
 * the label text in step.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.StringUtil;

public class PercentWithTextPB extends FrameLayout {
    private PercentProgressBar progressBar;

    private TextView percentText;

    public PercentWithTextPB(Context context) {
        this(context, null);
    }

    public PercentWithTextPB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentWithTextPB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressBar = new PercentProgressBar(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        progressBar.setStrokeWidth(StringUtil.dipToPixels(context, 5.0F));
        percentText = new TextView(context);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        percentText.setLayoutParams(layoutParams);
        // Starts at 0% so the label is not empty before the first setPercent call.
        percentText.setText("0%");
        addView(progressBar);
        addView(percentText);
    }

    public void setPercent(int progress) {
        progressBar.setPercent(progress);
        // The value is not clamped: 150 shows 150% and is passed to the bar unchanged.
        percentText.setText(progress + "%");
    }
}
