/*
 * Feeds a RecyclerView with one view per forum, inflated from feed_recommendforum_item. All
 * binding goes through one FeedCardBinder, made with the activity and shared by every holder. That
 * binder also receives this adapter and the suggested flag.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

/**
 * The forums of the recommended-forums card, one item card each, bound by FeedCardBinder.
 */
public final class RecommendForumsAdapter extends RecyclerView.Adapter<RecommendForumViewHolder> {
    private Activity activity;
    private FeedCardBinder binder;
    private boolean suggested;
    /**
     * Starts empty, so getItemCount is 0 before setForums is called.
     */
    private ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();

    public RecommendForumsAdapter(Activity activity) {
        this.activity = activity;
        binder = new FeedCardBinder(activity);
    }

    /**
     * Suggested forums track their follows as feed activity.
     */
    public void setSuggested(boolean suggested) {
        this.suggested = suggested;
    }

    public void setForums(ArrayList<TapatalkForum> forums) {
        // Keeps the caller's list itself rather than a copy, and does not notify. The caller must
        // call notifyDataSetChanged to show the new rows.
        this.forums = forums;
    }

    @Override
    public RecommendForumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.feed_recommendforum_item, parent, false);
        return new RecommendForumViewHolder(binder, view);
    }

    @Override
    public void onBindViewHolder(RecommendForumViewHolder holder, int position) {
        // Uses the holder's binder, which is the one given at creation. The suggested flag is read
        // at bind time, so changing it affects only rows bound afterwards.
        holder.binder.bindRecommendForumItem(holder, forums.get(position), this, suggested);
    }

    @Override
    public int getItemCount() {
        return forums.size();
    }
}
