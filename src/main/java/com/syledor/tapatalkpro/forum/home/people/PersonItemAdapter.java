package com.syledor.tapatalkpro.forum.home.people;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.activity.BaseActivity;
import com.tapatalk.golfwrxcomforums.R;

import java.util.List;

/**
 * The rows of the trending experts list: avatar, name, VIP or app-account badge and, for a viewer with
 * an app account, a follow button that follows or unfollows through TrendingExpertsFragment.
 */
final class PersonItemAdapter extends ArrayAdapter<UserBean> {
    private TrendingExpertsFragment fragment;
    private int layoutRes;

    PersonItemAdapter(TrendingExpertsFragment fragment, BaseActivity activity, int layoutRes, List<UserBean> users) {
        super(activity, layoutRes, users);
        this.fragment = fragment;
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        final UserBean user = getItem(position);
        ImageLoaderUtil.display(user.getForumAvatarUrl(), (ImageView) v.findViewById(R.id.person_item_avatar),
                ThemeHelper.getDrawableId("default_avatar", getContext()));
        ((TextView) v.findViewById(R.id.person_item_username)).setText(user.getForumUsername());
        v.findViewById(R.id.person_item_forum_name).setVisibility(View.GONE);
        v.findViewById(R.id.person_item_vip_img).setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.person_item_tapauser_img).setVisibility(!user.isVip() && user.isTapaUser() ? View.VISIBLE : View.GONE);
        ImageView follow = (ImageView) v.findViewById(R.id.person_item_follow);
        follow.setVisibility(StringUtil.isGuest(getContext()) ? View.GONE : View.VISIBLE);
        follow.setImageResource(user.isFollowing() ? R.drawable.search_following : R.drawable.search_follow);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user.isFollowing()) {
                    TrendingExpertsFragment.unfollowUser(fragment, user);
                } else {
                    TrendingExpertsFragment.followUser(fragment, user);
                }
                user.setIsFollowing(!user.isFollowing());
                notifyDataSetChanged();
            }
        });
        return v;
    }
}
