/*
 * Backs a list with the public attachments list. Each row is inflated from attachment_item, or
 * reused, and the item id is the position.
 */
package com.syledor.tapatalkpro.adapter.forum;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.bean.AttachmentItem;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

/**
 * The files attached to a post being written to a forum (forumUrl), one row (a RelativeLayout)
 * each; the composer fills the rows and their listeners.
 */
public class AttachmentAdapter extends BaseAdapter {
    /**
     * Callers change this live list directly, and after a change they must call
     * notifyDataSetChanged for the list view to see it.
     */
    public ArrayList<AttachmentItem> attachments = new ArrayList<AttachmentItem>();
    private Activity activity;

    public AttachmentAdapter(Activity activity, String forumUrl) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public AttachmentItem getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row comes back unchanged and the position is not read here, so whatever fills
        // the rows must rebind a reused row for its new position.
        return convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.attachment_item, parent, false);
    }
}
