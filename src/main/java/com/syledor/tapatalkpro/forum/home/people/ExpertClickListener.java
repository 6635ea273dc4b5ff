/*
 * Item click listener for a trending-experts list. It builds a UserInfo from the tapped member and
 * opens that member's forum profile through the outer fragment's activity and forum status.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.view.View;
import android.widget.AdapterView;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.ProfileOpener;

/**
 * Position i indexes topMembers directly. The list must have no header rows, and the adapter must
 * show topMembers in the same order.
 */
final class ExpertClickListener implements AdapterView.OnItemClickListener {
    final TrendingExpertsFragment outer;

    ExpertClickListener(TrendingExpertsFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int i, long id) {
        UserInfo userInfo = new UserInfo();
        // Opens the member's forum profile using their avatar, username, uid and fid.
        UserBean user = PeopleAdapter.topMembers.get(i);
        userInfo.setUserAvatarUrl(user.getForumAvatarUrl());
        userInfo.setUsername(user.getForumUsername());
        userInfo.setUserid(String.valueOf(user.getUid()));
        // The member's forum id goes in separately as a string, apart from the forum status's own
        // forum.
        ProfileOpener.openForumProfile(outer.activity, userInfo, outer.forumStatus,
                outer.forumStatus.tapatalkForum,
                String.valueOf(user.getFid()), true);
    }
}
