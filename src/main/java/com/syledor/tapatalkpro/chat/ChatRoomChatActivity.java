/*
 * Shows one chat room or one-to-one chat: it loads the stored messages of the room passed in the
 * "bthread" extra, shows them through a ChatMessageAdapter in a pull-to-refresh list, and sends
 * text and image messages. Loading runs through the handler in two steps: message 0 builds the
 * first page, adds tip messages when needed and attaches the adapter, and message 1 puts each
 * older page on top. Older pages come from local storage, or from Firebase through
 * loadMoreFromServer once the local ones run out. messagePage, adapterItems, oldestMessage and
 * reachedLoadEnd are shared by these paths and by the broadcast receiver that triggers reloads.
 * onCreate sets threadBean, thread, chatManager and the views that every later method relies on,
 * and onResume attaches the live message listener. The input box turns emoji image spans into
 * [emojiN] codes on send, copy and cut, and turns those codes back into images on paste.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BLinkDataDao;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.syledor.emojikeyboard.EmojiPagerAdapter;
import com.syledor.emojikeyboard.TabPageIndicator;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ServerActionSender;
import com.syledor.tapatalkpro.action.UserSettingAction;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.ForumActivityCallback;
import com.syledor.tapatalkpro.adapter.directory.ChatMessageAdapter;
import com.syledor.tapatalkpro.adapter.directory.ChatMessageItem;
import com.syledor.tapatalkpro.adapter.upload.UploadSourceAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserProfileStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.plugin.ChatExecutor;
import com.syledor.tapatalkpro.chat.plugin.ChatFirebase;
import com.syledor.tapatalkpro.chat.plugin.wrapper.MessageWrapper;
import com.syledor.tapatalkpro.chat.request.MemberListCallback;
import com.syledor.tapatalkpro.chat.request.MemberListRequester;
import com.syledor.tapatalkpro.chat.request.RoomModeratorCallback;
import com.syledor.tapatalkpro.chat.request.RoomModeratorRequester;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdManager;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.settings.SettingsUtil;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ConversationLauncher;
import com.syledor.tapatalkpro.util.EmojiImageGetter;
import com.syledor.tapatalkpro.util.MimeTypeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.view.OnClipBoardEventListener;
import com.syledor.tapatalkpro.view.OnRefreshListener;
import com.syledor.tapatalkpro.view.PullToRefreshListView;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.syledor.tapatalkpro.view.TtfTypeEditText;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.LogUtil;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.imagedownload.TapatalkImageDecoder;
import com.syledor.tools.imagedownload.TapatalkImageDownloader;
import com.syledor.tools.imagedownload.TapatalkImageLoader;
import com.syledor.tools.url.ChatUrls;
import com.tapatalk.golfwrxcomforums.R;

import de.greenrobot.dao.Property;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class ChatRoomChatActivity extends BaseActivity
  implements View.OnFocusChangeListener, ForumActivityCallback
{
  private static final String logTag = ChatRoomChatActivity.class.getSimpleName();
  /**
   * Link row for the current user and this thread, looked up in loadMessages. For invite groups
   * its d() value is the second argument passed to getMessagesForThreadForEntityID, both in
   * loadMessages and in loadMessagesForPage.
   */
  BLinkData linkData;
  private TapaTalkToChatBean tapaChatBean;
  View loadingView;
  /**
   * The three tip messages are created by the create*TipMessage methods only when their conditions
   * hold in handler case 0, so any of them may stay null; onDestroy hands all three to DaoCore.b.
   */
  BMessage forumTipMessage;
  BMessage pmTipMessage;
  BMessage leaveTipMessage;
  ImageButton emojiButton;
  /**
   * Wanted state of the emoji popup. Callers flip or set this flag first and then call
   * toggleEmojiPanel, which acts on the new value rather than on the popup's actual state.
   */
  boolean emojiPanelShown;
  PopupWindow emojiPopup;
  /**
   * Pixel height read from R.dimen.keyboard_height. It is both the emoji popup's height and the
   * distance rootView is scrolled while the popup shows, so the scrollBy calls in the two branches
   * of toggleEmojiPanel cancel each other out.
   */
  int keyboardHeight;
  View rootView;
  AlertDialog adminDialog;
  ClipboardManager clipboardManager;
  private ImageLoaderConfiguration imageLoaderConfig;
  /**
   * First message of the initial page, set in handler case 0 before any leave tip is put in front
   * of it. newMessageReceiver compares a broadcast's last message id with it to decide whether a
   * reload is needed.
   */
  BMessage oldestMessage;
  /**
   * Created in onResume for this room and registered on a background thread; onDestroy passes the
   * same "MessageTAG" plus thread id to the chat service's e method.
   */
  com.braunster.chatsdk.network.events.d messageListener;
  TapatalkIdManager tapatalkIdManager;
  public PullToRefreshListView messageList;
  public BThreadBean threadBean;
  /**
   * Messages of page 0 as loaded by loadMessages; handler case 0 may insert tip messages into this
   * list before it is converted into adapter items.
   */
  List<BMessage> messages;
  public String forumUserName;
  TtfTypeEditText inputEditText;
  private LinearLayout quickReplyLayout;
  private ImageView sendButton;
  private ImageView showAllButton;
  private Toolbar toolbar;
  /**
   * Same object as this, assigned in onCreate so anonymous classes can reach the activity as a
   * Context.
   */
  ChatRoomChatActivity self;
  BThread thread;
  ChatMessageAdapter chatAdapter;
  /**
   * Path of the camera output file, set by createImageFile before the capture intent starts and
   * read back when request 1001 returns.
   */
  String imagePath;
  InputMethodManager inputMethodManager;
  TapatalkTipView tipView;
  String username;
  ChatManager chatManager;
  private ActionBar actionBar = null;
  /**
   * URI of the picked, edited or captured image. uploadImage reads the size from this URI, not
   * from the path it is given, so it must be set before uploadImage runs.
   */
  Uri selectedImageUri = null;
  /**
   * Items the adapter shows. Handler case 0 replaces the list with the converted first page, and
   * case 1 inserts each older page at index 0.
   */
  List<ChatMessageItem> adapterItems = new ArrayList();
  /**
   * Page index handed to loadMessagesForPage. It starts at 1 because loadMessages always reads
   * page 0, and it grows by one only when a non-empty older page reaches handler case 1.
   */
  int messagePage = 1;
  private boolean fromPush = false;
  boolean publicEnabled = true;
  boolean showPm = false;
  boolean hasReplied = false;
  /**
   * Built with the no-argument constructor while the activity is created, so it uses the main
   * thread's looper; the executor, Firebase and member-loading callbacks post to it so list and
   * adapter changes happen on the UI thread.
   */
  Handler handler = new Handler()
  {
    @Override
    public final void handleMessage(Message paramAnonymousMessage)
    {
      super.handleMessage(paramAnonymousMessage);
      switch (paramAnonymousMessage.what)
      {
      case 0:
        // The adapter's static image and thumbnail URL lists are emptied before the list is
        // rebuilt, as they are in onCreate.
        ChatMessageAdapter.imageUrls.clear();
        ChatMessageAdapter.thumbnailUrls.clear();
        ChatRoomChatActivity.this.loadingView.setVisibility(View.GONE);
        if (ChatRoomChatActivity.this.messages.size() == 0)
        {
          // With no stored messages, a PM tip goes to the top when showPm is set and the thread
          // has no invite message.
          if ((!ChatManager.hasInviteMessage(ChatRoomChatActivity.this.threadBean)) && (ChatRoomChatActivity.this.showPm))
          {
            ChatRoomChatActivity.this.pmTipMessage = ChatRoomChatActivity.this.createPmTipMessage();
            if (ChatRoomChatActivity.this.pmTipMessage != null)
              ChatRoomChatActivity.this.messages.add(0, ChatRoomChatActivity.this.pmTipMessage);
          }
          // The forum tip is appended only for a 1to1 thread with public access, no remove
          // message, and a forum user name and username that are both present and different, for
          // example "alice" and "bob".
          if ((!ChatManager.hasRemoveMessage(ChatRoomChatActivity.this.threadBean)) && ("1to1".equals(ChatRoomChatActivity.this.threadBean.getType())) && (!StringUtil.isEmpty(ChatRoomChatActivity.this.forumUserName)) && (!StringUtil.isEmpty(ChatRoomChatActivity.this.username)) && (!ChatRoomChatActivity.this.forumUserName.equals(ChatRoomChatActivity.this.username)) && (ChatRoomChatActivity.this.publicEnabled))
          {
            ChatRoomChatActivity.this.forumTipMessage = ChatRoomChatActivity.this.createForumTipMessage();
            if (ChatRoomChatActivity.this.forumTipMessage != null)
              ChatRoomChatActivity.this.messages.add(ChatRoomChatActivity.this.forumTipMessage);
          }
        }
        else
        {
          // Every non-empty first page starts an older-message load from time 0 through the chat
          // manager.
          ChatRoomChatActivity.this.chatManager.loadOlderMessages(ChatRoomChatActivity.this.thread, 0L);
          // Group rooms always start the pull-to-refresh load. Invite groups start it when the
          // network is available, or when there are 8 or fewer messages and the last sender's
          // entity id is not "1"; with 12 messages and no network no load starts.
          if (("group".equals(ChatRoomChatActivity.this.threadBean.getType())) || (("invitegroup".equals(ChatRoomChatActivity.this.threadBean.getType())) && (((ChatRoomChatActivity.this.messages.size() <= 8) && (!ChatRoomChatActivity.this.messages.get(ChatRoomChatActivity.this.messages.size() - 1).getSender().getEntityID().equals("1"))) || (StringUtil.isNetworkAvailable(ChatRoomChatActivity.this.self)))))
          {
            ChatRoomChatActivity.this.messageList.setRefreshing();
            ChatRoomChatActivity.this.sendMessagesLoadRequest();
          }
          // Taken before the leave tip is inserted at index 0, so oldestMessage stays a real chat
          // message.
          ChatRoomChatActivity.this.oldestMessage = ChatRoomChatActivity.this.messages.get(0);
          if ("1to1".equals(ChatRoomChatActivity.this.threadBean.getType()))
          {
            // Sender entity ids are strings, so the session's user id is turned into one; a single
            // message from that id sets hasReplied.
            String userId = "" + UserSession.getInstance(ChatRoomChatActivity.this.self).getUserId();
            for (BMessage localBMessage : ChatRoomChatActivity.this.messages)
            {
              if ((localBMessage.getSender() != null) && (localBMessage.getSender().getEntityID().equals(userId)))
                ChatRoomChatActivity.this.hasReplied = true;
            }
            // The leave tip is offered only in a 1to1 thread the current user neither created nor
            // replied in.
            if ((!ChatRoomChatActivity.this.hasReplied) && (!ChatRoomChatActivity.this.threadBean.getCreator().equals(ChatRoomChatActivity.this.chatManager.getCurrentUser().getEntityID())))
            {
              ChatRoomChatActivity.this.leaveTipMessage = ChatRoomChatActivity.this.createLeaveTipMessage();
              ChatRoomChatActivity.this.messages.add(0, ChatRoomChatActivity.this.leaveTipMessage);
            }
          }
        }
        // The adapter is attached here rather than in onCreate, so the list stays empty until the
        // first page is ready.
        ChatRoomChatActivity.this.messageList.setAdapter(ChatRoomChatActivity.this.chatAdapter);
        ChatRoomChatActivity.this.adapterItems = ChatRoomChatActivity.this.chatAdapter.toMessageItems(ChatRoomChatActivity.this.messages);
        ChatRoomChatActivity.this.chatAdapter.setMessages(ChatRoomChatActivity.this.adapterItems);
        // Selecting the position equal to the item count moves the list to its end, so the newest
        // message is in view.
        ChatRoomChatActivity.this.messageList.setSelection(ChatRoomChatActivity.this.chatAdapter.getCount());
        // Shown here, after the first page loads, so the dialog opens over a filled list.
        ChatRoomChatActivity.this.showAdminWelcomeDialog();
        break;
      case 1:
        // The list comes from loadMessagesForPage. An empty page changes nothing, so messagePage
        // is not advanced; either way the refresh spinner is hidden.
        List<BMessage> localList = (List<BMessage>)paramAnonymousMessage.obj;
        if (localList.size() > 0)
        {
          List<ChatMessageItem> localList2 = ChatRoomChatActivity.this.chatAdapter.toMessageItems(localList);
          // Older items go in front of the ones already shown, so each new page appears above the
          // previous one.
          ChatRoomChatActivity.this.adapterItems.addAll(0, localList2);
          ChatRoomChatActivity.this.messagePage++;
          ChatRoomChatActivity.this.chatAdapter.notifyDataSetChanged();
          // Normal transcript mode scrolls to the bottom only when the last row is already
          // visible, so adding rows at the top does not jump to the newest message; sendImage
          // switches back to always-scroll.
          ChatRoomChatActivity.this.messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        }
        // Receives the number of rows added, which is 0 for an empty page.
        ChatRoomChatActivity.this.messageList.onRefreshComplete(localList.size());
        break;
      default:
        break;
      }
    }
  };
  /**
   * Set to true when a local page contains the message whose time matches the stored
   * "loadfirstchat_" value of this room, and reset to false by each Firebase result in
   * loadMoreFromServer.
   */
  boolean reachedLoadEnd = false;
  /**
   * Registered in onCreate for both the new-message and the load-finished actions, but it acts
   * only on the load-finished one.
   */
  BroadcastReceiver newMessageReceiver = new BroadcastReceiver()
  {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (intent.getAction().equals("com.syledor.tapatalkpro.actionload_chatroom_messagge"))
      {
        String roomId = intent.getStringExtra("roomid");
        String lastMessageId = intent.getStringExtra("lastmsgid");
        LogUtil.debug("firebase22", "msg load finish " + roomId);
        // A reload is needed when lastmsgid is present and either no oldestMessage exists yet or
        // its id differs. With lastmsgid "m5" and oldestMessage "m5" nothing reloads; an empty
        // lastmsgid never reloads.
        boolean reload = (!StringUtil.isEmpty(lastMessageId)) && (((ChatRoomChatActivity.this.oldestMessage != null) && (!lastMessageId.equals(ChatRoomChatActivity.this.oldestMessage.getEntityID()))) || (ChatRoomChatActivity.this.oldestMessage == null));
        // Broadcasts for other rooms are ignored because their roomid differs from this thread's
        // entity id.
        if ((ChatRoomChatActivity.this.thread != null) && (ChatRoomChatActivity.this.thread.getEntityID().equals(roomId)) && (reload))
          ChatRoomChatActivity.this.loadMessages();
      }
    }
  };

  // Queries the next 40 older messages from Firebase, ending before the given time or before the oldest local message,
  // or the newest 40 when no message is held here
  private void loadMoreFromServer(long beforeTime)
  {
    // With beforeTime 1000 the query ends at priority 999, so the message at exactly 1000 is not
    // fetched again; the same minus one is applied to the oldest local message's time.
    Firebase localFirebase = ChatFirebase.getThreadRef(this.threadBean.getRid(), this.threadBean.getType()).child("messages");
    (beforeTime != 0L ? localFirebase.orderByPriority().endAt(beforeTime - 1L).limitToLast(40) : this.messages.isEmpty() ? localFirebase.orderByPriority().limitToLast(40) : localFirebase.orderByPriority().endAt(this.messages.get(0).getDate().getTime() - 1L).limitToLast(40)).addListenerForSingleValueEvent(new ValueEventListener()
    {
      @Override
      public final void onDataChange(DataSnapshot snapshot)
      {
        // Collects the ids of senders that arrive without a name, so their member data can be
        // loaded before the page is shown.
        HashSet<String> localHashSet = new HashSet<>();
        Iterator<DataSnapshot> localIterator = snapshot.getChildren().iterator();
        ChatRoomChatActivity.this.reachedLoadEnd = false;
        boolean isFirst = true;
        while (localIterator.hasNext())
        {
          DataSnapshot localDataSnapshot = localIterator.next();
          MessageWrapper localWrapper = MessageWrapper.fromSnapshot(localDataSnapshot, localDataSnapshot.getKey());
          // The time of the first child, in the query's order, is stored as "loadfirstchat_" plus
          // the room id; sendMessagesLoadRequest later treats a local message with that time as
          // the end of local data.
          if (isFirst)
          {
            long time = localWrapper.getModel().getDate().getTime();
            AppPrefs.getDefaultPrefs(ChatRoomChatActivity.this.self).edit().putLong("loadfirstchat_" + ChatRoomChatActivity.this.threadBean.getRid(), time).apply();
            isFirst = false;
          }
          localWrapper.setDeliveryState(0);
          // Children whose model has no sender are not marked read or linked to the thread, and
          // are not passed to DaoCore.
          if (localWrapper.getModel().getSender() != null)
          {
            if (StringUtil.isEmpty(localWrapper.getModel().getSender().getName()))
              localHashSet.add(localWrapper.getModel().getSender().getEntityID());
            localWrapper.getModel().setIsRead(true);
            localWrapper.getModel().setThread(ChatRoomChatActivity.this.thread);
            DaoCore.c(localWrapper.getModel());
            // Models whose status is 1 are also passed to DaoCore.b after DaoCore.c.
            if (localWrapper.getModel().getStatus().intValue() == 1)
              DaoCore.b(localWrapper.getModel());
          }
        }
        if (localHashSet.size() > 0)
        {
          StringBuilder localStringBuilder = new StringBuilder();
          for (String senderId : localHashSet)
            localStringBuilder.append(senderId).append(",");
          // Each id is followed by a comma, and the last comma is removed: ids 7 and 9 give "7,9,"
          // and then "7,9". The set has no fixed order, so the ids may come in either order.
          String senderIds = localStringBuilder.deleteCharAt(localStringBuilder.lastIndexOf(",")).toString();
          ChatManager.getInstance(TapatalkApp.getInstance().getApplicationContext()).loadRoomMembers(senderIds, new ResultCallback()
          {
            @Override
            public final void onResult(boolean paramAnonymous2Boolean)
            {
              // The page is read again from local storage after the Firebase messages were passed
              // to DaoCore, and then handed to handler case 1.
              List<BMessage> localList = ChatRoomChatActivity.this.loadMessagesForPage();
              Message localMessage = ChatRoomChatActivity.this.handler.obtainMessage();
              localMessage.what = 1;
              localMessage.obj = localList;
              ChatRoomChatActivity.this.handler.sendMessage(localMessage);
            }
          });
        }
        else
        {
          List<BMessage> localList = ChatRoomChatActivity.this.loadMessagesForPage();
          Message localMessage = ChatRoomChatActivity.this.handler.obtainMessage();
          localMessage.what = 1;
          localMessage.obj = localList;
          ChatRoomChatActivity.this.handler.sendMessage(localMessage);
        }
      }

      @Override
      public final void onCancelled(FirebaseError paramAnonymousFirebaseError)
      {
        // Only a toast is shown when the query is cancelled.
        Toast.makeText(ChatRoomChatActivity.this.self, ChatRoomChatActivity.this.self.getString(R.string.get_morechat_failed), Toast.LENGTH_LONG).show();
      }
    });
  }

  // Refreshes the visible row of a message that is being uploaded
  void updateUploadProgress(BMessage message, int progress)
  {
    if ((this.messageList != null) && (this.chatAdapter != null))
    {
      int first = this.messageList.getFirstVisiblePosition();
      int last = this.messageList.getLastVisiblePosition();
      for (int position = first; position <= last; position++)
      {
        try
        {
          if (message.getId().longValue() == this.chatAdapter.getMessage(position).getMessageId())
          {
            // With more than one child the child index is shifted by one: position 5 with first
            // visible position 3 maps to child 3 rather than child 2.
            View localView = this.messageList.getChildCount() == 1 ? this.messageList.getChildAt(position - first) : this.messageList.getChildAt(position - first + 1);
            this.chatAdapter.getMessage(position).setProgress(progress);
            // Calling getView with the existing row view rebinds that row in place with the new
            // progress instead of refreshing the whole list.
            this.chatAdapter.getView(position, localView, this.messageList);
            return;
          }
        }
        catch (Exception localException)
        {
          // An exception at one position is logged and the search goes on with the next visible
          // position.
          localException.printStackTrace();
        }
      }
    }
  }

  // Copies the selected text to the clipboard with emoji images turned back into [emojiN] codes
  private boolean copySelectionToClipboard(boolean cut)
  {
    int start = this.inputEditText.getSelectionStart();
    int end = this.inputEditText.getSelectionEnd();
    int oldLength = this.inputEditText.getText().length();
    EditText localEditText = this.inputEditText;
    ImageSpan[] arrayOfImageSpan = localEditText.getText().getSpans(start, end, ImageSpan.class);
    for (int m = 0; m < arrayOfImageSpan.length; m++)
    {
      // Span bounds are read again for each span, since each earlier replacement has shifted the
      // text after it.
      int i3 = localEditText.getText().getSpanStart(arrayOfImageSpan[m]);
      int i4 = localEditText.getText().getSpanEnd(arrayOfImageSpan[m]);
      // A span whose source is "emoji12.png" becomes "[emoji12]", the part before the first dot in
      // brackets.
      String str = "[" + arrayOfImageSpan[m].getSource().substring(0, arrayOfImageSpan[m].getSource().indexOf(".")) + "]";
      localEditText.getText().replace(i3, i4, str);
    }
    // Replacing each image span with its "[emojiN]" code lengthens the text, so the selection end
    // is shifted by the growth. For a selection 2..5 holding one one-character span swapped for
    // "[emoji12]" (9 characters), the text grows by 8 and newEnd becomes 13.
    int newEnd = this.inputEditText.length() - oldLength + end;
    // The copied text runs from the old start to the shifted end, so it contains the codes and not
    // the images.
    ClipData localClipData = ClipData.newPlainText(null, this.inputEditText.getText().subSequence(start, newEnd).toString());
    this.clipboardManager.setPrimaryClip(localClipData);
    // For cut, the converted range is removed; for copy, the codes stay in the input in place of
    // the images.
    if (cut)
      this.inputEditText.getText().replace(start, newEnd, "");
    // Always reports the event as handled.
    return true;
  }

  /**
   * Loads the next older page on a ChatExecutor thread. The page messagePage is read from local
   * storage and posted to handler case 1, first waiting for createGroupThread when some senders
   * have no name. Then either the chat manager loads older messages before the page's oldest time,
   * or loadMoreFromServer queries Firebase.
   */
  private void sendMessagesLoadRequest()
  {
    ChatExecutor.getInstance().execute(new Runnable()
    {
      @Override
      public final void run()
      {
        List<BMessage> localList = ChatRoomChatActivity.this.loadMessagesForPage();
        // 0 when no Firebase batch has been stored for this room yet.
        long l1 = AppPrefs.getDefaultPrefs(ChatRoomChatActivity.this.self).getLong("loadfirstchat_" + ChatRoomChatActivity.this.threadBean.getRid(), 0L);
        if (localList.size() > 0)
        {
          ArrayList<BUser> localArrayList = new ArrayList<>();
          for (BMessage localBMessage : localList)
          {
            if (localBMessage.getSender().getName() == null)
              localArrayList.add(localBMessage.getSender());
          }
          if (localArrayList.size() > 0)
          {
            ChatRoomChatActivity.this.chatManager.createGroupThread(localArrayList, new ResultCallback()
            {
              @Override
              public final void onResult(boolean paramAnonymous2Boolean)
              {
                List<BMessage> localList = ChatRoomChatActivity.this.loadMessagesForPage();
                Message localMessage = ChatRoomChatActivity.this.handler.obtainMessage();
                localMessage.what = 1;
                localMessage.obj = localList;
                ChatRoomChatActivity.this.handler.sendMessage(localMessage);
              }
            });
          }
          else
          {
            Message localMessage = ChatRoomChatActivity.this.handler.obtainMessage();
            localMessage.what = 1;
            localMessage.obj = localList;
            ChatRoomChatActivity.this.handler.sendMessage(localMessage);
          }
        }
        // Example: if the stored time is 5000 and a message on this page is dated 5000, the local
        // data has reached the oldest message fetched from Firebase, so the end flag is set.
        for (BMessage localBMessage : localList)
        {
          if ((localBMessage.getDate().getTime() == l1) && (l1 != 0L))
            ChatRoomChatActivity.this.reachedLoadEnd = true;
        }
        // This decision uses reachedLoadEnd as the loop above has just set it for this page.
        if ((localList.size() != 0) && (!ChatRoomChatActivity.this.reachedLoadEnd))
          ChatRoomChatActivity.this.chatManager.loadOlderMessages(ChatRoomChatActivity.this.thread, localList.get(0).getDate().getTime());
        else
          ChatRoomChatActivity.this.loadMoreFromServer(l1);
      }
    });
  }

  /**
   * Shows a one-time welcome to room admins. It appears only for non-1to1 threads whose role is
   * set and not 0, when no dialog was made in this activity and the "chat_admin_key_" flag for
   * this room is not yet stored.
   */
  private void showAdminWelcomeDialog()
  {
    if ((!isFinishing()) && (this.thread != null) && (!"1to1".equals(this.thread.getType())) && (this.thread.getRole() != null) && (this.thread.getRole().intValue() != 0) && (this.adminDialog == null) && (!AppPrefs.getDefaultPrefs(this).getBoolean("chat_admin_key_" + this.thread.getEntityID(), false)))
    {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
      localBuilder.setTitle(getResources().getString(R.string.chat_admin_welcome_title));
      localBuilder.setMessage(getResources().getString(R.string.chat_admin_welcome));
      localBuilder.setNegativeButton(getResources().getString(R.string.agree), new DialogInterface.OnClickListener()
      {
        @Override
        public final void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
        {
          paramAnonymousDialogInterface.dismiss();
          // The flag is stored only on Agree; if the dialog is closed another way, adminDialog
          // being non-null keeps it from showing again in this activity, but it returns the next
          // time the activity opens.
          AppPrefs.getDefaultPrefs(ChatRoomChatActivity.this).edit().putBoolean("chat_admin_key_" + ChatRoomChatActivity.this.thread.getEntityID(), true).apply();
        }
      });
      this.adminDialog = localBuilder.create();
      this.adminDialog.show();
    }
  }

  /**
   * Builds a file name from the current local time to the second, in external storage when it is
   * mounted and in the cache directory otherwise. The File object is only created, not the file on
   * disk, and its path is kept in imagePath.
   */
  private File createImageFile() throws IOException
  {
    String fileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_.jpg";
    File localFile;
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
      localFile = new File(Environment.getExternalStorageDirectory(), fileName);
    else
      localFile = new File(getCacheDir(), fileName);
    this.imagePath = localFile.getPath();
    return localFile;
  }

  private List<BMessage> loadMessagesForPage()
  {
    // Reads page messagePage of this thread; for an invite group with a link row the link's d()
    // value is passed as the second argument, otherwise 0.
    return ((this.linkData != null) && ("invitegroup".equals(this.threadBean.getType()))) ? BThread.getMessagesForThreadForEntityID(this.threadBean.getId(), this.linkData.d().longValue(), this.messagePage) : BThread.getMessagesForThreadForEntityID(this.threadBean.getId(), 0L, this.messagePage);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The theme is applied before super.onCreate and setContentView, so the inflated layout uses
    // it.
    ThemeHelper.applyTheme(this);
    super.onCreate(savedInstanceState);
    // LIFO order loads the most recently requested images first, and the loader shares the
    // application's memory and disk caches, with 4 threads at priority 10.
    this.imageLoaderConfig = new ImageLoaderConfiguration.Builder(this).tasksProcessingOrder(QueueProcessingType.LIFO).memoryCache(TapatalkApp.getInstance().memoryCache).diskCache(TapatalkApp.getInstance().diskCache).imageDecoder(new TapatalkImageDecoder(false)).imageDownloader(new TapatalkImageDownloader(this)).denyCacheImageMultipleSizesInMemory().threadPoolSize(4).threadPriority(10).build();
    // The loader is set up for this screen here, and finish releases it.
    TapatalkImageLoader.getInstance().init(this.imageLoaderConfig);
    TapatalkTracker.getInstance();
    setContentView(R.layout.im_chat);
    ChatMessageAdapter.thumbnailUrls.clear();
    ChatMessageAdapter.imageUrls.clear();
    // One receiver is registered for both actions here and unregistered in onDestroy.
    IntentFilter localIntentFilter = new IntentFilter("com.syledor.tapatalkpro.activity.ttchat_newMsgRecieved");
    localIntentFilter.addAction("com.syledor.tapatalkpro.actionload_chatroom_messagge");
    registerReceiver(this.newMessageReceiver, localIntentFilter);
    this.loadingView = findViewById(R.id.chat_fullloading);
    this.tipView = ((TapatalkTipView)findViewById(R.id.group_tips_header));
    this.emojiButton = ((ImageButton)findViewById(R.id.emoji));
    this.rootView = findViewById(R.id.root);
    this.inputMethodManager = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
    if (SettingsUtil.isLightTheme(this))
      getWindow().getDecorView().setBackgroundResource(R.color.background_gray_f0);
    else
      getWindow().getDecorView().setBackgroundResource(R.color.about_bg);
    this.toolbar = ((Toolbar)findViewById(R.id.toolbar));
    setSupportActionBar(this.toolbar);
    this.actionBar = getSupportActionBar();
    this.self = this;
    this.tapatalkIdManager = new TapatalkIdManager(this);
    this.actionBar.setDisplayShowCustomEnabled(true);
    this.actionBar.setDisplayHomeAsUpEnabled(true);
    this.chatManager = ChatManager.getInstance(this);
    this.messageList = ((PullToRefreshListView)findViewById(R.id.message_list));
    this.quickReplyLayout = ((LinearLayout)findViewById(R.id.quick_lay));
    this.quickReplyLayout.setBackgroundDrawable(ThemeHelper.getDrawable("thread_bottom_background", this));
    // Pulling the list down loads the next older page.
    this.messageList.setOnRefreshListener(new OnRefreshListener()
    {
      @Override
      public final void onRefresh()
      {
        ChatRoomChatActivity.this.sendMessagesLoadRequest();
      }
    });
    this.showAllButton = ((ImageView)findViewById(R.id.show_all));
    // Opens the upload source dialog; onCreateDialog builds the same dialog for any id, so 9 is
    // only its key.
    this.showAllButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramAnonymousView)
      {
        UserProfileStatus localStatus = UserProfileStatus.getInstance(ChatRoomChatActivity.this.self);
        // A logged-in user whose profile needs confirmation is sent to the confirmation screen,
        // the setting is sent to the server and marked done locally; the upload dialog still
        // opens.
        if ((UserSession.getInstance(ChatRoomChatActivity.this.self).isLoggedIn()) && (localStatus.needsConfirmation()))
        {
          Intent localIntent = new Intent(ChatRoomChatActivity.this.self, ObUploadAvatarActivity.class);
          localIntent.putExtra("is_confirm_userinfo", true);
          ChatRoomChatActivity.this.startActivity(localIntent);
          new UserSettingAction(ChatRoomChatActivity.this.self).updateSetting("confirmed_userinfo", true, null);
          UserProfileStatus.getInstance(ChatRoomChatActivity.this.self).setConfirmed();
        }
        ChatRoomChatActivity.this.showDialog(9);
      }
    });
    this.inputEditText = ((TtfTypeEditText)findViewById(R.id.quickqeply));
    this.sendButton = ((ImageView)findViewById(R.id.reply));
    this.sendButton.setImageResource(ThemeHelper.getDrawableId("menu_send", this));
    this.sendButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramAnonymousView)
      {
        // Input that is empty after trimming is ignored without a message.
        if ((ChatRoomChatActivity.this.inputEditText.getText() != null) && (ChatRoomChatActivity.this.inputEditText.getText().toString().trim().length() > 0))
        {
          UserProfileStatus localStatus = UserProfileStatus.getInstance(ChatRoomChatActivity.this.self);
          if ((UserSession.getInstance(ChatRoomChatActivity.this.self).isLoggedIn()) && (localStatus.needsConfirmation()))
          {
            Intent localIntent = new Intent(ChatRoomChatActivity.this.self, ObUploadAvatarActivity.class);
            localIntent.putExtra("is_confirm_userinfo", true);
            ChatRoomChatActivity.this.startActivity(localIntent);
            new UserSettingAction(ChatRoomChatActivity.this.self).updateSetting("confirmed_userinfo", true, null);
            UserProfileStatus.getInstance(ChatRoomChatActivity.this.self).setConfirmed();
          }
          SharedPreferences localSharedPreferences = AppPrefs.getDefaultPrefs(ChatRoomChatActivity.this.self);
          // The first chat message ever sent adds 10 to the stored usage count, capped at 29, and
          // only when the count is below 30: 12 becomes 22, 25 becomes 29, and 30 or more is left
          // alone; a missing count is read as 1 and becomes 11.
          if (localSharedPreferences.getBoolean(AppPrefs.KEY_FIRST_CHAT_MESSAGE, true))
          {
            SharedPreferences.Editor localEditor = localSharedPreferences.edit();
            localEditor.putBoolean(AppPrefs.KEY_FIRST_CHAT_MESSAGE, false);
            int usageCount = localSharedPreferences.getInt(AppPrefs.KEY_USAGE_COUNT, 1);
            if (usageCount < 30)
            {
              if (usageCount + 10 >= 30)
                localEditor.putInt(AppPrefs.KEY_USAGE_COUNT, 29);
              else
                localEditor.putInt(AppPrefs.KEY_USAGE_COUNT, usageCount + 10);
            }
            // commit writes the flag and count at once, before the message is sent.
            localEditor.commit();
          }
          ChatRoomChatActivity.this.sendTextMessage();
        }
      }
    });
    if (getIntent() != null)
    {
      this.threadBean = ((BThreadBean)getIntent().getSerializableExtra("bthread"));
      this.thread = DaoCore.a(BThread.class, this.threadBean.getRid());
      // Opening from a push notification changes what happens when the screen is finished.
      this.fromPush = getIntent().getBooleanExtra("isfrompush", false);
      this.tapaChatBean = ((TapaTalkToChatBean)getIntent().getSerializableExtra("tapachatbean"));
      // Without a tapachatbean extra the defaults stay: public enabled, no PM tip and no names,
      // which also turns off the forum tip.
      if (this.tapaChatBean != null)
      {
        this.publicEnabled = this.tapaChatBean.ispublicEnable();
        this.showPm = this.tapaChatBean.isShowPM();
        this.forumUserName = this.tapaChatBean.getForumUserName();
        this.username = this.tapaChatBean.getUsername();
      }
    }
    // A push-opened room is announced as read with a broadcast that carries its entity id, and a
    // push session is tracked.
    if (this.fromPush)
    {
      Intent localIntent1 = new Intent("com.syledor.tapatalkpro.actionmake_room_read");
      localIntent1.putExtra("roomid", this.thread.getEntityID());
      sendBroadcast(localIntent1);
      TapatalkTracker.getInstance();
      TapatalkTracker.trackSessionStart("Push_Chat", TapatalkTracker.TrackerType.ALL);
    }
    // The title is the other user's name when known; invite groups show their name, or the generic
    // group label when the name was not changed, with the member count, such as "Friends (5)".
    if (!StringUtil.isEmpty(this.username))
    {
      this.actionBar.setTitle(this.username);
    }
    else if ("invitegroup".equals(this.threadBean.getType()))
    {
      long memberCount = this.thread.getRoomMemberCount();
      if (this.thread.getNotChangeName())
        this.actionBar.setTitle(this.self.getString(R.string.chat_group) + " (" + memberCount + ")");
      else
        this.actionBar.setTitle(this.thread.getName() + " (" + memberCount + ")");
    }
    else
    {
      this.actionBar.setTitle(this.threadBean.getName());
    }
    // The group tip is shown while its counter is 0, 1 or 2, and each showing adds one, so it
    // shows at most three times; closing it sets the counter to 3 at once. After that the banner
    // tip shows until it is closed.
    int tipCount = AppPrefs.getTipPrefs(this.self).getInt("should_show_chatgroup_notification_tip", 0);
    if ((tipCount <= 2) && ("group".equals(this.threadBean.getType())))
    {
      this.tipView.setVisibility(View.VISIBLE);
      SharedPreferences.Editor localEditor = AppPrefs.getTipPrefs(this.self).edit();
      tipCount++;
      localEditor.putInt("should_show_chatgroup_notification_tip", tipCount).apply();
      this.tipView.setMessageText(getString(R.string.chat_room_firsttips, this.thread.getName()));
      this.tipView.setIcon(R.drawable.ic_tips_smile);
      this.tipView.setCloseClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View paramAnonymousView)
        {
          AppPrefs.getTipPrefs(ChatRoomChatActivity.this.self).edit().putInt("should_show_chatgroup_notification_tip", 3).apply();
          ChatRoomChatActivity.this.tipView.setVisibility(View.GONE);
        }
      });
    }
    else if ((AppPrefs.getTipPrefs(this.self).getBoolean("should_show_chat_notification_tip", true)) && ("group".equals(this.threadBean.getType())))
    {
      this.tipView.setVisibility(View.VISIBLE);
      this.tipView.setMessageText(getString(R.string.chatroom_banner_tip));
      this.tipView.setIcon(R.drawable.tips_chatgroup_icon);
      this.tipView.setCloseClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View paramAnonymousView)
        {
          AppPrefs.getTipPrefs(ChatRoomChatActivity.this.self).edit().putBoolean("should_show_chat_notification_tip", false).apply();
          ChatRoomChatActivity.this.tipView.setVisibility(View.GONE);
        }
      });
    }
    else
    {
      this.tipView.setVisibility(View.GONE);
    }
    // Moderators are requested on every start, while the full member list is fetched once per
    // room, guarded by the "load_moderator" flag for this room.
    loadModerators();
    if (!AppPrefs.getDefaultPrefs(this).getBoolean("load_moderator" + this.threadBean.getRid(), false))
    {
      // Fetches the room's members so each user's name, avatar, VIP state and role is stored
      // before messages are shown.
      String membersUrl = ChatUrls.getRoomMembersUrl(this, this.threadBean.getRid(), -1, -1, true);
      new MemberListRequester(this).request(membersUrl, new MemberListCallback()
      {
        @Override
        public final void onResult(ApiResponse paramAnonymousApiResponse)
        {
          if (paramAnonymousApiResponse != null)
          {
            try
            {
              JSONArray localJSONArray = paramAnonymousApiResponse.getData().getJSONArray("list");
              for (int i = 0; i < localJSONArray.length(); i++)
              {
                JSONObject localJSONObject = (JSONObject)localJSONArray.get(i);
                BUser localBUser = DaoCore.a(BUser.class, localJSONObject.getString("au_id"));
                localBUser.setPictureThumbnail(localJSONObject.getString("avatar"));
                localBUser.setName(localJSONObject.getString("username"));
                int role = localJSONObject.getInt("role");
                // Any vip_status above 0 counts as VIP.
                if (localJSONObject.getInt("vip_status") > 0)
                  localBUser.setIsVip(true);
                else
                  localBUser.setIsVip(false);
                localBUser.setRole(role);
                DaoCore.c(localBUser);
                BLinkData.a(localBUser, ChatRoomChatActivity.this.thread, 0L, role);
                if (ChatRoomChatActivity.this.chatAdapter != null)
                {
                  // Rows already in the adapter take the member's new role, so role marks change
                  // without reloading messages.
                  for (ChatMessageItem localItem : ChatRoomChatActivity.this.chatAdapter.getMessages())
                  {
                    if (localItem.getSenderId().equals(localBUser.getEntityID()))
                      localItem.setRole(role);
                  }
                }
              }
              if (ChatRoomChatActivity.this.chatAdapter != null)
                ChatRoomChatActivity.this.chatAdapter.notifyDataSetChanged();
            }
            catch (JSONException localJSONException)
            {
              localJSONException.printStackTrace();
            }
          }
          // The flag is stored even when the response is null or its JSON fails to parse, so the
          // member list is not requested again for this room.
          AppPrefs.getDefaultPrefs(ChatRoomChatActivity.this.self).edit().putBoolean("load_moderator" + ChatRoomChatActivity.this.threadBean.getRid(), true).apply();
        }
      });
    }
    ((NotificationManager)this.self.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((this.thread.getEntityID() + "chat").hashCode());
    loadMessages();
    // loadMessages only posts to the handler, so case 0 runs after onCreate returns and hides the
    // loading view that is shown here.
    this.loadingView.setVisibility(View.VISIBLE);
    this.inputEditText.setOnFocusChangeListener(this);
    // Touching the input closes the emoji popup; returning false lets the edit text still handle
    // the touch and place the cursor.
    this.inputEditText.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public final boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
      {
        if (ChatRoomChatActivity.this.emojiPanelShown)
        {
          ChatRoomChatActivity.this.emojiPanelShown = false;
          ChatRoomChatActivity.this.toggleEmojiPanel(false);
        }
        return false;
      }
    });
    this.messageList.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      @Override
      public final void onScrollStateChanged(AbsListView view, int scrollState)
      {
        // Any scroll that leaves the idle state hides the soft keyboard and clears focus from the
        // input.
        if ((scrollState != SCROLL_STATE_IDLE) && (ChatRoomChatActivity.this.inputMethodManager.isActive()))
        {
          ChatRoomChatActivity.this.inputMethodManager.hideSoftInputFromWindow(ChatRoomChatActivity.this.inputEditText.getWindowToken(), 0);
          ChatRoomChatActivity.this.inputEditText.clearFocus();
        }
      }

      @Override
      public final void onScroll(AbsListView paramAnonymousAbsListView, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
      {
      }
    });
    this.emojiButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramAnonymousView)
      {
        // Flips the wanted state and lets toggleEmojiPanel show or hide the popup; when hiding
        // this way the keyboard is shown again.
        ChatRoomChatActivity.this.emojiPanelShown = !ChatRoomChatActivity.this.emojiPanelShown;
        ChatRoomChatActivity.this.toggleEmojiPanel(false);
      }
    });
    this.clipboardManager = ((ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE));
    this.keyboardHeight = getResources().getDimensionPixelSize(R.dimen.keyboard_height);
    if (SettingsUtil.isLightTheme(this))
      this.emojiButton.setImageResource(R.drawable.chat_emoji_smile);
    else
      this.emojiButton.setImageResource(R.drawable.chat_emoji_smile_dark);
    View localView = getLayoutInflater().inflate(R.layout.emoticons_popup, null);
    ViewPager localViewPager = (ViewPager)localView.findViewById(R.id.emoticons_pager);
    // Keeps up to 5 emoji pages on each side in memory, so swiping between tabs does not rebuild
    // them.
    localViewPager.setOffscreenPageLimit(5);
    localViewPager.setAdapter(new EmojiPagerAdapter(this, new EmojiInsertListener(this), 2));
    TabPageIndicator localTabPageIndicator = (TabPageIndicator)localView.findViewById(R.id.emoticons_indicator);
    localTabPageIndicator.setViewPager(localViewPager);
    localTabPageIndicator.setService(2);
    // When nothing is stored under "recent_emoticons", the indicator starts on page 1.
    if (getSharedPreferences("EmojiPrefs", Context.MODE_PRIVATE).getString("recent_emoticons", null) == null)
      localTabPageIndicator.onPageSelected(1);
    // The popup is not focusable, so key input and focus stay in the text box while emojis are
    // picked.
    this.emojiPopup = new PopupWindow(localView, ViewGroup.LayoutParams.MATCH_PARENT, this.keyboardHeight, false);
    ((ImageView)localView.findViewById(R.id.back)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramAnonymousView)
      {
        // The popup's back button sends a delete key press to the input, removing one character or
        // emoji before the cursor.
        ChatRoomChatActivity.this.inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
      }
    });
    this.emojiPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // Paste, cut and copy in the input go through these hooks, so emoji codes and image spans are
    // translated both ways.
    this.inputEditText.setOnClipBoardEventListener(new OnClipBoardEventListener()
    {
      @Override
      public final boolean onPaste()
      {
        return ChatRoomChatActivity.this.pasteEmojiFromClipboard();
      }

      @Override
      public final boolean onCut()
      {
        return ChatRoomChatActivity.this.copySelectionToClipboard(true);
      }

      @Override
      public final boolean onCopy()
      {
        return ChatRoomChatActivity.this.copySelectionToClipboard(false);
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request 1000 is a gallery pick: with image editing enabled on KitKat or later the picked
    // image goes to an editor whose result comes back as 1002, otherwise it is sent at once.
    if (requestCode == 1000)
    {
      if (resultCode == RESULT_OK)
      {
        this.selectedImageUri = data.getData();
        if ((SettingsUtil.isImageEditEnabled(this)) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT))
        {
          Intent localIntent = new Intent(Intent.ACTION_EDIT);
          localIntent.setDataAndType(this.selectedImageUri, "image/*");
          // The editor gets read permission for the picked URI only through this flag.
          localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          try
          {
            startActivityForResult(Intent.createChooser(localIntent, "Edit Image"), 1002);
          }
          catch (Exception localException1)
          {
            Toast.makeText(this, getString(R.string.uploadattchment_nofileselection), Toast.LENGTH_SHORT).show();
          }
        }
        else
        {
          sendImage(this.selectedImageUri);
        }
      }
    }
    else if (requestCode == 1001)
    {
      if (resultCode == RESULT_OK)
      {
        // Request 1001 is a camera capture into imagePath; the media scanner is told about the new
        // file before it is added to the media store.
        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        localIntent.setData(Uri.fromFile(new File(this.imagePath)));
        sendBroadcast(localIntent);
        File localFile = new File(this.imagePath);
        try
        {
          // The inserted media URI becomes selectedImageUri, which uploadImage uses for the size
          // check; when the media store takes no copy, the photo file's own URI does.
          String str = MediaStore.Images.Media.insertImage(getContentResolver(), localFile.getAbsolutePath(), null, null);
          this.selectedImageUri = str != null ? Uri.parse(str) : Uri.fromFile(localFile);
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
          localFileNotFoundException.printStackTrace();
        }
        // The camera path is uploaded directly without resolveImagePath, since imagePath is
        // already a file path.
        uploadImage(this.imagePath);
      }
    }
    else if (requestCode == 1002)
    {
      // Request 1002 is the editor's result. A size of 0 or more than 1048576 bytes (1024 × 1024)
      // is rejected; if the size check throws, the error is logged and the image is still sent.
      if (data != null)
      {
        this.selectedImageUri = data.getData();
        try
        {
          int imageSize = ImageLoaderUtil.getImageSize(this, this.selectedImageUri);
          if ((imageSize == 0) || (imageSize > 1048576))
          {
            Toast.makeText(this, "The image size should be less than 1M", Toast.LENGTH_SHORT).show();
            return;
          }
        }
        catch (Exception localException2)
        {
          localException2.printStackTrace();
        }
        if (this.selectedImageUri != null)
          sendImage(this.selectedImageUri);
      }
    }
    else if (requestCode == 1003)
    {
      // Request 1003 returns from the room info screen. Invite groups reload the thread so a
      // changed name or member count shows in the title, and a result code of 1 closes this screen
      // too.
      if (this.threadBean.getType().equals("invitegroup"))
      {
        this.thread = DaoCore.a(BThread.class, this.threadBean.getRid());
        long memberCount = this.thread.getRoomMemberCount();
        if (this.thread.getNotChangeName())
          this.actionBar.setTitle(this.self.getString(R.string.chat_group) + " (" + memberCount + ")");
        else
          this.actionBar.setTitle(this.thread.getName() + " (" + memberCount + ")");
      }
      if (resultCode == 1)
        finish();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  public final BMessage createForumTipMessage()
  {
    BMessage localBMessage = new BMessage();
    // The forum user name is shown bold in grey and the username in bold orange as a link with
    // href 'close', placed into the chat_forumname_tip format string.
    localBMessage.setText(String.format(getString(R.string.chat_forumname_tip), "<font color=#939393 style=\" font-weight:bold\">" + this.forumUserName + "</font>", "<font color=#f3652a style=\" font-weight:bold\"><a href='close'>" + this.username + "</a></font>"));
    localBMessage.setThreadId(this.threadBean.getId());
    // Tip messages carry their own types: 10 here, 11 for the PM tip and 12 for the leave tip; all
    // are dated now, with delivered 0 and the current user as sender.
    localBMessage.setType(10);
    localBMessage.setSender(currentUser());
    localBMessage.setDelivered(0);
    localBMessage.setDate(new Date());
    DaoCore.a(localBMessage);
    return localBMessage;
  }

  public final BMessage createLeaveTipMessage()
  {
    BMessage localBMessage = new BMessage();
    // The room name and the closing link tags together make the argument of the leave_and_delete
    // string.
    localBMessage.setText("<font color=#14b6da style=\" font-weight:bold\"><a href='close'>" + getString(R.string.leave_and_delete, this.threadBean.getName() + "</a></font>"));
    localBMessage.setThreadId(this.threadBean.getId());
    localBMessage.setType(12);
    localBMessage.setSender(currentUser());
    localBMessage.setDelivered(0);
    localBMessage.setDate(new Date());
    DaoCore.a(localBMessage);
    return localBMessage;
  }

  public final BMessage createPmTipMessage()
  {
    BMessage localBMessage = new BMessage();
    String pmLabel = getString(R.string.profiles_pm);
    // The PM label is the only format argument, shown as a bold orange link with href 'close'.
    localBMessage.setText(String.format(getString(R.string.chat_pm_tip), "<font color=#f3652a style=\" font-weight:bold\"><a href='close'>" + pmLabel + "</a></font>"));
    localBMessage.setThreadId(this.threadBean.getId());
    localBMessage.setType(11);
    localBMessage.setSender(currentUser());
    localBMessage.setDelivered(0);
    localBMessage.setDate(new Date());
    DaoCore.a(localBMessage);
    return localBMessage;
  }

  private void sendImage(Uri uri)
  {
    // Always-scroll transcript mode makes the list jump to the new image row when it is added.
    this.messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    if (uri != null)
    {
      // A URI that gives no path is dropped without a message.
      String path = resolveImagePath(uri);
      if (path != null)
        uploadImage(path);
    }
  }

  private void uploadImage(String path)
  {
    // GIFs may be up to 4718592 bytes (4.5 × 1024 × 1024) and other images up to 3145728 bytes (3
    // × 1024 × 1024): a 4,000,000-byte GIF passes, while a JPEG of the same size is refused with a
    // toast.
    String mimeType = MimeTypeUtil.getMimeType(path);
    int imageSize = ImageLoaderUtil.getImageSize(this, this.selectedImageUri);
    boolean withinLimit;
    if ("image/gif".equalsIgnoreCase(mimeType))
    {
      if (imageSize > 4718592)
      {
        Toast.makeText(this, getString(R.string.chat_upload_gif_limit), Toast.LENGTH_SHORT).show();
        withinLimit = false;
      }
      else
      {
        withinLimit = true;
      }
    }
    else if (imageSize > 3145728)
    {
      Toast.makeText(this, getString(R.string.chat_upload_image_limit), Toast.LENGTH_SHORT).show();
      withinLimit = false;
    }
    else
    {
      withinLimit = true;
    }
    if (withinLimit)
    {
      // Guests get the login prompt instead of an upload.
      if (UserSession.getInstance(this.self).isGuest())
      {
        StringUtil.showLoginPrompt(this.self, true, "data_from_chat");
      }
      else
      {
        if ("1to1".equals(this.thread.getType()))
        {
          TapatalkTracker.getInstance();
          TapatalkTracker.trackValue("Chat_View_Send", "View", "OneToOne", TapatalkTracker.TrackerType.ALL);
        }
        else if (("group".equals(this.thread.getType())) || ("invitegroup".equals(this.thread.getType())))
        {
          TapatalkTracker.getInstance();
          TapatalkTracker.trackValue("Chat_View_Send", "View", "ChatRoom", TapatalkTracker.TrackerType.ALL);
        }
        BMessage localBMessage = new BMessage();
        localBMessage.setThreadId(this.threadBean.getId());
        // Image messages have type 2 and start with delivered 1; the current user from the chat
        // manager is the sender.
        localBMessage.setType(2);
        localBMessage.setSender(this.chatManager.getCurrentUser());
        localBMessage.setDelivered(1);
        localBMessage.setDate(new Date());
        localBMessage.setSenderName(UserSession.getInstance(this.self).getUsername());
        DaoCore.a(localBMessage);
        localBMessage.setDate(new Date());
        try
        {
          BitmapFactory.Options localOptions = new BitmapFactory.Options();
          // Decoding with inJustDecodeBounds reads only the image's width and height, without
          // loading its pixels.
          localOptions.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(path, localOptions);
          int rotation = ImageLoaderUtil.getRotationDegree(path);
          int width;
          int height;
          // A photo rotated by 90 or 270 degrees swaps its sides: a 4000 × 3000 file at 90 gives
          // width 3000 and height 4000.
          if ((rotation != 90) && (rotation != 270))
          {
            width = localOptions.outWidth;
            height = localOptions.outHeight;
          }
          else
          {
            width = localOptions.outHeight;
            height = localOptions.outWidth;
          }
          // The size goes into the path as a query, such as "/x/a.jpg?w=3000&h=4000"; if reading
          // it fails, the plain path is stored.
          localBMessage.setResourcesPath(path + "?w=" + width + "&h=" + height);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
          localBMessage.setResourcesPath(path);
        }
        DaoCore.c(localBMessage);
        // Other screens learn about the sent message through this broadcast; this activity's
        // receiver also gets it but does nothing with it.
        Intent localIntent = new Intent("com.syledor.tapatalkpro.activity.ttchat_newMsgRecieved");
        localIntent.putExtra("threadid", this.threadBean.getRid());
        localIntent.putExtra("message", localBMessage);
        sendBroadcast(localIntent);
        if (this.chatAdapter != null)
          this.chatAdapter.addMessage(localBMessage);
        // The upload itself runs in ImageSendTask with the message row and the file path.
        new ImageSendTask(this, localBMessage, path).execute(new String[0]);
      }
    }
  }

  /**
   * Turns a content URI into a file path by reading the "_data" column; a null URI gives null, and
   * when no row or value can be read the URI's own path is returned.
   */
  private String resolveImagePath(Uri uri)
  {
    Cursor localCursor = null;
    String path;
    if (uri == null)
    {
      path = null;
    }
    else
    {
      String[] projection = { "_data" };
      // Only media-provider documents on versions above KitKat are looked up by id in the images
      // table.
      if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) && (DocumentsContract.isDocumentUri(this, uri)) && ("com.android.providers.media.documents".equals(uri.getAuthority())))
      {
        // A media document id contains ':'. The part after it is the media row id, for example
        // "image:42" gives "42". Other providers' documents are queried by their own URI below.
        String mediaId = DocumentsContract.getDocumentId(uri).split(":")[1];
        try
        {
          localCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?", new String[] { mediaId }, null);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
          Toast.makeText(this, "Photo is not exists.", Toast.LENGTH_SHORT).show();
        }
      }
      else
      {
        try
        {
          localCursor = getContentResolver().query(uri, projection, null, null, null);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
          Toast.makeText(this, "Photo is not exists.", Toast.LENGTH_SHORT).show();
        }
      }
      try
      {
        // A null cursor or a null column value throws NullPointerException here, and a cursor
        // with no row CursorIndexOutOfBoundsException; the URI's own path is used instead.
        int column = localCursor.getColumnIndex("_data");
        localCursor.moveToFirst();
        path = localCursor.getString(column).toString();
        localCursor.close();
      }
      catch (NullPointerException | CursorIndexOutOfBoundsException localException)
      {
        path = uri.getPath();
      }
    }
    return path;
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    // Builds the upload source dialog for any id: choice 0 picks from the gallery as request 1000,
    // and any other choice opens the camera as request 1001 with output to a new file.
    return new AlertDialog.Builder(this).setTitle(getString(R.string.upload_from)).setAdapter(new UploadSourceAdapter(this, UploadSourceAdapter.TYPE_CHAT), new DialogInterface.OnClickListener()
    {
      @Override
      public final void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        if (paramAnonymousInt == 0)
        {
          Intent localIntent1 = new Intent(Intent.ACTION_PICK);
          localIntent1.setType("image/*");
          // Without an app that can pick images, a toast is shown instead of starting the pick.
          if (localIntent1.resolveActivity(getPackageManager()) == null)
          {
            Toast.makeText(ChatRoomChatActivity.this, getString(R.string.no_gallery_app), Toast.LENGTH_SHORT).show();
          }
          else
          {
            try
            {
              startActivityForResult(localIntent1, 1000);
            }
            catch (Exception localException)
            {
              Toast.makeText(ChatRoomChatActivity.this, getString(R.string.uploadattchment_nofileselection), Toast.LENGTH_SHORT).show();
            }
          }
        }
        else
        {
          Intent localIntent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          File localFile = null;
          try
          {
            // The camera writes into the file from createImageFile, whose path is kept in
            // imagePath for the 1001 result.
            localFile = ChatRoomChatActivity.this.createImageFile();
          }
          catch (IOException localIOException)
          {
            localIOException.printStackTrace();
          }
          localIntent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(localFile));
          startActivityForResult(localIntent2, 1001);
        }
      }
    }).create();
  }

  private BUser currentUser()
  {
    return this.chatManager.getChatService().a("" + UserSession.getInstance(this).getUserId());
  }

  /**
   * Loads page 0 of this thread from local storage and posts handler message 0. The adapter is
   * created only once, and the link row is looked up again on each call. When some senders have no
   * name, createGroupThread is called with them first and page 0 is read again in its callback
   * before the post.
   */
  public final void loadMessages()
  {
    if (this.chatAdapter == null)
      this.chatAdapter = new ChatMessageAdapter(this.self, currentUser().getId(), this.threadBean, this.adapterItems);
    this.linkData = DaoCore.a(BLinkData.class, new Property[] { BLinkDataDao.Properties.UserId, BLinkDataDao.Properties.ThreadId }, currentUser().getId(), this.threadBean.getId());
    if ((this.linkData != null) && ("invitegroup".equals(this.threadBean.getType())))
      this.messages = BThread.getMessagesForThreadForEntityID(this.threadBean.getId(), this.linkData.d().longValue(), 0);
    else
      this.messages = BThread.getMessagesForThreadForEntityID(this.threadBean.getId(), 0L, 0);
    ArrayList<BUser> localArrayList = new ArrayList<>();
    for (BMessage localBMessage : this.messages)
    {
      // All of the thread's unread messages are marked read and passed to DaoCore.c.
      for (BMessage localUnread : this.thread.getUnReadMessages())
      {
        localUnread.setIsRead(true);
        DaoCore.c(localUnread);
      }
      // Senders with a null name are collected, and the same user may be added once for each of
      // their messages.
      if ((localBMessage.getSender() != null) && (localBMessage.getSender().getName() == null))
        localArrayList.add(localBMessage.getSender());
    }
    if (localArrayList.size() > 0)
    {
      this.chatManager.createGroupThread(localArrayList, new ResultCallback()
      {
        @Override
        public final void onResult(boolean paramAnonymousBoolean)
        {
          if ((ChatRoomChatActivity.this.linkData != null) && ("invitegroup".equals(ChatRoomChatActivity.this.threadBean.getType())))
            ChatRoomChatActivity.this.messages = BThread.getMessagesForThreadForEntityID(ChatRoomChatActivity.this.threadBean.getId(), ChatRoomChatActivity.this.linkData.d().longValue(), 0);
          else
            ChatRoomChatActivity.this.messages = BThread.getMessagesForThreadForEntityID(ChatRoomChatActivity.this.threadBean.getId(), 0L, 0);
          Message localMessage = ChatRoomChatActivity.this.handler.obtainMessage();
          localMessage.what = 0;
          ChatRoomChatActivity.this.handler.sendMessage(localMessage);
        }
      });
    }
    else
    {
      Message localMessage = this.handler.obtainMessage();
      localMessage.what = 0;
      this.handler.sendMessage(localMessage);
    }
  }

  public final void openPrivateChat()
  {
    // Forums that support conversations open one with the forum user; otherwise a private message
    // opens when PMs are enabled, and nothing happens without a forum status.
    if (this.tapaChatBean.getForumStatus() != null)
    {
      if (this.tapaChatBean.getForumStatus().isSupportConversation())
        ConversationLauncher.startConversation(this, this.tapaChatBean.getForumUserName(), this.tapaChatBean.getForumStatus());
      else if (this.tapaChatBean.getForumStatus().isPmEnable())
        ConversationLauncher.startPrivateMessage(this, this.tapaChatBean.getForumStatus(), this.tapaChatBean.getForumUserName());
    }
  }

  /**
   * Sends the input as a text message. Emoji spans are replaced by their codes in the input
   * itself, the message is stored and shown at once with delivered 1, and the chat service's
   * result changes it to 0 on success or 2 on failure.
   */
  public final void sendTextMessage()
  {
    EditText localEditText = this.inputEditText;
    ImageSpan[] arrayOfImageSpan = localEditText.getText().getSpans(0, localEditText.getText().length(), ImageSpan.class);
    for (int m = 0; m < arrayOfImageSpan.length; m++)
    {
      int i3 = localEditText.getText().getSpanStart(arrayOfImageSpan[m]);
      int i4 = localEditText.getText().getSpanEnd(arrayOfImageSpan[m]);
      // As in copySelectionToClipboard, a span with source "emoji3.png" becomes "[emoji3]" in the
      // sent text.
      String str3 = "[" + arrayOfImageSpan[m].getSource().substring(0, arrayOfImageSpan[m].getSource().indexOf(".")) + "]";
      localEditText.getText().replace(i3, i4, str3);
    }
    String text = this.inputEditText.getText().toString();
    if (UserSession.getInstance(this.self).isGuest())
    {
      StringUtil.showLoginPrompt(this.self, true, "data_from_chat");
    }
    else if ((!org.apache.commons.lang3.StringUtils.isEmpty(text)) && (!org.apache.commons.lang3.StringUtils.isBlank(text)))
    {
      if ("1to1".equals(this.thread.getType()))
      {
        TapatalkTracker.getInstance();
        TapatalkTracker.trackValue("Chat_View_Send", "View", "OneToOne", TapatalkTracker.TrackerType.ALL);
      }
      else if (("group".equals(this.thread.getType())) || ("invitegroup".equals(this.thread.getType())))
      {
        TapatalkTracker.getInstance();
        TapatalkTracker.trackValue("Chat_View_Send", "View", "ChatRoom", TapatalkTracker.TrackerType.ALL);
      }
      // Surrounding spaces and line breaks are removed before storing; the inner text is kept as
      // typed.
      String trimmedText = text.trim();
      BMessage localBMessage = new BMessage();
      localBMessage.setText(trimmedText);
      localBMessage.setThreadId(this.threadBean.getId());
      localBMessage.setType(0);
      localBMessage.setSender(currentUser());
      localBMessage.setDelivered(1);
      localBMessage.setDate(new Date());
      localBMessage.setSenderName(UserSession.getInstance(this.self).getUsername());
      // The object returned by DaoCore.a is the one the adapter and the chat service get, and it
      // is matched by id in both callbacks.
      final BMessage savedMessage = DaoCore.a(localBMessage);
      Intent localIntent = new Intent("com.syledor.tapatalkpro.activity.ttchat_newMsgRecieved");
      localIntent.putExtra("threadid", this.threadBean.getRid());
      localIntent.putExtra("message", localBMessage);
      sendBroadcast(localIntent);
      if (this.chatAdapter != null)
        this.chatAdapter.addMessage(savedMessage);
      this.chatManager.getChatService().b(savedMessage).then(new DoneCallback()
      {
        @Override
        public final void onDone(Object paramAnonymousObject)
        {
          if ((ChatRoomChatActivity.this.chatAdapter != null) && (ChatRoomChatActivity.this.chatAdapter.getMessages().size() > 0))
          {
            for (ChatMessageItem localItem : ChatRoomChatActivity.this.chatAdapter.getMessages())
            {
              // The adapter row with the same message id gets the final delivery state, the
              // message is passed to DaoCore.c and the list is redrawn.
              if (localItem.getMessageId() == savedMessage.getId().longValue())
              {
                localItem.setDeliveredStatus(0);
                savedMessage.setDelivered(0);
                DaoCore.c(savedMessage);
                ChatRoomChatActivity.this.chatAdapter.notifyDataSetChanged();
              }
            }
          }
        }
      }, new FailCallback()
      {
        @Override
        public final void onFail(Object paramAnonymousObject)
        {
          if ((ChatRoomChatActivity.this.chatAdapter != null) && (ChatRoomChatActivity.this.chatAdapter.getMessages().size() > 0))
          {
            for (ChatMessageItem localItem : ChatRoomChatActivity.this.chatAdapter.getMessages())
            {
              if (localItem.getMessageId() == savedMessage.getId().longValue())
              {
                localItem.setDeliveredStatus(2);
                savedMessage.setDelivered(2);
                DaoCore.c(savedMessage);
                ChatRoomChatActivity.this.chatAdapter.notifyDataSetChanged();
              }
            }
          }
        }
      }, new ProgressCallback()
      {
        @Override
        public final void onProgress(Object paramAnonymousObject)
        {
        }
      });
      // The input is cleared as soon as the message is handed off, before the send result arrives.
      if (this.inputEditText != null)
        this.inputEditText.setText("");
    }
    else
    {
      Toast.makeText(this, "Cant send empty message!", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Firebase is brought online and this room is marked as the current one each time the screen
    // resumes.
    ChatFirebase.getInstance();
    ChatFirebase.goOnline();
    if (this.threadBean != null)
      ChatManager.setCurrentRoomId(this.threadBean.getRid());
    // Adds live messages to the list, marked read, only while this room is the current room; each
    // such message also sets off a moderator request. It always returns false.
    this.messageListener = new com.braunster.chatsdk.network.events.d("MessageTAG" + this.threadBean.getId(), this.threadBean.getRid())
    {
      @Override
      public final boolean a(BMessage paramAnonymousBMessage)
      {
        if ((ChatRoomChatActivity.this.chatAdapter != null) && (ChatRoomChatActivity.this.threadBean != null) && (ChatManager.getCurrentRoomId().equals(ChatRoomChatActivity.this.threadBean.getRid())))
        {
          paramAnonymousBMessage.setIsRead(true);
          DaoCore.c(paramAnonymousBMessage);
          ChatRoomChatActivity.this.chatAdapter.addMessage(paramAnonymousBMessage);
          ChatRoomChatActivity.this.loadModerators();
        }
        return false;
      }
    };
    // The three chat service calls run in this order on a new thread, ending with registering the
    // listener created above.
    new Thread(new Runnable()
    {
      @Override
      public final void run()
      {
        ChatRoomChatActivity.this.chatManager.getChatService().c().a(ChatRoomChatActivity.this.threadBean.getRid(), ChatRoomChatActivity.this.threadBean.getType(), null);
        ChatRoomChatActivity.this.chatManager.getChatService().c().e("MessageTAG" + ChatRoomChatActivity.this.threadBean.getId());
        ChatRoomChatActivity.this.chatManager.getChatService().c().a(ChatRoomChatActivity.this.messageListener);
      }
    }).start();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // After a configuration change the popup is hidden and the keyboard stays hidden.
    if (this.emojiPanelShown)
    {
      this.emojiPanelShown = false;
      toggleEmojiPanel(true);
    }
  }

  @Override
  protected void onStop()
  {
    // Clearing the current room id makes the live listener ignore messages while the screen is
    // stopped.
    if (this.threadBean != null)
      ChatManager.setCurrentRoomId("");
    super.onStop();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // The popup is closed when the screen pauses, without bringing the keyboard back.
    if (this.emojiPanelShown)
    {
      this.emojiPanelShown = false;
      toggleEmojiPanel(true);
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Any tip messages that were created are handed to DaoCore.b when the screen is destroyed.
    if ((this.forumTipMessage != null) || (this.pmTipMessage != null) || (this.leaveTipMessage != null))
    {
      DaoCore.b(this.pmTipMessage);
      DaoCore.b(this.forumTipMessage);
      DaoCore.b(this.leaveTipMessage);
    }
    // Errors from unregistering the receiver or removing the listener are ignored.
    try
    {
      unregisterReceiver(this.newMessageReceiver);
      this.chatManager.getChatService().c().e("MessageTAG" + this.threadBean.getId());
    }
    catch (Exception localException)
    {
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Menu item 0 opens the room info screen as request 1003, passing the thread and the chat
    // bean.
    MenuItem localMenuItem = menu.add(0, 0, 0, getString(R.string.conversation_menu));
    localMenuItem.setIcon(ThemeHelper.getMenuIcon("ic_setting_new", this));
    localMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case 0:
      Intent localIntent = new Intent(this, ChatRoomInfoActivity.class);
      localIntent.putExtra("bthread", this.threadBean);
      localIntent.putExtra("tapachatbean", this.tapaChatBean);
      startActivityForResult(localIntent, 1003);
      break;
    case android.R.id.home:
      finish();
      break;
    default:
      break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back closes the emoji popup when it is shown and otherwise finishes; back is always reported
    // as handled, and other keys go to the default handling.
    boolean handled = true;
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
    {
      if (this.emojiPanelShown)
      {
        this.emojiPanelShown = (!this.emojiPanelShown);
        toggleEmojiPanel(true);
      }
      else
      {
        finish();
      }
    }
    else
    {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  @Override
  public void finish()
  {
    // Releases the image loader, hides the keyboard and returns the room id as the result. A
    // push-opened screen also starts AccountEntryActivity on the "msg" subtab, reusing the same
    // intent object that was passed to setResult.
    TapatalkImageLoader.getInstance().release();
    LogUtil.debug("chat", "finish called");
    View localView = getWindow().peekDecorView();
    if (localView != null)
      ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(localView.getWindowToken(), 0);
    Intent localIntent = new Intent();
    localIntent.putExtra("threadid", this.threadBean.getRid());
    setResult(RESULT_OK, localIntent);
    if (this.fromPush)
    {
      localIntent.setClass(this, AccountEntryActivity.class);
      localIntent.putExtra("chatcatroom", true);
      localIntent.putExtra("subtab", "msg");
      startActivity(localIntent);
    }
    super.finish();
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    // When the input gains focus the list jumps to its last row, so the newest message stays
    // visible above the keyboard.
    if ((v.getId() == R.id.quickqeply) && (hasFocus) && (this.chatAdapter != null))
      this.messageList.setSelection(this.chatAdapter.getCount());
  }

  @Override
  public final ForumStatus getForumStatus()
  {
    // This screen has no forum status to give to ForumActivityCallback users.
    return null;
  }

  @Override
  public final void onAction(int action, Object data)
  {
  }

  @Override
  public final void showProgress()
  {
  }

  @Override
  public final void hideProgress()
  {
  }

  @Override
  public final Activity getHostActivity()
  {
    // Returns this activity itself.
    return this;
  }

  // Shows the emoji popup in place of the soft keyboard, or hides it again
  private void toggleEmojiPanel(boolean keepKeyboardHidden)
  {
    if (this.emojiPanelShown)
    {
      // Showing: the keyboard is hidden, and 200 ms later the root view is scrolled up by
      // keyboardHeight, the popup opens at the bottom and the button shows the keyboard icon.
      StringUtil.hideSoftKeyboard(this, getCurrentFocus());
      new Handler().postDelayed(new Runnable()
      {
        @Override
        public final void run()
        {
          ChatRoomChatActivity.this.rootView.scrollBy(0, ChatRoomChatActivity.this.keyboardHeight);
          ChatRoomChatActivity.this.emojiPopup.showAtLocation(ChatRoomChatActivity.this.rootView, Gravity.BOTTOM, 0, 0);
          if (SettingsUtil.isLightTheme(ChatRoomChatActivity.this))
            ChatRoomChatActivity.this.emojiButton.setImageResource(R.drawable.chat_emoji_keyboard);
          else
            ChatRoomChatActivity.this.emojiButton.setImageResource(R.drawable.chat_emoji_keyboard_dark);
        }
      }, 200L);
    }
    else
    {
      // Hiding: the scroll is undone, the popup is dismissed, the keyboard returns unless
      // keepKeyboardHidden is set, and the button shows the smile icon again.
      this.rootView.scrollBy(0, -this.keyboardHeight);
      this.emojiPopup.dismiss();
      if (!keepKeyboardHidden)
        StringUtil.showSoftKeyboard(this, getCurrentFocus());
      if (SettingsUtil.isLightTheme(this))
        this.emojiButton.setImageResource(R.drawable.chat_emoji_smile);
      else
        this.emojiButton.setImageResource(R.drawable.chat_emoji_smile_dark);
    }
  }

  public final void blockUser()
  {
    // Finds the other member of this thread, links the current user to that user with value 2, and
    // sends a "block_" action for that user's id to the server.
    String otherUserId = this.chatManager.getOtherUserId(this.thread.getEntityID());
    BUser localBUser = DaoCore.a(BUser.class, otherUserId);
    this.chatManager.getCurrentUser().connectUser(localBUser, 2);
    ServerActionSender.send(this, ChatUrls.getUserActionUrl(this, "block_" + otherUserId, 1), null);
  }

  final boolean pasteEmojiFromClipboard()
  {
    boolean pasted = false;
    try
    {
      // An empty clipboard or a clip without text throws here; the exception is caught and the
      // method returns false.
      String clip = this.clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
      // Only codes with 1 to 4 digits match, so "[emoji12345]" is left as text.
      if (Pattern.compile("\\[emoji(\\d{1,4})\\]", Pattern.CASE_INSENSITIVE).matcher(clip).find())
      {
        // "hi [emoji3]" becomes "hi <img src=emoji3.png>", which Html.fromHtml turns into spans
        // through EmojiImageGetter; without any code nothing is inserted and false is returned.
        Spanned localSpanned = Html.fromHtml(clip.replaceAll("\\[emoji(\\d{1,4})\\]", "<img src=emoji$1.png>"), new EmojiImageGetter(this), null);
        int cursor = this.inputEditText.getSelectionStart();
        // The result is inserted at the selection start; any selected text is left in place.
        this.inputEditText.getText().insert(cursor, localSpanned);
        pasted = true;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return pasted;
  }

  final void loadModerators()
  {
    // Requests the moderator list from the room's moderators URL; it is called from onCreate and
    // again for each live message the listener adds.
    new RoomModeratorRequester(this).request(ChatUrls.getRoomModeratorsUrl(this.self, this.threadBean.getRid()), new RoomModeratorCallback()
    {
    });
  }
}
