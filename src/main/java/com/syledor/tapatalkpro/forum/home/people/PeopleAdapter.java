/*
 * Builds the list rows for a forum's people screen from two parallel lists, one of view-type codes
 * and one of row contents: 0 is a section title, 1 an online user, 2 loading, 3 no data, 4 a
 * top-members card and 5 a follower. setOnlineUsers and setUsers fill those lists, clearing them
 * first only when the owning PeopleOnlineFragment's load flags say so. When the static topMembers
 * list is non-empty, a virtual card row sits at position 0 and every other position is shifted
 * down by one in getCount, getItemViewType and getItem. getView inflates or reuses a view per
 * type, and follow clicks flip the UserBean's following flag before sending a request through
 * UserProfileAction.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.UserProfileAction;
import com.syledor.tapatalkpro.activity.vip.VipUpgradeHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;
import java.util.List;

public final class PeopleAdapter extends BaseAdapter {
    public  Context context;
    ForumStatus forumStatus;
    public List<UserBean> users;
    public LayoutInflater inflater;
    /**
     * Of these keys, loadingViewKey and noDataViewKey are stored as the content of loading and
     * no-data rows; getView never reads content for those two types, so the strings only fill the
     * slot in items.
     */
    public static String tipViewKey = "view_object_item_tip";
    public static String userItemContentKey = "view_object_useriten_content";
    public static String loadingViewKey = "view_loading_view";
    public static String noDataViewKey = "view_nodata_view";
    public static String suggestedCardKey = "view_suggested_card";
    public static String allFollowKey = "view_useritem_allfollow";
    /**
     * viewTypes and items are kept the same length by addItem, so index k in one always describes
     * the same row as index k in the other.
     */
    private List<Integer> viewTypes = new ArrayList<Integer>();
    private List<Object> items = new ArrayList<Object>();
    private boolean canWhoOnline = false;
    public int topMemberCount = 0;
    public int onlineCount = 0;
    private PeopleOnlineFragment fragment;
    private int onlineTotal = 0;
    private int followTotal = 0;
    /**
     * View IDs for the top-members card, indexed by slot: three member slots share index 0 to 2
     * across these arrays, and dividers has a fourth entry that is tied to the see-more link.
     */
    private int[] dividerIds = new int[] { R.id.divider1, R.id.divider2, R.id.divider3, R.id.divider4 };
    private int[] userLayoutIds = new int[] { R.id.user_layout1, R.id.user_layout2, R.id.user_layout3 };
    private int[] avatarIds = new int[] { R.id.avatar1, R.id.avatar2, R.id.avatar3 };
    private int[] usernameIds = new int[] { R.id.username1, R.id.username2, R.id.username3 };
    private int[] tapatalkIds = new int[] { R.id.tapatalk1, R.id.tapatalk2, R.id.tapatalk3 };
    private int[] vipIds = new int[] { R.id.vip1, R.id.vip2, R.id.vip3 };
    private int[] followIds = new int[] { R.id.follow1, R.id.follow2, R.id.follow3 };
    /**
     * Read from AppPrefs for this forum when the adapter is built; while false, setUsers empties
     * topMembers so the card does not appear, and the card's close button sets it false and stores
     * that.
     */
    boolean isLoggedIn;
    /**
     * Static, so one list is shared by every PeopleAdapter instance; setUsers assigns it and the
     * close button clears it in place.
     */
    public static List<UserBean> topMembers;

    public PeopleAdapter(Context c, ForumStatus forumStatus, PeopleOnlineFragment fragment, boolean canWhoOnline) {
        this.context = c;
        this.canWhoOnline = canWhoOnline;
        this.forumStatus = forumStatus;
        this.fragment = fragment;

        this.inflater = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        isLoggedIn = AppPrefs.isLoggedIn(c, forumStatus.getForumId());
    }

    public final void addLoadingItem() {
        // Appends a type 2 row to whatever is already listed; it stays until a later setter clears
        // the lists, which happens only under the fragment's flags.
        addItem(2, loadingViewKey);
    }

    public final void setOnlineUsers(List<UserBean> users, int total, boolean isLoadEnd) {
        this.onlineTotal = total;
        this.users = users;

        // The lists are rebuilt only after the advanced load; otherwise the new rows are appended
        // after the existing ones.
        if (fragment.advancedLoaded) {
            viewTypes.clear();
            items.clear();
        }

        // Without canWhoOnline, the no-data row is added regardless of how many users were
        // passed in.
        if (!canWhoOnline) {
            addItem(3, noDataViewKey);
        } else if (fragment.advancedLoaded) {
            // An empty result before the load has ended adds nothing, so a pending loading row is
            // not joined by a no-data row.
            if ((isLoadEnd) && (users.size() == 0)) {
                addItem(3, noDataViewKey);
            } else if (users.size() > 0) {
                // The header shows the server total, not the list size: with 3 users passed and
                // total 25 it reads the online title followed by (25), then 3 type 1 rows.
                addItem(0, context.getString(R.string.people_currently_online) + " (" + onlineTotal + ")");
                for (int i = 0; i < users.size(); i++) {
                    addItem(1, users.get(i));
                }
            }
        }
    }

    public final void setUsers(List<UserBean> topMembers, List<UserBean> users, List<UserBean> allFollows, int total, int followTotal, boolean showOnlineUsers) {
        this.topMembers = topMembers;
        this.users = users;
        this.followTotal = followTotal;
        this.onlineTotal = total;

        // Clearing depends on the fragment's pagedLoaded or advancedLoaded flags, so a call made
        // before either is set adds its rows after the current ones.
        if ((fragment.pagedLoaded) || fragment.advancedLoaded) {
            viewTypes.clear();
            items.clear();
        }

        // Both counts are taken before the logged-out clear and the self removal below, so
        // topMemberCount can be larger than the number of members the card shows.
        this.onlineCount = this.users.size();
        this.topMemberCount = topMembers.size();

        if (topMembers != null) {
            // Emptying the list here also removes the card row, because getCount and
            // getItemViewType only add position 0 when topMembers has entries.
            if (!isLoggedIn) topMembers.clear();
        }

        // Without showOnlineUsers, only the followers section is built; online users are not listed.
        // Clearing above is driven by the fragment's flags, not by this parameter.
        if (!showOnlineUsers) {
            if (topMembers.size() > 0) {
                //去掉自己
                int selfIndex = -1;
                // Compares the forum account's user id with each member's uid as a string and
                // stops at the first match, so at most one entry is removed.
                for (int i = 0; i < topMembers.size(); i++) {
                    if (forumStatus.tapatalkForum.getUserId().equals(String.valueOf(topMembers.get(i).getUid()))) {
                        selfIndex = i;
                        break;
                    }
                }
                if (selfIndex != -1) topMembers.remove(selfIndex);


                // A followers section is a title row followed by one type 5 row per followed user,
                // so its followers render with their Tapatalk username.
                if (allFollows.size() > 0) {
                    addItem(0, context.getString(R.string.people_allfollowers));
                    for (int i = 0; i < allFollows.size(); i++) {
                        addItem(5, allFollows.get(i));
                    }
                }
            } else {
                if (allFollows.size() > 0) {
                    addItem(0, context.getString(R.string.people_allfollowers));
                    for (int i = 0; i < allFollows.size(); i++) {
                        addItem(5, allFollows.get(i));
                    }
                } else {
                    // The no-data row is added only after the paged load, so an empty followers
                    // list earlier leaves the list blank.
                    if (fragment.pagedLoaded) {
                        addItem(3, noDataViewKey);
                    }
                }
            }
        } else {
            if (topMembers.size() > 0 || this.users.size() > 0) {
                if (topMembers.size() > 0) {
                    //看看自己有没有
                    int selfIndex = -1;
                    for (int i = 0; i < topMembers.size(); i++) {
                        if (forumStatus.tapatalkForum.getUserId().equals(String.valueOf(topMembers.get(i).getUid()))) {
                            selfIndex = i;
                            break;

                        }
                    }
                    if (selfIndex != -1) topMembers.remove(selfIndex);
                }

                // Online users come before followers; with 2 online and 1 follower the rows are
                // title, 1, 1, title, 5.
                if (this.users.size() > 0) {
                    addItem(0, context.getString(R.string.people_currently_online) + " (" + onlineTotal + ")");
                    for (int i = 0; i < users.size(); i++) {
                        addItem(1, users.get(i));
                    }
                }
                if (allFollows.size() > 0) {
                    addItem(0, context.getString(R.string.people_allfollowers));
                    for (int i = 0; i < allFollows.size(); i++) {
                        addItem(5, allFollows.get(i));
                    }
                }
            } else {
                // No-data appears only when both the experts and advanced loads are done and
                // neither list has entries; until then an empty result adds nothing.
                if (fragment.expertsLoaded && fragment.advancedLoaded) {
                    if (topMembers.size() == 0 && this.users.size() == 0) {
                        addItem(3, noDataViewKey);
                    }
                }
            }
        }
    }

    /**
     * Every row goes through here, which keeps viewTypes and items aligned by index.
     */
    private void addItem(int viewType, Object content) {
        viewTypes.add(viewType);
        items.add(content);
    }

    @Override
    public final int getItemViewType(int i) {
        // With a non-empty topMembers, position 0 is the card and position i reads viewTypes[i -
        // 1]; for viewTypes [0, 1, 1], position 2 returns viewTypes[1], which is 1.
        if (topMembers != null && topMembers.size() > 0) {
            if (i == 0) {
                return 4;
            } else {
                return this.viewTypes.get(i - 1);
            }
        } else if (topMembers != null && topMembers.size() == 0) {
            return this.viewTypes.get(i);
        } else {
            return this.viewTypes.get(i);
        }
    }

    @Override
    public final int getViewTypeCount() {
        // Matches the six type codes 0 to 5 used in getView, so ListView keeps a separate recycle
        // pool for each.
        return 6;
    }

    @Override
    public final int getCount() {
        if (topMembers != null && topMembers.size() > 0) {
            // One extra row for the card: three listed rows plus a non-empty topMembers gives 4.
            return this.viewTypes.size() + 1;
        } else {
            return this.viewTypes.size();
        }
    }

    @Override
    public final Object getItem(int i) {
        // The card row returns the whole topMembers list; other rows index items with the same
        // one-position shift that getItemViewType applies.
        int itemViewType = getItemViewType(i);
        if (itemViewType == 4) {
            return topMembers;
        } else {
            if (topMembers != null && topMembers.size() != 0) {
                return items.get(i - 1);
            } else {
                return items.get(i);
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int i, View convertView, ViewGroup parent) {
        int type = getItemViewType(i);

        if (type == 0) { // 判断头的时候。
            TitleHolder holder;
            String item = (String) getItem(i);
            // A recycled view is reused only when its tag is a TitleHolder; otherwise a fresh
            // title layout is inflated and tagged.
            if ((convertView == null) || (convertView.getTag() == null) || (!(convertView.getTag() instanceof TitleHolder))) {
                holder = new TitleHolder(this);
                convertView = this.inflater.inflate(R.layout.people_online_title, parent, false);
                holder.titleView = ((TtfTypeTextView) convertView.findViewById(R.id.title_name));
                convertView.setTag(holder);
            } else {
                holder = (TitleHolder) convertView.getTag();
            }
            holder.titleView.setText(item);
        } else if (type == 5) {  // followers
            convertView = getUserView(convertView, parent, (UserBean) getItem(i), true);
        } else if (type == 1) {  //其他用户
            convertView = getUserView(convertView, parent, (UserBean) getItem(i), false);
        } else if (type == 3) {  //没数据时
            // No-data and loading rows are built anew on every call rather than reused, and their
            // click listener is cleared so tapping them does nothing.
            NoTopicView item = new NoTopicView();
            convertView = item.getItemView((Activity) context, parent);
            ImageView messageIcon = (ImageView) convertView.findViewById(R.id.message_icon);
            TtfTypeTextView noDataText = (TtfTypeTextView) convertView.findViewById(R.id.message_text);
            noDataText.setText(context.getResources().getString(R.string.people_unavailable));
            messageIcon.setImageResource(ThemeHelper.getDrawableId("empty_icon_people", context));
            convertView.setOnClickListener(null);
        } else if (type == 2) { //Loading view
            convertView = new TapaTalkLoading(context, 1);
            ((TapaTalkLoading) convertView).setHeightInAbsListView(context.getResources().getDimensionPixelOffset(R.dimen.dimen_550));
            convertView.setOnClickListener(null);
        } else if (type == 4) { //top members view
            final TopMembersHolder holder;
            // Inflates a new card whenever the recycled view is missing, has no tag, or carries a
            // tag of another holder type; otherwise the cached view references are reused.
            if ((convertView == null) || (null == convertView.getTag()) || (null != convertView.getTag()) && (!(convertView.getTag() instanceof TopMembersHolder))) {
                convertView = this.inflater.inflate(R.layout.top_members_layout, null);
                holder = new TopMembersHolder(this);
                holder.close = (ImageView) convertView.findViewById(R.id.close);
                holder.seeMore = (TextView) convertView.findViewById(R.id.see_more);
                holder.dividers = new View[4];
                holder.userLayouts = new View[3];
                holder.avatars = new RoundedImageView[3];
                holder.usernames = new TextView[3];
                holder.tapatalkIcons = new View[3];
                holder.vipIcons = new View[3];
                holder.followButtons = new ImageButton[3];
                for (int j = 0; j < 4; j++) {
                    holder.dividers[j] = convertView.findViewById(dividerIds[j]);
                }
                for (int j = 0; j < 3; j++) {
                    holder.userLayouts[j] = convertView.findViewById(userLayoutIds[j]);
                    holder.avatars[j] = (RoundedImageView) convertView.findViewById(avatarIds[j]);
                    holder.usernames[j] = (TextView) convertView.findViewById(usernameIds[j]);
                    holder.tapatalkIcons[j] = convertView.findViewById(tapatalkIds[j]);
                    holder.vipIcons[j] = convertView.findViewById(vipIds[j]);
                    holder.followButtons[j] = (ImageButton) convertView.findViewById(followIds[j]);
                }
                convertView.setTag(holder);
            } else {
                holder = (TopMembersHolder) convertView.getTag();
            }

            // The see-more link and its divider, dividers[3], show only when there are more
            // members than the three slots, e.g. 5 members.
            if (topMembers.size() <= 3) {
                holder.seeMore.setVisibility(View.GONE);
                holder.dividers[3].setVisibility(View.GONE);
            } else {
                holder.seeMore.setVisibility(View.VISIBLE);
                holder.dividers[3].setVisibility(View.VISIBLE);
            }

            // When nothing is online and nothing is followed, the card is the only content, so its
            // close button is hidden.
            if (onlineTotal == 0 && followTotal == 0) {
                holder.close.setVisibility(View.GONE);
            } else {
                holder.close.setVisibility(View.VISIBLE);
            }
            // Closing empties the shared list, clears the flag in memory and in AppPrefs, and
            // redraws; getCount then drops by one and positions stop shifting.
            holder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topMembers.clear();
                    isLoggedIn = false;
                    AppPrefs.setLoggedIn(context, false, forumStatus.getForumId());
                    notifyDataSetChanged();
                }
            });
            holder.seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full member list with the forum status under the extra key
                    // forumstatus, as a result request with code 0.
                    Intent intent = new Intent(context, TrendingExpertsActivity.class);
                    intent.putExtra("forumstatus", forumStatus);
                    ((Activity) context).startActivityForResult(intent, 0);
                }
            });
            for (int j = 0; j < 3; j++) {
                // Slots past the last member are hidden with their divider; with 2 members slot 2
                // and dividers[2] are gone while slots 0 and 1 show.
                if (j > topMembers.size() - 1) {
                    // Hide the member layout
                    holder.userLayouts[j].setVisibility(View.GONE);
                    holder.dividers[j].setVisibility(View.GONE);
                } else {
                    // Show the member layout
                    holder.userLayouts[j].setVisibility(View.VISIBLE);
                    holder.dividers[j].setVisibility(View.VISIBLE);
                    final UserBean bean = topMembers.get(j);

                    ImageLoaderUtil.display(bean.getForumAvatarUrl(), holder.avatars[j], ThemeHelper.getDrawableId("default_avatar", context));
                    holder.usernames[j].setText(bean.getForumUsername());

                    // VIP takes precedence over the Tapatalk badge, so a user who is both shows
                    // only the VIP icon, which opens the upgrade prompt when tapped.
                    if (bean.isVip()) {
                        holder.tapatalkIcons[j].setVisibility(View.GONE);
                        holder.vipIcons[j].setVisibility(View.VISIBLE);
                        final View vipView = holder.vipIcons[j];
                        holder.vipIcons[j].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                VipUpgradeHelper.bindUpgradeClick((Activity) context, vipView);
                            }
                        });
                    } else if (bean.isTapaUser()) {
                        holder.tapatalkIcons[j].setVisibility(View.VISIBLE);
                        holder.vipIcons[j].setVisibility(View.GONE);
                    } else {
                        holder.tapatalkIcons[j].setVisibility(View.GONE);
                        holder.vipIcons[j].setVisibility(View.GONE);
                    }

                    // A Tapatalk user who already has a chat connection for their auid gets no
                    // follow button; a user who is not a Tapatalk user always gets one.
                    if (bean.isTapaUser()) {
                        if (ChatManager.getInstance(context).hasConnection(String.valueOf(bean.getAuid()))) {
                            holder.followButtons[j].setVisibility(View.GONE);
                        } else {
                            holder.followButtons[j].setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.followButtons[j].setVisibility(View.VISIBLE);
                    }

                    if (bean.isFollowing()) {
                        holder.followButtons[j].setBackgroundResource(R.drawable.search_following);
                    } else {
                        holder.followButtons[j].setBackgroundResource(R.drawable.search_follow);
                    }

                    // Copy of the slot index for the listener, because the loop variable j cannot
                    // be read inside the anonymous class.
                    final int followIndex = j;
                    holder.followButtons[j].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bean's flag and the button background change at once, before the
                            // request is sent, and the card is not redrawn through
                            // notifyDataSetChanged.
                            if (bean.isFollowing()) {
                                bean.setIsFollowing(false);
                                holder.followButtons[followIndex].setBackgroundResource(R.drawable.search_follow);
                                UserProfileAction.requestFollowCheck(context, forumStatus.getForumId(), String.valueOf(bean.getUid()), String.valueOf(bean.getAuid()), null);
                            } else {
                                bean.setIsFollowing(true);
                                holder.followButtons[followIndex].setBackgroundResource(R.drawable.search_following);

                                TapatalkTracker.getInstance().trackPage("Forum Home People : Follow User", TapatalkTracker.TrackerType.ALL);
                                if (null != bean) {
                                    UserProfileAction.requestProfileCheck(context, forumStatus.getForumId(), String.valueOf(bean.getUid()), String.valueOf(bean.getAuid()), bean.getForumUsername(),0,UserSession.getInstance(context).getUsername(), null);
                                }
                            }
                        }
                    });

                    // The profile is built from the bean's forum avatar, forum username and uid,
                    // and opened with the bean's fid.
                    holder.userLayouts[j].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setUserAvatarUrl(bean.getForumAvatarUrl());
                            userInfo.setUsername(bean.getForumUsername());
                            userInfo.setUserid(String.valueOf(bean.getUid()));

                            ProfileOpener.openProfile((Activity) context, userInfo, forumStatus, forumStatus.tapatalkForum,String.valueOf(bean.getFid()), true);
                        }
                    });
                }
            }
        }
        return convertView;
    }

    private View getUserView(View view, ViewGroup parent, final UserBean bean, final
    boolean isFollower) {
        final UserItemHolder holder;
        // ListView returns only views of the same view type, so a non-null view here came from
        // this method and its tag is a UserItemHolder.
        if (view == null) {
            holder = new UserItemHolder(this);
            view = inflater.inflate(R.layout.layout_person_item, parent, false);
            holder.avatar = (RoundedImageView) view.findViewById(R.id.person_item_avatar);
            holder.forumName = (TtfTypeTextView) view.findViewById(R.id.person_item_forum_name);
            holder.username = (TtfTypeTextView) view.findViewById(R.id.person_item_username);
            holder.follow = (ImageView) view.findViewById(R.id.person_item_follow);
            holder.vipImg = (ImageView) view.findViewById(R.id.person_item_vip_img);
            holder.tapaUserImg = (ImageView) view.findViewById(R.id.person_item_tapauser_img);
            holder.forumName.setTextSize(13);
            view.setTag(holder);
        } else {
            holder = ((UserItemHolder) view.getTag());
        }

        // With no avatar URL the default avatar is set straight away instead of going through the
        // image loader.
        if (StringUtil.isEmpty(bean.getForumAvatarUrl())) {
            holder.avatar.setImageResource(ThemeHelper.getDrawableId("default_avatar", context));
        } else {
            ImageLoaderUtil.display(bean.getForumAvatarUrl(), holder.avatar, ThemeHelper.getDrawableId("default_avatar", context));
        }

        // The forumName view shows the user's last activity and is hidden when that text is empty.
        if (StringUtil.isEmpty(bean.getLastActivity())) {
            holder.forumName.setVisibility(View.GONE);
        } else {
            holder.forumName.setVisibility(View.VISIBLE);
            holder.forumName.setText(bean.getLastActivity());
        }

        // Followers show their Tapatalk username; other rows show the forum username, or a
        // placeholder name when that is null.
        if (isFollower) {
            holder.username.setText(bean.getTapaUsername());
        } else if (bean.getForumUsername() != null) {
            holder.username.setText(bean.getForumUsername());
        } else {
            holder.username.setText(context.getResources().getString(R.string.conversation_no_participant_name));
        }

        // For a guest, badges and the follow button are hidden.
        if (StringUtil.isGuest(context)) {
            holder.vipImg.setVisibility(View.GONE);
            holder.tapaUserImg.setVisibility(View.GONE);
        } else {
            if (bean.isVip()) {
                holder.vipImg.setVisibility(View.VISIBLE);
                holder.tapaUserImg.setVisibility(View.GONE);
                holder.vipImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VipUpgradeHelper.bindUpgradeClick((Activity) context, holder.vipImg);
                    }
                });
            } else {
                holder.vipImg.setVisibility(View.GONE);
                if (bean.isTapaUser()) {
                    holder.tapaUserImg.setVisibility(View.VISIBLE);
                } else {
                    holder.tapaUserImg.setVisibility(View.GONE);
                }
            }
        }


        if (StringUtil.isGuest(context)) {
            holder.follow.setVisibility(View.GONE);
        } else {
            // A user with a non-zero auid is matched to the session's auid to hide the button on
            // one's own row, and a chat connection with that auid also hides it.
            if (bean.getAuid() != 0) {
                if (UserSession.getInstance(context).getAuid() == bean.getAuid()) {
                    holder.follow.setVisibility(View.GONE);
                } else {
                    if (ChatManager.getInstance(context).hasConnection(String.valueOf(bean.getAuid()))) {
                        holder.follow.setVisibility(View.GONE);
                    } else {
                        holder.follow.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Without an auid, the own-row check falls back to comparing the forum user id
                // with the bean's uid.
                if (forumStatus.tapatalkForum.getUserId().equals(String.valueOf(bean.getUid()))) {
                    holder.follow.setVisibility(View.GONE);
                } else {
                    holder.follow.setVisibility(View.VISIBLE);
                }
            }

            if (bean.isFollowing()) {
                holder.follow.setImageResource(R.drawable.search_following);
            } else {
                holder.follow.setImageResource(R.drawable.search_follow);
            }
            // Unlike the card's follow buttons, this handler calls notifyDataSetChanged after
            // flipping the flag so getView redraws the row with the new icon.
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isFollowing()) {
                        bean.setIsFollowing(false);
                        UserProfileAction.requestFollowCheck(context, forumStatus.getForumId(), String.valueOf(bean.getUid()), String.valueOf(bean.getAuid()), null);
                        notifyDataSetChanged();
                    } else {
                        bean.setIsFollowing(true);

                        TapatalkTracker.getInstance().trackPage("Forum Home People : Follow User", TapatalkTracker.TrackerType.ALL);
                        if (null != bean) {
                            UserProfileAction.requestProfileCheck(context, forumStatus.getForumId(), String.valueOf(bean.getUid()), String.valueOf(bean.getAuid()), bean.getForumUsername(),0,UserSession.getInstance(context).getUsername(), null);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
        return view;
    }
}
