/*
 * Supplies the blog-specific parts of a list tab: the request URL, the key of the item array, item
 * parsing, titles, and the screen a tap opens. Its menu adds a Categories entry that starts
 * BlogCategoryActivity with the current category, its position and the forum status. A result with
 * code 5 stores the picked category and refreshes. The next request URL then carries that
 * category's id.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.syledor.tapatalkpro.activity.directory.ics.ListTabFragment;
import com.syledor.tapatalkpro.activity.forum.BlogCategoryActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.parser.BlogTopicParser;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONObject;

/**
 * A home tab of the forum's blog posts, from get_blogs; a post opens in BlogActivity. Its Categories item
 * picks a category in BlogCategoryActivity, and then only that category's posts are listed.
 */
public class BlogListFragment extends ListTabFragment {
    /**
     * Menu item id that onOptionsItemSelected matches.
     */
    private static final int MENU_CATEGORIES = 1202;
    /**
     * Request code that onActivityResult matches.
     */
    private static final int REQUEST_CATEGORY = 1;
    /** The category listed (null: all) and its position in BlogCategoryActivity's list. */
    private BlogListItem category;
    private int categoryPosition;

    public static BlogListFragment newInstance(FloatingActionMenu fabMenu) {
        BlogListFragment fragment = new BlogListFragment();
        fragment.fabMenu = fabMenu;
        return fragment;
    }

    @Override
    protected String getMethodUrl(ForumStatus forumStatus) {
        // For example, with no category picked the request sends category_id "0"; a picked one
        // sends its own id.
        return forumStatus.getMethodUrl("get_blogs", "category_id", category == null ? "0" : category.getCategoryId());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.add(0, MENU_CATEGORIES, 0, R.string.blog_categories);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_CATEGORIES) {
            return super.onOptionsItemSelected(item);
        }
        ForumStatus forumStatus = activity.getForumStatus();
        // The current category and position let the category screen mark the selection.
        // category_url is this forum's get_blog_categories method URL.
        startActivityForResult(new Intent(activity, BlogCategoryActivity.class).putExtra("current_category", category)
                .putExtra("select_position", categoryPosition).putExtra("forumstatus", forumStatus)
                .putExtra("category_url", forumStatus.getMethodUrl("get_blog_categories")), REQUEST_CATEGORY);
        return true;
    }

    /**
     * BlogCategoryActivity answers with code 5 and the picked category.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code, such as a back press, leaves the category unchanged.
        if (requestCode == REQUEST_CATEGORY && resultCode == 5) {
            category = (BlogListItem) data.getSerializableExtra("select_category");
            // Defaults to 0 when the answer has no position.
            categoryPosition = data.getIntExtra("select_position", 0);
            // The reload reads getMethodUrl again, which now uses the new category.
            refresh();
        }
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
        // Uses the same "blog" extra that BlogActivity reads for its title.
        activity.startActivity(new Intent(activity, BlogActivity.class).putExtra("blog", (BlogListItem) item));
    }
}
