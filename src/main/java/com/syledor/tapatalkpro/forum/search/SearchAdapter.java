package com.syledor.tapatalkpro.forum.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SearchItem;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of ForumSearchFragment, in this order: history (view type 1), suggested keywords (4),
 * forums (3), suggested users (2) and found users (5).
 */
public class SearchAdapter extends BaseAdapter {
    private SlidingMenuActivity activity;
    private ArrayList<SearchItem> items = new ArrayList<SearchItem>();

    public SearchAdapter(SlidingMenuActivity activity, ForumSearchFragment fragment, ForumStatus forumStatus) {
        this.activity = activity;
    }

    /**
     * Takes the lists to show; notifyDataSetChanged shows them.
     */
    public void update(List<AdvancesearchContrast> history, List<Forum> shownForums, List<Forum> filteredForums,
                       List<UserBean> idleUsers, List<String> keywords, ArrayList<UserBean> userResults) {
        items.clear();
        add(1, history);
        add(4, keywords);
        add(3, shownForums);
        add(3, filteredForums);
        add(2, idleUsers);
        add(5, userResults);
    }

    private void add(int type, List<?> list) {
        for (Object data : list) {
            items.add(new SearchItem(type, data));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SearchItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * A user shows the forum username over the app account's name; a history entry its keyword over
     * the forum searched.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        Object data = items.get(position).getData();
        String title = String.valueOf(data);
        String subtitle = "";
        if (data instanceof AdvancesearchContrast) {
            title = ((AdvancesearchContrast) data).KEYWORD;
            subtitle = ((AdvancesearchContrast) data).FORUMNAME;
        } else if (data instanceof Forum) {
            title = ((Forum) data).getName();
        } else if (data instanceof UserBean) {
            title = ((UserBean) data).getForumUsername();
            subtitle = ((UserBean) data).isTapaUser() ? ((UserBean) data).getTapaUsername() : "";
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(title);
        ((TextView) view.findViewById(android.R.id.text2)).setText(subtitle);
        return view;
    }
}
