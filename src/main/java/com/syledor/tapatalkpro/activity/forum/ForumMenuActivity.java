/*
 * Hosts a stack of fragments in one container view, started with a ForumStatus and a page_type
 * taken from the launching intent, which pick the first fragment. pushFragment hides the current
 * top and shows the new one, and popFragment removes the top and reveals the one beneath it. The
 * back key and the toolbar home button both go through popFragment. The top of fragmentStack is
 * the fragment on screen, and popping the last entry finishes the activity.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.home.NotificationFragment;
import com.syledor.tapatalkpro.forum.home.people.PeopleOnlineFragment;
import com.syledor.tapatalkpro.forum.pm.PmFragmentFactory;
import com.syledor.tapatalkpro.ics.status.StatusFragmentFactory;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tools.activity.BaseActivity;
import com.tapatalk.golfwrxcomforums.R;

import java.util.Stack;

public class ForumMenuActivity extends BaseActivity{
    private Stack<Fragment> fragmentStack;

    public Fragment currentFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in effect before any views are
        // inflated.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_forum_menu_activity);
        setToolbar(findViewById(R.id.toolbar));

        // Created before the first pushFragment call, which reads the stack's size.
        fragmentStack = new Stack<>();

        ForumStatus forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumstatus");
        int pageType = getIntent().getIntExtra("page_type", 0);

        // The page type chooses which factory builds the root fragment, and every branch hands it
        // the same forumStatus.
        switch (pageType){
            case 2333: {
                currentFragment = StatusFragmentFactory.newInstance(forumStatus);
                break;
            }
            case 233: {
                currentFragment = PmFragmentFactory.newInstance(forumStatus);
                break;
            }

            case 666: {
                currentFragment = PeopleOnlineFragment.newInstance(forumStatus);
                break;
            }

            case 13:{
                currentFragment = NotificationFragment.newInstance(forumStatus);
                break;
            }
        }

        pushFragment(currentFragment);
    }


    public final void popFragment() {

        // The top is read before popping so it can still be removed from the fragment manager and
        // its keyboard hidden.
        Fragment fragment = fragmentStack.peek();
        fragmentStack.pop();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Popping the root leaves nothing to show, so the activity closes and the transaction
        // begun above is never committed.
        if (fragmentStack.size() == 0) {
            finish();
        } else {
            // hide the soft keyboard of the fragment being removed
            if (fragment.getView() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(fragment.getView().getWindowToken(), 0);
            }

            // Only the popped fragment leaves the manager; the fragment beneath was only hidden by
            // pushFragment, so showing it brings back its existing view.
            Fragment topFragment = fragmentStack.peek();
            ft.remove(fragment);
            ft.show(topFragment);
            ft.commitAllowingStateLoss();
        }
    }

    public final void pushFragment(Fragment newFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Fragments are tagged by class simple name, so a fragment whose class is already in the
        // manager is not added again, though it is still shown and pushed.
        Fragment appFragment = getSupportFragmentManager().findFragmentByTag(newFragment.getClass().getSimpleName());
        if (appFragment == null) {
            ft.add(R.id.container, newFragment, newFragment.getClass().getSimpleName());
        }
        // On the first push there is no previous top to hide.
        if (fragmentStack.size() > 0) {
            ft.hide(fragmentStack.peek());
        }
        ft.show(newFragment);
        fragmentStack.push(newFragment);
        // commitAllowingStateLoss lets the change go through even after the activity has saved its
        // state, but the change may then be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
            popFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;
        switch (item.getItemId()) {
            // The toolbar home button acts like back and pops one fragment.
            case android.R.id.home:
                popFragment();
                value = true;
                break;
            default:
                value = super.onOptionsItemSelected(item);
                break;
        }
        return value;
    }
}
