/*
 * Callback receiving a tapped feed item and its adapter position.
 */
package com.syledor.tapatalkpro.directory.feed;

public interface OnFeedItemClickListener {
  void onItemClick(Object item, int index);
}
