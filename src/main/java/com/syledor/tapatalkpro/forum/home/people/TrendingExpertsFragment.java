/*
 * Lists the top members held in PeopleAdapter.topMembers through a PersonItemAdapter, with row
 * clicks handled by ExpertClickListener. The static helpers send follow and unfollow requests
 * through ForumUserAction for a given fragment and user. The screen starts no request of its own,
 * and the home button goes back.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.ForumUserAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkAccount;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ui.theme.ThemedFragment;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.activity.BaseActivity;
import com.tapatalk.golfwrxcomforums.R;

public final class TrendingExpertsFragment extends ThemedFragment {
    BaseActivity activity;
    ForumStatus forumStatus;
    private ActionBar actionBar;
    private ListView listView;
    private PersonItemAdapter adapter;
    private TapaTalkLoading loadingView;

    /**
     * user must be non-null; its uid and auid are sent as strings with the forum id.
     */
    static void unfollowUser(TrendingExpertsFragment fragment, UserBean user) {
        ForumUserAction.sendRequest(fragment.activity, fragment.forumStatus.getForumId(),
                String.valueOf(user.getUid()), String.valueOf(user.getAuid()), null);
    }

    /**
     * A null user sends nothing; otherwise the request also carries the forum username and the
     * current account id.
     */
    static void followUser(TrendingExpertsFragment fragment, UserBean user) {
        if (user != null) {
            ForumUserAction.sendNamedRequest(fragment.activity, String.valueOf(fragment.forumStatus.getForumId()),
                    String.valueOf(user.getUid()), String.valueOf(user.getAuid()), user.getForumUsername(), 0,
                    TapatalkAccount.getInstance(fragment.activity).getAccountId(), null);
        }
    }

    /**
     * forumStatus is set directly on the instance and later saved in onSaveInstanceState for
     * recreation.
     */
    public static TrendingExpertsFragment newInstance(ForumStatus forumStatus) {
        TrendingExpertsFragment f = new TrendingExpertsFragment();
        f.forumStatus = forumStatus;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The progress view of the shared layout is hidden because this fragment fetches nothing.
        View v = inflater.inflate(R.layout.ics_peopleonline_layout, null);
        listView = (ListView) v.findViewById(R.id.lv_listview);
        loadingView = (TapaTalkLoading) v.findViewById(R.id.progress);
        loadingView.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        // containsKey keeps the forumStatus given by newInstance when the saved state lacks one.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("forumstatus")) {
            forumStatus = (ForumStatus) savedInstanceState
                    .getSerializable("forumstatus");
        }
        actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(activity.getString(R.string.trending_experts));
        // The adapter uses the static topMembers list itself, so changes made elsewhere show after
        // a notifyDataSetChanged.
        adapter = new PersonItemAdapter(this, activity,
                R.layout.layout_person_item, PeopleAdapter.topMembers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ExpertClickListener(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("forumstatus", forumStatus);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on resume so that any changes made to topMembers elsewhere appear.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item goes back, but the event is still passed to super, and super's result is
        // returned.
        switch (item.getItemId()) {
        case android.R.id.home:
            activity.onBackPressed();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

}
