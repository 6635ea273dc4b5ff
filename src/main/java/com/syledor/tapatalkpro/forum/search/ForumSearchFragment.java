/*
 * Runs a forum's search screen: saved search history, the forum's sections, its users and
 * suggested keywords, all in one list that updates as the user types. onActivityCreated reads the
 * history from the cache and gets the section list, either as passed in or through ForumLoader,
 * and loadForumList then asks the server for a default set of users and sections for the idle
 * screen. onPrepareOptionsMenu sets up the action-bar SearchView. Typing filters sections on a
 * background thread, asks for keyword suggestions and schedules a paged user search one second
 * later, while submitting saves the query to history and opens SearchResultFragment. Every async
 * callback checks the shared searchingKeyword flag, and every list change reaches the screen only
 * through refreshAdapter.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.FollowCheckListener;
import com.syledor.tapatalkpro.action.ForumSearchListener;
import com.syledor.tapatalkpro.action.ForumSearchTask;
import com.syledor.tapatalkpro.action.KeywordListener;
import com.syledor.tapatalkpro.action.SearchSuggestTask;
import com.syledor.tapatalkpro.action.UserProfileAction;
import com.syledor.tapatalkpro.action.callback.ForumLoadListener;
import com.syledor.tapatalkpro.action.forumlist.ForumLoader;
import com.syledor.tapatalkpro.action.forumpm.UserSearchListener;
import com.syledor.tapatalkpro.action.forumpm.UserSearchTask;
import com.syledor.tapatalkpro.activity.forum.helper.ForumDataHelper;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumClickHandler;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.FollowCheckResult;
import com.syledor.tapatalkpro.bean.ForumSearchResult;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.SearchItem;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.cache.CacheFiles;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.ui.theme.ThemedFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.ForumListCache;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own list scroll and item-click listener. The public lists below are the data
 * sources that refreshAdapter hands to SearchAdapter. searchingKeyword tells the idle state, with
 * an empty box, apart from the typing state.
 */
