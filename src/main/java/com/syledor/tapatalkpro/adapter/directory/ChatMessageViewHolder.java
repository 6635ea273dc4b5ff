/*
 * Plain holder of the view references of one chat row, filled once per inflated row so that
 * binding needs no repeated lookups. Most fields come in send and receive pairs, matching the sent
 * and received halves of the row layout.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.PercentProgressBar;

import pl.droidsonroids.gif.GifImageView;

/**
 * The views of a row of ChatMessageAdapter (layout chat_list_item).
 */
final class ChatMessageViewHolder {
    RelativeLayout receiveLayout;
    RelativeLayout sendLayout;
    TextView timeStamp;
    TextView receiveContent;
    TextView sendContent;
    TextView senderName;
    TextView sendConfirm;
    TextView sendConfirmImage;
    TextView receiveProgressText;
    TextView sendProgressText;
    ImageView receiveIcon;
    ImageView sendIcon;
    ImageView adminLogo;
    ImageView sendFailed;
    ImageView sendImageBackground;
    ImageView receiveImageBackground;
    GifImageView sendImage;
    GifImageView receiveImage;
    ProgressBar sendLoading;
    ProgressBar receiveLoading;
    PercentProgressBar sendImageProgressBar;
    PercentProgressBar receiveImageProgressBar;
    View chatTip;
}
