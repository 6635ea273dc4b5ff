/*
 * Hosts one forum's home screen. onCreate reads the forum from the intent and the last-chosen tab
 * from preferences. connect then tries a signed-in connection, falls back to a guest one, and
 * stores the ForumStatus it gets. showForum builds ForumHomeFragment through showHome and can open
 * a sub-forum over it. The fragment stack is the shared state: showHome clears it and puts the
 * home at the bottom, addToStack hides the top page and pushes a new one, and onBackPressed pops
 * back toward the home. A sign-in result in onActivityResult replaces forumStatus, and
 * reloadFragments rebuilds the home.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tapatalkpro.action.ForumConnector;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.action.callback.ForumLoadListener;
import com.syledor.tapatalkpro.action.forumlist.ForumLoader;
import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumClickHandler;
import com.syledor.tapatalkpro.activity.forum.homeview.ForumHomeFragment;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.BaseActivity;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;
import java.util.Stack;

/**
 * A forum's home, opened with the forum as the extra "tapatalkforum" (and, to show a sub-forum's topics over it,
 * its id as "forumid"). It connects to the forum (signed in
 * with the account stored at the last sign-in, else as a guest), then shows ForumHomeFragment on the tab
 * last chosen there. Pages opened over the home (search, a sub-forum) stack up; back takes them off.
 * A sign-in (requests 1026, 1027 and 2001) replaces the ForumStatus and the home is built anew, as it is
 * after a new topic (2002).
 */