public final class ForumSearchFragment extends
        ThemedFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    ListView listView;
    SlidingMenuActivity activity;
    ForumStatus forumStatus;

    /**
     * searchHistory is the list read from and written to the cache file; shownHistory is the copy
     * on screen, which is emptied when keyword suggestions arrive and refilled when the box is
     * cleared.
     */
    public List<AdvancesearchContrast> searchHistory = new ArrayList<>();
    public List<AdvancesearchContrast> shownHistory = new ArrayList<>();
    /**
     * Section list handed in by newInstance; when it is null or empty, onActivityCreated fetches
     * one through ForumLoader instead.
     */
    public List<Forum> forums = new ArrayList<>();
    public List<Forum> allForums = new ArrayList<>();       // all forums, prepared from the loaded list
    public List<Forum> searchedForums = new ArrayList<>();  // forums from API search result
    public List<Forum> filteredForums = new ArrayList<>();
    public List<Forum> displayedForums = new ArrayList<>(); // forums currently shown in list
    public List<UserBean> allUsers = new ArrayList<>();     // all users from API
    public List<UserBean> displayedUsers = new ArrayList<>();// users currently shown
    /**
     * userResults holds the paged user hits for the typed text, while displayedUsers holds the
     * default users shown when the box is empty.
     */
    public ArrayList<UserBean> userResults = new ArrayList<>();
    /**
     * Keyword suggestions for the current text, at most three, taken from SearchSuggestTask.
     */
    public List<String> keywords = new ArrayList<>();

    private ForumDataHelper forumDataHelper;
    private ForumClickHandler forumClickHandler;
    private SearchAdapter adapter;

    /**
     * Loading row added while a request is in flight and removed when an answer arrives; while
     * attached it counts as a row in onScroll's totals.
     */
    View loadingFooter;
    private ForumLoader forumLoader;
    private ActionBar actionBar;
    private View rootView;
    /**
     * Built from the forum URL and the lowercased user name, so each account on each forum keeps
     * its own history file.
     */
    private String cacheKey;

    SearchView searchView;
    String queryText = "";
    /**
     * One-based page of the user search; set to 1 on each keystroke, raised by onScroll and
     * lowered again when a load-more page comes back empty.
     */
    int pageNumber;
    boolean hasMore = false;
    /**
     * True from sending a user page request until its answer, which stops onScroll from requesting
     * a second page at the same time.
     */
    boolean loadingUsers = false;
    /**
     * True while the search box holds text; callbacks that arrive after the box was cleared or
     * submitted check it and drop their results.
     */
    boolean searchingKeyword = false;
    /**
     * Whether this account, or a guest when not logged in, may search; set in onActivityCreated
     * from the forum status.
     */
    boolean canSearch = false;
    boolean isLoggedIn = false;
    /**
     * Millisecond timestamps of keystrokes, used to decide whether the pending user search is
     * cancelled.
     */
    long lastSearchTime = 0;
    long currentSearchTime = 0;
    boolean searchStarted = false;
    boolean searchDebounced = false;
    /**
     * A cancelled java.util.Timer cannot schedule tasks again, so onQueryTextChange swaps in a new
     * Timer each time it cancels this one.
     */
    public Timer searchTimer = new Timer();
    /**
     * Text of the last user search that ran; onScroll reuses it to fetch the next pages.
     */
    private String lastQuery = "";

    /**
     * Keeps the caller's list reference. Passing null or an empty list makes the fragment load the
     * sections itself.
     */
    public static ForumSearchFragment newInstance(List<Forum> forums) {
        ForumSearchFragment fragment = new ForumSearchFragment();
        fragment.forums = forums;
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is looked up here, but its adapter and listeners are attached later, in
        // onActivityCreated, after the activity is available.
        rootView = inflater.inflate(R.layout.forum_search, container, false);
        listView = (ListView) rootView.findViewById(R.id.forum_search_list);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a SlidingMenuActivity, otherwise this cast throws ClassCastException.
        activity = (SlidingMenuActivity) getActivity();
        forumStatus = activity.getForumStatus();

        isLoggedIn = StringUtil.isLoggedIn(activity);

        cacheKey = CacheFiles.getCacheKey(activity, forumStatus.getUrl(), forumStatus.tapatalkForum.getLowerUserName());
        adapter = new SearchAdapter(activity, this, forumStatus);

        loadingFooter = new TapaTalkLoading(activity);
        // The footer is added before setAdapter, which older ListView versions require, and only
        // when none is attached, so re-running this method does not stack a second footer.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(loadingFooter);
        }

        listView.setAdapter(adapter);
        forumDataHelper = new ForumDataHelper();
        forumClickHandler = new ForumClickHandler(activity, forumStatus);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // A logged-in account uses the forum's search permission and a guest uses the guest-search
        // flag.
        canSearch = forumStatus.isLogin() ? forumStatus.isCanSearch() : forumStatus.isGuestSearch();

        // With no cache file, the history lists stay empty and nothing is drawn until the section
        // or user data arrives.
        if (CacheFiles.exists(cacheKey)) {
            // The file holds the history newest first.
            searchHistory = (ArrayList<AdvancesearchContrast>) CacheFiles.readHistory(cacheKey);
            // When the read returns null, searchHistory stays null and shownHistory stays empty.
            if (searchHistory != null && searchHistory.size() > 0) {
                shownHistory.clear();
                shownHistory.addAll(searchHistory);
            }
            refreshAdapter();
        }

        // A passed-in list is used directly; otherwise the loader's result follows the same
        // loadForumList path.
        if (forums != null && forums.size() > 0) {
            loadForumList(forums);
        } else {
            // When loading fails, or the loaded list is empty, nothing is prepared, so allForums
            // stays empty and typed text matches no sections.
            forumLoader = new ForumLoader(forumStatus, activity, new ForumLoadListener() {
                @Override
                public void onForumsLoaded(ArrayList<Forum> forumsList) {
                    if (forumsList != null && forumsList.size() > 0) {
                        loadForumList(forumsList);
                    }
                }

                @Override
                public void onForumsFailed(ArrayList<Forum> forumsList) {
                }
            });
            forumLoader.load();
        }

        setupActionBar();
    }

    /**
     * Also called from onHiddenChanged, so the bar is reset each time this fragment is shown again
     * over other fragments.
     */
    private void setupActionBar() {
        if (actionBar == null) {
            actionBar = activity.getSupportActionBar();
        }
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("");
        actionBar.setSubtitle(null);
        // The activity's spinner is hidden because the search box takes its place in the bar.
        activity.getSpinner().setVisibility(View.GONE);
        SlidingMenuHelper.setup(activity);
    }

    /**
     * Entries equal to one already stored are not added again; a new one goes first. The list is
     * capped at 20 by dropping the last, oldest entry. At most one entry is added per call, so one
     * removal is enough: 20 stored plus 1 new gives 21, and removing one leaves 20.
     */
    private void saveHistory(AdvancesearchContrast advancesearchContrast, List<AdvancesearchContrast> loadHistory) {
        // A null list is replaced by a new local list. The caller's reference is left as it is, so
        // only the cache file and shownHistory receive the entry.
        if (loadHistory == null) {
            loadHistory = new ArrayList<>();
        }

        boolean isInsert = true;
        for (int i = 0; i < loadHistory.size(); i++) {
            // Duplicates are found through AdvancesearchContrast.equals; for a repeated query the
            // list and its order stay as they were.
            if (loadHistory.get(i).equals(advancesearchContrast)) {
                isInsert = false;
                break;
            }
        }

        if (isInsert) {
            loadHistory.add(0, advancesearchContrast);
        }

        if (loadHistory.size() > 20) {
            loadHistory.remove(loadHistory.size() - 1);
        }

        // The old file is deleted before the whole list is written back at the end of this method.
        if (CacheFiles.exists(cacheKey)) {
            CacheFiles.remove(cacheKey);
        }

        // The screen is refreshed before the file is written, so the new entry shows even while
        // the save is still running.
        shownHistory.clear();
        shownHistory.addAll(loadHistory);
        refreshAdapter();
        CacheFiles.save(cacheKey, loadHistory);
    }

    /**
     * Writes an empty list instead of deleting the file, so on the next start the cache exists and
     * reads back as an empty history.
     */
    public final void clearHistory() {
        shownHistory.clear();
        searchHistory.clear();
        CacheFiles.save(cacheKey, searchHistory);
        refreshAdapter();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The adapter is created in onActivityCreated, so it can still be null at this point.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the prepared sections, caches them and asks the server for the default users and
     * sections to show while the box is empty.
     */
    public final void loadForumList(List<Forum> forumList) {
        // The argument must really be an ArrayList, otherwise this cast throws ClassCastException.
        allForums = forumDataHelper.prepareForums((ArrayList<Forum>) forumList);
        // A failed cache write is ignored; the in-memory list is still used for filtering.
        try {
            ForumListCache.save((ArrayList<Forum>) allForums);
        } catch (Exception ignored) {
        }

        // Page 0 search on the current forum id; its users fill allUsers and its sections fill
        // searchedForums, the idle-screen content.
        new ForumSearchTask().search(activity, forumStatus.getForumId(), 0, new ForumSearchListener() {
            @Override
            public void onForumSearchResult(final ForumSearchResult result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        // A successful answer with no users leaves allUsers as it was.
                        if (result.getUsers() != null && result.getUsers().size() > 0) {
                            allUsers.clear();
                            final ArrayList<UserBean> users = result.getUsers();
                            // Logged-in users are shown as returned, without the profile lookup.
                            if (isLoggedIn) {
                                for (int i = 0; i < users.size(); i++) {
                                    allUsers.add(users.get(i));
                                }
                                displayedUsers.clear();
                                displayedUsers.addAll(allUsers);
                                refreshAdapter();
                            } else {
                                // Guests get follow and Tapatalk-account data through a profile
                                // lookup keyed by the "forumId-uid" list.
                                final String userIds = buildUserIdList(users);
                                // An empty id list, for example when every user has uid 0, skips
                                // the lookup and shows the users unchanged.
                                if (StringUtil.isEmpty(userIds)) {
                                    for (int i = 0; i < users.size(); i++) {
                                        allUsers.add(users.get(i));
                                    }
                                    displayedUsers.clear();
                                    // allUsers is still filled, so clearing the box later shows
                                    // these users even though they are held back while text is
                                    // typed.
                                    if (!searchingKeyword) {
                                        displayedUsers.addAll(allUsers);
                                        refreshAdapter();
                                    }
                                } else {
                                    // The lookup answers asynchronously, so allUsers is filled
                                    // only after it returns, whatever its outcome.
                                    new UserProfileAction().loadUserProfile(activity, userIds, new FollowCheckListener() {
                                        @Override
                                        public void onFollowCheckResult(FollowCheckResult result) {
                                            if (result != null) {
                                                if (result.isSuccess()) {
                                                    // Same merge as mergeFollowInfo, applied to the
                                                    // initial user list. Unlike there, VIP and auid go
                                                    // through StringUtil.toInt.
                                                    Map<String, UserBean> userBeanMap = new HashMap<>();
                                                    for (int i = 0; i < users.size(); i++) {
                                                        if (users.get(i) instanceof UserBean) {
                                                            UserBean userBean = users.get(i);
                                                            userBeanMap.put(String.valueOf(userBean.getUid()), userBean);
                                                        }
                                                    }
                                                    if (result != null && result.getProfiles() != null) {
                                                        ArrayList<ProfilesCheckFollowBean> profiles = result.getProfiles();
                                                        for (int i = 0; i < profiles.size(); i++) {
                                                            ProfilesCheckFollowBean profile = profiles.get(i);
                                                            // Profiles carry the uid as text and the map key is
                                                            // String.valueOf(uid), so a uid of 42 matches the
                                                            // profile uid "42".
                                                            if (userBeanMap.containsKey(profile.getUid())) {
                                                                UserBean user = userBeanMap.get(profile.getUid());
                                                                user.setIsFollowing(profile.isIs_following());
                                                                user.setAuid(StringUtil.toInt(profile.getTarget_au_id()));
                                                                user.setIsTapaUser(profile.isTid());
                                                                user.setTapaUsername(profile.getDisplay_name());
                                                                user.setVipStatus(StringUtil.toInt(profile.getVipStatus()));

                                                            }
                                                        }
                                                    }
                                                    // Output order is the server's order.
                                                    Iterator<UserBean> iterator = users.iterator();
                                                    // The UserBean objects updated above are the ones
                                                    // copied here, so allUsers receives the merged data
                                                    // in server order.
                                                    ArrayList<UserBean> temp = new ArrayList<UserBean>();
                                                    while (iterator.hasNext()) {
                                                        temp.add(iterator.next());
                                                    }
                                                    for (int i = 0; i < temp.size(); i++) {
                                                        allUsers.add(temp.get(i));
                                                    }
                                                } else {
                                                    for (int i = 0; i < users.size(); i++) {
                                                        allUsers.add(users.get(i));
                                                    }
                                                }
                                            } else {
                                                for (int i = 0; i < users.size(); i++) {
                                                    allUsers.add(users.get(i));
                                                }
                                            }
                                            // displayedUsers is emptied even while text is typed,
                                            // which hides default users behind the typed-text
                                            // results.
                                            displayedUsers.clear();
                                            if (!searchingKeyword) {
                                                displayedUsers.addAll(allUsers);
                                                refreshAdapter();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        // Only sections whose id is also present in the prepared allForums list
                        // are kept, in the order the server listed them, using the prepared
                        // objects.
                        if (result.getForums() != null && result.getForums().size() > 0) {
                            List<Forum> forumList = result.getForums();
                            for (int i = 0; i < forumList.size(); i++) {
                                Forum jsonForum = forumList.get(i);
                                for (int j = 0; j < allForums.size(); j++) {
                                    if (allForums.get(j).getId().equals(jsonForum.getId())) {
                                        searchedForums.add(allForums.get(j));
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // The footer added in onActivityCreated is removed whether or not the request
                    // succeeded.
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(loadingFooter);
                    }
                    // While text is typed the sections wait in searchedForums; clearing the box or
                    // submitting later copies them into displayedForums.
                    if (searchingKeyword) {
                        return;
                    }
                    displayedForums.clear();
                    displayedForums.addAll(searchedForums);
                } else {
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(loadingFooter);
                    }
                }
                // A null result still redraws the list, so the removed footer disappears from the
                // screen.
                refreshAdapter();
            }
        });
    }

    /**
     * Passes all six current lists to the adapter and redraws it; callers change the lists first
     * and then call this to make the change visible.
     */
    final void refreshAdapter() {
        adapter.update(shownHistory, displayedForums, filteredForums, displayedUsers, keywords, userResults);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Clears the host's group 2 items before adding the search menu, so the menu does not fill
        // up with repeats when it is prepared again.
        menu.removeGroup(2);
        if (activity != null) {
            activity.getMenuInflater().inflate(R.menu.options_menu_expand, menu);

            MenuItem menuItem = menu.findItem(R.id.search);
            searchView = (SearchView) menuItem.getActionView();

            // If this SearchView has no view with that id, findViewById returns null and the
            // resulting NullPointerException is caught, which keeps the default icon.
            try {
                ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
                searchIcon.setImageResource(R.drawable.ic_search_outicon);
            } catch (Exception ignored) {
            }
            searchView.setFocusable(false);
            // Not iconified, so the text box shows open in the bar instead of as a search icon
            // that must first be tapped.
            searchView.setIconifiedByDefault(false);
            searchView.requestFocus();

            // getResources throws IllegalStateException when the fragment is not attached, so the
            // width is only set while it is added.
            if (isAdded()) {
                searchView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.forum_searchview_max_width));
            }
            searchView.setPadding(0, 0, 30, 0);

            // The plate and text views are looked up by the support library's ids, so these lines
            // depend on that SearchView layout.
            ViewGroup plate = (ViewGroup) searchView.findViewById(R.id.search_plate);
            plate.setBackgroundResource(R.drawable.search_line);
            TextView textView = (TextView) searchView.findViewById(R.id.search_src_text);

            textView.setHintTextColor(Color.WHITE);
            textView.setTextColor(Color.WHITE);
            textView.setHint(activity.getString(R.string.forumnavigateactivity_menu_search));
            textView.setBackgroundResource(R.color.transparent);
            // Submitting opens full results; changing the text drives live filtering, suggestions
            // and the delayed user search.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // When searching is not allowed the submit is consumed and nothing else
                    // happens.
                    if (canSearch) {
                        StringUtil.hideKeyboard(activity, searchView);
                        searchView.clearFocus();
                        // Resets the screen to the idle lists before leaving, so going back shows
                        // default users and sections instead of stale typed results.
                        searchingKeyword = false;
                        queryText = query;
                        userResults.clear();
                        displayedUsers.clear();
                        displayedUsers.addAll(allUsers);
                        filteredForums.clear();
                        displayedForums.clear();
                        displayedForums.addAll(searchedForums);
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(loadingFooter);
                        }
                        // A query that is empty or all whitespace, such as "   ", gets a toast
                        // instead of a search and is not saved to history.
                        if (StringUtil.isEmpty(queryText) || (queryText.trim().length() == 0)) {
                            Toast.makeText(activity, R.string.searchactivity_search_toast_title,
                                    Toast.LENGTH_SHORT).show();
                            refreshAdapter();
                            return true;
                        }

                        // Two separate objects are filled with the same values, one for the
                        // history and one for the result screen, so later changes to one cannot
                        // reach the other.
                        AdvancesearchContrast advancesearchContrast = new AdvancesearchContrast();
                        AdvancesearchContrast historyContrast = new AdvancesearchContrast();
                        advancesearchContrast.KEYWORD = queryText.trim();
                        historyContrast.KEYWORD = queryText.trim();

                        String folderId = "";
                        String forumName = "";
                        if (forumStatus != null) {
                            folderId = forumStatus.getForumId();
                            forumName = forumStatus.tapatalkForum.getName();
                        }
                        // The forum id and name are set only when the id is non-empty; otherwise
                        // the search carries just the keyword.
                        if (folderId != null && !folderId.equals("")) {
                            advancesearchContrast.FORUMID = folderId;
                            historyContrast.FORUMID = folderId;
                            advancesearchContrast.FORUMNAME = forumName;
                            historyContrast.FORUMNAME = forumName;
                        }

                        keywords.clear();
                        // The history is saved before the result screen opens, so the entry is
                        // already in place when the user comes back.
                        saveHistory(historyContrast, searchHistory);
                        SearchResultFragment fragment = new SearchResultFragment();
                        Bundle args = new Bundle();
                        // These two keys are the argument names that SearchResultFragment reads.
                        args.putSerializable("tag_javabean_forumstatus", forumStatus);
                        args.putSerializable("tag_javabean_advancesearchcontrast", advancesearchContrast);
                        fragment.setArguments(args);

                        if (activity != null) {
                            activity.showFragment(fragment, "feed_forum_stack_tag");
                        }
                        refreshAdapter();
                    }
                    // Returning true marks the submit as handled, so the SearchView does not
                    // launch its default search intent.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(final String newText) {

                    // Clearing the box restores the idle screen: the full history, the default
                    // users and sections, and no suggestions or user hits.
                    if (StringUtil.isEmpty(newText)) {
                        shownHistory.clear();
                        shownHistory.addAll(searchHistory);
                        displayedUsers.clear();
                        displayedUsers.addAll(allUsers);
                        userResults.clear();
                        displayedForums.clear();
                        displayedForums.addAll(searchedForums);
                        filteredForums.clear();
                        keywords.clear();
                        refreshAdapter();
                        // The flag is lowered after the redraw; any filter, suggestion or user
                        // callback still pending checks it and drops its result.
                        searchingKeyword = false;
                    } else {
                        // Raising the flag first makes the idle-list callbacks in loadForumList
                        // hold back their results while text is typed.
                        searchingKeyword = true;
                        displayedUsers.clear();
                        displayedForums.clear();

                        // Captures the current list, so the worker thread keeps filtering this
                        // list even if loadForumList later replaces the field.
                        final List<Forum> localForums = allForums;

                        final String keyword = newText;

                        // A Handler made on the main thread posts back to the main looper, so the
                        // list is only changed on the UI thread.
                        final Handler handler = new Handler() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void handleMessage(Message msg) {
                                // A result that arrives after the box was cleared or submitted is
                                // ignored.
                                if (!searchingKeyword) return;

                                List<Forum> filteredList = (ArrayList<Forum>) msg.obj;

                                filteredForums.clear();
                                displayedForums.clear();
                                displayedForums.addAll(filteredList);
                                refreshAdapter();

                            }
                        };

                        // Filter forums in a background thread
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Case-insensitive substring match on the section name; the
                                // keyword "golf" matches "Golf Clubs" and "MiniGolf", and sections
                                // with a null name are skipped.
                                ArrayList<Forum> matches = new ArrayList<>();
                                if (localForums != null) {
                                    String lowerKeyword = keyword.toLowerCase();
                                    for (int i = 0; i < localForums.size(); i++) {
                                        Forum forum = localForums.get(i);
                                        if (forum.getName() != null
                                                && forum.getName().toLowerCase().contains(lowerKeyword)) {
                                            matches.add(forum);
                                        }
                                    }
                                }
                                Message message = handler.obtainMessage();
                                message.obj = matches;
                                handler.sendMessage(message);
                            }
                        });

                        t.start();

                        // Suggestions are requested only when searching is allowed; the filter and
                        // the user search above and below run either way.
                        if (activity != null && canSearch) {
                            SearchSuggestTask searchSuggestTask = new SearchSuggestTask(activity);
                            // Up to five suggestions are asked for, but the loop below keeps at
                            // most three of them.
                            searchSuggestTask.setMaxResults(5);
                            searchSuggestTask.search(newText, new KeywordListener() {
                                @Override
                                public void onKeywordsFound(String keywordsText, ArrayList<String> hits) {
                                    keywords.clear();
                                    // With no hits the old suggestions are already cleared, and
                                    // the history stays on screen.
                                    if (hits.size() == 0) {
                                        return;
                                    }

                                    for (int i = 0; i < Math.min(hits.size(), 3); i++) {
                                        keywords.add(hits.get(i));
                                    }
                                    // History rows are removed so that the suggestions take their
                                    // place in the list.
                                    shownHistory.clear();
                                    refreshAdapter();
                                }
                            });
                        }

                        userResults.clear();
                        refreshAdapter();

                        // The footer stays until the delayed user search answers, so the user sees
                        // that a search is pending.
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(loadingFooter);
                        }

                        // Each new query text starts user paging again at page 1, with no more
                        // pages of the last query to load.
                        pageNumber = 1;
                        hasMore = false;

                        // The first keystroke after the screen opens never cancels anything,
                        // because there is no earlier time to compare with.
                        if (lastSearchTime == 0) {
                            searchStarted = true;
                            searchDebounced = true;
                            lastSearchTime = System.currentTimeMillis();
                        } else {
                            searchStarted = false;
                            currentSearchTime = System.currentTimeMillis();
                            // Whole seconds since the last keystroke; below one, the pending search is cancelled
                            searchDebounced = ((currentSearchTime - lastSearchTime) / 1000 >= 0.5);
                            lastSearchTime = currentSearchTime;
                        }

                        // Example: keystrokes 800 ms apart give 0 whole seconds, so the timer is
                        // cancelled and replaced; keystrokes 1400 ms apart give 1, so the timer is
                        // kept together with the task scheduled earlier.
                        if (!searchDebounced) {
                            searchTimer.cancel();
                            searchTimer.purge();
                            searchTimer = new Timer();
                        }

                        // Search users one second later
                        searchTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                lastQuery = newText;
                                loadUserPage(newText, false);
                            }
                        }, 1000);
                    }
                    // Returning false leaves the SearchView's default handling of text changes in
                    // place.
                    return false;
                }
            });
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one page of 20 users for the given text; the first page replaces userResults, and
     * load-more pages add to it.
     */
    private void loadUserPage(String searchKeywords, final boolean isLoadMoreRequest) {
        loadingUsers = true;
        UserSearchTask userSearchTask = new UserSearchTask(forumStatus, activity, new UserSearchListener() {
            @Override
            public void onUserSearchResult(List<UserBean> users, String searchId) {
                // Cleared here and again on each branch below, so onScroll may request the next
                // page once this answer has been handled.
                loadingUsers = false;
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(loadingFooter);
                }
                // Users found for text that has since been cleared or submitted are dropped, so
                // they do not show on the idle list.
                if (!searchingKeyword) {
                    return;
                }
                if (users != null && users.size() > 0) {
                    final List<UserBean> pageUsers = new ArrayList<>();
                    pageUsers.addAll(users);
                    // Load-more pages keep the earlier hits, so page 2 follows page 1 in the list.
                    if (!isLoadMoreRequest) {
                        userResults.clear();
                    }

                    // A full page of 20 means the server may have more, so onScroll is allowed to
                    // request the next page.
                    if (pageUsers.size() >= 20) {
                        hasMore = true;
                    }
                    final String userIds = buildUserIdList((ArrayList<UserBean>) pageUsers);
                    // Logged-in users skip the profile lookup, like in loadForumList.
                    if (isLoggedIn) {
                        for (int i = 0; i < pageUsers.size(); i++) {
                            userResults.add(pageUsers.get(i));
                        }
                        refreshAdapter();
                        loadingUsers = false;
                    } else if (StringUtil.isEmpty(userIds)) {
                        for (int i = 0; i < pageUsers.size(); i++) {
                            userResults.add(pageUsers.get(i));
                        }
                        refreshAdapter();
                        loadingUsers = false;
                    } else {
                        // For guests, the page is shown only after the follow-data lookup answers,
                        // and is shown even when that lookup fails.
                        new UserProfileAction().loadUserProfile(activity, userIds, new FollowCheckListener() {
                            @Override
                            public void onFollowCheckResult(FollowCheckResult result) {
                                loadingUsers = false;
                                if (listView.getFooterViewsCount() > 0) {
                                    listView.removeFooterView(loadingFooter);
                                }
                                if (result != null) {
                                    if (result.isSuccess()) {
                                        // mergeFollowInfo updates the page's own UserBean objects
                                        // and returns them in server order.
                                        List<UserBean> temp = mergeFollowInfo(result, pageUsers);
                                        for (int i = 0; i < temp.size(); i++) {
                                            userResults.add(temp.get(i));
                                        }
                                    } else {
                                        for (int i = 0; i < pageUsers.size(); i++) {
                                            userResults.add(pageUsers.get(i));
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < pageUsers.size(); i++) {
                                        userResults.add(pageUsers.get(i));
                                    }
                                }
                                // A lookup that returns after the box was cleared still fills
                                // userResults, but the screen is not redrawn.
                                if (searchingKeyword) {
                                    refreshAdapter();
                                }
                            }
                        });
                    }
                } else {
                    // An empty or null page ends paging for this text.
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(loadingFooter);
                    }
                    hasMore = false;
                    if (isLoadMoreRequest) {
                        // Undoes the increment made by onScroll, so pageNumber again names the
                        // last page that returned users.
                        pageNumber--;
                    }
                }
            }
        });
        // The text is passed both as the query and as the last argument; 20 is the page size that
        // the hasMore check above relies on.
        userSearchTask.search(searchKeywords, pageNumber, 20, searchKeywords);
    }

    /**
     * Copies follow, Tapatalk-account, display-name and VIP data onto the same UserBean objects
     * taken from users. Users are keyed by uid text to find their profile. The returned order is
     * the server order of users.
     */
    private static List<UserBean> mergeFollowInfo(FollowCheckResult result, List<UserBean> users) {
        // Only the users in this page are keyed, so profiles for other uids are ignored.
        Map<String, UserBean> userBeanMap = new HashMap<>();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i) instanceof UserBean) {
                UserBean userBean = users.get(i);
                userBeanMap.put(String.valueOf(userBean.getUid()), userBean);
            }
        }
        if (result != null && result.getProfiles() != null) {
            ArrayList<ProfilesCheckFollowBean> profiles = result.getProfiles();
            for (int i = 0; i < profiles.size(); i++) {
                ProfilesCheckFollowBean profile = profiles.get(i);
                if (userBeanMap.containsKey(profile.getUid())) {
                    UserBean user = userBeanMap.get(profile.getUid());
                    user.setIsFollowing(profile.isIs_following());
                    try {
                        // A target id that is not a number leaves the user's earlier auid
                        // unchanged and only prints the stack trace.
                        user.setAuid(Integer.parseInt(profile.getTarget_au_id()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    user.setIsTapaUser(profile.isTid());
                    user.setTapaUsername(profile.getDisplay_name());
                    // VIP is false for an empty status or "0" and true for any other text, such as
                    // "1" or "2".
                    if (StringUtil.isEmpty(profile.getVipStatus()) || profile.getVipStatus().equals("0")) {
                        user.setIsVip(false);
                    } else {
                        user.setIsVip(true);
                    }

                }
            }
        }
        // The copy is a new list holding the same, now updated, UserBean objects.
        Iterator<UserBean> iterator = users.iterator();
        ArrayList<UserBean> temp = new ArrayList<>();
        while (iterator.hasNext()) {
            temp.add(iterator.next());
        }
        return temp;
    }

    /**
     * Builds the "forumId-uid" list for the profile lookup, skipping users whose uid is 0.
     * Example: forum id "12" and uids 5 and 9 give "12-5,12-9"; an empty list gives "".
     */
    private String buildUserIdList(ArrayList<UserBean> users) {
        String userIds = "";
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i) instanceof UserBean) {
                UserBean user = users.get(i);
                if (user.getUid() != 0) {
                    if (i == users.size() - 1) {
                        userIds += forumStatus.getForumId() + "-" + user.getUid();
                    } else {
                        userIds += forumStatus.getForumId() + "-" + user.getUid() + ",";
                    }
                }
            }
        }
        return userIds;
    }

    /**
     * Required by AbsListView.OnScrollListener; scroll state changes need no handling here, so the
     * body is empty.
     */
    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {

    }

    /**
     * Runs on every scroll frame. When the last row, including the footer, is visible, hasMore is
     * set, no page is loading and the box still holds text, the next user page is requested with
     * lastQuery.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list, with no rows and no footer, has no last row to check.
        if (totalItemCount == 0) return;
        // Example: with firstVisibleItem 10, visibleItemCount 11 and totalItemCount 21, the last
        // row (the footer, if attached) is on screen.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (hasMore && !loadingUsers && searchingKeyword) {
                // The footer is added back so that the user sees the next page loading.
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(loadingFooter);
                }
                // The page is raised before the request; loadUserPage lowers it again if the page
                // comes back empty.
                pageNumber++;
                loadUserPage(lastQuery, true);
            }
        }
    }

    /**
     * The action bar is set again every time the hidden state changes, both when shown and when
     * hidden.
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setupActionBar();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The view type picks the action: 1 history, 2 and 5 users, 3 section, 4 suggested
        // keyword.
        final int type = parent.getAdapter().getItemViewType(position);
        final SearchItem item = (SearchItem) parent.getAdapter().getItem(position);
        // A history entry is opened with its saved AdvancesearchContrast and is not saved again,
        // so the history order stays the same.
        if (type == 1) {
            // search history entry
            if (item != null && item.getData() instanceof AdvancesearchContrast) {
                AdvancesearchContrast advancesearchContrast = (AdvancesearchContrast) item.getData();
                SearchResultFragment fragment = new SearchResultFragment();
                Bundle args = new Bundle();
                args.putSerializable("tag_javabean_forumstatus", forumStatus);
                args.putSerializable("tag_javabean_advancesearchcontrast", advancesearchContrast);
                fragment.setArguments(args);
                if (this.activity instanceof SlidingMenuActivity) {
                    ((SlidingMenuActivity) this.activity).showFragment(fragment, "feed_forum_stack_tag");
                }
                // The screen goes back to its idle lists, as after a submit, so going back does
                // not show stale typed results.
                searchingKeyword = false;
                userResults.clear();
                displayedUsers.clear();
                displayedUsers.addAll(allUsers);
                filteredForums.clear();
                displayedForums.clear();
                displayedForums.addAll(this.searchedForums);
                refreshAdapter();
            }
        } else if (type == 3) {
            // forum entry
            if (item != null && item.getData() instanceof Forum) {
                Forum forum = (Forum) item.getData();
                // The handler is created in onActivityCreated, so before that a tap on a section
                // does nothing.
                if (forumClickHandler != null) {
                    forumClickHandler.handle(forum);
                }
            }
        } else if (type == 5) {
            // user entry
            if (item != null && item.getData() instanceof UserBean) {
                // Only uid, avatar and forum user name are passed on to the profile screen.
                UserBean userBean = (UserBean) item.getData();
                UserInfo userInfo = new UserInfo();
                userInfo.setUserid(String.valueOf(userBean.getUid()));
                userInfo.setUserAvatarUrl(userBean.getForumAvatarUrl());
                userInfo.setUsername(userBean.getForumUsername());
                ProfileOpener.open(activity, userInfo, forumStatus, forumStatus.tapatalkForum,
                        forumStatus.getForumId(), false);
            }
        } else if (type == 4) {
            // suggested keyword entry
            if (item != null) {
                // The suggestion text comes from the item's data through toString, so the data
                // must not be null.
                String keyword = item.getData().toString();
                AdvancesearchContrast advancesearchContrast = new AdvancesearchContrast();
                AdvancesearchContrast historyContrast = new AdvancesearchContrast();
                advancesearchContrast.KEYWORD = keyword.trim();
                historyContrast.KEYWORD = keyword.trim();

                String folderId = "";
                String forumName = "";
                if (forumStatus != null) {
                    folderId = forumStatus.getForumId();
                    forumName = forumStatus.tapatalkForum.getName();
                }
                if (folderId != null && !folderId.equals("")) {
                    advancesearchContrast.FORUMID = folderId;
                    historyContrast.FORUMID = folderId;
                    advancesearchContrast.FORUMNAME = forumName;
                    historyContrast.FORUMNAME = forumName;
                }

                // A chosen suggestion is saved to history like a typed query, with the same forum
                // id and name rules.
                saveHistory(historyContrast, searchHistory);
                SearchResultFragment fragment = new SearchResultFragment();
                Bundle args = new Bundle();
                args.putSerializable("tag_javabean_forumstatus", forumStatus);
                args.putSerializable("tag_javabean_advancesearchcontrast", advancesearchContrast);
                fragment.setArguments(args);
                if (this.activity instanceof SlidingMenuActivity) {
                    ((SlidingMenuActivity) this.activity).showFragment(fragment, "feed_forum_stack_tag");
                }
                searchingKeyword = false;
                userResults.clear();
                displayedUsers.clear();
                displayedUsers.addAll(allUsers);
                filteredForums.clear();
                displayedForums.clear();
                // Suggestions are cleared as well, unlike after a history tap, because the box no
                // longer matches them.
                keywords.clear();
                displayedForums.addAll(this.searchedForums);
                refreshAdapter();
            }
        } else if (type == 2) {
            // user entry
            if (item != null && item.getData() instanceof UserBean) {
                UserBean userBean = (UserBean) item.getData();
                UserInfo userInfo = new UserInfo();
                userInfo.setUserid(String.valueOf(userBean.getUid()));
                userInfo.setUserAvatarUrl(userBean.getForumAvatarUrl());
                userInfo.setUsername(userBean.getForumUsername());
                ProfileOpener.open(activity, userInfo, forumStatus, forumStatus.tapatalkForum,
                        forumStatus.getForumId(), false);
            }
        }

        // Hides the keyboard after any tap; the window token is null when the list is not
        // attached, and any failure is ignored so the tap still completes.
        if (activity != null && listView != null) {
            try {
                if (listView.getWindowToken() != null) {
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(listView.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {

            }

        }
    }

}
