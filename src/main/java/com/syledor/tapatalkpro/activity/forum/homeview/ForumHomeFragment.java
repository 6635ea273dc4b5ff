/*
 * Builds a forum's home screen: a swipeable row of tab fragments, an action-bar menu that changes
 * with login and guest access, a floating menu for new topic, chat and search, and an animated
 * header popup with the forum logo, follower count and follow button. onActivityCreated runs the
 * setup in order: it binds the activity, registers a broadcast receiver, loads cached or remote
 * subforums, decides whether the popup appears, then goes through createTabs, addTabs and
 * setupViewPager. Fields such as currentTab, currentTabId, showForumLogo and the unread counts are
 * shared by the pager callbacks, the menu builder and the fab visibility methods. forumStatus must
 * be set by newInstance or restored state before setup, because most methods use it without a null
 * check.
 */
package com.syledor.tapatalkpro.activity.forum.homeview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.syledor.tapatalkpro.account.ForumAccountHelper;
import com.syledor.tapatalkpro.action.AdvanceHandler;
import com.syledor.tapatalkpro.action.ForumRefreshAction;
import com.syledor.tapatalkpro.action.LogoutAction;
import com.syledor.tapatalkpro.action.LogoutListener;
import com.syledor.tapatalkpro.action.notification.NotificationService;
import com.syledor.tapatalkpro.action.notification.NotifyListener;
import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;
import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.activity.forum.MessageNavigator;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumListFragment;
import com.syledor.tapatalkpro.activity.forum.more.MoreTabFragment;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumTabFragment;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabManager;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabsActivity;
import com.syledor.tapatalkpro.adapter.topic.TopicListType;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tapatalkpro.cache.ForumImageCache;
import com.syledor.tapatalkpro.chat.ChatSearchUserActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogListFragment;
import com.syledor.tapatalkpro.forum.home.people.PeopleFragment;
import com.syledor.tapatalkpro.forum.search.ForumSearchFragment;
import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.WebViewTabFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.syledor.tapatalkpro.ics.subscribe.SubscribedTabFragment;
import com.syledor.tapatalkpro.ics.topic.TopicTabFragment;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.ui.theme.ThemedFragment;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.BadgeDrawable;
import com.syledor.tapatalkpro.util.FollowForumHelper;
import com.syledor.tapatalkpro.util.ForumCache;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.util.TrackingPages;
import com.syledor.tapatalkpro.view.FloatingActionButton;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tapatalkpro.view.PagerSlidingTabStrip;
import com.syledor.tools.AdapterProvider;
import com.syledor.tools.ImageLoadListener;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.Logger;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.tracking.AnalyticsTracker;
import com.syledor.tools.url.ApiUrls;
import com.tapatalk.golfwrxcomforums.R;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves as the listener for the pager, the tab strip, the three fabs and the tab adapter, so all
 * of their callbacks arrive on this one object and update the same fields.
 */
public final class ForumHomeFragment extends ThemedFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, TabSelectListener, AdapterProvider
{
    private static String[] tabTitles                            = null;
    boolean                 showForumLogo;
    /**
     * Id of the selected tab. newInstance, selectTab and resetCurrentTab write it. setupViewPager
     * matches it against each tab's id to pick the first page, and onPageSelected saves it as the
     * forum's last tab.
     */
    int                     currentTabId;
    ImageView               headerBgView;
    ImageView               followButton;
    LinearLayout            followButtonArea;
    TextView                followButtonText;
    ForumStatus             forumStatus;
    FloatingActionMenu      fabMenu;
    private HomeTabsAdapter pagerAdapter;
    private TextView        followerCountView;
    private MenuItem        followedMenuItem;
    private Button          getAppButton;
    public SlidingMenuActivity activity;
    ArrayList<TabSelectListener> listeners;
    private View            rootView;
    private View            closeLayout;
    private ImageView       forumLogoView;
    private TextView        forumNameView;
    /**
     * Pixel offset passed to activity.setContentTopOffset. It equals baseOffset for site type 3
     * and dimen_48 plus baseOffset for every other site type.
     */
    private int             contentTopOffset;
    private int             baseOffset;
    private HomeBroadcastReceiver                                      receiver;
    /**
     * Height of the header image in pixels, read from the homepage_bgheight dimension. The popup's
     * slide-in starts this far down, and onHeaderScroll never translates the popup further than
     * this.
     */
    int                                           headerHeight;
    /**
     * Stays null until selectTab or onPageSelected sets it. updateFabVisibility treats null as a
     * non-web tab, and setupViewPager's indexOf returns -1 for null, which makes it fall back to
     * page 0.
     */
    private BaseDirectoryFragment                                      currentTab                = null;
    private PagerSlidingTabStrip                                       tabStrip;
    /**
     * The notification callback sets these counts only when they are positive. Tapping the
     * matching menu item resets them to zero. The badge shows the count, capped as "99+".
     */
    int                                           unreadNoticeCount         = 0;
    int                                           unreadMessageCount        = 0;
    ForumListLoader                                         forumListLoader;
    /**
     * Fragments in pager order. The same list is handed to HomeTabsAdapter and to
     * activity.setHomeTabs, so it is shared with those objects. addTabs only fills it while it is
     * empty.
     */
    ArrayList<BaseDirectoryFragment> tabs                      = new ArrayList<BaseDirectoryFragment>();
    private int                                                        forumId;
    /**
     * Page number appended to the forum-list request URL. It starts at 1.
     */
    private int                                                        currentPage               = 1;
    private int                                                        currentIndex              = 0;
    private ViewPager                                               viewPager;
    private CustomizationTabManager tabsProvider;
    private FloatingActionButton                                    newTopicFab, newChatFab, searchFab;
    boolean            pendingRefresh            = false;
    private MenuItem   peopleMenuItem;
    MenuItem           profileMenuItem;
    private MenuItem   refreshMenuItem;
    private ActionBar  actionBar;
    private String     stackType;
    MenuItem           notificationMenuItem;
    MenuItem           messageMenuItem;
    MenuItem           followMenuItem;
    /**
     * Subforums for this forum. They come from the loader's cache, keyed by forum URL and user
     * name, or from a first-page network load when the cache is empty.
     */
    ArrayList<Forum>   forums                    = new ArrayList<Forum>();
    boolean            hasNewNotice      = false;
    boolean            hasNewMessage     = false;

    /**
     * Header popup with logo, name, follower count and follow button. It is hidden at first,
     * slides in two seconds after setup when showForumLogo is true, and onHeaderScroll moves it
     * vertically.
     */
    View               logoPopup;

