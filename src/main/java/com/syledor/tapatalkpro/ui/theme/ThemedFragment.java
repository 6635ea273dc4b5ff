/*
 * Paints the fragment's root view with a background color that depends on the theme, and turns on
 * options-menu participation when the fragment is created. The theme is read from the host
 * activity, and the view must already exist, so the background is applied from onActivityCreated
 * rather than onCreate. The backgroundApplied flag is only stored and returned here; only its
 * setter changes it.
 */
package com.syledor.tapatalkpro.ui.theme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.syledor.tapatalkpro.activity.forum.ForumPageHost;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.tapatalk.golfwrxcomforums.R;

public class ThemedFragment extends Fragment implements ThemeAware {
    private boolean backgroundApplied = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();
        applyBackground();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * A light theme picks gray_e8 and any other theme picks dark_bg_color. Calling this before a
     * view has been created would throw NullPointerException on getView().
     */
    public void applyBackground() {
        if (ThemeHelper.isLightTheme(this.getActivity())) {

            this.getView().setBackgroundResource(R.color.gray_e8);
        } else {
            this.getView().setBackgroundResource(R.color.dark_bg_color);
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() instanceof ForumPageHost && ((ForumPageHost) getActivity()).shouldPrepareMenu()) {
            getActivity();
        }
    }

    public final boolean isBackgroundApplied() {
        return this.backgroundApplied;
    }

    public final void setBackgroundApplied(boolean backgroundApplied) {
        this.backgroundApplied = backgroundApplied;
    }
}
