package com.syledor.tapatalkpro.action;

import java.util.ArrayList;

/**
 * Receives the keywords SearchSuggestTask suggests for a text.
 */
public interface KeywordListener {
    /**
     * hits is empty when there are none or the web API could not be reached.
     */
    void onKeywordsFound(String keywordsText, ArrayList<String> hits);
}