    /**
     * Sets the fields directly instead of using an arguments bundle. Only forumStatus is read back
     * from saved state in onActivityCreated, so after a recreation currentTabId holds its default
     * of 0.
     */
    public static ForumHomeFragment newInstance(ForumStatus forumStatus, String curType, int tabId)
    {
        ForumHomeFragment fragment = new ForumHomeFragment();
        fragment.forumStatus = forumStatus;
        fragment.currentTabId = tabId;
        fragment.stackType = curType;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this call the framework would not call onPrepareOptionsMenu or
        // onOptionsItemSelected here, and none of the forum menu items would appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the parent
        // itself.
        rootView = inflater.inflate(R.layout.home_view_layout, parent, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        fabMenu = (FloatingActionMenu) rootView.findViewById(R.id.float_menu);
        newTopicFab = (FloatingActionButton) rootView.findViewById(R.id.fab_new_topic);
        newChatFab = (FloatingActionButton) rootView.findViewById(R.id.fab_new_chat);
        searchFab = (FloatingActionButton) rootView.findViewById(R.id.fab_search);
        // All three fabs share this fragment's onClick, which dispatches on the view id.
        newChatFab.setOnClickListener(this);
        newTopicFab.setOnClickListener(this);
        searchFab.setOnClickListener(this);
        logoPopup = rootView.findViewById(R.id.home_popup_logo);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A status saved under "forumStatus" by onSaveInstanceState replaces the one given to
        // newInstance.
        if (savedInstanceState != null)
        {
            forumStatus = (ForumStatus) savedInstanceState.getSerializable("forumStatus");
        }
        // All setup below depends on the host activity. If the fragment is not attached, nothing
        // is built and receiver stays null, which onDestroy checks for.
        if (getActivity() != null)
        {
            // The host must be a SlidingMenuActivity. Any other host makes this cast throw
            // ClassCastException.
            activity = (SlidingMenuActivity) getActivity();
            actionBar = activity.getSupportActionBar();
            updateActionBar();
            if (forumStatus != null) {
                // forumId is used to build the forum-list URL and to create the trending tab.
                forumId = forumStatus.tapatalkForum.getId();
            }
            // One receiver is registered under five actions. The single unregisterReceiver call in
            // onDestroy removes all of its filters at once.
            receiver = new HomeBroadcastReceiver(this);
            activity.registerReceiver(receiver, new IntentFilter("100001"));
            activity.registerReceiver(receiver, new IntentFilter("com.syledor.tapatalkpro.actionhome_update_newtopic_floationg_btn"));
            activity.registerReceiver(receiver, new IntentFilter("com.syledor.tapatalkpro.actionrefresh_forum_list"));
            activity.registerReceiver(receiver, new IntentFilter("com.syledor.tapatalkpro.actionupdate_hometab"));
            activity.registerReceiver(receiver, new IntentFilter("com.syledor.tapatalkpro.actionforum_msg_unrad"));
            forumListLoader = new ForumListLoader(activity);
            forums.clear();
            // The cache lookup may return null. The next lines turn null into an empty list so
            // that later code can always call size and addAll.
            forums = forumListLoader.getCachedForums(forumStatus.getUrl(), forumStatus.tapatalkForum.getUserNameOrDisplayName());
            if (forums == null)
            {
                forums = new ArrayList<Forum>();
            }
            if (forums != null && forums.size() <= 0)
            {
                // Requests the network list only when the cache is empty. The URL is the
                // forum-list URL for forumId followed by "&page=" and currentPage, for example
                // "&page=1". The callback appends a non-null result to forums and ignores a null
                // one.
                forumListLoader.loadForums(ApiUrls.getForumListUrl(getActivity(), forumId + "") + "&page=" + currentPage, currentPage, new ForumListCallback() {
                    @Override
                    public void onForumsLoaded(ArrayList<Forum> result)
                    {
                        if (result != null)
                        {
                            forums.addAll(result);
                        }
                    }
                });
            }
            baseOffset = 0;

            headerHeight = activity.getResources().getDimensionPixelOffset(R.dimen.homepage_bgheight);

            // Site type 3 gets no extra top offset. This matches setupViewPager, which hides the
            // tab strip for that site type.
            if (forumStatus.tapatalkForum.getSiteType() == 3) {
                contentTopOffset = baseOffset;
            } else {
                contentTopOffset = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_48) + baseOffset;
            }
            activity.setContentTopOffset(contentTopOffset);
            // In the BYO build the chat fab is hidden, so the floating menu offers only new topic
            // and search.
            if (StringUtil.isByoApp(activity)) {
                newChatFab.setVisibility(View.GONE);
            }
            ThemeHelper.applyTheme(activity, fabMenu);
            ThemeHelper.applyTheme(activity, newTopicFab);
            ThemeHelper.applyTheme(activity, newChatFab);
            ThemeHelper.applyTheme(activity, searchFab);
            // These animations run whenever onPageSelected shows or hides the menu button.
            fabMenu.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(activity, R.anim.show_from_bottom));
            fabMenu.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(activity, R.anim.hide_to_bottom));
            newTopicFab.setImageResource(R.drawable.new_compose_topic);
            newChatFab.setImageResource(R.drawable.new_chat);
            searchFab.setImageResource(R.drawable.compose_search);
            // Sets the starting visibility. currentTab is still null here, so only guest access
            // and login decide it.
            updateFabVisibility();
            fabMenu.setClosedOnTouchOutside(true);
            fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    fabMenu.toggle(true);
                }
            });

            // The per-forum flag defaults to true, so the popup shows on the first visit to a
            // forum. BYO builds never show it, whatever the flag says.
            showForumLogo = AppPrefs.getForumPrefs(activity).getBoolean("forumid_logo_show_" + forumStatus.getForumId(), true);
            showForumLogo = showForumLogo && !StringUtil.isByoApp(activity);
            if (showForumLogo)
            {
                // The popup starts as GONE so that the delayed runnable can make it visible and
                // slide it in from below.
                logoPopup.setVisibility(View.GONE);
                logoPopup.requestFocus();
                // Swallow touches so they don't reach the list beneath the popup
                logoPopup.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        return true;
                    }
                });
                forumLogoView = (ImageView) logoPopup.findViewById(R.id.forumlogo);
                forumNameView = (TextView) logoPopup.findViewById(R.id.forum_name);
                closeLayout = logoPopup.findViewById(R.id.close_layout);
                // Closing the popup persists false for this forum, so later visits go to the
                // counting branch instead. updateFabAlwaysHide then re-checks the fab because
                // showForumLogo has just changed.
                closeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        logoPopup.setVisibility(View.GONE);
                        showForumLogo = false;
                        AppPrefs.getForumPrefs(activity).edit().putBoolean("forumid_logo_show_" + forumStatus.getForumId(), false).apply();
                        updateFabAlwaysHide();
                    }
                });
                followerCountView = (TextView) logoPopup.findViewById(R.id.forum_follower);
                followButtonArea = (LinearLayout) logoPopup.findViewById(R.id.follow_btn_area);
                followButton = (ImageView) logoPopup.findViewById(R.id.follow_btn);
                followButtonText = (TextView) logoPopup.findViewById(R.id.follow_btn_text);
                getAppButton = (Button) logoPopup.findViewById(R.id.get_app_icon);
                // The get-app button appears only when the forum has a product URL. The button
                // opens that URL with ACTION_VIEW.
                if (!StringUtil.isEmpty(forumStatus.tapatalkForum.getProductUrl()))
                {
                    getAppButton.setVisibility(View.VISIBLE);
                    getAppButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intentApps = new Intent(Intent.ACTION_VIEW, Uri.parse(forumStatus.tapatalkForum.getProductUrl()));
                            activity.startActivity(intentApps);
                        }
                    });
                }
                // The forum counts as followed when the status is null, the user is logged in, or
                // the forum is followed locally. In that case the follow area has no click
                // listener. Otherwise the blue button follows the forum and, except for site type
                // 3, also starts login with request code 1027.
                if (forumStatus == null || forumStatus.isLogin() || (forumStatus.tapatalkForum != null && StringUtil.isFollowingForum(getActivity(), forumStatus.tapatalkForum.getId().intValue())))
                {
                    followButtonText.setText(R.string.following);
                    followButton.setImageResource(R.drawable.following_home_button);
                    followButtonArea.setBackgroundResource(R.drawable.button_with_whiteborder);
                    followButtonArea.setOnClickListener(null);
                }
                else
                {
                    followButtonText.setText(R.string.compose_follow);
                    followButton.setImageResource(R.drawable.follow_home_button);
                    followButtonArea.setBackgroundResource(R.drawable.blue_btn);
                    followButtonArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            followForum();
                            if (forumStatus.tapatalkForum.getSiteType() != 3) {
                                SlidingMenuHelper.startLogin(activity, 1027);
                            }
                        }
                    });
                }
                headerBgView = (ImageView) logoPopup.findViewById(R.id.headbg);
                // The header background prefers the header image URL and uses
                // home_cover_default_bg as its placeholder. Without that URL it uses the cached
                // header bitmap for this URL and user, and failing that it loads the icon URL and
                // shows the bitmap only if the load succeeds.
                if (forumStatus != null && forumStatus.tapatalkForum != null)
                {
                    headerBgView.setVisibility(View.VISIBLE);
                    String headUrl = forumStatus.tapatalkForum.getHeaderImgUrl();
                    if (StringUtil.isEmpty(headUrl))
                    {
                        String forumUrl = forumStatus.tapatalkForum.getIconUrl();
                        if (activity != null)
                        {
                            Bitmap oldBmp = ImageLoaderUtil.getBitmap(ForumImageCache.getHeaderCachePath(activity, forumStatus.getUrl(), forumStatus.getCurrentUserName()));
                            if (oldBmp != null)
                            {
                                headerBgView.setImageBitmap(oldBmp);
                            }
                            else
                            {
                                ImageLoaderUtil.loadBitmap(forumUrl, new ImageLoadListener() {
                                    @Override
                                    public void onImageLoad(Bitmap bmp)
                                    {
                                        if (bmp != null)
                                        {
                                            headerBgView.setImageBitmap(bmp);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    else
                    {
                        ImageLoaderUtil.loadImage(headUrl, headerBgView, R.drawable.home_cover_default_bg);
                    }
                }
                if (forumStatus != null && forumStatus.tapatalkForum != null)
                {
                    if (forumStatus.tapatalkForum.getSiteType() == 3) {
                        ImageLoaderUtil.loadImage(forumStatus.tapatalkForum.getIconUrl(), forumLogoView, R.drawable.blog_logo_default);
                    } else {
                        ImageLoaderUtil.loadImage(forumStatus.tapatalkForum.getIconUrl(), forumLogoView, R.drawable.forum_logo_default);
                    }
                    // The pattern groups digits by thousands. For example, 12345 followers becomes
                    // "12,345" in an English locale, followed by a space and the follower label.
                    DecimalFormat df = new DecimalFormat("###,###");
                    String followerText = df.format(forumStatus.tapatalkForum.getTapatalkUserCount()) + " " + getString(R.string.forum_follower_count);
                    followerCountView.setText(followerText);
                    if (StringUtil.isByoApp(activity))
                    {
                        forumNameView.setText(StringUtil.getAppName(activity));
                    }
                    else
                    {
                        forumNameView.setText(forumStatus.tapatalkForum.getName());
                    }
                }
                // The popup moves from headerHeight pixels below its place up to its final
                // position over 500 ms. The Handler is created on the main thread here, so the
                // runnable runs two seconds later on the UI thread.
                final TranslateAnimation ani = new TranslateAnimation(0.0f, 0.0f, (float) headerHeight, 0.0f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        logoPopup.setVisibility(View.VISIBLE);
                        ani.setDuration(500);
                        logoPopup.startAnimation(ani);
                    }
                }, 2000L);
            }
            else
            {
                // Show the forum logo popup again after 50 visits
                int count = AppPrefs.getForumPrefs(activity).getInt("forumid_logo_show_time" + forumStatus.getForumId(), 0) + 1;
                AppPrefs.getForumPrefs(activity).edit().putInt("forumid_logo_show_time" + forumStatus.getForumId(), count).apply();
                if (count >= 50)
                {
                    AppPrefs.getForumPrefs(activity).edit().putBoolean("forumid_logo_show_" + forumStatus.getForumId(), true).apply();
                    AppPrefs.getForumPrefs(activity).edit().putInt("forumid_logo_show_time" + forumStatus.getForumId(), 0).apply();
                }
                logoPopup.setVisibility(View.GONE);
            }
            // createTabs must run first because it creates tabsProvider. The offscreen limit
            // equals the provider's tab count, so the pager keeps the tab fragments alive instead
            // of destroying them on swipe.
            addTabs(createTabs());
            viewPager.setOffscreenPageLimit(tabsProvider.getTabCount());

            // The callback sets flags and counts only for positive values, so a zero result never
            // clears a badge that is already showing. invalidateOptionsMenu rebuilds the menu, and
            // the badges are drawn in onPrepareOptionsMenu.
            NotificationService service = new NotificationService(activity, new NotifyListener() {
                @Override
                public void onNotifyFinish(int messageCount, int notificationCount)
                {
                    if (notificationCount > 0) {
                        hasNewNotice = true;
                        unreadNoticeCount = notificationCount;
                    }
                    if (messageCount > 0) {
                        hasNewMessage = true;
                        unreadMessageCount = messageCount;
                    }
                    activity.invalidateOptionsMenu();
                }
            });
            service.fetchUnreadCount(forumStatus.getForumId());
        }
    }

    /**
     * The floating menu is visible only when guests are allowed or the user is logged in, and the
     * current tab is not a WebViewTabFragment. A null currentTab counts as allowed.
     */
    final void updateFabVisibility()
    {
        boolean isWebTab = currentTab instanceof WebViewTabFragment;
        if ((forumStatus.isGuestOkay() || forumStatus.isLogin()) && !isWebTab) {
            fabMenu.setVisibility(View.VISIBLE);
        } else {
            fabMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the floating menu hidden for guests who cannot sign in, while the forum logo popup shows,
     * or on the "More" tab.
     */
    void updateFabAlwaysHide()
    {
        // For site type 3 the always-hide flag is left unchanged. Because && binds tighter than
        // ||, the condition reads as: logged out and unable to sign in, or popup showing, or
        // current tab 9001.
        if (forumStatus != null && forumStatus.tapatalkForum != null && forumStatus.tapatalkForum.getSiteType() != 3) {
            if (!forumStatus.isLogin() && !ForumAccountHelper.canSignIn(activity, forumStatus.tapatalkForum.getId().intValue())
                    || showForumLogo || currentTabId == 9001) {
                fabMenu.setAlwaysHide(true);
            } else {
                fabMenu.setAlwaysHide(false);
                updateFabVisibility();
            }
        }
    }

    /**
     * Runs from the logout callback. It sets the selected tab id back to its default of 0, then
     * asks the activity to rebuild its menu and reload its fragments.
     */
    void resetCurrentTab()
    {
        currentTabId = 0;
        activity.updateMenu();
        activity.reloadFragments();
    }

    /**
     * Keeps an activity that is already bound and only casts baseActivity when none is set. The
     * action bar title is refreshed either way.
     */
    @Override
    public final void attachActivity(BaseActivity baseActivity)
    {
        if (activity == null) {
            activity = (SlidingMenuActivity) baseActivity;
        }
        updateActionBar();
    }

    /**
     * Replaces tabsProvider on every call. getTabCount, the More tab and the customization screen
     * all read tabsProvider, so this must run before any of them.
     */
    final ArrayList<CustomizationTabBean> createTabs()
    {
        tabsProvider = new CustomizationTabManager(activity, forumStatus);
        ArrayList<CustomizationTabBean> tabs = tabsProvider.getTabs();
        return tabs;
    }

    /**
     * Does nothing when this.tabs already has entries. A later call, for example from
     * onHiddenChanged, neither rebuilds the tabs nor runs setupViewPager again.
     */
    private void addTabs(ArrayList<CustomizationTabBean> tabs)
    {
        if (this.tabs == null)
        {
            this.tabs = new ArrayList<BaseDirectoryFragment>();
        }
        if (this.tabs.size() == 0)
        {
            Iterator<CustomizationTabBean> iterator = tabs.iterator();
            while (iterator.hasNext())
            {
                CustomizationTabBean bean = iterator.next();
                // Only beans marked isShowByLocal become fragments, and they keep the provider's
                // order.
                if (bean.isShowByLocal())
                {
                    int tabId = bean.getTabId();
                    String tabTitle = getTabTitle(tabId);
                    BaseDirectoryFragment tab;
                    // Known ids map to built-in fragments. Any other id goes to
                    // createRebrandingTab, which may return null, and null tabs are skipped.
                    switch (tabId)
                    {
                        case 1013:
                            tab = TopicTabFragment.newInstance(TopicListType.UNREAD, null, 1013, fabMenu);
                            break;
                        case 1014:
                            tab = TopicTabFragment.newInstance(TopicListType.PARTICIPATED, null, 1014, fabMenu);
                            break;
                        case 1016:
                            tab = TopicTabFragment.newInstance(TopicListType.TIMELINE, null, 1016, fabMenu);
                            break;
                        case 1019:
                            tab = SubscribedTabFragment.newInstance(fabMenu);
                            break;
                        case 1201:
                            tab = BlogListFragment.newInstance(fabMenu);
                            break;
                        case 2002:
                            tab = TrendingTabFragment.newInstance(forumId, fabMenu);
                            break;
                        case 7003:
                            tab = SubforumTabFragment.newInstance(fabMenu);
                            break;
                        case 9001:
                            // The More tab receives the provider's full tab list, including tabs
                            // not shown locally.
                            tab = MoreTabFragment.newInstance(tabsProvider.getTabs());
                            break;
                        default:
                            tab = createRebrandingTab(tabId);
                            break;
                    }
                    if (tab != null)
                    {
                        // The title is applied only when it is non-empty. Trace: a WEB rebranding
                        // tab with no display name gets "" from getTabTitle, so it keeps the
                        // URL-derived title that createRebrandingTab gave it.
                        if (!StringUtil.isEmpty(tabTitle))
                        {
                            tab.setTabTitle(tabTitle);
                        }
                        tab.setTabId(tabId);
                    }
                    if (tab != null)
                    {
                        this.tabs.add(tab);
                    }
                }
            }
            setupViewPager();
        }
    }

    /**
     * Returns null except in BYO builds whose rebranding config has a tab with this menu id. A
     * "WEB" tab becomes a web view, titled by its display name or a title taken from its URL. A
     * "SUB-FORUM" tab becomes a forum list for the forum id in its value, or null if that forum is
     * not found. A match with any other name is skipped and the scan continues.
     */
    private BaseDirectoryFragment createRebrandingTab(int tabId)
    {
        BaseDirectoryFragment tab = null;
        if (!StringUtil.isByoApp(activity))
        {
            return tab;
        }
        RebrandingConfig config = forumStatus.getRebrandingConfig();
        if (config != null)
        {
            Iterator<RebrandingTab> iterator = config.getTabList().iterator();
            while (iterator.hasNext())
            {
                RebrandingTab rtab = iterator.next();
                if (rtab.getMenuId() == tabId)
                {
                    if (rtab.getName().equalsIgnoreCase("WEB"))
                    {
                        String web_title = rtab.getDisplayName();
                        if (StringUtil.isEmpty(web_title))
                        {
                            web_title = StringUtil.getTitleFromUrl(rtab.getValue());
                        }
                        tab = WebViewTabFragment.newInstance(rtab.getValue(), web_title);
                        tab.setTabTitle(web_title);
                        return tab;
                    }
                    else if (rtab.getName().equalsIgnoreCase("SUB-FORUM"))
                    {
                        Forum forum_ = forumStatus.getForumById(activity, rtab.getValue());
                        if (forum_ != null)
                        {
                            tab = ForumListFragment.newInstance(forum_, fabMenu);
                            if (!StringUtil.isEmpty(rtab.getDisplayName()))
                            {
                                tab.setTabTitle(rtab.getDisplayName());
                            }
                            else
                            {
                                tab.setTabTitle(forum_.getName());
                            }
                        }
                        return tab;
                    }
                }
            }
        }
        return null;
    }

    /**
     * In BYO builds with a rebranding config, the first tab with a matching menu id supplies the
     * title. If that title is empty, or there is no such tab, built-in ids get their string
     * resource and any other id gets "".
     */
    private String getTabTitle(int tabId)
    {
        String tabTitle = "";
        if (StringUtil.isByoApp(activity) && forumStatus.getRebrandingConfig() != null)
        {
            Iterator<RebrandingTab> iterator = forumStatus.getRebrandingConfig().getTabList().iterator();
            while (iterator.hasNext())
            {
                RebrandingTab tab = iterator.next();
                if (tab.getMenuId() == tabId)
                {
                    tabTitle = tab.getDisplayName();
                    break;
                }
            }
        }
        if (StringUtil.isEmpty(tabTitle))
        {
            switch (tabId)
            {
                case 1013:
                    return activity.getString(R.string.home_page_unread);
                case 1014:
                    return activity.getString(R.string.home_page_participated);
                case 1016:
                    return activity.getString(R.string.home_page_timeline);
                case 1019:
                    return activity.getString(R.string.home_page_subscribed);
                case 1201:
                    return activity.getString(R.string.home_page_blogs);
                case 2002:
                    return activity.getString(R.string.home_trending_discussions);
                case 7003:
                    return activity.getString(R.string.home_page_subforum);
                case 9001:
                    return activity.getString(R.string.More);
                default:
                    return "";
            }
        }
        else
        {
            return tabTitle;
        }
    }

    /**
     * Saves both values as Serializable. onActivityCreated only reads back the "forumStatus" key.
     */
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("forumStatus", forumStatus);
        savedInstanceState.putSerializable("stackType", stackType);
    }

    /**
     * Rebuilds the whole menu on every call, so the items stay in step with login state, follow
     * state and the badge counts after each invalidateOptionsMenu. Every id added here is handled
     * in onOptionsItemSelected.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        if (activity != null)
        {
            menu.clear();
            menu.removeGroup(2);
            if (forumStatus.isLogin()) {
                profileMenuItem = menu.add(1, 1010, 0, forumStatus.tapatalkForum.getDisplayNameOrUsername());
                // Picks the light or dark default avatar to match the current theme.
                final int default_avatar_id = ThemeHelper.resolveResource(activity, R.drawable.default_avatar, R.drawable.default_avatar_dark);
                // Avatar source in order of preference: the session's avatar URL, then the forum
                // user icon URL, then the default drawable.
                String avatarUrl = "";
                if (!StringUtil.isEmpty(forumStatus.getAvatarUrl())) {
                    avatarUrl = forumStatus.getAvatarUrl();
                } else if (!StringUtil.isEmpty(forumStatus.tapatalkForum.getUserIconUrl())) {
                    avatarUrl = forumStatus.tapatalkForum.getUserIconUrl();
                }
                // Make icons visible in the overflow menu
                if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                    try {
                        Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                        m.setAccessible(true);
                        m.invoke(menu, true);
                    } catch (Exception e) {
                    }
                }
                if (StringUtil.isEmpty(avatarUrl)) {
                    profileMenuItem.setIcon(default_avatar_id);
                    profileMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                } else {
                    // The icon arrives asynchronously. On a failed load, meaning a null bitmap,
                    // the default avatar is used.
                    ImageLoaderUtil.loadBitmap(avatarUrl, new ImageLoadListener() {
                        @Override
                        public void onImageLoad(Bitmap resultBitmap) {
                            if (resultBitmap != null) {
                                profileMenuItem.setIcon(new BitmapDrawable(activity.getResources(), resultBitmap));
                            } else {
                                profileMenuItem.setIcon(default_avatar_id);
                            }
                            profileMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                        }
                    });
                }
            }
            // Refresh appears only when guests may browse or the user is logged in.
            if (forumStatus != null && (forumStatus.isGuestOkay() || forumStatus.isLogin()))
            {
                refreshMenuItem = menu.add(1, 1001, 0, activity.getString(R.string.forumnavigateactivity_menu_refresh));
                refreshMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            if (forumStatus.isLogin())
            {
                notificationMenuItem = menu.add(4, 1024, 0, activity.getString(R.string.notification_label));
                // The badge is layered over the base icon, and its text is capped. Trace: 7 unread
                // shows "7", and 150 shows "99+".
                if (hasNewNotice) {
                    BadgeDrawable icon = new BadgeDrawable(activity);
                    LayerDrawable ld = new LayerDrawable(new Drawable[]{activity.getResources().getDrawable(R.drawable.menu_notification_select_dark), icon});
                    String text = unreadNoticeCount > 99 ? "99+" : "" + unreadNoticeCount;
                    icon.setText(text);
                    notificationMenuItem.setIcon(ld);
                } else {
                    notificationMenuItem.setIcon(R.drawable.menu_notification_select_dark);
                }
                notificationMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (forumStatus.isPmEnable() && forumStatus.isLogin()) {
                messageMenuItem = menu.add(4, 1035, 0, activity.getString(R.string.ics_slidingmenu_message));
                if (hasNewMessage) {
                    BadgeDrawable icon = new BadgeDrawable(activity);
                    LayerDrawable ld = new LayerDrawable(new Drawable[]{activity.getResources().getDrawable(R.drawable.forum_home_menu_message), icon});
                    String text = unreadMessageCount > 99 ? "99+" : "" + unreadMessageCount;
                    icon.setText(text);
                    messageMenuItem.setIcon(ld);
                } else {
                    messageMenuItem.setIcon(R.drawable.forum_home_menu_message);
                }
                messageMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            // The follow item is always added, starting hidden. A non-follower sees the follow
            // icon. A follower sees a disabled "followed" icon, but only when
            // activity.isForumFollowed agrees.
            followMenuItem = menu.add(1, 7006, 0, activity.getString(R.string.compose_follow));
            followMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            followMenuItem.setVisible(false);
            if (forumStatus == null || forumStatus.isLogin() || (forumStatus.tapatalkForum != null && StringUtil.isFollowingForum(getActivity(), forumStatus.tapatalkForum.getId().intValue()))) {
                if (activity.isForumFollowed()) {
                    followMenuItem.setIcon(R.drawable.menu_followed);
                    followMenuItem.setVisible(true);
                    followMenuItem.setEnabled(false);
                }
            } else {
                followMenuItem.setIcon(R.drawable.menu_follow);
                followMenuItem.setVisible(true);
            }
            // Hides followedMenuItem whenever the follow item is visible, so both are never shown
            // together.
            if (followMenuItem.isVisible() && followedMenuItem != null) {
                followedMenuItem.setVisible(false);
            }
            // Read the other way round, the condition is: site type is not 3, and guests are
            // allowed or the user is logged in.
            if (!(forumStatus.tapatalkForum.getSiteType() == 3 || (!forumStatus.isGuestOkay() && !forumStatus.isLogin()))) {
                peopleMenuItem = menu.add(1, 1028, 0, activity.getString(R.string.ics_slidingmenu_people));
                peopleMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                peopleMenuItem.setVisible(true);
            }
            // Account entries are added only for forums that are not blog-only. Logged-in users
            // get sign-out, BYO builds get login and register, and everyone else gets join.
            if (forumStatus != null && !forumStatus.tapatalkForum.isBlogOnly())
            {
                if (forumStatus.isLogin()) {
                    menu.add(1, 1070, 5, activity.getString(R.string.ics_slidingmenu_signout));
                } else if (StringUtil.isByoApp(activity)) {
                    menu.add(1, 1002, 0, activity.getString(R.string.login));
                    menu.add(1, 1026, 0, activity.getString(R.string.register));
                } else {
                    menu.add(1, 1002, 0, activity.getString(R.string.forum_join_title));
                }
            }
            // The stored preference defaults to true, so the customization entry is hidden until
            // that preference is set to false for this forum.
            if (forumStatus != null && forumStatus.isLogin() && !StringUtil.isByoApp(activity) && !AppPrefs.getPreferences(activity).getBoolean("isshow_home_moretab" + forumStatus.tapatalkForum.getId(), true)) {
                menu.add(1, 8002, 4, activity.getString(R.string.customization_tabs));
            }
            if (StringUtil.isFollowingForum(getActivity(), forumStatus.tapatalkForum.getId().intValue()) && !StringUtil.isByoApp(activity)) {
                menu.add(1, 1112, 7, activity.getString(R.string.feedcard_dialog_unfollow));
            }
            if (StringUtil.isByoApp(activity)) {
                menu.add(1, 1029, 8, activity.getString(R.string.Settings));
            }
        }
    }

    /**
     * handled becomes true only for the home button. Branches for 1024, 1035 and 1010 return true
     * directly. Every other branch falls through to the superclass result.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            if (activity != null) {
                activity.showMenu(true);
            }
            handled = true;
        } else if (item.getItemId() == 1001) {
            refreshData();
        } else if (item.getItemId() == 7004) {
            // When the activity or status is missing, this returns false without opening search.
            if (activity == null || forumStatus == null) {
                return handled;
            }
            activity.addToStack(ForumSearchFragment.newInstance(ForumCache.getForum(activity, forumStatus.getId().intValue())), "feed_forum_stack_tag");
        } else if (item.getItemId() == 7006) {
            // Same flow as the popup's follow button: follow first, then start login unless the
            // site type is 3.
            followForum();
            if (forumStatus.tapatalkForum.getSiteType() != 3) {
                SlidingMenuHelper.startLogin(activity, 1027);
            }
        } else if (item.getItemId() == 1002) {
            SlidingMenuHelper.startLogin(activity, 1027);
        } else if (item.getItemId() == 1026) {
            SlidingMenuHelper.startLogin(activity, 1026);
        } else if (item.getItemId() == 1112) {
            // Unfollow happens only after the user confirms. The window feature is requested
            // before show, when the platform still accepts it, so the dialog appears without a
            // title.
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setMessage(getResources().getString(R.string.unfollow_confirmed_forum));
            dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            dialog.setPositiveButton(getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (activity != null) {
                        new FollowForumHelper(activity, false).unfollow(forumStatus.tapatalkForum);
                    }
                }
            });
            AlertDialog alertDialog = dialog.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();
        } else if (item.getItemId() == 8002) {
            Intent intent = new Intent();
            intent.putExtra("forumstatus", forumStatus);
            intent.putExtra("customtablist", tabsProvider.getTabs());
            intent.setClass(activity, CustomizationTabsActivity.class);
            activity.startActivity(intent);
        } else if (item.getItemId() == 1024) {
            // The badge is cleared before the notifications page opens. It reappears only after
            // the next positive count from the notification service.
            hasNewNotice = false;
            unreadNoticeCount = 0;
            notificationMenuItem.setIcon(R.drawable.menu_notification_select_dark);
            Intent intent = new Intent(activity, ForumMenuActivity.class);
            intent.putExtra("page_type", 13);
            intent.putExtra("forumstatus", forumStatus);
            activity.startActivity(intent);
            return true;
        } else if (item.getItemId() == 1035) {
            // Shows the conversation page (type 2333) when conversations are supported, and the
            // plain inbox otherwise. The item reports as consumed even when private messages are
            // off.
            if (forumStatus.tapatalkForum != null && forumStatus.isPmEnable()) {
                hasNewMessage = false;
                unreadMessageCount = 0;
                messageMenuItem.setIcon(R.drawable.forum_home_menu_message);
                if (forumStatus.isSupportConversation()) {
                    Intent intent = new Intent(activity, ForumMenuActivity.class);
                    intent.putExtra("forumstatus", forumStatus);
                    intent.putExtra("page_type", 2333);
                    activity.startActivity(intent);
                } else {
                    MessageNavigator.openInbox(activity, forumStatus);
                }
            }
            return true;
        } else if (item.getItemId() == 1010) {
            UserInfo userInfo = new UserInfo();
            userInfo.initUserInfo(forumStatus.tapatalkForum.getDisplayNameOrUsername(), forumStatus.getUserId(), forumStatus.tapatalkForum.getUserIconUrl());
            ProfileOpener.openProfile(activity, userInfo, forumStatus, null, "", false);
            return true;
        } else if (item.getItemId() == 1070) {
            // Shows a progress dialog and calls resetCurrentTab when logout completes. entryType
            // is reset right away, without waiting for the logout to finish.
            if (forumStatus != null && forumStatus.isLogin()) {
                activity.showProgressDialog();
                LogoutAction.logout(activity, forumStatus, new LogoutListener() {
                    @Override
                    public void onLogout() {
                        resetCurrentTab();
                    }
                });
                activity.entryType = 0;
            }
        } else if (item.getItemId() == 1028) {
            Intent intent = new Intent(activity, ForumMenuActivity.class);
            intent.putExtra("forumstatus", forumStatus);
            intent.putExtra("page_type", 666);
            activity.startActivity(intent);
        } else if (item.getItemId() == 1029) {
            Intent intent2 = new Intent(activity, SettingsActivity.class);
            intent2.putExtra("channel", "settings");
            intent2.putExtra("forumstatus", forumStatus);
            activity.startActivity(intent2);
        }
        if (!handled) {
            return super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * When the fragment becomes visible again, it restores its action bar title. It rebuilds tabs
     * only when the activity asks, and addTabs still ignores the rebuild if this.tabs is not
     * empty.
     */
    @Override
    public final void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            updateActionBar();
            if (activity != null && activity.needRefreshTabs()) {
                addTabs(createTabs());
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * The first call creates the adapter, connects pager and strip to this listener, numbers the
     * tab positions, and decides whether the strip shows. Later calls only notify adapter and
     * strip of changes. Every call then selects the page that matches currentTabId.
     */
    private void setupViewPager()
    {
        int selectIndex = 0;
        if (pagerAdapter == null)
        {
            pagerAdapter = new HomeTabsAdapter(this, getChildFragmentManager(), tabs);
            pagerAdapter.setTabSelectListener(this);
            viewPager.setOnPageChangeListener(this);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(this);
            // Ends as 0 whenever the user is logged in or guests are allowed, since that second
            // check alone unlocks it. Trace: guests not allowed and logged out gives 1, which
            // hides the tab strip and allows the BYO fallback below.
            int locked = 1;
            if (forumStatus != null && forumStatus.tapatalkForum != null)
            {
                if (forumStatus.isGuestOkay() && forumStatus.tapatalkForum.isFeed()) {
                    locked = 0;
                }
                if (forumStatus.isLogin() || forumStatus.isGuestOkay()) {
                    locked = 0;
                }
                activity.setHomeTabs(tabs);
                for (int i = 0; i < this.tabs.size(); i++) {
                    this.tabs.get(i).setTabPosition(i);
                }
                if (locked == 0 && forumStatus.tapatalkForum.getSiteType() != 3) {
                    tabStrip.setVisibility(View.VISIBLE);
                } else {
                    tabStrip.setVisibility(View.GONE);
                }
                // A locked BYO build with no tabs still gets one trending tab. Both adapter and
                // strip are notified so that the new page appears.
                if (StringUtil.isByoApp(activity) && locked != 0 && tabs.size() == 0) {
                    BaseDirectoryFragment trendingDiscussions = TrendingTabFragment.newInstance(forumId, fabMenu);
                    trendingDiscussions.setTabTitle(activity.getString(R.string.home_trending_discussions));
                    trendingDiscussions.setTabId(2002);
                    tabs.add(trendingDiscussions);
                    pagerAdapter.notifyDataSetChanged();
                    tabStrip.notifyDataSetChanged();
                }
            }
        }
        else
        {
            pagerAdapter.notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
        }
        // Selects the first tab whose id equals currentTabId. If none matches, currentTab keeps
        // its previous value.
        Iterator<BaseDirectoryFragment> iterator = tabs.iterator();
        while (true)
        {
            if (!iterator.hasNext())
            {
                break;
            }
            BaseDirectoryFragment tab = iterator.next();
            if (tab.getTabId() == currentTabId)
            {
                selectTab(tab);
                break;
            }
        }
        // Trace: a match on the third tab gives index 2. No match with a null currentTab gives -1,
        // and the first tab gives 0; both of those select page 0.
        int index = tabs.indexOf(currentTab);
        if (index > 0)
        {
            selectIndex = index;
        }
        currentIndex = selectIndex;
        viewPager.setCurrentItem(selectIndex);
    }

    @Override
    public final void onDestroy()
    {
        if (receiver != null)
        {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Sets currentTab and updates the fab, then copies currentTabId from the equal entry in tabs.
     * Ids the switch does not list, such as rebranding tabs, send no screen tracking.
     */
    private void selectTab(BaseDirectoryFragment tab)
    {
        currentTab = tab;
        updateFabVisibility();
        for (final BaseDirectoryFragment tab1 : tabs) {
            if (tab1.equals(tab)) {
                currentTabId = tab1.getTabId();
                break;
            }
        }
        switch (currentTabId)
        {
            case 1013:
                trackTab(TrackingPages.UNREAD);
                break;
            case 1014:
                trackTab(TrackingPages.PARTICIPATED);
                break;
            case 1016:
                trackTab(TrackingPages.TIMELINE);
                break;
            case 1019:
                trackTab(TrackingPages.SUBSCRIBED);
                break;
            case 1201:
                trackTab(TrackingPages.BLOGS);
                break;
            case 2002:
                trackTab(TrackingPages.TRENDING);
                break;
            case 7003:
                trackTab(TrackingPages.SUBFORUM);
                break;
            // This runs after updateFabVisibility, so the tab-9001 rule overrides whatever that
            // call just set.
            case 9001:
                fabMenu.setVisibility(View.GONE);
                break;
        }
        // Passes the selected id to the activity so it knows which home tab is active.
        activity.homeTabId = currentTabId;
    }

    private void trackTab(String page)
    {
        AnalyticsTracker.trackScreen(getActivity(), forumStatus.tapatalkForum, page);
    }

    /**
     * This fragment supplies no list adapter to AdapterProvider callers.
     */
    @Override
    public final BaseAdapter getAdapter()
    {
        return null;
    }

    /**
     * Binds the activity and action bar if they are not set yet. The title is the app name in BYO
     * builds and the forum name otherwise. Nothing changes while no activity is available.
     */
    private void updateActionBar()
    {
        if (activity == null)
        {
            activity = (SlidingMenuActivity) getActivity();
        }
        if (activity != null)
        {
            if (actionBar == null)
            {
                actionBar = activity.getSupportActionBar();
            }
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            activity.disableSpinner();
            if (forumStatus != null && forumStatus.tapatalkForum != null)
            {
                if (StringUtil.isByoApp(activity))
                {
                    actionBar.setTitle(StringUtil.getAppName(activity));
                }
                else
                {
                    actionBar.setTitle(forumStatus.tapatalkForum.getName());
                }
            }
        }
    }

    /**
     * Responds only when there is at most one tab or the scroll comes from the current page, so
     * pages that are not visible cannot move the header. Trace with headerHeight 200: scrollY -120
     * gives 120, -300 gives 200, and +40 is clamped to 0.
     */
    @Override
    public final void onHeaderScroll(int scrollY, int position)
    {
        if (tabs.size() <= 1 || viewPager.getCurrentItem() == position)
        {
            if (scrollY > 0)
            {
                scrollY = 0;
            }
            int headerScrollY = Math.min(-scrollY, headerHeight);
            ViewHelper.setTranslationY(logoPopup, headerScrollY);
        }
    }

    /**
     * Returns false before the view exists, while fabMenu is still null.
     */
    public final boolean isFabMenuOpen()
    {
        if (fabMenu != null)
        {
            return fabMenu.isOpened();
        }
        return false;
    }

    public final void closeFabMenu()
    {
        if (fabMenu != null)
        {
            fabMenu.close(true);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    /**
     * Ignores positions that have no view in the tab strip. Web tabs hide the menu button. Other
     * tabs show it unless the logo popup is active. The chosen id is then saved as the forum's
     * last visited tab.
     */
    @Override
    public final void onPageSelected(int position)
    {
        if (tabStrip.getTabsContainer().getChildAt(position) != null)
        {
            currentTab = tabs.get(position);
            boolean isWebTab = currentTab instanceof WebViewTabFragment;
            if (isWebTab) {
                fabMenu.hideMenuButton(true);
            } else if (!showForumLogo) {
                fabMenu.showMenuButton(true);
            }
            selectTab(currentTab);
            currentIndex = position;
            if (forumStatus != null)
            {
                SharedPreferences.Editor spe = AppPrefs.getAppPrefs(activity).edit();
                spe.putInt(AppPrefs.getLastTabKey(forumStatus.tapatalkForum), currentTabId);
                spe.apply();
                Logger.log("last_visit", "onpageselect putvalue=" + currentTabId);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /**
     * Passes results on only when the current tab is a PeopleFragment. The double negation reduces
     * to that one instanceof check.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (!(currentTab == null || !(currentTab instanceof PeopleFragment))) {
            currentTab.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Broadcasts a data-refresh action and clears the forum's new-post state before refreshing. On
     * completion it rebuilds the menu unless the activity is gone or finishing.
     */
    public final void refreshData()
    {
        activity.sendBroadcast(new Intent("com.syledor.tapatalkpro.actionrefreshdata"));
        forumStatus.cleanNewPost();
        new ForumRefreshAction(forumStatus, activity).refresh(new AdvanceHandler() {
            @Override
            public void onNewPostNotifyFinish(int newPostCount) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.invalidateOptionsMenu();
            }
        });
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.fab_search:
                activity.addToStack(ForumSearchFragment.newInstance(ForumCache.getForum(activity, forumStatus.getId().intValue())), "feed_forum_stack_tag");
                break;
            case R.id.fab_new_topic:
                // Status stays 0 when the forum record is missing. Composing is allowed only when
                // logged in and the SSO status is none of approval, authentication or validating
                // required.
                int status = 0;
                if (forumStatus.tapatalkForum != null)
                {
                    status = forumStatus.tapatalkForum.getSsoStatus().value();
                }
                if (forumStatus.isLogin() && status != SsoStatus.ErrorStatus.FORUM_APPROVAL_REQUIRED.value() && status != SsoStatus.ErrorStatus.FORUM_AUTHENTICATION_REQUIRED.value() && status != SsoStatus.ErrorStatus.FORUM_VALIDATING_REQUIRED.value())
                {
                    // From a forum-list tab, the new topic targets that tab's forum, with upload
                    // permission and prefixes (prefixIndex -1), under request code 1. From any
                    // other tab it opens the home compose screen with request code 2002.
                    if (currentTab instanceof ForumListFragment)
                    {
                        Intent extraIntent = new Intent(activity, CreateTopicActivity.class);
                        extraIntent.setAction("android.intent.action.PICK");
                        extraIntent.putExtra("forumStatus", forumStatus);
                        extraIntent.putExtra("forumid", ((ForumListFragment) currentTab).getForum().getId());
                        extraIntent.putExtra("forumname", ((ForumListFragment) currentTab).getForum().getName());
                        extraIntent.putExtra("canUpload", ((ForumListFragment) currentTab).forumData.canUpload);
                        if (((ForumListFragment) currentTab).forumData.hasPrefixes())
                        {
                            extraIntent.putExtra("prefixes", ForumListFragment.buildPrefixList(activity, ((ForumListFragment) currentTab).forumData.prefixes, ((ForumListFragment) currentTab).forumData.prefixRequired.booleanValue()));
                            extraIntent.putExtra("prefixIndex", -1);
                        }
                        activity.startActivityForResult(extraIntent, 1);
                        return;
                    }
                    Intent intent = new Intent(activity, CreateTopicActivity.class);
                    intent.putExtra("forumStatus", forumStatus);
                    intent.putExtra("newtopicFromHome", true);
                    activity.startActivityForResult(intent, 2002);
                }
                else if (ForumAccountHelper.canSignIn(activity, forumStatus.tapatalkForum.getId().intValue()))
                {
                    if (status != SsoStatus.ErrorStatus.FORUM_APPROVAL_REQUIRED.value() && status != SsoStatus.ErrorStatus.FORUM_AUTHENTICATION_REQUIRED.value() && status != SsoStatus.ErrorStatus.FORUM_VALIDATING_REQUIRED.value())
                    {
                        Intent loginIntent = new Intent(activity, ForumLoginActivity.class);
                        loginIntent.putExtra("forumStatus", forumStatus);
                        activity.startActivityForResult(loginIntent, 2001);
                        return;
                    }
                    Toast.makeText(activity, getText(R.string.forum_no_permission_tip), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.fab_new_chat:
                Intent chat = new Intent(activity, ChatSearchUserActivity.class);
                chat.putExtra("tag_intent_javabean_forumstatus", forumStatus);
                startActivity(chat);
                break;
        }
    }

    /**
     * Does nothing without a forum record. Tracking is tagged "ForumHome", with "Blog" for site
     * type 3 and "Forum" otherwise. The follow menu item is passed along so the helper can update
     * it.
     */
    final void followForum()
    {
        if (forumStatus != null && forumStatus.tapatalkForum != null)
        {
            FollowForumHelper tracker = new FollowForumHelper(activity, false);
            tracker.setTrackingInfo("ForumHome", forumStatus.tapatalkForum.getSiteType() == 3 ? "Blog" : "Forum", null, 0);
            tracker.follow(forumStatus.tapatalkForum, followMenuItem);
        }
    }
}
