/*
 * Manages a vertical stack of inflated child buttons plus a menu button that it creates and
 * appends last. Opening and closing change only the visibility of the inflated children. Hiding
 * and showing the menu button is separate and can be animated. alwaysHide overrides
 * showMenuButton, and onTouchEvent lets a down-touch on the layout itself close an open menu.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * A floating menu button under the floating buttons of the layout (its children), which show only while
 * the menu is open. setAlwaysHide(true) keeps the whole menu hidden until it is set false again.
 */
public class FloatingActionMenu extends LinearLayout {
    private FloatingActionButton menuButton;
    private Animation showAnimation;
    private Animation hideAnimation;
    private boolean opened;
    private boolean closedOnTouchOutside;
    private boolean alwaysHide;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        menuButton = new FloatingActionButton(context);
        // The button is not added yet; onFinishInflate adds it once the layout's own children
        // exist.
        menuButton.setImageResource(android.R.drawable.ic_input_add);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // This runs before the menu button is added, so only the inflated children are hidden.
            getChildAt(i).setVisibility(GONE);
        }
        // Converts 56 dp to pixels, for example 112 px at density 2.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        // Added after the children, so in this vertical layout it sits at the bottom.
        addView(menuButton, new LayoutParams(size, size));
    }

    public void setMenuButtonShowAnimation(Animation animation) {
        showAnimation = animation;
    }

    public void setMenuButtonHideAnimation(Animation animation) {
        hideAnimation = animation;
    }

    public void setClosedOnTouchOutside(boolean close) {
        closedOnTouchOutside = close;
    }

    public void setOnMenuButtonClickListener(OnClickListener listener) {
        menuButton.setOnClickListener(listener);
    }

    public void setColorNormal(int color) {
        menuButton.setColorNormal(color);
    }

    public boolean isOpened() {
        return opened;
    }

    public void toggle(boolean animate) {
        if (opened) {
            close(animate);
        } else {
            opened = true;
            showItems(VISIBLE);
        }
    }

    public void close(boolean animate) {
        opened = false;
        showItems(GONE);
    }

    /**
     * Closes the menu and hides its button.
     */
    public void hideMenuButton(boolean animate) {
        close(animate);
        // The hide animation runs only if the button was visible, so hiding an already hidden
        // button does not replay it.
        if (menuButton.getVisibility() == VISIBLE && animate && hideAnimation != null) {
            menuButton.startAnimation(hideAnimation);
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        menuButton.setVisibility(INVISIBLE);
    }

    /**
     * Shows the menu button again, unless the menu is always hidden.
     */
    public void showMenuButton(boolean animate) {
        if (alwaysHide) {
            return;
        }
        if (menuButton.getVisibility() != VISIBLE && animate && showAnimation != null) {
            menuButton.startAnimation(showAnimation);
        }
        menuButton.setVisibility(VISIBLE);
    }

    public void setAlwaysHide(boolean alwaysHide) {
        // The flag is set first so that showMenuButton sees it; with false, it passes the guard
        // and the button shows again.
        this.alwaysHide = alwaysHide;
        if (alwaysHide) {
            hideMenuButton(false);
        } else {
            showMenuButton(false);
        }
    }

    /**
     * A touch on the open menu beside its buttons closes it when setClosedOnTouchOutside(true).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child consumed reach here. On ACTION_DOWN the menu closes and the
        // gesture is consumed.
        if (opened && closedOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
            close(true);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void showItems(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The menu button is itself a child, so it is skipped and stays visible whatever the
            // open state.
            if (child != menuButton) {
                child.setVisibility(visibility);
            }
        }
    }
}
