/*
 * Lets the user pick a forum member to start a chat or a private message with. Three sources fill
 * the list: the forum user list, the recent users and a server member list. The forum user list is
 * taken from a cached list, or else from the followed users, which are then cached. The recent
 * users come from ForumAvatarCache and the member list is fetched page by page. Typing a keyword
 * hides the loaded lists and runs a server user search one second later, with earlier timers
 * cancelled during quick typing. refreshList hands five lists to UserListAdapter. A click goes to
 * a chat or a message depending on the account type, a preference and a follow check.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ProfileFollowCallback;
import com.syledor.tapatalkpro.action.UserListListener;
import com.syledor.tapatalkpro.action.UserListRequest;
import com.syledor.tapatalkpro.action.UserProfileAction;
import com.syledor.tapatalkpro.action.forumpm.UserSearchListener;
import com.syledor.tapatalkpro.action.forumpm.UserSearchTask;
import com.syledor.tapatalkpro.bean.ForumSearchResult;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ForumAvatarCache;
import com.syledor.tapatalkpro.follow.FollowListCallback;
import com.syledor.tapatalkpro.follow.FollowListLoader;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.util.CachedUsersCallback;
import com.syledor.tapatalkpro.util.ConversationLauncher;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.util.UserCacheWriter;
import com.syledor.tapatalkpro.util.UserInfoFetcher;
import com.syledor.tapatalkpro.util.UserListCallback;
import com.syledor.tools.activity.BaseActivity;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each source list (recentUsers, forumUsers, pagedUsers) has a displayed copy that is handed to
 * the adapter. Searching empties the displayed copies and the clear button refills them, so the
 * sources must keep growing while a search is shown.
 */
public class ChatSearchUserActivity extends BaseActivity implements UserClickListener {
    /**
     * Holds the pending delayed search; a cancelled java.util.Timer cannot schedule again, so it
     * is replaced rather than reused.
     */
    public Timer searchTimer = new Timer();
    /**
     * Read once in onCreate, defaulting to true; when false a Tapatalk user is offered a choice
     * between chat and message.
     */
    boolean chatProfileEnabled;
    LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    List<UserBean> recentUsers = new ArrayList<>();
    List<UserBean> forumUsers = new ArrayList<>();
    /**
     * Server search results; replaced by a first-page search and appended to by a load-more
     * search.
     */
    List<UserBean> pmSearchUsers = new ArrayList<>();

    /**
     * These displayed lists, plus filteredUsers and pmSearchUsers, are what refreshList passes to
     * the adapter.
     */
    List<UserBean> displayedForumUsers = new ArrayList<>();
    List<UserBean> displayedPagedUsers = new ArrayList<>();
    List<UserBean> pagedUsers = new ArrayList<>();
    List<UserBean> displayedRecentUsers = new ArrayList<>();
    /**
     * Local keyword matches filled by LocalFilterTask from forumUsers, recentUsers and pagedUsers,
     * in that order.
     */
    List<UserBean> filteredUsers = new ArrayList<>();
    /**
     * Uids already present in filteredUsers; server search results with these uids are dropped so
     * a user is not listed twice.
     */
    List<Integer> excludedUids = new ArrayList<>();
    /**
     * Set on a click and read later by the dialog callbacks, startChatWithUser and
     * openDirectMessage.
     */
    UserBean selectedUser = null;
    /**
     * Server search page, reset to 1 on each text change, raised by scrolling and lowered back
     * when a load-more page comes back empty.
     */
    int page = 1;
    ForumStatus forumStatus;
    /**
     * Member list page; raised before a load-more request and lowered again if that page is empty
     * or fails, so the next scroll asks for it again.
     */
    int userPage = 1;
    boolean firstPageLoaded = false;
    /**
     * Taken from the first non-empty member page only, because firstPageLoaded blocks later pages
     * from overwriting it.
     */
    int totalCount = 0;
    private SearchTextWatcher searchTextWatcher;
    private FollowCacheReceiver followCacheReceiver;
    /**
     * Set true when a search page has 20 or more users and false when a page is empty or fails.
     */
    boolean searchHasMore = false;

