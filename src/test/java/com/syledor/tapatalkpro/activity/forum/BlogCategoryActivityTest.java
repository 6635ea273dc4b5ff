package com.syledor.tapatalkpro.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

public class BlogCategoryActivityTest extends StandInTest {

    @Test
    public void categoriesListByCountUnderAllCategoriesAndTheTappedOneIsReturned() throws Exception {
        ForumStatus status = new ForumStatus();
        status.tapatalkForum = TapatalkForum.getForum(new JSONObject().put("id", 56).put("url", server.baseUrl() + "/forum/56"));
        Intent intent = new Intent(context, BlogCategoryActivity.class).putExtra("forumstatus", status)
                .putExtra("category_url", status.getMethodUrl("get_blog_categories"));
        BlogCategoryActivity activity = Robolectric.buildActivity(BlogCategoryActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.blog_category_listview);
        for (int i = 0; i < 1000 && list.getFooterViewsCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        String[] names = {"All categories", "Golf travel", "Range notes", "Gear"};
        String[] counts = {"15", "9", "4", "2"};
        assertEquals(names.length, list.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((BlogListItem) list.getItemAtPosition(i)).getCategoryName());
            assertEquals(counts[i], ((BlogListItem) list.getItemAtPosition(i)).getCategoryCount());
        }

        shadowOf(list).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertTrue(activity.isFinishing());
        assertEquals(5, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Range notes", ((BlogListItem) result.getSerializableExtra("select_category")).getCategoryName());
        assertEquals(2, result.getIntExtra("select_position", -1));
    }
}
