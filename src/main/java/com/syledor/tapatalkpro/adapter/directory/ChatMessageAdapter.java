/*
 * Binds each ChatMessageItem in messages into a recycled chat_list_item row, where viewType picks
 * the visible part: 0 sent text, 2 sent image, 1 received text, 3 received image, 6 system tip.
 * addMessage appends new rows, or refreshes one with the same id, and prepends each new image's
 * source to the static imageUrls and thumbnailUrls lists. Image clicks pass those lists to the
 * gallery with the clicked source's index. Images load into off-view targets, and each callback
 * checks the row's tag so a recycled row ignores loads meant for another message. Tapping a failed
 * text message opens showResendDialog, whose Yes path ends in resendMessage.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.ChatTextUtil;
import com.syledor.tapatalkpro.util.CommonUtil;
import com.syledor.tapatalkpro.util.EmojiImageGetter;
import com.syledor.tapatalkpro.util.MimeType;
import com.syledor.tapatalkpro.util.MimeTypeUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.view.PercentProgressBar;
import com.syledor.tools.AvatarLoader;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.imagedownload.ImageDownloader;
import com.syledor.tools.net.NetworkChecker;
import com.syledor.tools.text.LinkClickMovementMethod;
import com.tapatalk.golfwrxcomforums.R;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

/**
 * Rows react through the click and long-click listeners that getView attaches to their individual
 * views.
 */
