/*
 * A TextView styled as a tag chip in its constructors and bound to an InterestTag by
 * setInterestTag, which also sets the text.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.tapatalk.golfwrxcomforums.R;

/**
 * A tag chip showing an InterestTag's display name.
 */
public class ObTagView extends TextView {
    private InterestTag interestTag;

    public ObTagView(Context context) {
        // Chips made in code pass through the two-argument constructor, so they get the same
        // padding and colours.
        this(context, null);
    }

    public ObTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp converted to pixels for this screen. For example, at density 2 it is 16px, giving
        // 16px left and right and 8px top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        setBackgroundColor(getResources().getColor(R.color.tag_background));
        setTextColor(getResources().getColor(R.color.tag_text));
    }

    public InterestTag getInterestTag() {
        return interestTag;
    }

    public void setInterestTag(InterestTag interestTag) {
        this.interestTag = interestTag;
        // The tag must not be null, since its display name is read at once.
        setText(interestTag.getDisplayName());
    }
}
