/*
 * Receives the posts parsed by ForumPostAction.loadPosts; null signals a failed or unusable reply.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.PostInfo;

import java.util.ArrayList;

public interface PostsLoadListener {
    void onPostsLoaded(ArrayList<PostInfo> posts);
}
