/*
 * Shows a chat room's details screen. A header view holds the room name editor, the logo, the
 * invite switch and the notification toggle; below it is a list that mixes String headings with
 * BUser rows. onActivityCreated builds that header and wires its listeners, then loadMembers fills
 * the shared items list: group rooms page member lists in from the server, and 1to1 rooms build a
 * two-person list from the room id. Click handlers map list positions back to items to open
 * profiles, invite screens or remove screens, and long-click handlers change moderators or ban
 * users, editing items and moderators in place. threadBean must be set through newInstance, or
 * restored from saved state, before onActivityCreated runs.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BLinkDataDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.ServerActionSender;
import com.syledor.tapatalkpro.adapter.upload.PictureUploader;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.cache.CacheFiles;
import com.syledor.tapatalkpro.chat.request.ChatCallback;
import com.syledor.tapatalkpro.chat.request.ChatRequester;
import com.syledor.tapatalkpro.chat.request.MemberListCallback;
import com.syledor.tapatalkpro.chat.request.MemberListRequester;
import com.syledor.tapatalkpro.chat.request.ModeratorCallback;
import com.syledor.tapatalkpro.chat.request.ModeratorRequester;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.ui.theme.ThemedFragment;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ConversationLauncher;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.dialog.PhotoPickerDialog;
import com.syledor.tools.net.NetConfigUtil;
import com.syledor.tools.url.ChatUrls;
import com.tapatalk.golfwrxcomforums.R;

import de.greenrobot.dao.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click and long-click listener for the participant list. onCreateView
 * must run before onActivityCreated, because listView is only assigned there.
 */
