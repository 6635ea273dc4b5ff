/*
 * Builds the suggest URL from the typed text and the current limit, then reads data.keywords into
 * a list of strings. The listener is called once per search.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tools.net.JsonObjectReader;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.syledor.tools.url.ChatUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the web API for keywords that begin with a typed text.
 */
public final class SearchSuggestTask {
    private Activity activity;
    /**
     * The limit is read when search builds its URL, so setMaxResults affects only later searches;
     * it stays 5 until changed.
     */
    private int maxResults = 5;

    public SearchSuggestTask(Activity activity) {
        this.activity = activity;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public void search(final String text, final KeywordListener listener) {
        new TapatalkAjaxAction(activity).a(ChatUrls.buildSearchSuggestUrl(activity, text, maxResults), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                ArrayList<String> hits = new ArrayList<String>();
                JSONObject data = result == null ? null : ((JSONObject) result).optJSONObject("data");
                // A missing result, missing data or missing keywords gives an empty list rather
                // than null.
                JSONArray keywords = new JsonObjectReader(data).getJsonArray("keywords");
                for (int i = 0; keywords != null && i < keywords.length(); i++) {
                    hits.add(keywords.optString(i));
                }
                // The original text comes back with the hits, so the caller can match an answer to
                // the query it typed.
                listener.onKeywordsFound(text, hits);
            }
        });
    }
}
