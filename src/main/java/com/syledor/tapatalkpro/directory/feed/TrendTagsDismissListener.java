package com.syledor.tapatalkpro.directory.feed;

import android.content.SharedPreferences;
import android.view.View;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * Saves when the trend-tags card was dismissed and hides it. The card and tag cache are only
 * cleared when the binder has a feed adapter.
 */
final class TrendTagsDismissListener implements View.OnClickListener {
	final Topic topic;
	final FeedCardBinder binder;

	TrendTagsDismissListener(FeedCardBinder binder, Topic topic) {
		this.binder = binder;
		this.topic = topic;
	}

	@Override
	public final void onClick(final View v) {
		SharedPreferences.Editor editor = AppPrefs.getPrefs(binder.activity).edit();
		editor.putLong("feed_trend_tags_delete_time", System.currentTimeMillis()).apply();
		editor.putBoolean("show_feed_trend_tags_card", false).apply();
		if (binder.feedAdapter != null) {
			// remove
			binder.feedAdapter.removeItem(topic);
			binder.feedAdapter.clearInterestTagsCache();
		}
	}
}
