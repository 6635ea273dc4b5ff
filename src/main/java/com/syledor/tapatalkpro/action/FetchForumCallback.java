/*
 * FetchForumAction calls onForumsFetched once per request, always with a non-null list;
 * implementers also implement ActionCallback.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/**
 * Receives the forums FetchForumAction found; the list is empty when none was found.
 */
public interface FetchForumCallback extends ActionCallback {
    void onForumsFetched(ArrayList<TapatalkForum> forums);
}
