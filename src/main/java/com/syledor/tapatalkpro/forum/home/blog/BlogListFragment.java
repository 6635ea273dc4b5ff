package com.syledor.tapatalkpro.forum.home.blog;

import android.content.Intent;

import com.syledor.tapatalkpro.activity.directory.ics.ListTabFragment;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.parser.BlogTopicParser;
import com.syledor.tapatalkpro.view.FloatingActionMenu;

import org.json.JSONObject;

/**
 * A home tab of the forum's blog posts, from get_blogs; a post opens in BlogActivity.
 */
public class BlogListFragment extends ListTabFragment {

    public static BlogListFragment newInstance(FloatingActionMenu fabMenu) {
        BlogListFragment fragment = new BlogListFragment();
        fragment.fabMenu = fabMenu;
        return fragment;
    }

    @Override
    protected String getMethodUrl(ForumStatus forumStatus) {
        return forumStatus.getMethodUrl("get_blogs");
    }

    @Override
    protected String getListKey() {
        return "blogs";
    }

    @Override
    protected Object parseItem(JSONObject json) {
        return BlogTopicParser.parseBlogTopic(json);
    }

    @Override
    protected String getItemTitle(Object item) {
        return ((BlogListItem) item).getBlogTitle();
    }

    @Override
    protected void openItem(Object item) {
        activity.startActivity(new Intent(activity, BlogActivity.class).putExtra("blog", (BlogListItem) item));
    }
}
