/*
 * Only afterTextChanged acts; the other two callbacks are empty. It writes the activity's
 * searchMode, searchKeyword and clear button visibility directly.
 */
package com.syledor.tapatalkpro.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Puts ChatSearchUserActivity in search mode while its field holds text: each change filters the
 * loaded users and schedules a forum search; emptying the field leaves search mode as the clear button does.
 */
final class SearchTextWatcher implements TextWatcher {
    final ChatSearchUserActivity activity;

    SearchTextWatcher(ChatSearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming means a field holding only spaces counts as empty and leaves search mode.
        String keyword = s.toString().trim();
        boolean wasSearching = activity.searchMode;
        activity.searchMode = keyword.length() > 0;
        activity.clearButton.setVisibility(activity.searchMode ? View.VISIBLE : View.INVISIBLE);
        if (activity.searchMode) {
            activity.searchKeyword = keyword;
            activity.filterLocalUsers(keyword);
            activity.onSearchTextChanged(keyword);
        } else if (wasSearching) {
            activity.clearButton.performClick();
        }
    }
}
