/*
 * Callback for follow taps on search result cards. It receives the forum, the icon view, the card
 * position and a source code.
 */
package com.syledor.tapatalkpro.directory.search;

import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Receives a tap on the follow icon of a search result card.
 */
public interface SearchFollowCallback {
    void onFollowClick(TapatalkForum forum, ImageView followIcon, int position, int source);
}
