/*
 * Lets the user pick people from their own follower and following lists and invite them to the
 * chat in threadBean. A one-to-one chat becomes a new thread; an existing group gets the new
 * members added. onActivityCreated sets up the action bar and tip banner, then starts both
 * follow-list loads. Their callbacks share the followers list and the two loading flags, and the
 * list is deduplicated and shown only once both loads have returned. Row taps toggle entries in
 * checkedUsers, and the done item turns them into BUser records for sendInvites, which opens
 * ChatRoomChatActivity and finishes the host activity.
 */
package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.api.ChatRequest;
import com.syledor.tapatalkpro.chat.api.ChatRequestCallback;
import com.syledor.tapatalkpro.follow.FollowListCallback;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.follow.FollowService;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.ui.theme.ThemedFragment;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.syledor.tools.LogUtil;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.url.ChatUrls;
import com.tapatalk.golfwrxcomforums.R;

import org.jdeferred.DoneCallback;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ChatInviteFragment extends ThemedFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	BaseActivity  activity;
    MenuItem doneMenuItem;// add button MenuItem
    /**
     * Must be set through newInstance or restored from saved state before onActivityCreated, which
     * reads its type and rid without a null check.
     */
    BThreadBean threadBean;
    private ActionBar actionBar;
    private String title;
    private BUser currentUser;
    ChatInviteAdapter adapter;
	private ArrayList<UserBean> checkedUsers;

    /**
     * Holds the merged results of both the follower and the following loads, and is the same list
     * the adapter shows, so it is changed in place rather than replaced.
     */
    ArrayList<UserBean> followers;
	/**
	 * Both offsets advance together by pageSize in onScroll, so the second page of each list is
	 * requested from offset 100.
	 */
	private int followersOffset;
	private int followingOffset;
	/**
	 * Each flag is set when its load starts and cleared in its callback; onScroll requests nothing
	 * while either is set.
	 */
	boolean loadingFollowers;
	boolean loadingFollowing;
	private FollowService followService;
    View loadingView;
    View footerView;
    ListView listView = null;
    private int pageSize = 100;
    private static final String TAG = "ChatRoomInvitFragment";
    /**
     * Rebuilt from checkedUsers on each press of done, so the group request names only the newly
     * picked users even when userList also carries members.
     */
    private ArrayList<BUser> invitedUsers = new ArrayList<BUser>();
    ArrayList<String> memberIds = new ArrayList<String>();
    private ChatManager chatManager;
    TapatalkTipView tipView;

    public static ChatInviteFragment newInstance(BThreadBean threadBean) {
        ChatInviteFragment fragment = new ChatInviteFragment();
        fragment.threadBean = threadBean;
        return fragment;
    }

    public ChatInviteFragment() {
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_invite_fragment_layout, null);
        loadingView = view.findViewById(R.id.loading);
        this.listView = (ListView) view.findViewById(R.id.listview);
	    tipView = (TapatalkTipView) view.findViewById(R.id.chatinvitr_tips_header);
	    listView.setDivider(null);

        return view;
    }

    @Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null)
			threadBean = (BThreadBean) savedInstanceState.getSerializable("bThreadBean");
		activity = (BaseActivity) getActivity();
		chatManager = ChatManager.getInstance(activity);
		
		footerView = new TapaTalkLoading(activity);
		title = activity.getResources().getString(R.string.add_people);
		// init actionbar
		actionBar = activity.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
	    currentUser = ChatManager.getInstance(activity).getCurrentUser();

		SharedPreferences prefs = AppPrefs.getPrefs(activity);
		// The preference becomes true only when the banner's close button is tapped, so the tip
		// shows on every visit until it is dismissed once.
		if (prefs.getBoolean("should_show_chat_invite_list_tip", false)) {
			tipView.setVisibility(View.GONE);
		} else {
			tipView.setMessageText(getString(R.string.user_invite_banner_tip));
			tipView.setVisibility(View.VISIBLE);
			tipView.setCloseClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppPrefs.getPrefs(activity).edit().putBoolean(
							"should_show_chat_invite_list_tip", true).apply();
					tipView.setVisibility(View.GONE);
				}
			});
		}

		if("1to1".equals(threadBean.getType())) {
			// For a one-to-one chat the participants come from the thread's rid, so the other
			// person can be added to the user list sent for the new thread.
			memberIds = ChatManager.parseUserIdsFromThreadId(threadBean.getRid());
		}


        this.checkedUsers = new ArrayList<UserBean>();
	    this.followers = new ArrayList<UserBean>();

        this.adapter = new ChatInviteAdapter(this, activity, 0, followers);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(this);
	    listView.setOnScrollListener(this);

        followService = new FollowService(activity, "CRF");
		// Both loads run at once and may finish in either order; each callback checks both flags,
		// so whichever returns last merges and refreshes the list.
		loadFollowing();
		loadFollowers();
	}

    @Override
    public final void applyBackground() {
        if (ThemeHelper.isLightTheme(getActivity()))
            getView().setBackgroundResource(R.color.white_fdfdfe);
        else
            getView().setBackgroundResource(R.color.all_black);
    }


    @Override
	public final void onDestroy() {
		super.onDestroy();
	}
	
	private void sendInvites(final List<BUser> userList) {
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(activity.getResources().getString(R.string.loading));
		dialog.setCancelable(true);
		dialog.setIndeterminate(true);
		dialog.show();

		if("1to1".equals(threadBean.getType())){
			chatManager.getChatService().a(activity, userList).done(
					new DoneCallback() {
						@Override
						public void onDone(Object result) {
							final BThreadBean thread = (BThreadBean) result;
							dialog.dismiss();
							Intent intent = new Intent(activity, ChatRoomChatActivity.class);
							intent.putExtra("bthread", thread);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Counts everyone in userList, so in a one-to-one chat this includes
							// the existing other participant as well as the new picks.
							intent.putExtra("invitgroupnum", userList.size());
							activity.startActivity(intent);
							activity.finish();
						}

					}
			);
		} else if("invitegroup".equals(threadBean.getType())){
			// invitedUsers holds at least one entry here, because the done action returns early
			// when nothing is checked, so there is always a trailing comma to remove. For example,
			// ids 12 and 34 give "12,34," and then "12,34".
			StringBuilder builder = new StringBuilder();
			for (BUser user : invitedUsers) {
				builder.append(user.getEntityID() + ",");
			}

			String userIds = builder.deleteCharAt(builder.lastIndexOf(",")).toString();
			ChatRequest inviteGroup = new ChatRequest(activity);
			String url = ChatUrls.getInviteUsersUrl(activity, threadBean.getRid(), userIds);
			inviteGroup.request(url, new ChatRequestCallback() {
				@Override
				public void onResponse(ApiResponse result) {
					dialog.dismiss();
					// On a missing or failed response only the spinner closes, and the user stays
					// on the invite screen with the selection kept.
					if (result == null || !result.isSuccess()) {
						return;
					}
					int inviteNum = 0;
					try {
						String newName = (String) result.getData().get("name");
						JSONArray users = result.getData().getJSONArray("users");
						// The member count grows by the number of users the server reports, not
						// the number requested: a room of 5 with 2 returned becomes 7.
						inviteNum = users.length();
						BThread thread = DaoCore.a(
								BThread.class, threadBean.getRid());
						thread.setName(newName);
						thread.setRoomMemberCount(thread.getRoomMemberCount()
								+ inviteNum);
						DaoCore.c(thread);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(activity, ChatRoomChatActivity.class);
					intent.putExtra("bthread", threadBean);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("invitgroupnum", inviteNum);
					activity.startActivity(intent);
					activity.finish();
				}
			});
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("bThreadBean", threadBean);
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (activity != null) {
			// Removing group 0 first keeps repeated menu preparation from stacking several done
			// items.
			menu.removeGroup(0);
			// The id 563 is matched in onOptionsItemSelected; onItemClick retitles this item, so
			// it must exist before the first row tap.
			doneMenuItem = menu.add(0, 563, 0, activity.getResources().getString(R.string.done));
			doneMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 563:
			if(checkedUsers.size() == 0){
				Toast.makeText(activity, activity.getString(R.string.no_invite_user), Toast.LENGTH_SHORT).show();
				break;
			}
			List<BUser> userList =  new ArrayList<BUser>();
			// Cleared first so repeated taps on done do not send the same users twice.
			invitedUsers.clear();
			for (UserBean user : checkedUsers) {
				BUser bUser = DaoCore
						.a(BUser.class, user.getAuid()
								+ "");
				bUser.setName(user.getTapaUsername());
				bUser.setPictureThumbnail(user.getTapaAvatarUrl());
				DaoCore.c(bUser);
				invitedUsers.add(bUser);
				userList.add(bUser);
			}

			for(String id : memberIds){
				// The current user is left out, so only the other members of the one-to-one chat
				// join the picks.
				if(!id.equals(chatManager.getCurrentUser().getEntityID()))
					userList.add(DaoCore.a(BUser.class, id));
			}

			sendInvites(userList);
			break;
		case android.R.id.home:
			getFragmentManager().popBackStack();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Paging needs both loads idle, the last row in view, and at least 2 × pageSize = 200
		// merged entries. With 100 followers and 100 following of which 30 overlap, deduplication
		// leaves 170 and no further page is requested.
		if (!loadingFollowing && !loadingFollowers
				&& this.followers.size() >= (2*pageSize) 
	            && firstVisibleItem + visibleItemCount == totalItemCount) {
			loadingFollowing = true;
			loadingFollowers = true;
			if (listView.getFooterViewsCount() == 0)
			listView.addFooterView(footerView);
			followersOffset += pageSize;
			followingOffset += pageSize;
			this.loadFollowers();
			this.loadFollowing();
		}
	}

	private void loadFollowers () {
		loadingFollowers = true;
		followService.loadFollowList(FollowListType.AUID_PROFILE_FOLLOWERS,
                UserSession.getInstance(activity).getUserId(), 0,
                0, followersOffset, pageSize, new FollowListCallback() {

                    @Override
                    public void onFollowListLoaded(ArrayList<UserBean> result) {
                        LogUtil.d(TAG, "fetch followers finished");
                        followers.addAll(result);
                        loadingFollowers = false;
                        if (!loadingFollowers && !loadingFollowing) {
                           // Whether two entries collapse depends on UserBean's equals and
                           // hashCode, and refilling from the HashSet leaves the list in set order
                           // rather than arrival order.
                           HashSet<UserBean> uniqueUsers = new HashSet<UserBean>();
                            uniqueUsers.addAll(followers);
                            followers.clear();
                            followers.addAll(uniqueUsers);
                            loadingView.setVisibility(View.GONE);
                            listView.removeFooterView(footerView);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
	}
	
	private void loadFollowing () {
		loadingFollowing = true;
		followService.loadFollowList(FollowListType.AUID_PROFILE_FOLLOWING,
                UserSession.getInstance(activity).getUserId(), 0,
                0, followingOffset, pageSize, new FollowListCallback() {

            @Override
            public void onFollowListLoaded(ArrayList<UserBean> result) {
                LogUtil.d(TAG, "fetch followings finished");
                followers.addAll(result);
                loadingFollowing = false;
                if (!loadingFollowers && !loadingFollowing) {
                	HashSet<UserBean> uniqueUsers = new HashSet<UserBean>();
                	uniqueUsers.addAll(followers);
                	followers.clear();
                	followers.addAll(uniqueUsers);
                    loadingView.setVisibility(View.GONE);
                    listView.removeFooterView(footerView);
                    adapter.notifyDataSetChanged();
                }
            }
        });
	}

    public final void setMemberIds(ArrayList<String> memberIds) {
        this.memberIds = memberIds;
    }

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserBean user = adapter.getItem(position);
		if (user.isInChatGroup())
			return;
		// checkedUsers.remove relies on UserBean equality to find the entry added by the earlier
		// tap.
		if (user.isChecked()) {
			user.setIsChecked(false);
			checkedUsers.remove(user);
		} else {
			user.setIsChecked(true);
			checkedUsers.add(user);
		}
		int checkedSize = checkedUsers.size();
		// With three users checked the title becomes the done text followed by "(3)"; with none it
		// goes back to the plain done text.
		if (checkedSize == 0) {
			doneMenuItem.setTitle(activity.getResources().getString(R.string.done));
		} else
			doneMenuItem.setTitle(activity.getResources().getString(
					R.string.done)
					+ "(" + checkedSize + ")");

		adapter.notifyDataSetChanged();
	}
}
