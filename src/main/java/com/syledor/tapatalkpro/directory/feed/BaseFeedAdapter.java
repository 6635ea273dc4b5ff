/*
 * Base RecyclerView adapter holding a lazily created list of arbitrary item objects, which
 * subclasses read and change through getItems. A String item equal to loadingTag maps to
 * LOADING_VIEW_TYPE, and every other item falls back to the default view type. onCreateViewHolder
 * inflates the small loading layout for any view type, so subclasses must override it to get other
 * layouts.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

public class BaseFeedAdapter extends RecyclerView.Adapter {
  public final String loadingTag = "tapatalk_loading"; // placeholder item that renders the loading view
  public final int LOADING_VIEW_TYPE = 1000;
  private ArrayList<Object> items = new ArrayList<>();
  private Activity activity;

  public BaseFeedAdapter(Activity activity) {
    this.activity = activity;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(activity).inflate(R.layout.small_loading, parent, false);
    return new RecyclerView.ViewHolder(view) {
    };
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    int type = getItemViewType(position);
    if (LOADING_VIEW_TYPE == type) {

    }
  }

  @Override public int getItemViewType(int position) {
    final Object o = getItems().get(position);
    if (o instanceof String) {
      String string = (String) o;
      if (loadingTag.equals(string)) return LOADING_VIEW_TYPE;
    }
    // RecyclerView.Adapter's default returns 0 here, so subclass types must avoid 0 and 1000.
    return super.getItemViewType(position);
  }

  @Override public int getItemCount() {
    return getItems().size();
  }

  /**
   * Final and never returns null, so subclasses always share this one list instance.
   */
  public final ArrayList<Object> getItems() {
    if (items == null)
      items = new ArrayList<>();
    return items;
  }
}