    /**
     * True only when the last member page came back full (20 or more users).
     */
    boolean hasMoreUsers = false;
    /**
     * Zero means no keystroke yet; onSearchTextChanged uses it to measure the gap between
     * keystrokes.
     */
    long lastInputTime = 0;
    long currentInputTime;
    boolean firstInput = false;
    boolean slowInput = false;
    EditText searchEditText;
    ImageView clearButton;
    private ActionBar actionBar;
    TapaTalkToChatBean chatBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_search_user_layout);
        setToolbar(findViewById(R.id.toolbar));

        chatProfileEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("chat_profile_enabled", true);

        followCacheReceiver = new FollowCacheReceiver(this);
        // Registered here and unregistered in onDestroy; both ends must stay paired or the
        // receiver leaks.
        registerReceiver(followCacheReceiver, new IntentFilter("broadcast_intent_get_gollow_cache"));
        // May be null; loadForumUsers checks it, and without it no users are loaded.
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("tag_intent_javabean_forumstatus");
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.chat_search_user_recylerview);
        recyclerView.setLayoutManager(layoutManager);
        searchEditText = (EditText) findViewById(R.id.custom_searchview_edittext);
        searchEditText.setHint(getResources().getString(R.string.search_people));
        clearButton = (ImageView) findViewById(R.id.custom_searchview_clear);
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Clearing the box ends the search view: server and local matches are emptied and
                // every displayed list is restored from its full source list.
                searchEditText.setText("");
                pmSearchUsers.clear();
                filteredUsers.clear();
                displayedForumUsers.clear();
                displayedForumUsers.addAll(forumUsers);
                displayedPagedUsers.clear();
                displayedPagedUsers.addAll(pagedUsers);
                displayedRecentUsers.clear();
                displayedRecentUsers.addAll(recentUsers);
                refreshList();


            }
        });
        // Created once and reused; it forwards text changes to this activity.
        if (searchTextWatcher == null) {
            searchTextWatcher = new SearchTextWatcher(this);
        }
        searchEditText.addTextChangedListener(searchTextWatcher);

        if (userListAdapter == null) {
            userListAdapter = new UserListAdapter(this);
            userListAdapter.setClickListener(this);
        }
        // The footer is shown before the first load; the load callbacks clear it and show it again
        // as results arrive.
        userListAdapter.showFooter();
        recyclerView.setAdapter(userListAdapter);
        loadForumUsers();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // One past the last visible index. Example: first visible 10 with 8 attached
                // children gives 18, and with 18 items in total visibleLastItem is true.
                int mLastVisiblePosition = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // The non-zero check stops an empty list, where 0 >= 0, from counting as scrolled
                // to the end.
                boolean visibleLastItem = (mLastVisiblePosition != 0 && mLastVisiblePosition >= totalItemCount);
                // Load the next page of search results or of the user list when scrolled to the end
                if (searchMode) {
                    // searchLoading stops a second page from being requested before the previous
                    // one has returned.
                    if (!StringUtil.isEmpty(searchKeyword) && visibleLastItem && searchHasMore && !searchLoading) {
                        userListAdapter.clearFooter();
                        userListAdapter.showFooter();
                        userListAdapter.notifyDataSetChanged();
                        // The page is raised before the request; searchPmUsers lowers it again if
                        // that page comes back empty.
                        page++;
                        searchPmUsers(searchKeyword, true);
                    }
                } else {
                    if (visibleLastItem && hasMoreUsers) {
                        userListAdapter.clearFooter();
                        userListAdapter.showFooter();
                        userListAdapter.notifyDataSetChanged();
                        // Unlike the search branch, nothing here waits for a request in flight, so
                        // repeated scroll events can each raise userPage.
                        userPage++;
                        loadPagedUsers(true);
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recent users are stored under the forum id as a string; an empty cache leaves the
        // current recentUsers untouched.
        List<UserBean> cachedUsers = ForumAvatarCache.getInstance(this).getCachedUsers(String.valueOf(forumStatus.getForumId()));
        if (cachedUsers.size() != 0) {
            recentUsers.clear();
            recentUsers.addAll(cachedUsers);
            refreshList();
        }

    }

    UserListAdapter userListAdapter;

    /**
     * Runs a chain of asynchronous steps. It first fetches the cached forum users, or else the
     * followed users, which are saved for next time. It then refreshes any cached recent users
     * through UserInfoFetcher and finally starts the first member page. Only onUsersLoaded moves
     * the chain on; the empty onMoreUsersLoaded and onEmpty callbacks end it there, and then
     * loadPagedUsers is never started. Nothing happens when forumStatus is null.
     */
    final void loadForumUsers() {
        if (forumStatus != null) {
            UserCacheWriter userCacheWriter = new UserCacheWriter(this);
            userCacheWriter.fetchUsers(new CachedUsersCallback() {
                @Override
                final public void onUsersLoaded(List<UserBean> followList) {
                    // A non-null list is the cached user list; null sends the code to the
                    // follow-list request further down.
                    if (followList != null) {
                        forumUsers.clear();
                        forumUsers.addAll(followList);
                        displayedForumUsers.clear();
                        displayedForumUsers.addAll(forumUsers);
                        refreshList();

                        userListAdapter.clearFooter();
                        userListAdapter.showFooter();
                        userListAdapter.notifyDataSetChanged();

                        List<UserBean> cachedRecentUsers = ForumAvatarCache.getInstance(ChatSearchUserActivity.this).getCachedUsers(String.valueOf(forumStatus.getForumId()));
                        // With no recent users cached, the chain goes straight to the member list.
                        if (cachedRecentUsers.size() == 0) {
                            userListAdapter.clearFooter();
                            userListAdapter.showFooter();
                            userListAdapter.notifyDataSetChanged();
                            loadPagedUsers(false);
                        } else {
                            // The cached recent users are passed through UserInfoFetcher and the
                            // list it returns replaces recentUsers; an empty or null answer keeps
                            // the old ones.
                            UserInfoFetcher fetcher = new UserInfoFetcher(ChatSearchUserActivity.this, forumStatus);
                            fetcher.fetch(cachedRecentUsers, new UserListCallback() {
                                @Override
                                final public void onUsersLoaded(List<UserBean> followList) {
                                    if (followList != null && followList.size() > 0) {
                                        recentUsers.clear();
                                        recentUsers.addAll(followList);
                                        // While a search is shown, only the source list is
                                        // updated, so the search view is not overwritten and the
                                        // clear button later restores the new data.
                                        if (!searchMode) {
                                            displayedRecentUsers.clear();
                                            displayedRecentUsers.addAll(recentUsers);
                                            refreshList();
                                        }
                                        userListAdapter.clearFooter();
                                        userListAdapter.showFooter();
                                        userListAdapter.notifyDataSetChanged();
                                        loadPagedUsers(false);
                                    } else {
                                        userListAdapter.clearFooter();
                                        userListAdapter.showFooter();
                                        userListAdapter.notifyDataSetChanged();
                                        loadPagedUsers(false);
                                    }
                                }

                                @Override
                                final public void onMoreUsersLoaded(List<UserBean> followList) {

                                }

                                @Override
                                final public void onEmpty(List<UserBean> followList) {

                                }
                            });
                        }
                    } else {
                        // No cached list; load the users followed on the forum
                        FollowListLoader followListLoader = new FollowListLoader(ChatSearchUserActivity.this);
                        // Forum id and user id arrive as strings and are converted with
                        // StringUtil.toInt for the follow request.
                        int forumid = StringUtil.toInt(forumStatus.getForumId());
                        int uid = StringUtil.toInt(forumStatus.getUserId());
                        followListLoader.load(FollowListType.FORUM_PROFILE_FOLLOWING, UserSession.getInstance(ChatSearchUserActivity.this).getLoginUserId(),
                                forumid, uid, 1, 100, new FollowListCallback() {
                                    @Override
                                    final public void onFollowListLoaded(ArrayList<UserBean> followList) {
                                        if (followList != null && followList.size() > 0) {
                                            UserCacheWriter writer = new UserCacheWriter(ChatSearchUserActivity.this);
                                            // The list is stored with the same forum url and user
                                            // id that fetchUsers is given at the top of this
                                            // method.
                                            writer.saveUsers(followList, forumStatus.getUrl(), forumStatus.getUserId());
                                            forumUsers.clear();
                                            forumUsers.addAll(followList);
                                            if (!searchMode) {
                                                displayedForumUsers.clear();
                                                displayedForumUsers.addAll(forumUsers);
                                                refreshList();
                                            }
                                            userListAdapter.clearFooter();
                                            userListAdapter.showFooter();
                                            userListAdapter.notifyDataSetChanged();
                                            List<UserBean> cachedRecentUsers = ForumAvatarCache.getInstance(ChatSearchUserActivity.this).getCachedUsers(String.valueOf(forumStatus.getForumId()));
                                            if (cachedRecentUsers.size() == 0) {
                                                userListAdapter.clearFooter();
                                                userListAdapter.showFooter();
                                                userListAdapter.notifyDataSetChanged();
                                                loadPagedUsers(false);
                                            } else {
                                                UserInfoFetcher fetcher = new UserInfoFetcher(ChatSearchUserActivity.this, forumStatus);
                                                fetcher.fetch(cachedRecentUsers, new UserListCallback() {
                                                    @Override
                                                    final public void onUsersLoaded(List<UserBean> followList) {
                                                        if (followList != null && followList.size() > 0) {
                                                            recentUsers.clear();
                                                            recentUsers.addAll(followList);
                                                            if (!searchMode) {
                                                                displayedRecentUsers.clear();
                                                                displayedRecentUsers.addAll(recentUsers);
                                                                refreshList();
                                                            }
                                                            userListAdapter.clearFooter();
                                                            userListAdapter.showFooter();
                                                            userListAdapter.notifyDataSetChanged();
                                                            loadPagedUsers(false);
                                                        } else {
                                                            userListAdapter.clearFooter();
                                                            userListAdapter.showFooter();
                                                            userListAdapter.notifyDataSetChanged();
                                                            loadPagedUsers(false);
                                                        }
                                                    }

                                                    @Override
                                                    final public void onMoreUsersLoaded(List<UserBean> followList) {

                                                    }

                                                    @Override
                                                    final public void onEmpty(List<UserBean> followList) {

                                                    }
                                                });
                                            }

                                        } else {
                                            userListAdapter.clearFooter();
                                            userListAdapter.showFooter();
                                            userListAdapter.notifyDataSetChanged();
                                            List<UserBean> cachedRecentUsers = ForumAvatarCache.getInstance(ChatSearchUserActivity.this).getCachedUsers(String.valueOf(forumStatus.getForumId()));
                                            if (cachedRecentUsers.size() == 0) {
                                                userListAdapter.clearFooter();
                                                userListAdapter.showFooter();
                                                userListAdapter.notifyDataSetChanged();
                                                loadPagedUsers(false);
                                            } else {
                                                UserInfoFetcher fetcher = new UserInfoFetcher(ChatSearchUserActivity.this, forumStatus);
                                                fetcher.fetch(cachedRecentUsers, new UserListCallback() {
                                                    @Override
                                                    final public void onUsersLoaded(List<UserBean> followList) {
                                                        if (followList != null && followList.size() > 0) {
                                                            recentUsers.clear();
                                                            recentUsers.addAll(followList);
                                                            if (!searchMode) {
                                                                displayedRecentUsers.clear();
                                                                displayedRecentUsers.addAll(recentUsers);
                                                                refreshList();
                                                            }
                                                            userListAdapter.clearFooter();
                                                            userListAdapter.showFooter();
                                                            userListAdapter.notifyDataSetChanged();
                                                            loadPagedUsers(false);
                                                        } else {
                                                            userListAdapter.clearFooter();
                                                            userListAdapter.showFooter();
                                                            userListAdapter.notifyDataSetChanged();
                                                            loadPagedUsers(false);
                                                        }
                                                    }

                                                    @Override
                                                    final public void onMoreUsersLoaded(List<UserBean> followList) {

                                                    }

                                                    @Override
                                                    final public void onEmpty(List<UserBean> followList) {

                                                    }
                                                });
                                            }
                                        }
                                    }
                                });

                    }
                }
            }, forumStatus.getUrl(), forumStatus.getUserId());
        }
    }

    /**
     * loadMore tells an initial load from a scroll-triggered one; only a load-more rolls userPage
     * back on failure.
     */
    private void loadPagedUsers(final boolean loadMore) {
        loadingUsers = true;
        UserListRequest userListRequest = new UserListRequest(this);
        // Requests the page given by userPage; the 20 passed here is the same size hasMoreUsers
        // compares against.
        userListRequest.request(forumStatus.tapatalkForum.getId(), 20, userPage, 1, new UserListListener() {
            @Override
            final public void onUserListResult(ForumSearchResult searchResult) {
                // The footer is removed on every answer, whether the page succeeded, was empty or
                // failed.
                userListAdapter.clearFooter();
                if (searchResult != null && searchResult.isSuccess()) {
                    List<UserBean> pageUsers = searchResult.getResultList();
                    if (pageUsers != null && pageUsers.size() > 0) {
                        if (!firstPageLoaded) {
                            firstPageLoaded = true;
                            totalCount = searchResult.getTotalCount();
                        }
                        for (int i = 0; i < pageUsers.size(); i++) {
                            // Pages are appended, so pagedUsers keeps every page fetched so far.
                            pagedUsers.add(pageUsers.get(i));
                        }
                        // Example: a page of 20 users allows another scroll load; a page of 13
                        // ends paging.
                        hasMoreUsers = pageUsers.size() >= 20;
                        // In search mode the new page only joins pagedUsers and loadingUsers stays
                        // true; the clear button shows the page later.
                        if (searchMode == false) {
                            loadingUsers = false;
                            displayedPagedUsers.clear();
                            displayedPagedUsers.addAll(pagedUsers);
                            refreshList();
                        }
                    } else {// no more data
                        // The initial load keeps userPage at 1 even when empty; only a load-more
                        // steps back to the last good page.
                        if (loadMore) {
                            loadingUsers = false;
                            userPage--;
                        }
                        userListAdapter.clearFooter();
                        hasMoreUsers = false;
                    }
                } else {
                    if (loadMore) {
                        loadingUsers = false;
                        userPage--;
                    }
                    userListAdapter.clearFooter();
                    hasMoreUsers = false;
                }
            }
        });
    }

    String searchKeyword;
    boolean searchMode = false;
    /**
     * Both loading flags start true and are lowered only when a request returns.
     */
    boolean loadingUsers = true;
    boolean searchLoading = true;

    /**
     * Runs a server user search for keyword at the current page. Results are enriched through
     * UserInfoFetcher and appended to pmSearchUsers, skipping uids in excludedUids. A non-empty
     * answer is only processed while searchMode is true; otherwise it is dropped and searchLoading
     * stays true.
     */
    private void searchPmUsers(String keyword, final boolean loadMore) {
        searchLoading = true;
        // With forumStatus null and searchMode false, the request is skipped and searchLoading is
        // lowered at once.
        if (forumStatus != null || searchMode) {
            UserSearchTask userSearchTask = new UserSearchTask(forumStatus, this, new UserSearchListener() {
                @Override
                final public void onUserSearchResult(List<UserBean> result, String errorMsg) {
                    if (result != null && result.size() > 0) {
                        List<UserBean> users = new ArrayList<>();
                        users.addAll(result);
                        // A first-page search replaces earlier results; a load-more search keeps
                        // them and appends.
                        if (!loadMore) {
                            pmSearchUsers.clear();
                        }
                        if (users.size() >= 20) {
                            searchHasMore = true;
                        }
                        // searchLoading is lowered before the enrichment returns, so the next page
                        // can be requested while this one is still being fetched.
                        if (searchMode) {
                            searchLoading = false;
                            UserInfoFetcher fetcher = new UserInfoFetcher(ChatSearchUserActivity.this, forumStatus);
                            fetcher.fetch(users, new UserListCallback() {
                                @Override
                                final public void onUsersLoaded(List<UserBean> followList) {
                                    if (followList != null && followList.size() > 0) {
                                        for (UserBean userBean : followList) {
                                            boolean isInList = false;
                                            // A user already listed among the local matches is
                                            // left out of the server results.
                                            if (excludedUids.contains(userBean.getUid())) {
                                                isInList = true;
                                            }
                                            if (!isInList) {
                                                pmSearchUsers.add(userBean);
                                            }
                                        }
                                        // Refreshes only when the enriched list is non-empty; an
                                        // empty enrichment adds nothing and leaves the view as it
                                        // was.
                                        refreshList();
                                    }

                                }

                                @Override
                                final public void onMoreUsersLoaded(List<UserBean> followList) {

                                }

                                @Override
                                final public void onEmpty(List<UserBean> followList) {

                                }
                            });
                        }
                    } else {
                        // An empty or failed page ends paging for this keyword.
                        searchLoading = false;
                        searchHasMore = false;
                        if (loadMore) {
                            // Undoes the increment made in the scroll listener, so the same page
                            // is asked for again later.
                            page--;
                        } else {
                            // A first page with no match leaves no match of an earlier keyword.
                            pmSearchUsers.clear();
                            refreshList();
                            if (!StringUtil.isEmpty(errorMsg)) {
                                // The server's error text is shown only for a first-page search
                                // with no results.
                                Toast.makeText(ChatSearchUserActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                }
            });
            // The keyword is passed twice and the 20 matches the searchHasMore threshold above.
            userSearchTask.search(keyword, page, 20, keyword);
        } else {
            searchLoading = false;
        }
    }

    // Filters the already loaded users by the keyword on a background thread
    void filterLocalUsers(String keyword) {
        // The handler is built on the calling thread and the task posts message 0 to it when it
        // finishes, so refreshList runs on that thread.
        LocalFilterHandler handler = new LocalFilterHandler(this);
        new Thread(new LocalFilterTask(this, keyword, handler)).start();
    }

    /**
     * Called on each text change. It measures the gap since the previous keystroke and cancels the
     * pending search when the gap is under half a second. It then hides the loaded lists and
     * schedules a server search for this keyword one second later.
     */
    public final void onSearchTextChanged(final String keyword) {
        page = 1;
        // The first keystroke has no earlier time to compare with, so it counts as slow and keeps
        // any timer.
        if (lastInputTime == 0l) {
            firstInput = true;
            slowInput = true;
            lastInputTime = System.currentTimeMillis();
        } else {
            firstInput = false;
            currentInputTime = System.currentTimeMillis();
            // The gap in seconds. Example: a 700 ms gap gives 0.7 and slowInput true; a 300 ms gap
            // gives 0.3 and slowInput false.
            double gapSeconds = (currentInputTime - lastInputTime) / 1000.0;
            slowInput = (gapSeconds >= 0.5);
            lastInputTime = currentInputTime;
        }

        // Typing in quick succession drops the pending search
        if (!slowInput) {
            // purge drops the cancelled tasks, and the replacement Timer is needed because a
            // cancelled Timer rejects schedule.
            searchTimer.cancel();
            searchTimer.purge();
            searchTimer = new Timer();
        }
        // While a keyword is being typed, only the local matches and server results stay visible.
        displayedForumUsers.clear();
        displayedPagedUsers.clear();
        displayedRecentUsers.clear();
        refreshList();

        // The delayed search runs on the Timer's own thread, not the UI thread.
        searchTimer.schedule(new TimerTask() {
            @Override
            final public void run() {
                searchPmUsers(keyword, false);

            }
        }, 1000);

    }

    /**
     * Every list change goes through here: the adapter receives the local matches, forum users,
     * paged users, server results and recent users, in that order, then redraws.
     */
    final void refreshList() {
        userListAdapter.updateLists(filteredUsers, displayedForumUsers, displayedPagedUsers, pmSearchUsers, displayedRecentUsers);
        userListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes the screen; every item still returns false.
        if (id == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    final public void onUserItemClick(Object o, int type) {
        if (type == 2 || type == 6 || type == 1 || type == 4) {
            selectedUser = (UserBean) o;

            if (selectedUser != null) {
                if (selectedUser.isTapaUser()) {
                    // Starting a chat with one's own Tapatalk account only shows a notice, and the
                    // click ends there.
                    if (selectedUser.getAuid() == UserSession.getInstance(this).getLoginUserId()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(R.string.chat_talk_to_yourself).setPositiveButton(R.string.post_countdown_ok, new DialogInterface.OnClickListener() {

                            @Override
                            final public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        return;
                    }
                    if (chatProfileEnabled) {
                        startChatWithUser();
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle(getString(R.string.profiles_chat_select));
                        // Item 0 of the choice list starts a chat; any other item opens a forum
                        // message.
                        alertDialog.setItems(R.array.profile_chat_pm_list, new DialogInterface.OnClickListener() {

                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    startChatWithUser();
                                } else {
                                    openDirectMessage();
                                }

                            }
                        });
                        alertDialog.create().show();
                    }

                } else {
                    // A user without a Tapatalk account goes straight to a message when the
                    // invite-email flag is 1 or chat profiles are off; otherwise
                    // ProfileActionHelper prompts first and its button opens the message.
                    if (selectedUser.getIsSendInviteEmail() == 1 || !chatProfileEnabled) {
                        openDirectMessage();
                    } else {
                        // With no forumStatus, nothing happens in this branch.
                        if (forumStatus != null) {
                            ProfileActionHelper profileActionHelper = new ProfileActionHelper(this, forumStatus, selectedUser);
                            profileActionHelper.promptWithListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    openDirectMessage();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a spinner while UserProfileAction.checkFollowing asks about the relation with
     * selectedUser. If the answer is blocked, blocking or cannot chat, it opens a forum message
     * instead. Any other answer opens a chat through ChatManager with a TapaTalkToChatBean built
     * from the user's avatar, names and auid.
     */
    final void startChatWithUser() {
        final ProgressDialog progressDialog = StringUtil.createProgressDialog(ChatSearchUserActivity.this, getString(R.string.loading), ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        UserProfileAction.checkFollowing(this, forumStatus, String.valueOf(selectedUser.getUid()), selectedUser.getAuid(), 1, new ProfileFollowCallback() {
            @Override
            final public void onProfileFollow(boolean success, ProfilesCheckFollowBean bean) {
                // The spinner is dismissed before any branch so it never stays on screen.
                progressDialog.dismiss();

                // The blocking and chat rules apply only to a successful check with a bean;
                // otherwise the code goes on to open the chat.
                if (success && bean != null) {
                    if (bean.isBlocked() || bean.isBlocking()) {
                        openDirectMessage();
                        return;
                    }

                    if (!bean.isCanChat()) {
                        openDirectMessage();
                        return;
                    }
                }
                String iconUrl = selectedUser.getForumAvatarUrl();
                String userName = selectedUser.getUserDisplayNameOrUserName();

                // The auid is turned into a string by concatenation for the chat bean.
                chatBean = new TapaTalkToChatBean(bean.isForumProfileEnable(), iconUrl, userName, selectedUser.getTapaUsername(), selectedUser.getAuid() + "", true);
                chatBean.setForumStatus(forumStatus);
                TapatalkTracker.getInstance();
                TapatalkTracker.trackPage("Forum Home View : New Chat", TapatalkTracker.TrackerType.ALL);
                ChatManager.getInstance(ChatSearchUserActivity.this).openChat(ChatSearchUserActivity.this, chatBean);

            }
        });


    }

    /**
     * Opens a forum message to selectedUser by display name. A conversation screen is used when
     * the forum supports conversations and the classic private message screen otherwise. Users who
     * are logged out or not allowed to send messages get a ProfileActionHelper prompt instead.
     */
    final void openDirectMessage() {
        if (forumStatus.isLogin()) {
            if (forumStatus.isCanPm()) {
                if (forumStatus.isSupportConversation()) {
                    ConversationLauncher.launchConversation(this, selectedUser.getUserDisplayNameOrUserName(), forumStatus);
                } else {
                    ConversationLauncher.launchPrivateMessage(ChatSearchUserActivity.this, forumStatus, selectedUser.getUserDisplayNameOrUserName());
                }
            } else {
                new ProfileActionHelper(this, forumStatus, selectedUser).promptCannotPm();
            }
        } else {
            new ProfileActionHelper(this, forumStatus, selectedUser).promptLogin();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a pending search from running after the screen is gone.
        searchTimer.cancel();
        if (followCacheReceiver != null) {
            unregisterReceiver(followCacheReceiver);
        }
    }


}
