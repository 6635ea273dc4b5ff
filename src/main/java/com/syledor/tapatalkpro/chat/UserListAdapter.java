/*
 * Flattens the user lists into two parallel lists, items and types, where each section adds a
 * title string of type 0 followed by its users. updateLists rebuilds both lists but does not
 * notify the RecyclerView, and showFooter and clearFooter only flip a flag, so the caller must
 * call a notify method afterwards. The footer is not stored in the lists; it is the position just
 * past them.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tools.ImageLoaderUtil;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of ChatSearchUserActivity in titled sections: search matches (type 6), followed users
 * (1), recent users (2) and forum members (4); titles are type 0 and the loading footer type 5.
 */
final class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ChatSearchUserActivity activity;
    /**
     * items and types always have the same length, and index i of types is the view type of index
     * i of items.
     */
    private final List<Object> items = new ArrayList<Object>();
    private final List<Integer> types = new ArrayList<Integer>();
    private UserClickListener clickListener;
    private boolean footer;

    UserListAdapter(ChatSearchUserActivity activity) {
        this.activity = activity;
    }

    void setClickListener(UserClickListener clickListener) {
        this.clickListener = clickListener;
    }

    void showFooter() {
        footer = true;
    }

    void clearFooter() {
        footer = false;
    }

    /**
     * Rebuilds the rows from the lists; local matches come before the forum's search results.
     */
    void updateLists(List<UserBean> filtered, List<UserBean> followed, List<UserBean> members, List<UserBean> searched,
                     List<UserBean> recent) {
        items.clear();
        types.clear();
        // Copying keeps addAll from changing the caller's filtered list.
        List<UserBean> matches = new ArrayList<UserBean>(filtered);
        matches.addAll(searched);
        section(R.string.chat_search_results, matches, 6);
        section(R.string.chat_following, followed, 1);
        section(R.string.chat_recent, recent, 2);
        section(R.string.chat_forum_members, members, 4);
    }

    private void section(int title, List<UserBean> users, int type) {
        // An empty section gets no title, so a title always has at least one user below it.
        if (users.isEmpty()) {
            return;
        }
        items.add(activity.getString(title));
        types.add(0);
        for (UserBean user : users) {
            items.add(user);
            types.add(type);
        }
    }

    @Override
    public int getItemCount() {
        // With the footer on, one extra position is counted past items. For example, 7 rows plus
        // the footer give 8, and position 7 reports type 5.
        return items.size() + (footer ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? types.get(position) : 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1, 2, 4 and 6 share the user row layout; only titles and the footer have their
        // own.
        int layout = viewType == 0 ? R.layout.chat_search_user_title : viewType == 5 ? R.layout.small_loading
                : R.layout.chat_search_user_item;
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // type is final so the click handler can capture it, and the listener learns which section
        // the user was tapped in.
        final int type = getItemViewType(position);
        if (type == 0) {
            ((TextView) holder.itemView).setText((String) items.get(position));
        } else if (type != 5) {
            final UserBean user = (UserBean) items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.user_name)).setText(user.getUserDisplayNameOrUserName());
            ImageLoaderUtil.loadImage(user.getForumAvatarUrl(), (ImageView) holder.itemView.findViewById(R.id.user_avatar),
                    R.drawable.default_avatar_trans);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickListener must be set before any row is tapped, because the handler
                    // calls it without a check.
                    clickListener.onUserItemClick(user, type);
                }
            });
        }
    }
}
