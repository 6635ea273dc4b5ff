/*
 * Shows one picture from a post, or a video thumbnail, inside a themed frame, and decides what a
 * tap on it does. Each constructor records the forum, post and URL, registers an ImageBean for the
 * picture in the post's finished-image list, and inflates the child views (image, progress bar,
 * broken, GIF, play and tap-to-load icons). A caller then runs loadImageIfNeeded, which either
 * waits for a tap or calls displayImage. The loader's listener sizes the view to the decoded
 * bitmap, swaps in an animated GifDrawable when the cached file is a GIF, and installs the click
 * handler. The fields loadFailed, retried, manualLoad and layoutFitted carry state between these
 * calls and the recycle callback showPlaceholder.
 */
package com.syledor.tools.imagedownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rebranding.tracker.ImageTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.ads.AdsHelper;
import com.syledor.tapatalkpro.bean.AbstractPost;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.PostItem;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.cache.ImageCache;
import com.syledor.tapatalkpro.forum.conversation.ConverSationActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.ImageLoadSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.settings.ViewFontSettings;
import com.syledor.tapatalkpro.util.BBcodeUtil.BBElement;
import com.syledor.tapatalkpro.util.FileUtil;
import com.syledor.tapatalkpro.util.MimeTypes;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.util.UrlUtil;
import com.syledor.tapatalkpro.view.PercentWithTextPB;
import com.syledor.tapatalkpro.youtube.YoutubeFullscreenActivity;
import com.syledor.tools.SyledorGalleryActivity;
import com.tapatalk.golfwrxcomforums.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Implements OnRecycleListener so the inner TapatalkImageView can call showPlaceholder back on
 * this view.
 */
public class TapatalkCustomImageView extends FrameLayout implements OnRecycleListener  {
    static final String TAG = TapatalkCustomImageView.class.getSimpleName();
    public TapatalkImageView imageView;
    ImageView playVideoIcon;
    ImageBean imageBean;
    private BBElement bbElement;
    ForumStatus forumStatus;
    AbstractPost postData;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    public String imageUrl;
    /**
     * Width in pixels chosen for the image on its first completed load; it is compared with the
     * measured width before the layout counts as fitted.
     */
    int layoutWidth;
    Activity activity;
    ImageView brokenIcon;
    /**
     * Size bounds for the image, set once in initViews: the screen width minus two horizontal
     * dimension insets, and the screen height minus one dimension inset.
     */
    int maxWidth, maxHeight;
    PercentWithTextPB progressBar;
    /**
     * Set once a load finally fails. From then on displayImage skips the loader and shows the
     * broken icon straight away, and showPlaceholder leaves the progress bar alone.
     */
    boolean loadFailed;
    ImageView clickDownIcon;
    /**
     * Becomes true once the measured width matches layoutWidth; later completions then skip
     * resizing and apply the bitmap at once.
     */
    boolean layoutFitted = false;
    ImageView gifIcon;
    /**
     * Allows a single automatic retry for each view; nothing shown here resets it.
     */
    boolean retried = false;
    /**
     * Set when the user taps the tap-to-load icon, so later updateLoadingState and showPlaceholder
     * calls act as if auto-load were on.
     */
    boolean manualLoad = false;

    /**
     * Takes the URL from the BB element's value and keeps the element, so initImageBean can copy
     * its description; that description later makes a tap open the link dialog.
     */
    public TapatalkCustomImageView(ForumStatus forumStatus, AbstractPost postData,
                                   BBElement bbElement,
                                   Activity activity) {
        super(activity);
        this.forumStatus = forumStatus;
        this.postData = postData;
        this.bbElement = bbElement;
        this.imageUrl = bbElement.getValue();
        this.activity = activity;
        // initImageBean must run after the fields are set, because it reads imageUrl, bbElement,
        // activity and postData. imageUrl must not be null, since getFormattedUrl calls contains
        // on it.
        initImageBean();
        initViews();
    }
    
    /**
     * Same as the first constructor but with a plain URL and no BB element. The bean therefore
     * gets no description, and a tap goes to the gallery or a video rather than the link dialog.
     */
    public TapatalkCustomImageView(ForumStatus forumStatus, AbstractPost postData,
            String imgUrl, Activity activity) {
        super(activity);
        this.forumStatus = forumStatus;
        this.postData = postData;
        this.imageUrl = imgUrl;
        this.activity = activity;
        initImageBean();
        initViews();
    }
    