public final class ChatRoomInfoFragment extends ThemedFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	ChatRequester chatRequester;
	ModeratorRequester moderatorRequester;
	BaseActivity hostActivity;
	ListView listView = null;
	/**
	 * Rooms whose rid starts with this prefix are forum groups. newInstance takes forumId from the
	 * fourth dash-separated part: "forum-group-chat-42" splits into four parts and gives forumId
	 * "42".
	 */
	private static String groupRidPrefix = "forum-group-chat";
	ChatListAdapter participantsAdapter;
	private ActionBar actionBar = null;
	private String title = null;
	private TextView titleView = null;

	BThreadBean threadBean;
	BThread thread;
	/**
	 * Holds the display rows in order, as String headings and BUser entries, including the
	 * synthetic "add_people" and "remove_people" users. A list position minus the header count
	 * indexes into it.
	 */
	ArrayList<Object> items = new ArrayList<Object>();
	/**
	 * Users with role above 0, kept apart so they can be spliced in under the moderator heading at
	 * the top of items.
	 */
	ArrayList<BUser> moderators = new ArrayList<BUser>();
	EditText chatNameEdit;
	ImageView logoView;
	private boolean isForumGroup = false;
	private String forumId = "";
	/**
	 * The next member page to request, counting from 1. Page 1 clears the lists first, and
	 * loadMembers advances the counter as soon as a request is sent.
	 */
	int page = 1;
	private int pageSize = 10;
	private boolean isLoaded = false;
	/**
	 * The "total" from the last member response. onScroll stops asking for more pages once the
	 * visible end passes it.
	 */
	int totalCount = 0;

	private BUser currentUser;
	ChatManager chatManager;
	/**
	 * Entity ids of invitegroup members, collected while loading. They are handed to the invite
	 * and remove screens.
	 */
	ArrayList<String> selectedUserIds = new ArrayList<String>();

	CheckBox notiCheckBox;

	private View groupSettingView;
	private TextView inviteSettingText;
	private CheckBox invitationCheckBox;
	private TapaTalkToChatBean chatBean;
	/**
	 * Decides whether a 1to1 room gets the "add_people" row. It stays true unless the function
	 * config overrides it.
	 */
	private boolean inviteEnabled = true;
	private View muteArea;
	private PictureUploader pictureUploader;
	Uri pictureUri;
	String logoUrl;
	TapaTalkLoading loadingView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The field set by newInstance is lost when the fragment is recreated, so it is read back
		// from the key that onSaveInstanceState writes.
		if (savedInstanceState != null)
			threadBean = (BThreadBean) savedInstanceState.getSerializable("bthread");

		title = getActivity().getResources().getString(R.string.chat_information);
		hostActivity = (BaseActivity) getActivity();
		actionBar = hostActivity.getSupportActionBar();
		actionBar.setTitle(title);
		actionBar.setDisplayHomeAsUpEnabled(true);

		chatManager = ChatManager.getInstance(hostActivity);
		// thread is the stored room record for threadBean's rid. Its name, logo and invite flag
		// are shown here and written back after successful server changes.
		thread = DaoCore.a(BThread.class, threadBean.getRid());

		currentUser = chatManager.getCurrentUser();
		BLinkData linkData = DaoCore.a(BLinkData.class,
				new Property[] { BLinkDataDao.Properties.ThreadId, BLinkDataDao.Properties.UserId }, threadBean.getId(),
				currentUser.getId());

		// A current user with no link data gets role 0. That hides the group settings and the
		// remove row; any non-zero role shows them in invitegroup rooms.
		currentUser.setRole(linkData != null ? linkData.c().intValue() : 0);

		participantsAdapter = new ChatListAdapter(hostActivity, items);
		listView.setAdapter(participantsAdapter);
		page = 1;
		// Although named footView, this view is added as a list header further down, so list
		// positions in the click handlers are offset by it.
		View footView = LayoutInflater.from(hostActivity).inflate(R.layout.chat_invit_footview, null);
		groupSettingView = footView.findViewById(R.id.group_detail_setting);
		inviteSettingText = (TextView) footView.findViewById(R.id.chatinvite_setting);
		View chatDetailtitle = footView.findViewById(R.id.chat_detail_titl);
		if (ThemeHelper.isLightTheme(hostActivity)) {
			inviteSettingText.setBackgroundResource(R.color.gray_e8);
			chatDetailtitle.setBackgroundResource(R.color.gray_e8);
		} else {
			inviteSettingText.setBackgroundResource(R.color.all_black);
			chatDetailtitle.setBackgroundResource(R.color.all_black);
		}
		chatNameEdit = (EditText) footView.findViewById(R.id.chat_detail_name);
		// The name is prefilled only when the room is not flagged with getNotChangeName.
		if (!thread.getNotChangeName())
			chatNameEdit.setText(thread.getName());
		invitationCheckBox = (CheckBox) footView.findViewById(R.id.group_invitations_checkbox);
		invitationCheckBox.setChecked(thread.getChatInvite());
		invitationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 final boolean isChecked) {
				// The update URL carries just the invite flag. Only a successful request copies
				// the new state into thread; the checkbox keeps whatever the user set either way.
				String url = ChatUrls.getUpdateRoomUrl(hostActivity, threadBean.getRid(), null, null, true, isChecked);
				chatRequester.request(url, new ChatCallback() {

					@Override
					public void onResult(boolean success) {
						if (success) {
							thread.setChatInvite(isChecked);
							DaoCore.c(thread);
						}
					}
				});
			}
		});
		logoView = (ImageView) footView.findViewById(R.id.chat_detail_logo);
		ImageLoaderUtil.loadImageWithDefault(thread.getLogo(), logoView, R.drawable.group_detail_avatar);
		logoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is given this fragment; the chosen image is handled in
				// onActivityResult.
				Dialog pickerDialog = PhotoPickerDialog.create(hostActivity, ChatRoomInfoFragment.this);
				pickerDialog.show();
			}
		});

		chatNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts to the IME Done action or to an Enter key event. The event is consumed
				// even when the name is empty, and in that case nothing is sent.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (!StringUtil.isEmpty(chatNameEdit.getText().toString())) {
						final ProgressDialog progressDialog = new ProgressDialog(hostActivity);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage(hostActivity.getResources().getString(R.string.loading));
						progressDialog.setCancelable(true);
						progressDialog.setIndeterminate(true);
						progressDialog.show();
						String url = ChatUrls.getUpdateRoomUrl(hostActivity, threadBean.getRid(),
								chatNameEdit.getText().toString(), null, false, false);
						chatRequester.request(url, new ChatCallback() {

							@Override
							public void onResult(boolean success) {
								progressDialog.dismiss();
								if (success) {
									Toast.makeText(hostActivity, R.string.change_name_success, Toast.LENGTH_SHORT)
											.show();
									// After a successful rename the stored name is saved, and the
									// flag is cleared so the check above prefills the name next
									// time this screen opens.
									thread.setName(chatNameEdit.getText().toString());
									thread.setNotChangeName(false);
									DaoCore.c(thread);
									Intent intent = new Intent("com.syledor.tapatalkpro.actionrefresh_chatroom");
									hostActivity.sendBroadcast(intent);
								} else {
									Toast.makeText(hostActivity, R.string.change_name_failed, Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
					}
					return true;
				}
				return false;
			}
		});
		// Group settings are shown only in invitegroup rooms and only to a current user with a
		// non-zero role.
		if ("invitegroup".equals(threadBean.getType()) && chatManager.getCurrentUser().getRole() != 0) {
			groupSettingView.setVisibility(View.VISIBLE);
		}
		muteArea = footView.findViewById(R.id.mute_erea);
		muteArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// notiCheckBox is assigned further down; this handler can use it because it only
				// runs on a later tap, after the assignment.
				notiCheckBox.setChecked(!notiCheckBox.isChecked());
				boolean isChecked = notiCheckBox.isChecked();
				AppPrefs.getPrefs(hostActivity).edit().putBoolean("mute_room_" + threadBean.getRid(), !isChecked).apply();
				String key = "mute_room_" + threadBean.getRid();
				int value = isChecked ? 1 : 0;
				String url = ChatUrls.getMuteRoomUrl(hostActivity, key, value);
				ServerActionSender.send(hostActivity, url, null);
			}
		});
		notiCheckBox = (CheckBox) footView.findViewById(R.id.chat_noti_chectbox);
		notiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPrefs.getPrefs(hostActivity).edit().putBoolean("mute_room_" + threadBean.getRid(), !isChecked).apply();
				String key = "mute_room_" + threadBean.getRid();
				int value = isChecked ? 1 : 0;
				String url = ChatUrls.getMuteRoomUrl(hostActivity, key, value);
				ServerActionSender.send(hostActivity, url, null);
			}
		});
		// The preference holds "muted" and defaults to false, so a room with no saved value shows
		// notifications on. Checked means the preference is false and the server gets value 1.
		boolean isChecked = !AppPrefs.getPrefs(hostActivity).getBoolean("mute_room_" + threadBean.getRid(), false);
		// The listener is already attached, so if this call changes the box's state it also saves
		// the preference and sends the mute request.
		notiCheckBox.setChecked(isChecked);
		listView.addHeaderView(footView);

		FunctionConfig functionConfig = FunctionConfig.getFunctionConfig(hostActivity);
		// Without a function config, inviteEnabled keeps its default of true.
		if (functionConfig != null)
			inviteEnabled = NetConfigUtil.toBoolean(functionConfig.getmTTchatInviteNew(), true);

		// items survives when the view is rebuilt, for example on return from the back stack.
		// Members are reloaded only when the list is empty or the activity holds refresh data,
		// which loadMembers then clears.
		if (items.size() == 0 || ((ChatRoomInfoActivity) hostActivity).getRefreshData() != null) {
			loadingView = new TapaTalkLoading(hostActivity);
			// The loading footer is removed in the loadMembers callbacks, or right away in the
			// 1to1 path when no request is needed.
			listView.addFooterView(loadingView);
			loadMembers();
		}

		// Only the listeners and changeLogo use these requesters, and those run after this method
		// has returned.
		chatRequester = new ChatRequester(hostActivity);
		moderatorRequester = new ModeratorRequester(hostActivity);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * Sets threadBean and works out the forum-group fields from its rid. The fragment cannot load
	 * anything without threadBean.
	 */
	public static ChatRoomInfoFragment newInstance(BThreadBean threadBean) {
		ChatRoomInfoFragment chatRoomInfo = new ChatRoomInfoFragment();
		chatRoomInfo.threadBean = threadBean;
		if (threadBean.getRid().startsWith(groupRidPrefix)) {
			chatRoomInfo.isForumGroup = true;
			String[] ridStr = threadBean.getRid().split("-");
			if (ridStr.length == 4)
				chatRoomInfo.forumId = ridStr[3];
		}
		return chatRoomInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the list and its scroll-driven paging are set up here, and
		// the header and adapter are added later in onActivityCreated.
		View view = inflater.inflate(R.layout.chat_invite_layout, null);
		listView = (ListView) view.findViewById(R.id.participates_list);
		listView.setDivider(null);
		listView.setSelector(R.color.transparent);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the header and any footer. With one header, no footer,
				// items of length 10 and totalCount 25, reaching the end gives lastInScreen 11,
				// which equals totalItemCount and is at most 25, so the next page loads. Only
				// "group" rooms page on scroll.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if (items.size() > 0 && lastInScreen <= totalCount && lastInScreen == totalItemCount) {
					if ("group".equals(threadBean.getType())) {
						// Puts the loading footer back if a previous callback removed it.
						if (listView.getFooterViewsCount() <= 0)
							listView.addFooterView(loadingView);
						loadMembers();
					}
				}
			}
		});

		return view;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is prepared again on each show, so group 0 is cleared first to avoid duplicate
		// items. The switch item appears only when chatBean allows private messages.
		menu.removeGroup(0);
		if (hostActivity != null) {
			if (chatBean != null && chatBean.isShowPM()) {
				MenuItem conversationItem = menu.add(0, 13, 1,
						hostActivity.getString(R.string.switch_pm));
				conversationItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
			MenuItem leaveChatItem = menu.add(0, 12, 1,
					hostActivity.getString(R.string.chatroom_leave));
			leaveChatItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
	}

	/**
	 * Fills items for the room type: paged server members for group and invitegroup rooms, or the
	 * current user plus the other user for 1to1 rooms. It then hands items to the adapter.
	 */
	void loadMembers() {
		((ChatRoomInfoActivity) hostActivity).setRefreshData(null);

		if (page == 1) {
			items.clear();
			moderators.clear();
			selectedUserIds.clear();
		}
		if ("group".equals(threadBean.getType()) || "invitegroup".equals(threadBean.getType())) {
			String url = ChatUrls.getMemberListUrl(hostActivity, threadBean.getRid(), page, pageSize, false);
			// isLoading keeps scroll events from starting overlapping member requests. It is
			// cleared only at the end of the callback. The page counter moves on when a request
			// is sent, not when the response arrives.
			if (!isLoading) {
				// The first call sends page 1 and leaves page at 2. That is why the callback's
				// page <= 2 test picks out the first page's response.
				page++;
				isLoading = true;
				MemberListRequester memberRequester = new MemberListRequester(hostActivity);
				memberRequester.request(url, new MemberListCallback() {
					@Override
					public void onResult(ApiResponse response) {
						if (response != null) {
							try {
								// Expects data.list and data.total, with each entry carrying
								// au_id, avatar, username, role and vip_status. A JSONException
								// ends the loop but keeps the users added so far.
								JSONArray jsonArray = response.getData().getJSONArray("list");
								totalCount = response.getData().getInt("total");

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) jsonArray.get(i);
									BUser user = DaoCore.a(BUser.class, jsonObject.getString("au_id"));
									user.setPictureThumbnail(jsonObject.getString("avatar"));
									user.setName(jsonObject.getString("username"));
									int role = jsonObject.getInt("role");
									int vipStatus = jsonObject.getInt("vip_status");
									// Any positive vip_status counts as VIP.
									if (vipStatus > 0) {
										user.setIsVip(true);
									} else {
										user.setIsVip(false);
									}
									user.setRole(role);

									BLinkData.a(user, thread, 0L, role);

									DaoCore.c(user);
									// Moderators are held back and only inserted into items, under
									// their heading, by the first-page block below.
									if (role > 0) {
										moderators.add(user);
									} else {
										items.add(user);
									}
									if ("invitegroup".equals(threadBean.getType()))
										selectedUserIds.add(user.getEntityID());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (listView.getFooterViewsCount() > 0 && loadingView != null)
							listView.removeFooterView(loadingView);
						// For the first page with two moderators, items becomes: moderator
						// heading, the two moderators, the conversation heading, then the members.
						// With no moderators it is the conversation heading followed by the
						// members.
						if (page <= 2) {
							if (moderators.size() != 0) {
								items.add(0, getResources().getString(R.string.moderator));
								items.addAll(1, moderators);
								items.add(moderators.size() + 1,
										getResources().getString(R.string.conversation_menu));
							} else {
								items.add(0, getResources().getString(R.string.conversation_menu));
							}
						}
						if ("invitegroup".equals(threadBean.getType())) {
							// The add row goes right after the conversation heading, at index 1 or
							// at moderators.size() + 2. It appears when the room allows invites or
							// the user has a role; the remove row follows it and needs a role.
							if (thread.getChatInvite() || chatManager.getCurrentUser().getRole() != 0) {
								BUser user = new BUser();
								user.setEntityID("add_people");
								user.setName(getString(R.string.add_people));
								if (moderators.size() != 0)
									items.add(moderators.size() + 2, user);
								else
									items.add(1, user);
							}

							if (chatManager.getCurrentUser().getRole() != 0) {
								BUser user = new BUser();
								user.setEntityID("remove_people");
								user.setName(getString(R.string.remove_people));
								if (moderators.size() != 0)
									items.add(moderators.size() + 3, user);
								else
									items.add(2, user);
							}
						}
						participantsAdapter.setItems(items);
						participantsAdapter.notifyDataSetChanged();
						// Reached on a null response too, so a failed request does not block later
						// loads.
						isLoading = false;
					}
				});
			}
		} else if ("1to1".equals(threadBean.getType())) {
			ChatManager chatManager = ChatManager.getInstance(hostActivity);
			ArrayList<BUser> users = new ArrayList<BUser>();
			String rid = threadBean.getRid();
			// For a rid that splits into three parts, such as a-5-9, with current user 5 the other
			// user is 9, and with current user 9 it is 5. Any other current user gets part 1.
			String[] ridArr = rid.split("-");
			String currentUserId = chatManager.getCurrentUser().getEntityID();
			users.add(chatManager.getCurrentUser());
			if (ridArr.length == 3) {
				String userId;
				if (ridArr[1].equals(currentUserId))
					userId = ridArr[2];
				else
					userId = ridArr[1];

				if (!StringUtil.isEmpty(userId))
					users.add((DaoCore.a(BUser.class, userId)));
			}

			// The 1to1 list is the conversation heading, the optional add row, then the current
			// user and the other user.
			items.add(0, getResources().getString(R.string.conversation_menu));
			if (inviteEnabled) {
				BUser user = new BUser();
				user.setEntityID("add_people");
				user.setName(getString(R.string.add_people));
				items.add(1, user);
			}
			items.addAll(users);
			ArrayList<BUser> unnamedUsers = new ArrayList<BUser>();
			for (BUser tempUser : users) {
				if (StringUtil.isEmpty(tempUser.getName())) {
					unnamedUsers.add(tempUser);
				}
			}
			// When any user has no name, the adapter is refreshed only after createGroupThread
			// reports success; otherwise items are set right away.
			if (unnamedUsers.size() > 0) {
				ChatManager.getInstance(hostActivity).createGroupThread(unnamedUsers, new ResultCallback() {

					@Override
					public void onResult(boolean isSuccess) {
						if (listView.getFooterViewsCount() > 0 && loadingView != null)
							listView.removeFooterView(loadingView);
						if (isSuccess) {
							participantsAdapter.setItems(items);
							participantsAdapter.notifyDataSetChanged();
						}
					}
				});
			} else {
				if (listView.getFooterViewsCount() > 0 && loadingView != null)
					listView.removeFooterView(loadingView);
				participantsAdapter.setItems(items);
			}
		}
	}

	/**
	 * Set when a member request is sent and cleared at the end of its callback, as described in
	 * loadMembers.
	 */
	boolean isLoading = false;

	public void setChatBean(TapaTalkToChatBean chatBean) {
		this.chatBean = chatBean;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			hostActivity.finish();
			return super.onOptionsItemSelected(item);
		case 11:
			showInviteFragment();
			return true;
		// Opens a conversation when the forum supports one, otherwise a private message when PM is
		// enabled. If neither is available, nothing happens.
		case 13:
			if (chatBean != null && chatBean.getForumStatus() != null) {
				if (chatBean.getForumStatus().isSupportConversation()) {
					ConversationLauncher.startConversation(hostActivity, chatBean.getForumUserName(),
							chatBean.getForumStatus());
				} else if (chatBean.getForumStatus().isPmEnable()) {
					ConversationLauncher.startPrivateMessage(hostActivity, chatBean.getForumStatus(),
							chatBean.getForumUserName());
				}
			}
			break;
		// On agree, the thread is deleted, result code 1 is set for the caller, and the activity
		// finishes.
		case 12:
			AlertDialog.Builder builer = new AlertDialog.Builder(hostActivity);
			builer.setMessage(getResources().getString(R.string.chat_delete_and_leave_new_msg));
			builer.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			builer.setPositiveButton(getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					ChatManager.getInstance(hostActivity).deleteThread(threadBean, true);
					hostActivity.setResult(1);
					hostActivity.finish();
				}
			});
			AlertDialog dialog = builer.create();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Replaces the content frame with the invite screen and adds it to the back stack, so Back
	 * returns here with items kept. Member ids are passed only when some were collected.
	 */
	private void showInviteFragment() {
		FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
		ChatInviteFragment fragment = ChatInviteFragment.newInstance(threadBean);

		if (selectedUserIds.size() > 0) {
			fragment.setMemberIds(selectedUserIds);
		}
		transaction.replace(R.id.content_frame, fragment);
		transaction.addToBackStack("ChatRoomInvitFragment");
		transaction.commit();
	}

	@Override
	public void applyBackground() {
		if (ThemeHelper.isLightTheme(getActivity())) {
			getView().setBackgroundResource(R.color.all_white);
		} else {
			getView().setBackgroundResource(R.color.dark_bg_color);
		}
	}

	/**
	 * Request code 1000 carries the picked image's URI in data; code 1001 reads the camera capture
	 * from the cache file path.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1000)
				uploadPicture(data.getData());
			if (requestCode == 1001)
				uploadPicture(Uri.fromFile(new File(CacheFiles.getCameraFilePath(hostActivity))));
		}
	}

	/**
	 * Ignores an empty URI. Otherwise it shows a cancelable spinner and starts GroupAvatarTask
	 * with this fragment and that dialog. changeLogo sends logoUrl, so logoUrl has to be set
	 * before changeLogo runs.
	 */
	private void uploadPicture(Uri uri) {
		if (StringUtil.isEmptyUri(uri))
			return;
		this.pictureUri = uri;
		if (!StringUtil.isEmptyUri(pictureUri)) {
			pictureUploader = new PictureUploader(hostActivity);
			pictureUploader.setImageUri(pictureUri);
			final ProgressDialog progressDialog = new ProgressDialog(hostActivity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(hostActivity.getResources().getString(R.string.loading));
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			GroupAvatarTask avatarTask = new GroupAvatarTask(this, progressDialog);
			avatarTask.execute();
		}
	}

	// Sends the uploaded logo to the chat room and applies it on success.
	void changeLogo() {
		// The update URL carries only the new logo; the name is null and both flags are false.
		String url = ChatUrls.getUpdateRoomUrl(hostActivity, threadBean.getRid(), null, logoUrl, false, false);
		chatRequester.request(url, changeLogoCallback);
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same key that onActivityCreated reads.
		outState.putSerializable("bthread", threadBean);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the header, so they are shifted into items indexes. The header itself
		// (shifted below 0) and string headings are ignored on click.
		if (listView.getHeaderViewsCount() > 0)
			position = position - listView.getHeaderViewsCount();
		// Heading rows and out-of-range positions, such as a footer, do nothing on click.
		if (items.size() != 0 && position >= 0 && position < items.size() && items.get(position) instanceof BUser) {
			BUser user = (BUser) items.get(position);
			if ("add_people".equals(user.getEntityID())) {
				showInviteFragment();
			} else if ("remove_people".equals(user.getEntityID())) {
				FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
				BThread removeThread = DaoCore.a(BThread.class, threadBean.getRid());
				RemoveUserFragment removeFragment = RemoveUserFragment.newInstance(removeThread, selectedUserIds);
				transaction.replace(R.id.content_frame, removeFragment);
				transaction.addToBackStack("ChatRemoveUserFragment");
				transaction.commit();

			} else {
				// Any real member row opens that user's profile.
				ProfileOpener.openProfile(hostActivity, ((BUser) items.get(position)).getEntityID(), "data_from_caht");
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if ((listView.getHeaderViewsCount() > 0))
			position = position - listView.getHeaderViewsCount();
		if (position < 0 || position >= items.size() || !(items.get(position) instanceof BUser))
			return true;
		final BUser user = (BUser) items.get(position);
		// Only room roles 2 and 9 get the moderation dialog, and never for the current user's own
		// row.
		if (threadBean.getRole() == 2L || threadBean.getRole() == 9L) {
			if ((items.size() != 0) && (position < items.size()) && (items.get(position) instanceof BUser)
					&& (!chatManager.getCurrentUser().getEntityID().equals(user.getEntityID()))) {
				final Dialog dialog = new Dialog(hostActivity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.chat_dialog_list);
				final ListView dialogList = (ListView) dialog.findViewById(R.id.chat_dialoglist);
				dialogList.setSelector(R.color.transparent);
				if (ThemeHelper.isLightTheme(hostActivity)) {
					dialogList.setDivider(hostActivity.getResources().getDrawable(R.drawable.gray_drawable));
				} else {
					dialogList.setDivider(hostActivity.getResources().getDrawable(R.drawable.dark_drawable));
				}
				dialogList.setDividerHeight(hostActivity.getResources().getDimensionPixelOffset(R.dimen.divider_height));
				dialog.setCancelable(true);
				final List<String> list = new ArrayList<String>();
				// The first option depends on the target's role: remove moderator for a moderator,
				// otherwise set moderator. Remove user is always offered.
				if (user.getRole() != 0) {
					list.add(hostActivity.getString(R.string.remove_moderator));
				} else {
					list.add(hostActivity.getString(R.string.set_moderator));
				}
				list.add(hostActivity.getString(R.string.remove_user));
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(hostActivity,
						R.layout.tapatalk_simple_list_item_1, list);
				dialogList.setAdapter(arrayAdapter);

				dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
						dialog.dismiss();
						final ProgressDialog progressDialog = new ProgressDialog(hostActivity);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage(hostActivity.getResources().getString(R.string.loading));
						progressDialog.setCancelable(true);
						progressDialog.setIndeterminate(true);
						// The chosen action is identified by comparing the row's label with the
						// localized strings.
						if (list.get(position).equals(hostActivity.getString(R.string.remove_moderator))) {
							progressDialog.show();
							moderatorRequester.removeModerator(
									ChatUrls.getRemoveModeratorUrl(hostActivity, threadBean.getRid(),
											user.getEntityID()),
									new ModeratorCallback() {

										@Override
										public void onResult(boolean success) {
											progressDialog.dismiss();
											if (success) {
												// On success the user leaves items and moderators,
												// and their role is reset before they are reinserted
												// among the members.
												items.remove(user);
												user.setRole(0);
												moderators.remove(user);
												if (moderators.size() == 0)// moderator条目被删光了，于是删除moderator条目
												{
													// The moderator heading is removed only if index 0
													// really holds a String.
													if (items.get(0) instanceof String)
														items.remove(0);
												}

												// The offset counts the moderator heading (gone once
												// no moderator is left), the remaining moderators,
												// the conversation heading and, for invitegroup, the
												// add and remove rows.
												// With 2 moderators left, an invitegroup member goes
												// back in at index 6 and any other at index 4.
												if ("invitegroup".equals(threadBean.getType())) {
													items.add(moderators.size() + (moderators.size() == 0 ? 3 : 4), user);
												} else {
													items.add(moderators.size() + (moderators.size() == 0 ? 1 : 2), user);
												}
												if (participantsAdapter != null)
													participantsAdapter.notifyDataSetChanged();
											} else {
												Toast.makeText(hostActivity, R.string.remove_moderator_failed,
														Toast.LENGTH_LONG).show();
											}
										}
									});

						} else if (list.get(position).equals(hostActivity.getString(R.string.set_moderator))) {
							progressDialog.show();
							moderatorRequester.setModerator(
									ChatUrls.getSetModeratorUrl(hostActivity, threadBean.getRid(), user.getEntityID()),
									new ModeratorCallback() {

										@Override
										public void onResult(boolean success) {
											progressDialog.dismiss();
											if (success) {
												// The first new moderator brings back the heading at
												// index 0 and sits at index 1. Otherwise, with two
												// existing moderators, the new one goes to index 3,
												// right after the heading and moderators at indexes
												// 0 to 2.
												items.remove(user);
												user.setRole(1);

												moderators.add(user);
												if (moderators.size() == 1) {
													items.add(0, getResources().getString(R.string.moderator));
													items.addAll(1, moderators);
												} else {
													items.add(moderators.size(), user);
												}
												if (participantsAdapter != null)
													participantsAdapter.notifyDataSetChanged();
											} else {
												Toast.makeText(hostActivity, R.string.set_moderator_failed,
														Toast.LENGTH_LONG).show();
											}
										}
									});
						} else if (list.get(position).equals(hostActivity.getString(R.string.remove_user))) {
							// Banning asks for confirmation, naming the user, before any request
							// is sent.
							AlertDialog.Builder builer = new AlertDialog.Builder(hostActivity);
							builer.setMessage(
									getResources().getString(R.string.confirm_ban_user, user.getName()));
							builer.setNegativeButton(getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.dismiss();
										}
									});
							builer.setPositiveButton(getResources().getString(R.string.agree),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.dismiss();
											progressDialog.show();
											moderatorRequester.banUser(
													ChatUrls.getBanUserUrl(hostActivity, threadBean.getRid(),
															user.getEntityID()),
													new ModeratorCallback() {

														@Override
														public void onResult(boolean success) {
															progressDialog.dismiss();
															if (success) {
																// A successful ban removes the user from items only.
																// On failure, moderators get a message that they
																// must be removed first, and other users a generic
																// ban failure.
																items.remove(user);
																if (participantsAdapter != null)
																	participantsAdapter.notifyDataSetChanged();
															} else if (user.getRole() != 0) {
																Toast.makeText(hostActivity,
																		R.string.remove_user_first_failed,
																		Toast.LENGTH_LONG).show();
															} else {
																Toast.makeText(hostActivity,
																		R.string.ban_user_failed,
																		Toast.LENGTH_LONG).show();
															}
														}
													});
										}
									});
							AlertDialog openAlert = builer.create();
							openAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
							openAlert.show();
						}
					}

				});
				dialog.show();
			}
		}
		return true;
	}

	/**
	 * On success, the new logoUrl is stored on the thread, a refresh_chatroom broadcast is sent,
	 * and the image is reloaded into logoView; on failure only a toast is shown.
	 */
	ChatCallback changeLogoCallback = new ChatCallback() {

		@Override
		public void onResult(boolean success) {
			if (success) {
				Toast.makeText(hostActivity, "change phpto success", Toast.LENGTH_SHORT).show();
				thread.setLogo(logoUrl);
				DaoCore.c(thread);
				Intent intent = new Intent("com.syledor.tapatalkpro.actionrefresh_chatroom");
				hostActivity.sendBroadcast(intent);
				ImageLoaderUtil.loadImage(logoUrl, logoView);
			} else {
				Toast.makeText(hostActivity, R.string.change_logo_failed, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