public class ChatMessageAdapter extends BaseAdapter
      implements android.widget.AdapterView.OnItemClickListener
{

   private static final String TAG = ChatMessageAdapter.class.getSimpleName();
   static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
   /**
    * Shared by every adapter instance. The constructor clears it, addMessage inserts each new
    * image message's source at index 0, and the image click handlers send it to the gallery,
    * finding the clicked image with indexOf. The source computed in addMessage must equal the one
    * getView computes for the click, or indexOf gives the gallery position -1.
    */
   public static ArrayList<String> imageUrls = new ArrayList();
   /**
    * Kept index-aligned with imageUrls: each insert there adds one entry here at index 0. The
    * entry is null for sent images and the item's thumbnailUrl for received ones.
    */
   public static ArrayList<String> thumbnailUrls = new ArrayList();
   ChatRoomChatActivity activity;
   private boolean loaded = false;
   int maxImageWidth;
   /**
    * Rows in display order; getView, getItemId and getItemViewType index it by list position. The
    * constructor and setMessages store the given list itself, so outside changes to it show up
    * after the next notifyDataSetChanged.
    */
   List<ChatMessageItem> messages = new ArrayList();
   private SimpleDateFormat dateFormat = null;
   private List<String> pendingUrls = new ArrayList();
   /**
    * Unboxed from the constructor's Long, so a null roomId fails there; passed with the thread id
    * into every ChatMessageItem conversion.
    */
   private long roomId = 0L;
   private boolean isDirty = false;
   private int selectedIndex = -1;
   private int unsetValue = -1991;
   /**
    * Supplies the thread id for item conversions, and the type that suppresses the admin badge for
    * "1to1" threads.
    */
   BThreadBean thread;
   private boolean showTimeStamp = false;
   /**
    * Shared by all rows as the left drawable of both delivery-confirmation labels; its bounds are
    * set once in the constructor.
    */
   private Drawable deliveredIcon;
   private LayoutInflater inflater;
   /**
    * Default display box for chat images, two thirds of the screen width by one third of its
    * height. createImageInfo scales every image to thumbWidth.
    */
   private int thumbWidth, thumbHeight;
   /**
    * Caches decoded images in memory and on disk, decodes to exactly the target size, and honours
    * EXIF orientation; every image load in getView uses it.
    */
   private DisplayImageOptions displayOptions;


   /**
    * A null messages list becomes an empty list. The static image lists are emptied but not
    * refilled from messages, so only images later added through addMessage reach the gallery.
    */
   public ChatMessageAdapter(ChatRoomChatActivity activity, Long roomId, BThreadBean thread, List<ChatMessageItem> messages) {
      this.activity = activity;
      imageUrls.clear();
      thumbnailUrls.clear();
      this.roomId = roomId.longValue();
      this.thread = thread;
      this.messages = messages == null?new ArrayList():messages;

      this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.maxImageWidth = this.activity.getResources().getDimensionPixelSize(R.dimen.chat_sdk_max_image_message_width);
      // Index 0 of the screen size is used as width and index 1 as height. On a 1080 by 1920
      // screen, integer division gives thumbWidth 2*1080/3 = 720 and thumbHeight 1920/3 = 640.
      int _width = CommonUtil.getScreenSize(this.activity)[0];
      int _height = CommonUtil.getScreenSize(this.activity)[1];
      thumbWidth = 2 * _width / 3;
      thumbHeight = 1 * _height / 3;

      this.deliveredIcon = this.activity.getResources().getDrawable(R.drawable.delivered);
      // setCompoundDrawables draws a drawable only within bounds it already has, so they are set
      // here: left 0, top shifted down by divider_height, right and bottom at the icon's minimum
      // width and height.
      this.deliveredIcon.setBounds(0, this.activity.getResources().getDimensionPixelSize(R.dimen.divider_height), this.deliveredIcon.getMinimumWidth(), this.deliveredIcon.getMinimumHeight());

      displayOptions = new Builder()
              .cacheInMemory(true)
              .cacheOnDisk(true)
              .imageScaleType(ImageScaleType.EXACTLY)
              .considerExifParams(true)
              .build();
   }

   /**
    * Returns the ChatMessageItem at position; an out-of-range position throws from List.get.
    */
   public Object getItem(int position) {
      return this.getMessage(position);
   }

   /**
    * Converts a BMessage and returns true only when it becomes a new row. It returns false when
    * conversion yields null, when the item has no entityId and its status is not 1, or when a row
    * with the same id already exists. In that last case the row's entityId, status, sendStatus and
    * uploadProgress are refreshed and the list is redrawn. The duplicate check scans every row, so
    * each call is linear in the list size.
    */
   public final boolean addMessage(BMessage message) {
      ChatMessageItem item = ChatMessageItem.fromMessage(message, this.roomId, this.thread.getId(), this.dateFormat);
      if(item == null) {
         return false;
      } else if(item.entityId == null && item.status != 1) {
         return false;
      } else {
         Iterator iterator = this.messages.iterator();

         while(iterator.hasNext()) {
            ChatMessageItem m = (ChatMessageItem)iterator.next();
            // Refreshing in place keeps the row's position, content and read state; only the
            // delivery fields change.
            if(m.id == item.id) {
               m.entityId = item.entityId;
               m.status = item.status;
               m.sendStatus = item.sendStatus;
               m.uploadProgress = item.uploadProgress;
               this.notifyDataSetChanged();
               return false;
            }
         }

         // New rows start with read state 0 before they are appended at the end.
         item.setReadState(0);
         this.messages.add(item);
         if(item.viewType == 2 && (item.localPath != null || item.content != null)) {
            String _src = "";
            if(!CommonUtil.isEmpty(item.content)) {
               String[] _urls = item.content.split(",");
               if(_urls[0] != null && _urls[0].startsWith("http")) {
                  _src = _urls[0];
               }
            } else {
               _src = "file:///" + item.localPath;
            }
            // Inserting at index 0 in both lists keeps them aligned and puts the newest image
            // first in gallery order.
            ChatMessageAdapter.imageUrls.add(0, _src);
            ChatMessageAdapter.thumbnailUrls.add(0, null);
         }

         // Received images use the first comma-separated entry when it starts with http, and
         // otherwise the whole content, which may be null. The thumbnail list takes the item's
         // thumbnailUrl.
         if(item.viewType == 3) {
            String src = null;
            String[] _urls = null;
            if(item.content != null) {
               _urls = item.content.split(",");
            }
            if(_urls != null && _urls[0] != null && _urls[0].startsWith("http")) {
               src = _urls[0];
            } else {
               src = item.content;
            }

            ChatMessageAdapter.imageUrls.add(0, src);
            ChatMessageAdapter.thumbnailUrls.add(0, item.thumbnailUrl);
         }

         this.notifyDataSetChanged();
         return true;
      }
   }

   public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

   }

   /**
    * BaseAdapter requires getItemViewType to return values from 0 to this count minus one, so
    * every viewType stored on an item must stay below 8. The types getView handles are 0, 1, 2, 3
    * and 6.
    */
   @Override
   public int getViewTypeCount() {
      return 8;
   }

   /**
    * Returns the item's viewType unchanged, so the list only recycles rows between items of the
    * same type.
    */
   @Override
   public int getItemViewType(final int position) {
      return messages.get(position).viewType;
   }

   public final ChatMessageItem getMessage(int position) {
      return this.messages.get(position);
   }

   public int getCount() {
      return this.messages.size();
   }

   /**
    * The row ids are the message ids, the same ids addMessage uses to find a row it already holds.
    */
   public long getItemId(int position) {
      return this.messages.get(position).id;
   }

   public void notifyDataSetChanged() {
      super.notifyDataSetChanged();
   }

   /**
    * Every type shares one layout with a send section, a receive section and a tip header. Each
    * branch shows one section, hides the others and rebinds the state it shows, because a recycled
    * row still carries what its previous item set. After the branch, a time stamp appears on the
    * first position or after a gap of more than 300 seconds.
    */
   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      final ChatMessageItem item = getMessage(position);

      final ChatMessageViewHolder holder;
      // A new row looks up its views once and keeps them in a ChatMessageViewHolder stored as the
      // view's tag; a recycled row reads the holder back from the tag.
      if (convertView == null) {
         convertView = LayoutInflater.from(activity).inflate(R.layout.chat_list_item, null);
         holder = new ChatMessageViewHolder();

         holder.receiveLayout = (RelativeLayout) convertView
               .findViewById(R.id.rec_layout);
         holder.timeStamp = (TextView) convertView
               .findViewById(R.id.chat_time_stamp);
         holder.receiveIcon = (ImageView) convertView
               .findViewById(R.id.rec_user_icon);
         holder.receiveContent = (TextView) convertView
               .findViewById(R.id.rec_msg_content);
         holder.sendLayout = (RelativeLayout) convertView
               .findViewById(R.id.send_layout);
         holder.sendIcon = (ImageView) convertView
               .findViewById(R.id.send_user_icon);
         holder.adminLogo = (ImageView) convertView
               .findViewById(R.id.admin_logo);

         holder.senderName = (TextView) convertView
               .findViewById(R.id.anther_name);
         holder.sendContent = (TextView) convertView
               .findViewById(R.id.send_msg_content);
         holder.sendImage = (GifImageView) convertView
               .findViewById(R.id.send_Image);
         holder.sendFailed = (ImageView) convertView
               .findViewById(R.id.send_failed);
         holder.receiveImage = (GifImageView) convertView
               .findViewById(R.id.rec_Image);

         holder.sendLoading = (ProgressBar) convertView
               .findViewById(R.id.progressbar);

         holder.receiveLoading = (ProgressBar) convertView
               .findViewById(R.id.progressbar1);

         holder.sendConfirm = (TextView) convertView
               .findViewById(R.id.send_confirm);
         holder.sendConfirmImage = (TextView) convertView
               .findViewById(R.id.send_confirm_image);
         holder.sendImageProgressBar = (PercentProgressBar) convertView
               .findViewById(R.id.send_img_bar);
         holder.receiveImageProgressBar = (PercentProgressBar) convertView
               .findViewById(R.id.rec_img_bar);

         // Set once per inflated row, since the icon is the same for every item.
         holder.sendConfirm.setCompoundDrawables(deliveredIcon, null, null, null);
         holder.sendConfirmImage.setCompoundDrawables(deliveredIcon, null, null, null);

         holder.chatTip = convertView.findViewById(R.id.header_chattip);
         holder.receiveProgressText = (TextView) convertView.findViewById(R.id.rec_progress_text);
         holder.sendProgressText = (TextView) convertView.findViewById(R.id.send_progress_text);
         holder.sendImageBackground = (ImageView) convertView.findViewById(R.id.send_image_bg);
         holder.receiveImageBackground = (ImageView) convertView.findViewById(R.id.rec_image_bg);
         convertView.setTag(holder);
      } else
         holder = (ChatMessageViewHolder) convertView.getTag();


      // A recycled image row may still show its background; the image branches turn it back on for
      // themselves.
      holder.receiveImageBackground.setVisibility(View.GONE);
      holder.sendImageBackground.setVisibility(View.GONE);


       // Message rows get a listener bound to the current item, replacing one left from the row's
       // earlier item. Tip rows only recycle into tip rows, so they never receive one.
       if(item.viewType!=6){
          MessageLongClickListener listener = new MessageLongClickListener(this, item);

          holder.sendContent.setOnLongClickListener(listener);
          holder.receiveContent.setOnLongClickListener(listener);
          holder.sendImage.setOnLongClickListener(listener);
          holder.receiveImage.setOnLongClickListener(listener);
       }


      // Outgoing messages, text (0) or image (2), show only the send section.
      if (item.viewType == 0 || item.viewType == 2) {
         holder.receiveLayout.setVisibility(View.GONE);
         holder.sendLayout.setVisibility(View.VISIBLE);
         holder.chatTip.setVisibility(View.GONE);

         if (item.viewType == 0) {
            holder.sendConfirmImage.setVisibility(View.GONE);
            holder.sendContent.setVisibility(View.VISIBLE);
            holder.sendImage.setVisibility(View.GONE);
            // Content is turned from BBcode emoji markup into HTML, then parsed with
            // EmojiImageGetter supplying the emoji images. The result is formatted with white as
            // the color argument.
            Spanned spanned = Html.fromHtml(BBcodeUtil.parseAllEmojiForChat(item.content), new EmojiImageGetter(activity), null);
            SpannableString spannableString = new SpannableString(spanned);
            holder.sendContent.setText(ChatTextUtil.formatContent(spannableString, activity, "", activity.getResources().getColor(R.color.all_white)));
            ChatTextUtil.setLinkMovement(holder.sendContent);

            holder.sendConfirm.setVisibility(View.GONE);

            // Cleared first so only a failed message keeps a tap handler; otherwise a recycled row
            // could reopen the resend dialog for another item.
            holder.sendContent.setOnClickListener(null);
            // Send state 0 hides both markers, and 1 shows the progress spinner. State 2 shows the
            // failed marker and makes the text open the resend dialog.
            if (item.getSendState() == 0) {
               holder.sendLoading.setVisibility(View.GONE);
               holder.sendFailed.setVisibility(View.GONE);

            } else if (item.getSendState() == 1) {
               holder.sendLoading.setVisibility(View.VISIBLE);
               holder.sendFailed.setVisibility(View.GONE);
            } else if (item.getSendState() == 2) {
               holder.sendLoading.setVisibility(View.GONE);
               holder.sendFailed.setVisibility(View.VISIBLE);
               holder.sendContent.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                     showResendDialog(item);
                  }
               });

            }
         } else {
            holder.sendLoading.setVisibility(View.GONE);
            holder.sendConfirmImage.setVisibility(View.GONE);
            holder.receiveLoading.setVisibility(View.GONE);
            holder.sendConfirm.setVisibility(View.GONE);
            holder.sendContent.setVisibility(View.GONE);
            holder.sendImage.setVisibility(View.VISIBLE);
            // Send state 2 (the upload or send failed) shows the failed marker.
            holder.sendFailed.setVisibility(item.getSendState() == 2 ? View.VISIBLE : View.GONE);

            // The source is derived exactly as in addMessage, so galleryUrl matches the imageUrls
            // entry that the click handler looks up.
            if (item.localPath != null || item.content!=null) {
               String image_url = "";
               if (!CommonUtil.isEmpty(item.content)) {
                  String[] urls = item.content.split(",");
                  if(urls[0] != null && urls[0].startsWith("http")) {
                     image_url = urls[0];
                  }
               } else {
                  image_url = "file:///" + item.localPath;
               }

               if(image_url == null){
                  image_url = "";
               }
               final String galleryUrl = image_url;

               // A non-empty thumbnailUrl is loaded instead of the full image, while galleryUrl
               // still holds the full source for the gallery.
               String url = !CommonUtil.isEmpty(item.thumbnailUrl) ? item.thumbnailUrl : image_url;
               final ChatImageInfo imageInfo = createImageInfo(url);

               // The tag records which URL this row now expects. Each load callback compares its
               // URI with it and ignores results for a row that has been rebound since.
               holder.sendImage.setTag(imageInfo);

               // The image and its background share one box, so the placeholder already has the
               // final size.
               FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageInfo.width, imageInfo.height);

               holder.sendImageBackground.setVisibility(View.VISIBLE);
               holder.sendImage.setLayoutParams(lp);
               holder.sendImageBackground.setLayoutParams(lp);

               if(url != null && url.startsWith("file")) {
                  // createImageInfo strips the same suffix from file URLs, so the URI the loader
                  // reports equals the tag's url and the callbacks accept it.
                  String fileUrl = url.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");

                  // A local file is loaded in send state 1 with upload progress, and otherwise (0
                  // sent, 2 failed) as it is.
                  if (item.getSendState() == 1) {
                     // A NonViewAware target decodes at the box size without binding a view, so
                     // each listener must check the tag and set the image itself.
                     ImageDownloader.getInstance().displayImage(fileUrl,
                           new com.nostra13.universalimageloader.core.imageaware.NonViewAware(fileUrl, new com.nostra13.universalimageloader.core.assist.ImageSize(imageInfo.width, imageInfo.height), ViewScaleType.CROP), displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                              @Override
                              public void onLoadingStarted(String uri, View startedView) {
                                 if(!(holder.sendImage.getTag() instanceof ChatImageInfo)){
                                    return;
                                 }

                                 // A different URI means the row now shows another message, so its
                                 // progress display is cleared and the result ignored.
                                 if(!uri.equals(((ChatImageInfo)holder.sendImage.getTag()).url)){

                                    holder.sendImageProgressBar.setVisibility(View.GONE);
                                    holder.sendProgressText.setText("");
                                    return;
                                 }

                                 // show the upload progress of the message being sent
                                 if (item.getUploadProgress() < 100 && item.getUploadProgress() != -1) {
                                    // Any upload progress below 100 except -1 shows the bar and
                                    // text; for example, 40 shows 40%. Values of -1 and 100 or
                                    // more hide both.
                                    holder.sendImageProgressBar.setVisibility(View.VISIBLE);
                                    holder.sendImageProgressBar.setPercent(item.getUploadProgress());
                                    holder.sendProgressText.setVisibility(View.VISIBLE);
                                    holder.sendProgressText.setText(item.getUploadProgress() + "%");
                                 } else {
                                    holder.sendImageProgressBar.setVisibility(View.GONE);
                                    holder.sendProgressText.setVisibility(View.GONE);
                                 }
                                 // The placeholder stays until onLoadingComplete replaces it.
                                 holder.sendImage.setImageDrawable(null);
                                 holder.sendImage.setImageResource(R.drawable.feed_avatar_bg);
                              }

                              @Override
                              public void onLoadingCancelled(String imageUri, View view) {
                                 super.onLoadingCancelled(imageUri, view);
                              }

                              @Override
                              public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                 if(!(holder.sendImage.getTag() instanceof ChatImageInfo)){
                                    return;
                                 }
                                 if(!imageUri.equals(((ChatImageInfo)holder.sendImage.getTag()).url)){
                                    return;
                                 }

                                 holder.sendImage.setBackgroundColor(activity.getResources().getColor(R.color.all_white));
                                 // The decoded bitmap is a still frame, so the cached file is
                                 // checked. When its MIME type is GIF, gifLoader builds an
                                 // animated drawable and the bitmap is recycled; if that throws,
                                 // the still bitmap is shown instead. A missing cache file or any
                                 // other type shows the bitmap.
                                 File file = TapatalkApp.getInstance().imageFileCache.getFile(imageUri);
                                 if (file != null && file.exists()) {
                                    String mime = MimeTypeUtil.getMimeType(file.getPath());
                                    if (MimeType.GIF.equals(mime)) {
                                       try {
                                          Drawable gifDrawable = TapatalkApp.getInstance().gifLoader.load(file).getDrawable();

                                          holder.sendImage.setImageDrawable(gifDrawable);


                                          if (loadedImage != null && !loadedImage.isRecycled()) {
                                             loadedImage.recycle();
                                          }
                                       } catch (Exception e) {
                                          if (loadedImage != null && !loadedImage.isRecycled()) {
                                             holder.sendImage.setImageBitmap(loadedImage);
                                          }
                                       }
                                    } else {
                                       holder.sendImage.setImageBitmap(loadedImage);
                                    }
                                 } else {
                                    holder.sendImage.setImageBitmap(loadedImage);
                                 }

                              }
                           });
                  } else {
                     // States other than 1 load the local file with the spinner shown but no
                     // percentage; this load has no progress listener.
                     ImageDownloader.getInstance().displayImage(fileUrl,
                           new com.nostra13.universalimageloader.core.imageaware.NonViewAware(fileUrl, new com.nostra13.universalimageloader.core.assist.ImageSize(imageInfo.width, imageInfo.height), ViewScaleType.CROP), displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                              @Override
                              public void onLoadingStarted(String uri, View startedView) {
                                 if(!(holder.sendImage.getTag() instanceof ChatImageInfo)){
                                    return;
                                 }
                                 if(!uri.equals(((ChatImageInfo)holder.sendImage.getTag()).url)){
                                    holder.sendImageProgressBar.setVisibility(View.GONE);
                                    holder.sendProgressText.setText("");
                                    return;
                                 }

                                 holder.sendImageProgressBar.setVisibility(View.VISIBLE);
                                 holder.sendProgressText.setText("");
                                 holder.sendImage.setImageDrawable(null);

                                 holder.sendImage.setImageResource(R.drawable.feed_avatar_bg);
                              }

                              @Override
                              public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                 if(!(holder.sendImage.getTag() instanceof ChatImageInfo) || !imageUri.equals(((ChatImageInfo)holder.sendImage.getTag()).url)){
                                    return;
                                 }
                                 holder.sendImageProgressBar.setVisibility(View.GONE);
                                 holder.sendProgressText.setText("");
                                 File file = TapatalkApp.getInstance().imageFileCache.getFile(imageUri);
                                 if (file != null && file.exists()) {
                                    String mime = MimeTypeUtil.getMimeType(file.getPath());
                                    if (MimeType.GIF.equals(mime)) {
                                       try {
                                          Drawable gifDrawable = TapatalkApp.getInstance().gifLoader.load(file).getDrawable();
                                          holder.sendImage.setImageDrawable(gifDrawable);
                                          if (loadedImage != null && !loadedImage.isRecycled()) {
                                             loadedImage.recycle();
                                          }
                                       } catch (Exception e) {
                                          if (loadedImage != null && !loadedImage.isRecycled()) {
                                             holder.sendImage.setImageBitmap(loadedImage);
                                          }
                                       }
                                    } else {
                                       holder.sendImage.setImageBitmap(loadedImage);
                                    }
                                 } else {
                                    holder.sendImage.setImageBitmap(loadedImage);
                                 }

                              }

                              @Override
                              public void onLoadingCancelled(String imageUri, View view) {
                                 super.onLoadingCancelled(imageUri, view);
                              }

                              // A failed load hides the background and progress and shows the
                              // theme's broken-image icon. It then passes the URI and reason to
                              // ImageDownloader.handleLoadFailure.
                              @Override
                              public void onLoadingFailed(String id, View imageView, FailReason failReason) {
                                 super.onLoadingFailed(id, imageView, failReason);
                                 holder.sendImageBackground.setVisibility(View.GONE);
                                 holder.sendImageProgressBar.setVisibility(View.GONE);
                                 holder.sendProgressText.setText("");
                                 holder.sendImage.setImageResource(ThemeSettings.isLightTheme(activity) ? R.drawable.image_broken : R.drawable.image_broken_dark);
                                 ImageDownloader.getInstance().handleLoadFailure(id, failReason);
                              }
                           });
                  }
               } else {
                  // Remote images also get a progress listener that fills the bar with the
                  // download percentage.
                  ImageDownloader.getInstance().displayImage(url,
                        new com.nostra13.universalimageloader.core.imageaware.NonViewAware(url, new com.nostra13.universalimageloader.core.assist.ImageSize(imageInfo.width, imageInfo.height), ViewScaleType.CROP), displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

                           @Override
                           public void onLoadingStarted(String imageUri, View startedView) {
                              if(!(holder.sendImage.getTag() instanceof ChatImageInfo)){
                                 return;
                              }
                              if(imageUri.equals(((ChatImageInfo)holder.sendImage.getTag()).url)){
                                 holder.sendImageProgressBar.setVisibility(View.VISIBLE);
                                 // Each load starts the bar and text at 0% before any progress
                                 // arrives.
                                 holder.sendImageProgressBar.setPercent(0.0F);
                                 holder.sendProgressText.setVisibility(View.VISIBLE);
                                 holder.sendProgressText.setText("0%");
                                 holder.sendImage.setImageDrawable(null);
                                 holder.sendImage.setImageResource(R.drawable.feed_avatar_bg);
                              }
                              else{
                                 holder.sendImageProgressBar.setVisibility(View.GONE);
                                 holder.sendProgressText.setText("");
                              }
                           }

                           @Override
                           public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                              if(!(holder.sendImage.getTag() instanceof ChatImageInfo) || !imageUri.equals(((ChatImageInfo)holder.sendImage.getTag()).url)){
                                 return;
                              }
                              holder.sendImageProgressBar.setVisibility(View.GONE);
                              holder.sendProgressText.setText("");
                              File file = TapatalkApp.getInstance().imageFileCache.getFile(imageUri);
                                if (file != null && file.exists()) {
                                 String mime = MimeTypeUtil.getMimeType(file.getPath());
                                 if (MimeType.GIF.equals(mime)) {
                                    try {
                                       Drawable gifDrawable = TapatalkApp.getInstance().gifLoader.load(file).getDrawable();
                                       holder.sendImage.setImageDrawable(gifDrawable);


                                       if (loadedImage != null && !loadedImage.isRecycled()) {
                                          loadedImage.recycle();
                                       }
                                    } catch (Exception e) {
                                       if (loadedImage != null && !loadedImage.isRecycled()) {
                                          holder.sendImage.setImageBitmap(loadedImage);
                                       }
                                    }
                                 } else {
                                    holder.sendImage.setImageBitmap(loadedImage);
                                 }
                              } else {
                                 holder.sendImage.setImageBitmap(loadedImage);
                              }

                           }

                           // Same failure handling as the local-file load, including the report to
                           // handleLoadFailure.
                           @Override
                           public void onLoadingFailed(String id, View imageView, FailReason failReason) {
                              holder.sendImageProgressBar.setVisibility(View.GONE);
                              holder.sendProgressText.setText("");
                              holder.sendImageBackground.setVisibility(View.GONE);
                              holder.sendImage.setImageResource(ThemeSettings.isLightTheme(activity) ? R.drawable.image_broken : R.drawable.image_broken_dark);
                              ImageDownloader.getInstance().handleLoadFailure(id, failReason);
                           }
                        }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                           @Override
                           public void onProgressUpdate(String imageUri, View progressView, int current, int total) {
                              // current of total scaled to a whole percent; for example, 512 of 2048 gives
                              // 25.
                              int percent = (int) ((float) current / (float) total * 100.0f);
                              if(!(holder.sendImage.getTag() instanceof ChatImageInfo)){

                                 return;
                              }
                              if(imageUri.equals(((ChatImageInfo)holder.sendImage.getTag()).url)){
                                 holder.sendImageProgressBar.setVisibility(View.VISIBLE);
                                 holder.sendProgressText.setText(percent + "%");
                                 holder.sendImageProgressBar.setPercent(percent);
                              }
                              else{
                                 holder.sendProgressText.setText("");
                                 holder.sendImageProgressBar.setVisibility(View.GONE);
                              }
                           }
                        });
               }
               // Opens the gallery on the shared lists at indexOf(galleryUrl), which points at the
               // entry addMessage inserted for this image and is -1 for a source not in the list.
               holder.sendImage.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View arg0) {

                     Intent intent = new Intent(activity, SyledorGalleryActivity.class);
                     intent.putExtra("data", imageUrls);
                     int indexPosition = imageUrls.indexOf(galleryUrl);
                     intent.putExtra("position", indexPosition);
                     intent.putExtra("chat_thumbnail_list", ChatMessageAdapter.thumbnailUrls);
                     intent.putExtra("is_from_chat", true);
                     activity.startActivity(intent);

                  }
               });
            }
         }


         // The avatar falls back to a default that depends on whether the light theme is on.
         AvatarLoader.displayAvatar(item.avatarUrl, holder.sendIcon, ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark);

         // Tapping the avatar tracks a profile page view and opens the author's public profile
         // with id, name and avatar.
         holder.sendIcon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

               TapatalkTracker.getInstance().trackPage("Viewed Tapatalk Profile", TrackerType.ALL);
               Intent intent = new Intent(activity, PublicProfilesActivity.class);
               intent.putExtra("intent_data_targetauid", item.getAuthorId());
               intent.putExtra("intent_data_targetname", item.getAuthorName());
               intent.putExtra("intent_data_targetavatar", item.avatarUrl);
               intent.putExtra("isfromchat", true);
               activity.startActivity(intent);

            }
         });
         holder.sendConfirmImage.setText(activity.getString(R.string.send_confirm));
      } else if (item.viewType == 1 || item.viewType == 3) {
         // Incoming messages, text (1) or image (3), show only the receive section with sender
         // name, avatar and badge.
         holder.sendLayout.setVisibility(View.GONE);
         holder.receiveLayout.setVisibility(View.VISIBLE);
         holder.chatTip.setVisibility(View.GONE);
         holder.receiveContent.setText(ChatTextUtil.formatContent(new SpannableString(Html.fromHtml(BBcodeUtil.parseAllEmojiForChat(item.content), new EmojiImageGetter(activity), null)), activity, "", 0));
         ChatTextUtil.setLinkMovement(holder.receiveContent);

         // An empty author name shows the anonymous-user label.
         holder.senderName.setText(CommonUtil.isEmpty(item.getAuthorName()) ? activity.getString(R.string.anonymous_user) : item.getAuthorName());
         // The admin badge needs a non-zero admin flag and a thread type other than "1to1".
         if(item.getAdminFlag() != 0 && !"1to1".equals(thread.getType())) {
            holder.adminLogo.setVisibility(View.VISIBLE);
         } else {
            holder.adminLogo.setVisibility(View.GONE);
         }

         AvatarLoader.displayAvatar(item.avatarUrl, holder.receiveIcon, ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark);

         holder.receiveIcon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
               TapatalkTracker.getInstance().trackPage("Viewed Tapatalk Profile", TrackerType.ALL);
               Intent intent = new Intent(activity, PublicProfilesActivity.class);
               intent.putExtra("intent_data_targetauid", item.getAuthorId());
               intent.putExtra("intent_data_targetname", item.getAuthorName());
               intent.putExtra("intent_data_targetavatar", item.avatarUrl);
               intent.putExtra("isfromchat", true);
               activity.startActivity(intent);

            }
         });

         if (item.viewType == 1) {
            holder.receiveContent.setVisibility(View.VISIBLE);
            holder.receiveImage.setVisibility(View.GONE);
            holder.receiveContent.setText(ChatTextUtil.formatContent(new SpannableString(Html.fromHtml(BBcodeUtil.parseAllEmojiForChat(item.content), new EmojiImageGetter(activity), null)), activity, "", 0));
            ChatTextUtil.setLinkMovement(holder.receiveContent);
         } else {
            holder.receiveContent.setVisibility(View.GONE);
            holder.receiveImage.setVisibility(View.VISIBLE);

            // Uses the same source rule addMessage applies to viewType 3, with null turned into
            // "", so gallerySrc matches its imageUrls entry.
            String src = null;
            String[] _urls = null;
            if(item.content != null) {
               _urls = item.content.split(",");
            }
            if(_urls != null && _urls[0] != null && _urls[0].startsWith("http")) {
               src = _urls[0];
            } else {
               src = item.content;
            }
            if(src == null){
               src = "";
            }
            final String gallerySrc = src;

            // thumbnailUrl is used whenever it is non-null, and the full source otherwise.
            String url = item.thumbnailUrl != null ? item.thumbnailUrl : src;
            final ChatImageInfo imageInfo = createImageInfo(url);
            holder.receiveImage.setTag(imageInfo);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageInfo.width, imageInfo.height);
            holder.receiveImage.setLayoutParams(lp);
            holder.receiveImageBackground.setLayoutParams(lp);
            holder.receiveImageBackground.setVisibility(View.VISIBLE);
            // FIT_INSIDE decodes the image to fit within the box, where sent images use CROP.
            ImageDownloader.getInstance().displayImage(url,
                  new com.nostra13.universalimageloader.core.imageaware.NonViewAware(url, new com.nostra13.universalimageloader.core.assist.ImageSize(imageInfo.width, imageInfo.height), ViewScaleType.FIT_INSIDE), displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                     @Override
                     public void onLoadingStarted(String uri, View startedView) {
                        if(!(holder.receiveImage.getTag() instanceof ChatImageInfo)){
                           return;
                        }
                        if(!uri.equals(((ChatImageInfo)holder.receiveImage.getTag()).url)){
                           holder.receiveImageProgressBar.setVisibility(View.GONE);
                           holder.receiveProgressText.setText("");
                           return;
                        }
                           // Shows 0%, the placeholder and a white background until the download
                           // reports progress or completes.
                           holder.receiveImageProgressBar.setVisibility(View.VISIBLE);
                           holder.receiveImageProgressBar.setVisibility(View.VISIBLE);
                           holder.receiveProgressText.setVisibility(View.VISIBLE);
                           holder.receiveProgressText.setText("0%");
                           holder.receiveImageProgressBar.setPercent(0.0F);
                           holder.receiveImage.setImageResource(R.drawable.feed_avatar_bg);
                           holder.receiveImage.setBackgroundColor(activity.getResources().getColor(R.color.all_white));
                     }

                     @Override
                     public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if(!(holder.receiveImage.getTag() instanceof ChatImageInfo)){
                           return;
                        }
                        if(!imageUri.equals(((ChatImageInfo)holder.receiveImage.getTag()).url)){
                           return;
                        }
                        holder.receiveImageProgressBar.setVisibility(View.GONE);
                        holder.receiveProgressText.setText("");
                        File file = TapatalkApp.getInstance().imageFileCache.getFile(imageUri);
                        // Same GIF check as for sent images: an animated drawable when the cached
                        // file is a GIF, and the still bitmap otherwise or on error.
                        if (file != null && file.exists()) {
                           String mime = MimeTypeUtil.getMimeType(file.getPath());
                           if (MimeType.GIF.equals(mime)) {
                              try {
                                 Drawable gifDrawable = TapatalkApp.getInstance().gifLoader.load(file).getDrawable();
                                 holder.receiveImage.setImageDrawable(gifDrawable);


                                 if (loadedImage != null && !loadedImage.isRecycled()) {
                                    loadedImage.recycle();
                                 }
                              } catch (Exception e) {
                                 if (loadedImage != null && !loadedImage.isRecycled()) {
                                    holder.receiveImage.setImageBitmap(loadedImage);
                                 }
                              }
                           } else {
                              holder.receiveImage.setImageBitmap(loadedImage);
                           }
                        } else {
                           holder.receiveImage.setImageBitmap(loadedImage);
                        }
                     }

                     // A failed load hides progress and background, shows the theme's broken-image
                     // icon and reports to handleLoadFailure.
                     @Override
                     public void onLoadingFailed(String id, View imageView, FailReason failReason) {
                        holder.receiveImageProgressBar.setVisibility(View.GONE);
                        holder.receiveImageBackground.setVisibility(View.GONE);
                        holder.receiveImage.setImageResource(ThemeSettings.isLightTheme(activity) ? R.drawable.image_broken : R.drawable.image_broken_dark);
                        holder.receiveImageProgressBar.setVisibility(View.GONE);
                        holder.receiveProgressText.setText("");
                        ImageDownloader.getInstance().handleLoadFailure(id, failReason);
                     }
                  }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                     @Override
                     public void onProgressUpdate(String imageUri, View progressView, int current, int total) {
                        if(!(holder.receiveImage.getTag() instanceof ChatImageInfo)){
                           return;
                        }
                        if(imageUri.equals(((ChatImageInfo)holder.receiveImage.getTag()).url)){
                           holder.receiveImageProgressBar.setVisibility(View.VISIBLE);
                           // Percent is computed as on the send side; for example, 300 of 1200
                           // gives 25.
                           int percent = (int) ((float) current / (float) total * 100.0f);
                           holder.receiveProgressText.setText(percent + "%");
                           holder.receiveImageProgressBar.setPercent(percent);
                        }
                        else{
                           holder.receiveProgressText.setText("");
                           holder.receiveImageProgressBar.setVisibility(View.GONE);
                        }

                     }
                  });

            // Opens the gallery at the index of gallerySrc in the shared lists.
            holder.receiveImage.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View arg0) {

                  Intent intent = new Intent(activity, SyledorGalleryActivity.class);
                  intent.putExtra("data", imageUrls);
                  int indexPosition = imageUrls.indexOf(gallerySrc);
                  intent.putExtra("position", indexPosition);
                  intent.putExtra("chat_thumbnail_list", ChatMessageAdapter.thumbnailUrls);
                  intent.putExtra("is_from_chat", true);
                  activity.startActivity(intent);
               }
            });
         }
      }else if(item.viewType==6){
         // Tip rows show only the header, with HTML content. tipType 10 makes its link open the
         // other user's profile, 11 opens a private chat, and 12 offers to leave the chat.
         holder.chatTip.setVisibility(View.VISIBLE);
         holder.sendLayout.setVisibility(View.GONE);
         holder.receiveLayout.setVisibility(View.GONE);
         TextView content=(TextView)holder.chatTip.findViewById(R.id.tip);
         content.setText((Html.fromHtml(item.content)));
         if(item.tipType==10){
            content.setMovementMethod(new LinkClickMovementMethod() {
               @Override
               public void onLinkClick(String url) {
                  // The other user's id comes from ChatManager, looked up by the room id of the
                  // activity's thread.
                  String uid=ChatManager.getInstance(activity).getOtherUserId(activity.threadBean.getRid());
                  TapatalkTracker.getInstance().trackPage("Viewed Tapatalk Profile", TrackerType.ALL);
                  Intent intent = new Intent(activity, PublicProfilesActivity.class);
                  intent.putExtra("intent_data_targetauid", uid);
                  activity.startActivity(intent);
               }
            });
         }else if(item.tipType==11){
            content.setMovementMethod(new LinkClickMovementMethod() {
               @Override
               public void onLinkClick(String url) {
                  activity.openPrivateChat();
               }
            });
         }else if(item.tipType==12){

            content.setMovementMethod(new LinkClickMovementMethod() {


               @Override
               public void onLinkClick(String url) {
                  // A "1to1" thread asks, naming the thread, whether to leave and block. On
                  // agreement it blocks, deletes the thread, returns result 1 and finishes the
                  // activity. A "group" thread asks only to delete and leave, and other types do
                  // nothing.
                  if("1to1".equals(activity.threadBean.getType())){
                     final AlertDialog.Builder builder =new AlertDialog.Builder(activity);
                     builder.setMessage(activity.getResources().getString(R.string.leave_and_block_someone,activity.threadBean.getName()));
                     builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                        }
                     });
                     builder.setPositiveButton(activity.getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();

                           // Blocking runs before the thread is deleted and the activity closed.
                           activity.blockUser();
                           ChatManager.getInstance(activity).deleteThread(activity.threadBean, true);
                           activity.setResult(1);
                           activity.finish();
                        }
                     });
                     AlertDialog mdialog = builder.create();
                     // Window features must be requested before the dialog's content is added, so
                     // this call comes before show().
                     mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                     mdialog.show();
                  }else if ("group".equals(activity.threadBean.getType())) {
                     final AlertDialog.Builder builder =new AlertDialog.Builder(activity);
                     builder.setMessage(activity.getResources().getString(R.string.chat_delete_and_leave_msg));
                     builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                        }
                     });
                     builder.setPositiveButton(activity.getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                           ChatManager.getInstance(activity).deleteThread(activity.threadBean, true);
                           activity.setResult(1);
                           activity.finish();
                        }
                     });
                     AlertDialog mdialog = builder.create();
                     mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                     mdialog.show();
                  }


               }
            });
         }
      }

      // The time stamp compares this message with the one above it. Timestamps are in milliseconds
      // and the gap is taken in whole seconds: 1,000,000 and 1,400,000 give 400 seconds, over the
      // 300-second limit, so the stamp shows. If either timestamp is 0 the gap counts as 0, so
      // only position 0 gets a stamp.
      long _currentTime = 0;
      long _previousTime = 0;

      // The first row has no previous message, so its previous time stays 0.
      if(position - 1 >= 0 && position - 1 < getCount()){
         _previousTime = getMessage(position - 1).getTimestamp();
      }else{
         _previousTime = 0;
      }

      _currentTime = item.getTimestamp();

      long _timeDiff = 0;
      if (_currentTime == 0 || _previousTime == 0) {
         _timeDiff = 0;
      } else {
         _timeDiff = (_currentTime - _previousTime) / 1000;
      }

      // tips never show a time stamp
      if ((_timeDiff > 300 || position == 0) && item.viewType != 6) {
         holder.timeStamp.setVisibility(View.VISIBLE);
         // formatTime receives seconds: the millisecond timestamp divided by 1000 and cast to int.
         holder.timeStamp.setText(CommonUtil.formatTime(activity, (int) (item.getTimestamp() / 1000)));
      } else {
         holder.timeStamp.setVisibility(View.GONE);
      }

      return convertView;
   }

   /**
    * Converts with this adapter's room and thread ids; the result is not added to the list or to
    * the gallery lists.
    */
   public final List<ChatMessageItem> toMessageItems(List<BMessage> items) {
      return ChatMessageItem.fromMessages(this.activity,this. roomId, this.thread.getId(), items, this.dateFormat);
   }

   /**
    * Replaces the list reference and redraws; the static image lists are left as they are.
    */
   public final void setMessages(List<ChatMessageItem> messages) {
      this.messages = messages;
      this.notifyDataSetChanged();
   }

   /**
    * Returns the live list, so a caller that changes it must call notifyDataSetChanged.
    */
   public final List<ChatMessageItem> getMessages() {
      return this.messages;
   }

   /**
    * Yes hands the item to ResendClickListener, and No goes to ResendCancelListener.
    */
   private void showResendDialog(ChatMessageItem item) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setPositiveButton(activity.getString(R.string.yes), new ResendClickListener(this, item));
      builder.setNegativeButton(activity.getString(R.string.no), new ResendCancelListener(this));
      builder.setTitle(activity.getString(R.string.chat_resendmessage));
      builder.create().show();
   }

   /**
    * Offline, the item is marked state 2 and stored, and a long toast is shown. Online, the item
    * is rebuilt as a BMessage and sent. Success sets state 0 and failure sets state 2; each stores
    * the message with that delivered state and refreshes the list.
    */
   final void resendMessage(final ChatMessageItem item) {
      // Offline, a storage error is ignored, so the row still redraws as failed and the toast
      // still appears.
      if (!NetworkChecker.isNetworkAvailable(activity)) {
         item.setSendState(2);
         try {
            DaoCore.c(item.toMessage());
         } catch (Exception exception) {
         }
         notifyDataSetChanged();
         Toast.makeText(activity, activity.getString(R.string.network_error_param), Toast.LENGTH_LONG).show();
      } else {
         BMessage message = null;
         try {
            message = item.toMessage();
         } catch (Exception exception) {
            // a message that cannot be built is marked as failed below
         }
         if (message == null) {
            item.setSendState(2);
         } else {
            // A final copy so the fail callback can reach the built message.
            final BMessage pendingMessage = message;
            // The deferred from sendMessage calls onDone with the sent BMessage on success and
            // onFail on failure; progress updates are ignored.
            ChatManager.getInstance(activity).getChatService().sendMessage(message).then(new DoneCallback() {
               @Override
               public void onDone(Object result) {
                  BMessage sentMessage = (BMessage) result;
                  item.setSendState(0);
                  // The stored copy is the one the service returned, marked with delivered state
                  // 0.
                  sentMessage.setDelivered(0);
                  DaoCore.c(sentMessage);
                  notifyDataSetChanged();
               }
            }, new FailCallback() {
               @Override
               public void onFail(Object result) {
                  item.setSendState(2);
                  // On failure the locally built message is stored with delivered state 2, so
                  // storage also records the failure.
                  pendingMessage.setDelivered(2);

                  DaoCore.c(pendingMessage);
                  notifyDataSetChanged();
               }
            }, new ProgressCallback() {
               @Override
               public void onProgress(Object progress) {
               }
            });
         }
      }
   }

   /**
    * Turns an image URL into a display box plus the URL the load callbacks compare against. A
    * trailing ?w=W&h=H gives the original size, which is scaled to thumbWidth keeping its ratio:
    * with thumbWidth 720, w=400&h=300 gives 720 by 540. No suffix, or h=0, gives thumbWidth by
    * thumbHeight. w=0 keeps thumbWidth and the given h, unscaled. A value too long for an int
    * falls back to thumbWidth or thumbHeight for that dimension before scaling.
    */
   private ChatImageInfo createImageInfo(String srcname){
      Pattern pattern = Pattern.compile("\\?w=(\\d+)&h=(\\d+)$");
      Matcher matcher = pattern.matcher(srcname);
      int imageWidth, imageHeight;
      String name = srcname;
      if (matcher.find()) {
         String width = matcher.group(1);
         String height = matcher.group(2);
         try {
            imageWidth = Integer.parseInt(width);
            imageWidth = imageWidth!=0?imageWidth:thumbWidth;
         } catch (Exception e) {
            imageWidth = thumbWidth;
         }
         try {
            imageHeight = Integer.parseInt(height);
            if (imageHeight == 0) {
               imageWidth = thumbWidth;
               imageHeight = thumbHeight;
            }
         } catch (Exception e) {
            imageHeight = thumbHeight;
         }
      } else {
         imageWidth = thumbWidth;
         imageHeight = thumbHeight;
      }
      // Any width other than thumbWidth is scaled to thumbWidth; a width already equal to
      // thumbWidth keeps its height unchanged.
      if (imageWidth != thumbWidth) {
         float ratio = (float) imageHeight / (float) imageWidth;
         imageWidth = thumbWidth;
         imageHeight = (int) (ratio * imageWidth);
      }
      // File URLs lose the suffix so the name equals the URI passed to the loader; remote URLs
      // keep it because they are loaded with it.
      if(name != null && name.startsWith("file")) {
         name = name.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
      }
      return new ChatImageInfo(name, imageWidth, imageHeight);
   }

}
