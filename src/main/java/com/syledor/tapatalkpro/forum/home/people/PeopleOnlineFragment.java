/*
 * Shows a forum's people screen. It lists online users when the user is logged in and the forum
 * allows who's-online; otherwise phones get a paged member list and tablets the adapter's empty
 * online state. Phones also get an experts list. onActivityCreated starts the requests, and the
 * callback classes write this fragment's package-private fields directly, then redraw
 * PeopleAdapter. page, loading, endReached and pageEmpty are shared between the callbacks,
 * ScrollListener and refresh(): they decide whether another page may be requested, and refresh()
 * resets them. The menu adds mark-forum-read and refresh items.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.OnlineUsersRequest;
import com.syledor.tapatalkpro.action.ForumSearchTask;
import com.syledor.tapatalkpro.action.UserListRequest;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumReadMarker;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.UserInfoFetcher;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.AdapterProvider;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;
import java.util.List;

public final class PeopleOnlineFragment extends PeopleFragment implements
        AdapterView.OnItemClickListener, AdapterProvider {
    BaseActivity activity;
    ForumStatus forumStatus;
    private ActionBar actionBar;
    private View rootView;
    ListView listView;
    public PeopleAdapter adapter;
    /**
     * 1-based page shared by the online and member requests; ScrollListener increments it, and
     * failed online scroll loads decrement it again.
     */
    int page = 1;
    private int pageSize = 20;
    /**
     * Online-user total taken from the first online response of a load; it caps online scroll
     * paging.
     */
    int totalCount = 0;
    /**
     * False until the first online response of a load arrives; refresh() sets it back to false.
     */
    boolean countLoaded = false;
    /**
     * True while a request is in flight; ScrollListener and refresh() do nothing while it is set.
     */
    boolean loading = false;
    boolean endReached = false;
    boolean expertsEnded = false;
    /**
     * The raw online list from the latest online response, which paginateOnlineUsers forwards or
     * slices.
     */
    ArrayList<UserBean> onlineUsers = new ArrayList<UserBean>();
    /**
     * Online users whose profiles have been fetched, accumulated across pages; this is what the
     * adapter displays.
     */
    ArrayList<UserBean> advancedUsers = new ArrayList<UserBean>();
    List<UserBean> expertUsers = new ArrayList<UserBean>();
    /**
     * Member-list users accumulated across pages; pagedTotal caps how many are requested.
     */
    List<UserBean> pagedUsers = new ArrayList<UserBean>();
    public boolean advancedLoaded = false;
    public boolean expertsLoaded = false;
    public boolean pagedLoaded = false;
    /**
     * Ensures the progress view and loading row are added only on the first onActivityCreated for
     * this instance.
     */
    private boolean initialized = false;
    View footerView;
    boolean pageEmpty = false;
    boolean totalKnown = false;
    int pagedTotal = 0;
    ForumReadMarker forumMarker;
    SwipeRefreshLayout swipeRefresh;
    private boolean activityCreated;
    View progressView;
    /**
     * Copied from forumStatus; a null online response clears it, which switches this screen to the
     * member list.
     */
    boolean canWhoOnline=false;
    boolean isTablet=false;

    /**
     * forumStatus is set on the instance rather than in the arguments, so onSaveInstanceState
     * saves it for recreation.
     */
    public static PeopleOnlineFragment newInstance(ForumStatus forumStatus) {
        PeopleOnlineFragment f = new PeopleOnlineFragment();
        f.forumStatus = forumStatus;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ics_peopleonline_layout, container, false);
        progressView = rootView.findViewById(R.id.progress);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        listView = (ListView) rootView.findViewById(R.id.lv_listview);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored fragment has no forumStatus until it is read back from the saved state below.
        activity = (BaseActivity) getActivity();
        if (savedInstanceState != null) {
            forumStatus = (ForumStatus) savedInstanceState.getSerializable("forumstatus");
        }
        isTablet=StringUtil.isTablet(activity);
        // This static list is also the data of TrendingExpertsFragment's adapter, so clearing it
        // empties that screen too.
        if (PeopleAdapter.topMembers!=null) {
            PeopleAdapter.topMembers.clear();
        }
        swipeRefresh.setColorSchemeResources(ThemeHelper.getRefreshColors());
        canWhoOnline=forumStatus.isCanWhoOnline();
        footerView = new TapaTalkLoading(activity);
        adapter = new PeopleAdapter(activity,forumStatus, this, canWhoOnline);
        if (!initialized) {
            progressView.setVisibility(View.VISIBLE);
            adapter.addLoadingItem();
            initialized = true;
        }
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ScrollListener(this));
        // The experts search runs on phones only; ExpertSearchCallback and ExpertUsersCallback
        // fill expertUsers.
        if (!isTablet) {
            new ForumSearchTask().search(activity,forumStatus.getForumId(),0,new ExpertSearchCallback(this));
        }
        // Online users are loaded only for a logged-in user on a forum that allows who's-online;
        // every other case uses the member list on phones or the empty online state on tablets.
        if (forumStatus.isLogin()) {
            if (canWhoOnline) {
                loadOnlineUsers(false);
            } else {
                if (isTablet) {
                    refreshAdapter(true);
                }
                else {
                    loadUsersPage(false);
                }
            }
        } else {
            if (isTablet) {
                refreshAdapter(true);
            }
            else {
                loadUsersPage(false);
            }
        }
        activityCreated = true;
        setupActionBar();
        listView.setOnItemClickListener(this);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("forumstatus", forumStatus);
        super.onSaveInstanceState(outState);
    }

    private void setupActionBar() {
        actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getResources().getString(
                    R.string.ics_slidingmenu_people));
        }
    }

    /**
     * Reapplies the action bar title and up button each time the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setupActionBar();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (activity != null) {
            // Groups 0 to 2 are cleared before the two items are added to group 0, so repeated
            // preparation does not duplicate them.
            menu.removeGroup(0);
            menu.removeGroup(1);
            menu.removeGroup(2);
            menu.add(0, 7005, 0, activity.getString(R.string.mark_entireforum_read));
            menu.add(0, 1001, 0, activity.getString(R.string.forumnavigateactivity_menu_refresh));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 7005 and 1001 are the ids given to the two items in onPrepareOptionsMenu.
        if (item.getItemId() == 7005) {
            AlertDialog dlg = new AlertDialog.Builder(getActivity())
                    .setMessage(activity.getString(R.string.mark_entireforum_message))
                    .setPositiveButton(
                            activity.getString(R.string.dlg_positive_button),
                            new MarkReadClickListener(this))
                    .setNegativeButton(activity.getString(R.string.cancel),
                            new CancelClickListener(this)).create();
            dlg.show();
        } else if (item.getItemId() == 1001) {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(true);
            }
            // The spinner is started first so the manual refresh looks like a swipe refresh.
            refresh();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches profile details for the given users; OnlineUsersCallback appends them to
     * advancedUsers.
     */
    private void loadAdvancedUsers(ArrayList<UserBean> users) {
        UserInfoFetcher fetcher = new UserInfoFetcher(activity, forumStatus);
        fetcher.fetch(users, new OnlineUsersCallback(this));
    }

    /**
     * Stops both spinners and hands advancedUsers and totalCount to the adapter. empty tells the
     * adapter to show its empty state, with the online users taken as loaded.
     */
    void refreshAdapter(boolean empty) {
        if (empty) advancedLoaded = true;
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        progressView.setVisibility(View.GONE);
        adapter.setOnlineUsers(advancedUsers, totalCount,empty);
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests member-list page `page` of `pageSize` users. FollowersPageCallback handles the result
     * and clears loading.
     */
    final void loadUsersPage(boolean more) {
        loading = true;
        try {
            // The footer is added here only for an initial load after the experts are shown and
            // before online users have loaded; scroll loads add their own footer in
            // ScrollListener.
            if (expertsLoaded && !advancedLoaded && !more
                    && listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserListRequest request = new UserListRequest(activity);
        request.fetchUsers(forumStatus.tapatalkForum.getId(), pageSize, page, 0, new FollowersPageCallback(this));
    }

    /**
     * Does nothing unless both activity and forumStatus are set. The first load, or any load on a
     * forum that pages its online users, asks the server; otherwise the whole list is already in
     * onlineUsers and the current page is taken locally.
     */
    final void loadOnlineUsers(boolean more) {
        if (activity != null && forumStatus != null) {
            loading = true;
            // Once a forum without server paging has loaded, more pages come from
            // paginateOnlineUsers alone, with no request.
            if (!advancedLoaded || forumStatus.isAdvancedOnlineUsers()) {
                try {
                    if (expertsLoaded && !advancedLoaded && !more && listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(footerView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OnlineUsersRequest request = new OnlineUsersRequest(activity, forumStatus);
                request.fetchOnlineUsers(page, pageSize, new OnlineUsersResultCallback(this,more));
            } else {
                try {
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(footerView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                paginateOnlineUsers();
            }
        }
    }

    // Servers without advanced online users return the whole list, so it is sliced locally by page.
    final void paginateOnlineUsers() {
        if (forumStatus.isAdvancedOnlineUsers()) {
            loadAdvancedUsers(onlineUsers);
        } else {
            // Example with pageSize 20: 45 users give pages 2 and rem 5, so 3 pages; page 3 takes
            // index 40 to 60, clipped to 45, which is 5 users. 20 users give pages 1 and rem 0; 0
            // or 15 users give pages 0, raised to 1.
            int itemCount = onlineUsers.size();
            int pages = itemCount / pageSize;
            int rem = itemCount % pageSize;
            if (pages <= 0) {
                pages = 1;
            } else if (rem > 0) {
                pages += 1;
            }
            // With one page, the whole list is sent without slicing.
            if (pages == 1) {
                loadAdvancedUsers(onlineUsers);
            } else {
                int i = (page - 1) * pageSize;
                int last = i + pageSize;
                ArrayList<UserBean> users = new ArrayList<UserBean>();
                if (onlineUsers.size() <= last) {
                    last = onlineUsers.size();
                }
                for (; i < last; i++) {users.add(onlineUsers.get(i));}
                loadAdvancedUsers(users);
            }
        }
    }

    /**
     * Ignored while a load is in flight. Otherwise it clears the online and member pages, resets
     * page and the end flags, and runs the same source choice as onActivityCreated.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (!loading) {
            if (advancedUsers != null) {
                advancedUsers.clear();
            }
            if (pagedUsers != null) {
                pagedUsers.clear();
            }
            page = 1;
            endReached = false;
            advancedLoaded = false;
            countLoaded = false;
            pageEmpty = false;
            if (forumStatus.isLogin()) {
                if (canWhoOnline) {
                    if (!loading) {
                        loadOnlineUsers(false);
                    }
                } else {
                    if (isTablet) {
                        advancedLoaded=true;
                        refreshAdapter(true);
                    }
                    else {
                        loadUsersPage(false);
                    }
                }
            } else {
                if (isTablet) {
                    advancedLoaded=true;
                    refreshAdapter(true);

                }
                else {
                    loadUsersPage(false);
                }

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Item view type 1 opens the forum profile built from the UserBean's avatar, name and uid.
     * Type 5 opens the account profile, but only on phones and only for a non-zero auid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
        UserInfo userInfo;
        if (parent.getAdapter().getItemViewType(i) == 1) {
            UserBean user = (UserBean) parent.getAdapter().getItem(i);
            userInfo = new UserInfo();
            userInfo.setUserAvatarUrl(user.getForumAvatarUrl());
            userInfo.setUsername(user.getForumUsername());
            userInfo.setUserid(String.valueOf(user.getUid()));
            ProfileOpener.openForumProfile(activity, userInfo, forumStatus, forumStatus.tapatalkForum, String.valueOf(user.getFid()), true);
        }
        else if (parent.getAdapter().getItemViewType(i) == 5) {
            UserBean user = (UserBean) parent.getAdapter().getItem(i);
            if (user.getAuid()!=0) {
                if (!isTablet) {
                    ProfileOpener.openAccountProfile(activity, String.valueOf(user.getAuid()),"");
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public BaseAdapter getAdapter() {
        return null;
    }

    @Override
    public void attachActivity(BaseActivity baseActivity) {
        setupActionBar();
    }
}
