/*
 * Keeps the looked-up views of one ChatUserAdapter row, stored as the row's tag so a reused row
 * skips findViewById.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

public final class ChatUserViewHolder {
    RoundedImageView avatarView;
    TextView nameText;
    ImageView adminLogo;
    ImageView vipLogo;
    final ChatUserAdapter parent;

    public ChatUserViewHolder(ChatUserAdapter adapter) {
        this.parent = adapter;
    }
}
