/*
 * Feeds a ViewPager with emoji grids. Each page is built on demand as a six-column GridView whose
 * inner adapter maps a position to an emoji name, draws "<name>.png" through EmojiImageGetter and
 * reports taps to the listener. Page 0 lists the names stored comma-separated under
 * "recent_emoticons"; pages 1 to 4 hold fixed runs of PER_PAGE numbered names. The grid itself
 * serves as the page key, which isViewFromObject and destroyItem rely on.
 */
package com.syledor.emojikeyboard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.util.EmojiImageGetter;

/**
 * Pages of emoji (page 0: the recent ones, stored in the "EmojiPrefs" preferences); a tap tells
 * the listener the emoji's name.
 */
public class EmojiPagerAdapter extends PagerAdapter {
    static final int PAGES = 5;
    static final int PER_PAGE = 24;
    private final Context context;
    private final OnEmojiSelectedListener listener;

    /**
     * service names the emoji set (2: chat).
     */
    public EmojiPagerAdapter(Context context, OnEmojiSelectedListener listener, int service) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return PAGES;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int page) {
        // The list is read each time a page is built, so a rebuilt page 0 shows the current recent
        // list; an empty stored value splits to one empty string.
        final String[] recent = context.getSharedPreferences("EmojiPrefs", 0).getString("recent_emoticons", "").split(",");
        GridView grid = new GridView(context);
        grid.setNumColumns(6);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The empty-string check makes an empty recent list show no cells instead of one
                // blank cell.
                return page == 0 ? (recent[0].length() == 0 ? 0 : recent.length) : PER_PAGE;
            }

            @Override
            public Object getItem(int position) {
                // Example: page 2, position 3 gives (1 * 24 + 3 + 1) = 28, so "emoji28"; page 4
                // ends at position 23 with "emoji96".
                return page == 0 ? recent[position] : "emoji" + ((page - 1) * PER_PAGE + position + 1);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final String name = (String) getItem(position);
                ImageView view = new ImageView(context);
                view.setImageDrawable(new EmojiImageGetter(context).getDrawable(name + ".png"));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onEmojiSelected(name);
                    }
                });
                return view;
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
