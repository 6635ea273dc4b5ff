/*
 * Inflates a page with a customize button. Tapping the button starts CustomizationTabsActivity
 * with two extras: the host activity's ForumStatus and the tab list this fragment was created
 * with. These are the extras that activity reads.
 */
package com.syledor.tapatalkpro.activity.forum.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabsActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

/**
 * The home's "More" tab, shown until a tab order is saved: it offers to customize the tabs.
 */
public class MoreTabFragment extends BaseDirectoryFragment {
    private ArrayList<CustomizationTabBean> tabs;

    /**
     * tabs: the home's tabs, handed to CustomizationTabsActivity.
     */
    public static MoreTabFragment newInstance(ArrayList<CustomizationTabBean> tabs) {
        MoreTabFragment fragment = new MoreTabFragment();
        // The list is held only in a field, so it is set only when the fragment is built through
        // newInstance.
        fragment.tabs = tabs;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_more_tab, container, false);
        view.findViewById(R.id.more_customize_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CustomizationTabsActivity.class);
                // The host must be a SlidingMenuActivity, or this cast throws.
                intent.putExtra("forumstatus", ((SlidingMenuActivity) getActivity()).getForumStatus());
                intent.putExtra("customtablist", tabs);
                startActivity(intent);
            }
        });
        return view;
    }
}