    /**
     * A picture outside any post stands in a post of its own, which the gallery shows.
     */
    public TapatalkCustomImageView(String imgUrl, ForumStatus forumStatus, Activity activity) {
        super(activity);
        this.imageUrl = imgUrl;
        this.forumStatus = forumStatus;
        this.activity = activity;
        this.postData = new PostData();
        initImageBean();
        initViews();
    }

    /**
     * Inflates the layout into this frame, finds the child views, works out the size bounds and
     * picks the image loader and options that displayImage will use.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custiomimageview, this);
        // At construction the view has no parent yet, so this call sets nothing here. It only
        // takes effect when called again later, as loadImage does.
        adjustLayoutParams();
        setBackgroundResource(ThemeSettings.isLightTheme(activity) ? R.drawable.image_load : R.drawable.image_load_dark);
        imageView = (TapatalkImageView) view.findViewById(R.id.iv_image);
        gifIcon = (ImageView) view.findViewById(R.id.gif_icon);
        brokenIcon = (ImageView) view.findViewById(R.id.iv_broken);
        playVideoIcon = (ImageView) view.findViewById(R.id.play_video_icon);
        clickDownIcon = (ImageView) view.findViewById(R.id.iv_click_down);
        progressBar = (PercentWithTextPB) view.findViewById(R.id.progressbar);
        // The progress bar starts hidden; updateLoadingState or showPlaceholder decides when it
        // appears.
        progressBar.setVisibility(View.GONE);
        brokenIcon.setImageResource(ThemeHelper.getDrawableId("image_broken", activity));
        // Registers this view for the recycle callback, which lands in showPlaceholder.
        imageView.setOnRecyleListener(this);

        int maxHeight;
        int maxWidth;
        if (activity != null) {
            clickDownIcon.setImageResource(ThemeSettings.isLightTheme(activity) ? R.drawable.imageload : R.drawable.imageload_dark);
            // Index 0 of the returned array is taken as the width and index 1 as the height.
            int[] displaySize = StringUtil.getScreenSize(activity);
            maxHeight = displaySize[1];
            maxWidth = displaySize[0];
        } else {
            maxHeight = 800;
            maxWidth = 400;
        }
        
        // For example, if the two insets came to 30 pixels in all, a 1080-pixel-wide screen gives
        // a maxWidth of 1050.
        this.maxWidth = maxWidth - getContext().getResources().getDimensionPixelSize(R.dimen.dimen_14) - getContext().getResources().getDimensionPixelSize(R.dimen.dimen_15);
        this.maxHeight = maxHeight - activity.getResources().getDimensionPixelSize(R.dimen.dimen_48);
        // When the host is one of the five listed activity types, the image uses that screen's
        // loader and display options; any other host uses the application-wide pair.
        if (activity != null) {
            if (activity instanceof ThreadActivity) {
                imageLoader = ((ThreadActivity) activity).imageLoader;
                displayOptions = ((ThreadActivity) activity).displayOptions;
            } else if (activity instanceof SlidingMenuActivity) {
                imageLoader = ((SlidingMenuActivity) activity).imageLoader;
                displayOptions = ((SlidingMenuActivity) activity).displayOptions;
            } else if (activity instanceof ConverSationActivity) {
                imageLoader = ((ConverSationActivity) activity).imageLoader;
                displayOptions = ((ConverSationActivity) activity).displayOptions;
            } else if (activity instanceof PMContentActivity) {
                imageLoader = ((PMContentActivity) activity).imageLoader;
                displayOptions = ((PMContentActivity) activity).displayOptions;
            } else if (activity instanceof BlogActivity) {
                imageLoader = ((BlogActivity) activity).imageLoader;
                displayOptions = ((BlogActivity) activity).displayOptions;
            } else {
                imageLoader = TapatalkApp.getInstance().imageLoader;
                displayOptions = TapatalkApp.getInstance().displayOptions;
            }
            // A listed activity whose loader is still null also falls back to the application-wide
            // loader and options.
            if(imageLoader == null) {
                imageLoader = TapatalkApp.getInstance().imageLoader;
                displayOptions = TapatalkApp.getInstance().displayOptions;
            }
        } else {
            imageLoader = TapatalkApp.getInstance().imageLoader;
            displayOptions = TapatalkApp.getInstance().displayOptions;
        }
    }
    
    /**
     * Loads the image directly, bypassing the tap-to-load and retry logic of displayImage. It then
     * attaches the YouTube click, which also reports an ad click with adValue and adContent.
     */
    public void loadImage(final Activity activity, final String adValue, final String adContent) {
        // A local bean that only holds the load URL; the imageBean field and the post's list are
        // left untouched.
        final ImageBean imageBean = new ImageBean();
        if (!imageUrl.contains("media.forumhost.example/vimeo.php?id=")
                && !imageUrl.contains("dailymotion.com/thumbnail/video")) {
            imageBean.url = imageUrl;
        } else {
            if (!imageUrl.contains("http"))
                imageBean.url = "http://" + imageUrl;
            else
                imageBean.url = imageUrl;
        }
        // The application-wide loader is used here, even though displayOptions may come from the
        // host activity.
        TapatalkApp.getInstance().imageLoader.displayImage(imageBean.url,
            new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(imageView),
            displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setImageBitmap(loadedImage);
                    // Full width with wrap-content height lets the bitmap scale to the parent's
                    // width, unlike displayImage, which sets an exact pixel size.
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(params);
                    adjustLayoutParams();
                    setupYoutubeClick(imageUri, activity, adValue, adContent);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The YouTube click is installed even on failure, so a tap can still open the
                    // video when its thumbnail did not load.
                    setupYoutubeClick(imageUri, activity, adValue, adContent);
                }
            });
    }


    /**
     * A picture already in the disk cache is shown at once, whatever the settings. Otherwise the
     * auto-load setting decides, with one setting read on Wi-Fi and another on other connections.
     */
    public void loadImageIfNeeded() {
        if (! ((ImageCache)TapatalkApp.getInstance().diskCache).isCached(imageUrl) ) {
            boolean autoLoadImages;
            if(StringUtil.isWifiConnected(activity)) {
                autoLoadImages = ImageLoadSettings.shouldAutoLoadImages(activity);
            }else{
                autoLoadImages = ViewFontSettings.isAutoLoadImages(activity);
            }

            updateLoadingState(autoLoadImages);
        }else{
            displayImage();
        }

    }

    /**
     * With auto-load on, or after the user has tapped to load, the progress bar appears and
     * displayImage runs now. With neither, the tap-to-load icon is shown and loading waits for a
     * tap.
     */
    private void updateLoadingState(boolean autoLoadImages) {
        if (autoLoadImages) {
            // A failed image keeps its broken state, so the progress bar is not brought back over
            // it.
            if (!loadFailed) {
                progressBar.setVisibility(View.VISIBLE);
            }
            clickDownIcon.setVisibility(View.GONE);
        } else {
            if (!manualLoad) {
                if (!loadFailed) {
                    progressBar.setVisibility(View.GONE);
                }
                clickDownIcon.setVisibility(View.VISIBLE);
                clickDownIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembering the tap means a later call from loadImageIfNeeded loads
                        // straight away instead of showing the icon again.
                        manualLoad = true;
                        progressBar.setVisibility(View.VISIBLE);
                        displayImage();
                    }
                });
                // Return here so nothing loads until the tap.
                return;
            }
        }
        displayImage();
    }
    
    /**
     * Starts or repeats the load of the formatted URL. With no activity it does nothing, and once
     * loadFailed is set it only redraws the broken state. In both of those two cases the image
     * view's tag is then set to the formatted URL.
     */
    void displayImage() {
        if(activity == null) {
            return;
        }
        String formattedUrl = getFormattedUrl();
        if (!loadFailed) {
            imageLoader.displayImage(formattedUrl, imageView,
                displayOptions,
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    // Looks at what the image view already holds. A live bitmap means the image is
                    // already shown, so the background and progress bar are cleared. A missing or
                    // recycled bitmap brings back the placeholder and the progress bar. A drawable
                    // that is not a BitmapDrawable, such as a GifDrawable, leaves the state
                    // unchanged.
                    @Override
                    public void onLoadingStarted(String imageUri, View startedView) {
                        clickDownIcon.setVisibility(View.GONE);
                        brokenIcon.setVisibility(View.GONE);
                        if (imageView.getDrawable() instanceof BitmapDrawable) {
                            BitmapDrawable loadedImage = (BitmapDrawable) imageView.getDrawable();
                            if (loadedImage != null) {
                                if (loadedImage.getBitmap() == null) {
                                    setBackgroundDrawable(ThemeHelper.getDrawable("image_load", activity));
                                    progressBar.setVisibility(View.VISIBLE);
                                    brokenIcon.setVisibility(View.GONE);
                                } else {
                                    if (!loadedImage.getBitmap().isRecycled()) {
                                        setBackgroundDrawable(null);
                                        progressBar.setVisibility(View.GONE);
                                    } else {
                                        setBackgroundDrawable(ThemeHelper.getDrawable("image_load", activity));
                                        progressBar.setVisibility(View.VISIBLE);
                                        brokenIcon.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // IO, decoding, network-denied and unknown failures trigger one more
                        // displayImage call. Any other fail type, or a second failure, goes
                        // straight to the broken state.
                        if (!retried && (failReason.getType() == FailReason.FailType.IO_ERROR
                                || failReason.getType() == FailReason.FailType.DECODING_ERROR
                                || failReason.getType() == FailReason.FailType.NETWORK_DENIED
                                || failReason.getType() == FailReason.FailType.UNKNOWN)) {
                            retried = true;
                            displayImage();
                        } else {
                            // Setting loadFailed makes every later displayImage call skip the
                            // loader. The click listener is still installed, so a tap can open the
                            // gallery, a video or the link dialog.
                            loadFailed = true;
                            progressBar.setVisibility(View.GONE);
                            brokenIcon.setVisibility(View.VISIBLE);
                            playVideoIcon.setVisibility(View.GONE);
                            clickDownIcon.setVisibility(View.GONE);
                            setClickListener();
                        }
                    }

                    @Override
                    public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {

                        // Sizing example with a maxWidth of 1000: a 1200-wide bitmap gets 1000,
                        // and a 400-wide one also gets 1000 because 399 is at least 380. A
                        // 300-wide bitmap is doubled to 600.
                        if (!layoutFitted) {
                            if (loadedImage.getWidth() > maxWidth) {
                                layoutWidth = maxWidth;
                            } else if (loadedImage.getWidth() - 1 >= maxWidth * 0.38) {
                                layoutWidth = maxWidth;
                            } else {
                                layoutWidth = loadedImage.getWidth() * 2;
                            }

                            // Height keeps the aspect ratio. A 300 by 450 bitmap at width 600
                            // needs 900; if maxHeight is 800, the height is capped at 800 and the
                            // width shrinks to 300/450 × 800 = 533.
                            int layoutHeight = (int) (((float) loadedImage.getHeight() / loadedImage.getWidth()) * layoutWidth);
                            if (layoutHeight > maxHeight) {
                                layoutHeight = maxHeight;
                                layoutWidth = (int) (((float) loadedImage.getWidth() / loadedImage.getHeight()) * layoutHeight);
                            }

                            // The listener is registered before the new layout params below, so
                            // the layout pass they cause is observed. The bitmap is applied only
                            // once that pass reports a width within 30 pixels of layoutWidth.
                            imageView.setOnLayoutChangeListener(new LayoutWidthListener () {
                                @Override
                                public void onWidthChanged(int width) {
                                    // For a layoutWidth of 600, measured widths from 570 to 630
                                    // count as fitted. The listener then removes itself, so later
                                    // layouts do not apply the image again.
                                    if (layoutWidth >= width - 30 && layoutWidth <= width + 30) {
                                        layoutFitted = true;
                                        imageView.setOnLayoutChangeListener(null);

                                        // The bar is filled to 100 percent just before it is
                                        // hidden below.
                                        progressBar.setPercent(100);
                                        // need to load the gif;
                                        File file = TapatalkApp.getInstance().diskCache.get(imageUrl);

                                        // The loader decoded a still bitmap. When the disk-cache
                                        // file is a GIF, it is rebuilt as an animated GifDrawable
                                        // and the bitmap, no longer shown, is recycled.
                                        if (file != null && file.exists()) {
                                            String mimeType = FileUtil.getMimeType(file.getPath());
                                            boolean isGif = MimeTypes.GIF.equals(mimeType);
                                            if (isGif) {
                                                try {
                                                    GifDrawable gifDrawable = TapatalkApp.getInstance().gifBuilder.from(file).build();
                                                    imageView.setImageDrawable(gifDrawable);
                                                    if(imageView != null && !loadedImage.isRecycled()){
                                                        loadedImage.recycle();
                                                    }

                                                } catch (Exception e) {
                                                    // If the GIF cannot be built, the decoded bitmap is
                                                    // shown instead, as long as it was not recycled.
                                                    if(loadedImage != null && !loadedImage.isRecycled())
                                                        imageView.setImageBitmap(loadedImage);
                                                }
                                            } else {
                                                imageView.setImageBitmap(loadedImage);
                                            }
                                        } else {
                                            imageView.setImageBitmap(loadedImage);
                                        }

                                        // Whatever was shown, the loading overlays and the
                                        // placeholder background are cleared.
                                        progressBar.setVisibility(View.GONE);
                                        brokenIcon.setVisibility(View.GONE);
                                        clickDownIcon.setVisibility(View.GONE);
                                        setBackgroundDrawable(null);
                                        if (imageUrl != null) {
                                            // Video thumbnails get the play icon. Other images get
                                            // the GIF badge when their cached file's MIME type is
                                            // GIF; with no cached file, the badge is left as it
                                            // was.
                                            if (imageUrl.contains("http://img.youtube.com/vi/")
                                                    || imageUrl.contains("dailymotion.com/thumbnail/video")
                                                    || imageUrl.contains("media.forumhost.example/vimeo.php?id=")) {
                                                playVideoIcon.setVisibility(View.VISIBLE);
                                            } else {
                                                playVideoIcon.setVisibility(View.GONE);
                                                File file1 = TapatalkApp.getInstance().diskCache.get(imageUrl);
                                                if (file1 != null) {
                                                    String mimeType = FileUtil.getMimeType(file1.getPath());
                                                    boolean isGif = MimeTypes.GIF.equals(mimeType);
                                                    if (isGif) {
                                                        gifIcon.setVisibility(View.VISIBLE);
                                                    } else {
                                                        gifIcon.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        }
                                        // The frame's click handler is installed only now, after
                                        // the image is in place.
                                        setClickListener();
                                    }
                                }
                            });
                            // Unqualified LayoutParams here is FrameLayout.LayoutParams, inherited
                            // from the superclass, carrying the exact pixel size computed above.
                            LayoutParams params = new LayoutParams(layoutWidth, layoutHeight);
                            imageView.setLayoutParams(params);
                        } else {
                            // A later completion on an already fitted view skips sizing and
                            // applies the image straight away, with the same GIF and icon handling
                            // as the listener above.
                            progressBar.setPercent(100);
                            // need to load the gif;
                            File file = TapatalkApp.getInstance().diskCache.get(imageUrl);

                            if (file != null && file.exists()) {
                                String mimeType = FileUtil.getMimeType(file.getPath());
                                boolean isGif = MimeTypes.GIF.equals(mimeType);
                                if (isGif) {
                                    try {
                                        GifDrawable gifDrawable = TapatalkApp.getInstance().gifBuilder.from(file).build();
                                        imageView.setImageDrawable(gifDrawable);
                                        if(imageView != null && !loadedImage.isRecycled()){
                                            loadedImage.recycle();
                                        }
                                    } catch (Exception e) {
                                        if(loadedImage != null && !loadedImage.isRecycled())
                                            imageView.setImageBitmap(loadedImage);
                                    }
                                } else {
                                    imageView.setImageBitmap(loadedImage);
                                }
                            } else {
                                imageView.setImageBitmap(loadedImage);
                            }

                            progressBar.setVisibility(View.GONE);
                            brokenIcon.setVisibility(View.GONE);
                            clickDownIcon.setVisibility(View.GONE);
                            setBackgroundDrawable(null);
                            if (imageUrl != null) {
                                if (imageUrl.contains("http://img.youtube.com/vi/")
                                        || imageUrl.contains("dailymotion.com/thumbnail/video")
                                        || imageUrl.contains("media.forumhost.example/vimeo.php?id=")) {
                                    playVideoIcon.setVisibility(View.VISIBLE);
                                } else {
                                    playVideoIcon.setVisibility(View.GONE);
                                    File file1 = TapatalkApp.getInstance().diskCache.get(imageUrl);
                                    if (file1 != null) {
                                        String mimeType = FileUtil.getMimeType(file1.getPath());
                                        boolean isGif = MimeTypes.GIF.equals(mimeType);
                                        if (isGif) {
                                            gifIcon.setVisibility(View.VISIBLE);
                                        } else {
                                            gifIcon.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                            setClickListener();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {

                    // A positive size stored under this URI in the application's imageSizes map
                    // replaces the loader's total. Any failure in that lookup is ignored, and the
                    // loader's own total is kept.
                    @Override
                    public void onProgressUpdate(String imageUri, View progressView, int current, int total) {
                        int tempTotal;
                        try {
                            tempTotal = TapatalkApp.getInstance().imageSizes.get(imageUri);
                            if (tempTotal > 0)
                                total = tempTotal;
                        } catch (Exception e) {

                        }

                        // For example, 512 of 2048 bytes gives 25 percent.
                        int percent = (int) (((float) current / total) * 100);
                        progressBar.setPercent(percent);
                    }
                });
        } else {
            // Reached when an earlier load already failed: the loader is not called again and the
            // broken state is redrawn.
            loadFailed = true;
            progressBar.setVisibility(View.GONE);
            brokenIcon.setVisibility(View.VISIBLE);
            playVideoIcon.setVisibility(View.GONE);
            clickDownIcon.setVisibility(View.GONE);
            setClickListener();
        }

        // Tags the image view with the URL it shows, or tried to show.
        imageView.setTag(formattedUrl);

    }

    /**
     * Handles only YouTube thumbnail URIs; others leave the image view's click untouched. The
     * video id is the next-to-last path segment, so a thumbnail path ending in vi/abc/0.jpg gives
     * abc.
     */
    public void setupYoutubeClick(String imageUri, final Activity activity, final String adValue, final String adContent) {
        if (imageUri != null) {
            if (imageUri.contains("http://img.youtube.com/vi/")) {
                String[] arr = imageUri.split("/");
                final String url = "http://www.youtube.com/watch?v=" + arr[arr.length - 2];
                playVideoIcon.setVisibility(View.VISIBLE);
                final String youtubeUrl = arr[arr.length - 2];
                progressBar.setVisibility(View.GONE);
                // This listener sits on the inner image view, separate from the frame listener set
                // by setClickListener.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ad click is reported on a background thread so the network call does
                        // not hold up the UI thread. Its failures are printed, and the video opens
                        // anyway.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    AdsHelper.trackClick(adValue, adContent);
                                } catch (Exception e) { e.printStackTrace(); }
                            }
                        }.start();
                        Intent youtube = new Intent(activity, YoutubeFullscreenActivity.class);
                        youtube.putExtra("youtube_url", youtubeUrl);
                        youtube.putExtra("url", url);
                        TapatalkCustomImageView.this.activity.startActivity(youtube);
                    }
                });
            }
        }
    }

    /**
     * The listener reads the imageBean, imageUrl and postData fields at tap time and hands them to
     * onImageClick.
     */
    void setClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(imageBean, imageUrl, postData);
            }
        });
    }

    /**
     * YouTube, Vimeo and Dailymotion thumbnail URLs are checked first. After them, an image
     * without a description opens the gallery and one with a description shows the link dialog.
     * The status numbers 1 to 5 only matter inside this method.
     */
    public void onImageClick(ImageBean imageBean, String imageUrl, AbstractPost postData) {
        String contentTitle = null;
        if (imageBean.description != null) {
            contentTitle = imageBean.description;
        }
        int status = 0;
        if (imageUrl != null && imageUrl.contains("http://img.youtube.com/vi/")) {
            status = 2;
        } else if (imageUrl != null && imageUrl.contains("media.forumhost.example/vimeo.php?id=")) {
            status = 3;
        } else if (imageUrl != null && imageUrl.contains("dailymotion.com/thumbnail/video")) {
            status = 4;
        } else if (contentTitle == null) {
            status = 1;
        } else {
            status = 5;
        }
        if (status == 1) {
            openGallery(postData, imageBean);
        } else if (status == 2) {
            // Same id extraction as setupYoutubeClick: the next-to-last segment of the thumbnail
            // path.
            String[] arr = imageUrl.split("/");
            String url = "http://www.youtube.com/watch?v="
                    + arr[arr.length - 2];
            Intent intent = new Intent(activity,
                    YoutubeFullscreenActivity.class);
            intent.putExtra("youtube_url", arr[arr.length - 2]);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } else if (status == 3) {
            // Everything after the last '=' is the video id, so id=123 gives 123, which is
            // appended to the vimeo.com address.
            String url = imageUrl.substring(imageUrl.lastIndexOf("=") + 1,
                imageUrl.length());
            String vimeoUrl = "http://vimeo.com/" + url;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(vimeoUrl));
            activity.startActivity(intent);
        } else if (status == 4) {
            // Dropping the /thumbnail segment turns the thumbnail address into the video page
            // address, which is then opened with a view intent.
            String finalUrl = imageUrl.replace("/thumbnail", "");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(finalUrl));
            activity.startActivity(intent);
        } else if (status == 5) {
            // The dialog shows the description and offers to follow it as a link or to view the
            // image in the gallery.
            new AlertDialog.Builder(activity).setMessage(imageBean.description)
                    .setPositiveButton(activity.getString(R.string.image_follow_link), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            
                            // The description itself is treated as the link. Any exception in the
                            // branches below is caught and ignored, so a bad link just closes the
                            // dialog.
                            String title = imageBean.description;
                            try {
                                if (title.contains("forumapp://uid")) {
                                    // The user name is the link's last segment, e.g. forumapp://uid/@walker.
                                    String value = title.substring(title.lastIndexOf("/") + 1);
                                    final String username = value.replace("@", "");
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.setUsername(username);
                                    ProfileOpener.openProfile(activity, userInfo, forumStatus,
                                                forumStatus.tapatalkForum, forumStatus.getForumId(), false);
                                } else {
                                    forumStatus.getUrl().replace("www.", "").replace("http://", "");
                                    // Descriptions that are already redirect links are opened
                                    // directly. An exception from startActivity, for example when
                                    // no app can handle the link, is printed.
                                    if (title.contains("/redirect.php?")) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(title));
                                        try {
                                            activity.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        UrlUtil.parseParams(title);
                                        String link = title.replaceAll("\"", "").replaceAll("^=", "").trim();
                                        if (!link.startsWith("http://") && !link.startsWith("https://")) {
                                            link = "http://" + link;
                                        }
                                        HashMap<String, String> params = UrlUtil.parseParams(link);
                                        Intent intent;
                                        // Links with neither a tid nor a pid parameter go through
                                        // the redirect page, with the app id, the forum id and the
                                        // URL-encoded link. Links naming a topic or post are
                                        // opened directly and carry the isfromourapp extra.
                                        if (!params.containsKey("tid") && !params.containsKey("pid")) {
                                            // The ics_free resource flag chooses which redirect
                                            // URL and app id are used.
                                            String redirectUrl = (activity.getResources().getBoolean(R.bool.ics_free)
                                                    ? "http://media.forumhost.example/redirect.php?app_id=" + TapatalkApp.appId
                                                    : "http://media.forumhost.example/redirect.php" + "?app_id=YOUR_APP_ID")
                                                    + "&fid=" + forumStatus.getForumId();
                                            intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(redirectUrl + "&url=" + URLEncoder.encode(link)));
                                        } else {
                                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                            intent.putExtra("isfromourapp", true);
                                        }
                                        try {
                                            activity.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.image_view_in_gallery), new DialogInterface.OnClickListener() {
                        // The second button opens the same gallery that a plain image would.
                        public void onClick(DialogInterface dialog, int which) {
                            openGallery(postData, imageBean);
                        }
                    }).create().show();
        }
    }
    
    /**
     * When the window becomes GONE, the bitmap held in the shared memory cache under imageUrl is
     * recycled to free its pixels. onLoadingStarted treats a recycled bitmap in the view as not
     * loaded and shows the placeholder again.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.GONE) {
            Bitmap bitmap = TapatalkApp.getInstance().imageLoader.getMemoryCache().get(imageUrl);
            if (bitmap != null) {
                TapatalkApp.getInstance().imageLoader.getMemoryCache().get(imageUrl).recycle();
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Passes the gallery the URLs of all images registered in the post's finished list, together
     * with the tapped image's position and the author's name.
     */
    private void openGallery(AbstractPost post, ImageBean imageBean) {
        Intent intent = new Intent(activity, SyledorGalleryActivity.class);
        ArrayList<String> arrayList = new ArrayList<String>();
        // The post's own list is sorted in place before it is read, so the URLs follow ImageBean's
        // natural ordering; ImageBean therefore has to be Comparable.
        Collections.sort(post.getImageBeansFinished());
        List<ImageBean> imageBeanList = post.getImageBeansFinished();
        for (int i = 0; i < imageBeanList.size(); i++) {
            arrayList.add(imageBeanList.get(i).url);
        }
        intent.putExtra("data", arrayList);
        intent.putExtra("forumstatus", forumStatus);
        intent.putExtra("position", imageBean.position);
        // PostData and PostItem expose the author name differently; any other post type sends no
        // name.
        if (post instanceof PostData) {
            intent.putExtra("auther_name", ((PostData) post).authorName);
        }
        if (post instanceof PostItem) {
            intent.putExtra("auther_name", ((PostItem) post).getAuthorName());
        }
        activity.startActivity(intent);
    }

    private String getFormattedUrl() {
        final String url = (imageUrl.contains("media.forumhost.example/vimeo.php?id=")
                || imageUrl.contains("dailymotion.com/thumbnail/video")) ?
                !imageUrl.contains("http") ? "http://" + imageUrl :
                        imageUrl : imageUrl;
        return url;
    }
    
    /**
     * Builds this view's bean from the formatted URL and the BB element's description, then
     * registers it with the post. A description later routes taps to the link dialog.
     */
    private void initImageBean() {
        ImageBean imgBean = new ImageBean();
        imgBean.customImageView = this;
        imgBean.url = getFormattedUrl();
        if (bbElement != null && bbElement.getDescription() != null) {
            imgBean.description = bbElement.getDescription();
        }

        if (imgBean.url != null) {
            // Only rebranding builds report the image URL and post id to the tracker.
            if (activity.getResources().getBoolean(R.bool.is_rebranding)) {
                ImageTracker.track(activity, imgBean.url, postData.getPostId());
            }
            addImageBean(imgBean, postData);
        }
    }

    /**
     * Fills the bean with its cached file path, links it to this view and appends it to the post's
     * finished list. Its position is the list size before the append, so the first picture of a
     * post gets 0 and the next gets 1.
     */
    private ImageBean addImageBean(ImageBean bean, AbstractPost postData) {
        String localPath = "";
        try {
            // If the cache lookup throws, the error is printed and the path stays the empty
            // string.
            localPath = TapatalkApp.getInstance().diskCache.get(bean.url).getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bean.setLocalIconUri(localPath);
        bean.customImageView = this;
        // The field holds the bean built here, which setClickListener passes on a tap.
        imageBean = bean;
        String imgType = FileUtil.getMimeType(imageUrl);
        // Without a post or its list, the bean is kept by this view but not registered, and its
        // position and type are left unset.
        if (postData != null && postData.getImageBeansFinished() != null) {
            bean.position = postData.getImageBeansFinished().size();
            bean.type = imgType;
            postData.addImageBeanToFinished(bean);
        }
        return bean;
    }

    /**
     * Restores the loading background. Unless the image has failed, it shows the progress bar when
     * the image is cached, auto-load applies or the user already tapped to load, and hides it
     * otherwise.
     */
    @Override
    public void showPlaceholder() {
        setBackgroundDrawable(ThemeHelper.getDrawable("image_load", activity));
        if (!loadFailed) {
            boolean hasImageCached = ((ImageCache) TapatalkApp.getInstance().diskCache)
                    .isCached(imageUrl);

            boolean autoLoadImages;
            if(StringUtil.isWifiConnected(activity)) {
                autoLoadImages = ImageLoadSettings.shouldAutoLoadImages(activity);
            }else{
                autoLoadImages = ViewFontSettings.isAutoLoadImages(activity);
            }

            if (hasImageCached || autoLoadImages) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                if(!manualLoad) {
                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    /**
     * Gives this frame wrap-content params of the type its parent expects; with no parent, or a
     * parent of another type, nothing changes. LinearLayout and RelativeLayout are checked before
     * FrameLayout.
     */
    void adjustLayoutParams() {
        if (getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
        } else if (getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
        } else if (getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
        }
    }
}