public class SlidingMenuActivity extends BaseActivity {
    /**
     * Set in onCreate before connect starts, so it exists before any page is added.
     */
    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;
    /**
     * How the forum was entered; 0 from its home (and after a sign-out).
     */
    public int entryType;
    /**
     * The id of the home tab chosen; 0 for the first tab.
     */
    public int homeTabId;
    /**
     * The space the home's tab strip takes above its pages, whose lists start below it.
     */
    public int contentTopOffset;
    /**
     * Null until the first showHome; onBackPressed checks it before asking about the floating
     * menu.
     */
    private ForumHomeFragment homeFragment;
    /**
     * Starts empty and is replaced by an empty list on every showHome, so needRefreshTabs is true
     * until the new home calls setHomeTabs.
     */
    private ArrayList<BaseDirectoryFragment> homeTabs = new ArrayList<BaseDirectoryFragment>();
    /**
     * Pages in display order, with the home at the bottom. Only the top page is visible, because
     * addToStack hides the one below and onBackPressed shows it again.
     */
    private Stack<Fragment> stack = new Stack<Fragment>();
    /**
     * Null until showProgressDialog runs; reloadFragments dismisses it only when set.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sliding_menu_layout);
        imageLoader = ImageLoader.getInstance();
        // Pictures are cached both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // The "tapatalkforum" extra is required, since getName is called on it directly.
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        setTitle(forum.getName());
        // The last tab is stored per forum, under a key AppPrefs derives from it; it is 0, the
        // first tab, when none was stored.
        homeTabId = AppPrefs.getAppPrefs(this).getInt(AppPrefs.getLastTabKey(forum), 0);
        // The first attempt is not a guest one, so the stored account is tried before guest
        // access.
        connect(forum, false);
    }

    /**
     * A stored account that the forum refuses leaves the forum open as a guest.
     */
    private void connect(final TapatalkForum forum, final boolean asGuest) {
        new ForumConnector(this, forum).connect(asGuest, new ForumStatusCallback() {
            @Override
            public void onConnectResult(boolean success, String message) {
                // The retry passes asGuest true, so at most two attempts are made, signed-in then
                // guest, and only the guest attempt's report reaches the viewer.
                if (!asGuest) {
                    connect(forum, true);
                } else {
                    // An empty message from the forum falls back to the generic directory error
                    // string.
                    Toast.makeText(SlidingMenuActivity.this, StringUtil.isEmpty(message) ? getString(R.string.directory_error_msg) : message,
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onForumStatusLoaded(final ForumStatus status) {
                // Stored before showForum, since showHome reads the forumStatus field rather than
                // the status argument.
                forumStatus = status;
                // When isByoApp is false, the home is shown at once without loading the forum
                // list.
                if (!StringUtil.isByoApp(SlidingMenuActivity.this)) {
                    showForum(status);
                    return;
                }
                // A rebranded build's home finds the sub-forums of its sub-forum tabs in the status.
                new ForumLoader(status, SlidingMenuActivity.this, new ForumLoadListener() {
                    @Override
                    public void onForumsLoaded(ArrayList<Forum> forums) {
                        // The loaded list replaces the status's forums before the home is built
                        // from it.
                        status.setForums(forums);
                        showForum(status);
                    }

                    @Override
                    public void onForumsFailed(ArrayList<Forum> forums) {
                        // A failed load still shows the home, with the status's forums left as
                        // they were.
                        showForum(status);
                    }
                }).load();
            }
        });
    }

    /**
     * Shows the home and, when the intent names a sub-forum ("forumid"), its topics over it.
     */
    private void showForum(ForumStatus status) {
        // The home goes in first, so the sub-forum page lands above it on the stack and back
        // returns to the home.
        showHome();
        if (getIntent().hasExtra("forumid")) {
            // Only the id from the intent is filled in on this Forum before it is handed over with
            // the current status.
            Forum subforum = new Forum();
            subforum.setId(getIntent().getStringExtra("forumid"));
            new ForumClickHandler(this, status).handle(subforum);
        }
    }

    /**
     * Shows a new home on the tab homeTabId in place of all the pages.
     */
    private void showHome() {
        // Once the activity is finishing, a late connect callback adds no fragments.
        if (isFinishing()) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Every page, home included, is removed in the same transaction that adds the new home.
        // For example, a stack of home, search and sub-forum ends as just the new home.
        while (!stack.isEmpty()) {
            ft.remove(stack.pop());
        }
        homeTabs = new ArrayList<BaseDirectoryFragment>();
        homeFragment = ForumHomeFragment.newInstance(forumStatus, "forum_home", homeTabId);
        ft.add(R.id.sliding_menu_content, homeFragment, "forum_home");
        stack.push(homeFragment);
        // commitAllowingStateLoss lets this run from a connect callback or onActivityResult after
        // the activity's state is saved, where commit would throw.
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment over the page shown; back takes it off again.
     */
    public void addToStack(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The stack is empty only before the first home exists; the fragment is then simply added.
        if (!stack.isEmpty()) {
            // Hidden, not removed, so the page below keeps its view for when back shows it again.
            ft.hide(stack.peek());
        }
        ft.add(R.id.sliding_menu_content, fragment, tag);
        stack.push(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * The same as addToStack.
     */
    public void showFragment(Fragment fragment, String tag) {
        addToStack(fragment, tag);
    }

    /**
     * Back takes the top page off the home, else closes the home's open floating menu, else leaves the forum.
     */
    @Override
    public void onBackPressed() {
        // More than one entry means a page lies over the home; the home itself, at the bottom, is
        // never popped here.
        if (stack.size() > 1) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Pop removes the top page for good, and peek shows the page that addToStack hid. For
            // example, home, search and sub-forum becomes home and search, with search visible.
            ft.remove(stack.pop());
            ft.show(stack.peek());
            ft.commitAllowingStateLoss();
        } else if (homeFragment != null && homeFragment.isFabMenuOpen()) {
            homeFragment.closeFabMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The forum shown here; a guest's status of the "tapatalkforum" extra until another is set.
     */
    public ForumStatus getForumStatus() {
        // Built lazily, so callers before connect finishes still get a status with the forum set;
        // a later connect or sign-in replaces the field.
        if (forumStatus == null) {
            forumStatus = new ForumStatus();
            forumStatus.tapatalkForum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        }
        return forumStatus;
    }

    /**
     * Package-visible; written by connect and onActivityResult, read by showHome and
     * getForumStatus.
     */
    ForumStatus forumStatus;

    /**
     * There is no side menu: the forum's menu is the options menu, which opens.
     */
    public void showMenu(boolean show) {
        // False does nothing.
        if (show) {
            openOptionsMenu();
        }
    }

    public void updateMenu() {
        invalidateOptionsMenu();
    }

    /**
     * Closes the progress dialog and shows a new home for the ForumStatus, on its first tab.
     */
    public void reloadFragments() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The tab choice is reset, so a rebuilt home always opens on the first tab, not the stored
        // one.
        homeTabId = 0;
        showHome();
    }

    public void showProgressDialog() {
        // Kept in the field so reloadFragments can dismiss it.
        progressDialog = StringUtil.createProgressDialog(this, getString(R.string.loading), 0);
        progressDialog.show();
    }

    /**
     * The home shows its title, not the navigation spinner.
     */
    public void disableSpinner() {
        // getSpinner creates the spinner if needed, so this works even if nothing asked for it
        // before.
        getSpinner().setVisibility(View.GONE);
    }

    /**
     * Whether the viewer follows this forum (on this device's record).
     */
    public boolean isForumFollowed() {
        // Looked up by the id from getForumStatus, so before connect it uses the guest status made
        // from the intent.
        return StringUtil.isFollowingForum(this, getForumStatus().getId());
    }

    /**
     * The home's tabs, kept so that the home can tell whether it has any (needRefreshTabs).
     */
    public void setHomeTabs(ArrayList<BaseDirectoryFragment> tabs) {
        homeTabs = tabs;
    }

    /**
     * Whether the home has no tabs yet.
     */
    public boolean needRefreshTabs() {
        return homeTabs.isEmpty();
    }

    public void setContentTopOffset(int contentTopOffset) {
        this.contentTopOffset = contentTopOffset;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result but RESULT_OK, such as a cancelled sign-in, leaves the page as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        // These requests return the signed-in status under "forumstatus", as ForumLoginActivity
        // sets it. It replaces the current status before the home is rebuilt.
        if (requestCode == 1026 || requestCode == 1027 || requestCode == 2001) {
            forumStatus = (ForumStatus) data.getSerializableExtra("forumstatus");
            reloadFragments();
        } else if (requestCode == 2002) {
            // A new topic keeps the current status and only rebuilds the home.
            reloadFragments();
        }
    }

    /**
     * Null until getSpinner first runs.
     */
    private View spinner;

    /**
     * The forum's navigation spinner; pages that use the whole action bar hide it.
     */
    public View getSpinner() {
        if (spinner == null) {
            spinner = new Spinner(this);
        }
        return spinner;
    }
}
