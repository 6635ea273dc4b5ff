package com.syledor.tapatalkpro.activity.forum;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.tapatalk.golfwrxcomforums.R;

/**
 * The rows of BlogCategoryActivity: its categories, each with its count; the selected one is highlighted.
 */
public class BlogCategoryAdapter extends BaseAdapter {
    private BlogCategoryActivity activity;

    public BlogCategoryAdapter(BlogCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.categories == null ? 0 : activity.categories.size();
    }

    @Override
    public BlogListItem getItem(int position) {
        return activity.categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.blog_category_item, parent, false);
        }
        BlogListItem category = getItem(position);
        ((TextView) convertView.findViewById(R.id.blog_category_name)).setText(category.getCategoryName());
        ((TextView) convertView.findViewById(R.id.blog_category_count)).setText(category.getCategoryCount());
        convertView.setBackgroundResource(category.isSelected() ? R.color.blog_category_selected : android.R.color.transparent);
        return convertView;
    }
}
