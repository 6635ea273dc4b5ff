/*
 * Opens search results for an interest tag when one of the trend card's tag views is tapped. The
 * tag is read back from the tapped ObTagView, not kept in the listener, so one listener class
 * serves every tag.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.directory.search.SearchInterestResultActivity;
import com.syledor.tapatalkpro.ui.ObTagView;
import com.syledor.tapatalkpro.util.TapatalkTracker;

final class TrendTagClickListener implements View.OnClickListener {
	final FeedCardBinder binder;

	TrendTagClickListener(FeedCardBinder binder) {
		this.binder = binder;
	}

	@Override
	public final void onClick(View v) {
		// Any other view, or a tag view with no tag, does nothing and is not tracked.
		if (v instanceof ObTagView) {
			final InterestTag tag = ((ObTagView) v).getInterestTag();
			if (tag != null) {
				TapatalkTracker.getInstance().trackPage("Google Trend Card : Click Tags", TapatalkTracker.TrackerType.ALL);
				Intent intent = new Intent();
				intent.putExtra("search_interest", tag);
				intent.setClass(binder.activity, SearchInterestResultActivity.class);
				binder.activity.startActivity(intent);
			}
		}
	}
}
