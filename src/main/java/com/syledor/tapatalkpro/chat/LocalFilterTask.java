/*
 * Filters the users already loaded by a keyword, on a background thread. It checks forumUsers,
 * recentUsers and pagedUsers in that order and keeps each user whose name contains the keyword as
 * a case-sensitive substring. A user whose uid was matched in an earlier list is skipped. Results
 * go into the activity's filteredUsers and excludedUids, and message 0 is then sent to the
 * handler.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Handler;

import com.syledor.tapatalkpro.bean.UserBean;

final class LocalFilterTask implements Runnable {
    final ChatSearchUserActivity activity;
    final String keyword;
    final Handler handler;

    LocalFilterTask(ChatSearchUserActivity activity, String keyword, Handler handler) {
        this.activity = activity;
        this.keyword = keyword;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Both shared lists are rebuilt from empty on each run, so earlier keywords leave nothing
        // behind.
        activity.filteredUsers.clear();
        activity.excludedUids.clear();
        for (int i = 0; i < activity.forumUsers.size(); i++) {
            boolean add;
            UserBean ub = activity.forumUsers.get(i);
            if (ub.getUsernameOrTTUserName().contains(this.keyword)) {
                add = true;
            } else {
                add = false;
            }
            // A uid already in excludedUids overrides a name match.
            if (!activity.excludedUids.contains(ub.getUid())) {
            } else {
                add = false;
            }
            if (add) {
                activity.filteredUsers.add(ub);
            }
        }
        // excludedUids is refreshed only after a whole source list is scanned, so it covers
        // matches from earlier lists, not from the list in progress. Example: a user matched in
        // forumUsers is skipped in recentUsers and pagedUsers.
        for (int p = 0; p < activity.filteredUsers.size(); p++) {
            UserBean cu = activity.filteredUsers.get(p);
            activity.excludedUids.add(cu.getUid());
        }
        for (int m = 0; m < activity.recentUsers.size(); m++) {
            boolean add1;
            UserBean uu = activity.recentUsers.get(m);
            if (uu.getUsernameOrTTUserName().contains(this.keyword)) {
                add1 = true;
            } else {
                add1 = false;
            }
            if (!activity.excludedUids.contains(uu.getUid())) {
            } else {
                add1 = false;
            }
            if (add1) {
                activity.filteredUsers.add(uu);
            }
        }
        // Re-adds every match, including uids added before, so excludedUids can hold repeated
        // uids; contains still answers correctly.
        for (int y = 0; y < activity.filteredUsers.size(); y++) {
            UserBean cu2 = activity.filteredUsers.get(y);
            activity.excludedUids.add(cu2.getUid());
        }
        for (int i1 = 0; i1 < activity.pagedUsers.size(); i1++) {
            boolean add2;
            UserBean cu3 = activity.pagedUsers.get(i1);
            if (cu3.getUsernameOrTTUserName().contains(this.keyword)) {
                add2 = true;
            } else {
                add2 = false;
            }
            if (!activity.excludedUids.contains(cu3.getUid())) {
            } else {
                add2 = false;
            }
            if (add2) {
                activity.filteredUsers.add(cu3);
            }
        }
        for (int n = 0; n < activity.filteredUsers.size(); n++) {
            UserBean cu4 = activity.filteredUsers.get(n);
            activity.excludedUids.add(cu4.getUid());
        }
        // The activity refreshes only after this message arrives, once every list has been
        // scanned.
        this.handler.sendEmptyMessage(0);
    }
}
