/*
 * Tests ForumSearchFragment hosted in a SlidingMenuActivity for forum 12, whose URL points at the
 * test server the base class provides. open sets the app account, starts the activity, adds a new
 * fragment over the content view, and waits for the search box and both suggestion lists. The
 * helpers read the list adapter by view type, turn each row's SearchItem data into a displayed
 * name, find a row's position and click it. Results are read from the SearchResultFragment tagged
 * feed_forum_stack_tag. The tests cover suggestions, typing, taps, submitted searches, a guest's
 * view, the history limit, link forums and paging.
 */
package com.syledor.tapatalkpro.forum.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.SearchItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.AppPrefs;

import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The search of forum 12 ("Fairway Talk"), hosted by its SlidingMenuActivity, against the stand-in's data.
 */
public class ForumSearchFragmentTest extends StandInTest {
    private SlidingMenuActivity activity;
    private ForumSearchFragment fragment;

    /** Opens the forum's search for app account auId ("0": a guest) and waits for its suggestions and its search box. */
    private void open(String auId) throws Exception {
        // commit is synchronous, so the activity reads the new account when it starts.
        AppPrefs.getPrefs(context).edit().putString("au_id", auId).commit();
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", 12).put("name", "Fairway Talk")
                .put("url", server.baseUrl() + "/forum/12"));
        Intent intent = new Intent(context, SlidingMenuActivity.class).putExtra("tapatalkforum", forum);
        activity = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        // The forum status has to be loaded before the fragment is added.
        waitUntil(() -> activity.getForumStatus() != null);
        fragment = ForumSearchFragment.newInstance(null);
        // commitNow attaches the fragment at once, so its views exist when the wait below begins.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Waits until suggested users (type 2) and forums (type 3) have both arrived.
        waitUntil(() -> fragment.searchView != null && rows(2).size() > 0 && rows(3).size() > 0);
    }

    /** What the rows of a view type show, in list order: 1 history, 2 suggested users, 3 forums, 4 keywords, 5 found users. */
    private List<Object> rows(int type) {
        // The adapter is read on each call, because its rows change as query results come back.
        ListAdapter adapter = fragment.listView.getAdapter();
        List<Object> found = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                found.add(((SearchItem) adapter.getItem(i)).getData());
            }
        }
        return found;
    }

    /** The names the rows of a view type show. */
    private List<String> names(int type) {
        List<String> names = new ArrayList<>();
        for (Object data : rows(type)) {
            names.add(name(data));
        }
        return names;
    }

    private static String name(Object data) {
        // Each row type holds different data: users show their forum username, forums their name,
        // keyword rows their KEYWORD field, and history rows plain strings. Any other data fails
        // the String cast.
        return data instanceof UserBean ? ((UserBean) data).getForumUsername()
                : data instanceof Forum ? ((Forum) data).getName()
                : data instanceof AdvancesearchContrast ? ((AdvancesearchContrast) data).KEYWORD : (String) data;
    }

    /** The list position of the row of that type that shows the name. */
    private int position(int type, String name) {
        ListAdapter adapter = fragment.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == type && name.equals(name(((SearchItem) adapter.getItem(i)).getData()))) {
                return i;
            }
        }
        // A missing row fails the test and names the row it looked for.
        throw new AssertionError("no row " + name);
    }

    private void tap(int type, String name) {
        shadowOf(fragment.listView).performItemClick(position(type, name));
        // Idling the main looper runs the work the click posted before the test looks at what it
        // started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles of the topics the search results show, once they have come. */
    private List<String> resultTitles() throws Exception {
        SearchResultFragment results = (SearchResultFragment) activity.getSupportFragmentManager().findFragmentByTag("feed_forum_stack_tag");
        // The topics come back asynchronously, so the test waits for at least one before reading
        // titles.
        waitUntil(() -> results.topics.size() > 0);
        List<String> titles = new ArrayList<>();
        for (Topic topic : results.topics) {
            titles.add(topic.getTitle());
        }
        return titles;
    }

    @Test
    public void searchOpensWithTheForumsTrendingUsersAndBusiestSubforums() throws Exception {
        open("101");

        assertEquals(Arrays.asList("bobby", "ann_golf", "walker"), names(2));
        assertEquals(Arrays.asList("Equipment", "Rules and etiquette", "Courses"), names(3));
        // text2 of a suggested user's row shows the member's app account name.
        TextView appName = (TextView) fragment.listView.getAdapter().getView(position(2, "bobby"), null, fragment.listView)
                .findViewById(android.R.id.text2);
        assertEquals("Bob Baker", appName.getText().toString());
    }

    @Test
    public void typingShowsKeywordSuggestionsMatchingForumsAndMembers() throws Exception {
        open("101");

        // Submit is false, so typing only refreshes the suggestions and runs no search.
        fragment.searchView.setQuery("b", false);
        waitUntil(() -> rows(4).size() > 0 && rows(5).size() > 0);

        assertEquals(Arrays.asList("ball", "best"), names(4));
        assertEquals(Arrays.asList("Golf bags", "Members' lounge", "Club shop"), names(3));
        assertEquals(Arrays.asList("bobby"), names(5));
        // With a query in the box, suggested users (type 2) give way to found users (type 5), and
        // no footer is added.
        assertTrue(rows(2).isEmpty());
        assertEquals(0, fragment.listView.getFooterViewsCount());
    }

    @Test
    public void tappingAMemberOpensTheProfileAndTappingAForumListsItsTopics() throws Exception {
        open("101");

        tap(2, "ann_golf");
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublicProfilesActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("ann_golf", profile.getStringExtra("intent_data_targetname"));

        tap(3, "Equipment");
        assertEquals(Arrays.asList("Putting drills that work", "Grip size chart"), resultTitles());
    }

    @Test
    public void aSubmittedKeywordListsTheTopicsFoundAndATopicOpens() throws Exception {
        open("101");

        // Submit is true, so the search runs; idling lets the result fragment replace the list.
        fragment.searchView.setQuery("rules", true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Rain rules at the club", "Forum rules (read first)"), resultTitles());
        ListView results = (ListView) activity.getSupportFragmentManager().findFragmentByTag("feed_forum_stack_tag").getView();
        shadowOf(results).performItemClick(1);
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("Forum rules (read first)", ((Topic) thread.getSerializableExtra("topic")).getTitle());
    }

    @Test
    public void aGuestSeesMembersWithTheirAppAccountsFromTheWebApiInTheServersOrder() throws Exception {
        // Account "0" opens the search as a guest.
        open("0");
        assertEquals(Arrays.asList("bobby", "ann_golf", "walker"), names(2));

        fragment.searchView.setQuery("a", false);
        waitUntil(() -> rows(5).size() > 0);

        assertEquals(Arrays.asList("ann_golf", "walker"), names(5));
        UserBean ann = (UserBean) rows(5).get(0);
        // The found member carries app account 101 and its app-side details, as the web API
        // returned them.
        assertEquals(101, ann.getAuid());
        assertEquals("Ann Archer", ann.getTapaUsername());
        assertTrue(ann.isVip());
        assertFalse(ann.isFollowing());
        assertFalse(((UserBean) rows(5).get(1)).isTapaUser());
    }

    @Test
    public void historyKeepsTheTwentyNewestSearchesNewestFirstAcrossVisits() throws Exception {
        open("101");
        // Twenty-one searches, k0 to k20, followed by k20 again. The expected k20 down to k1 shows
        // the repeat added no second entry and the oldest, k0, dropped out at twenty.
        for (int i = 0; i <= 20; i++) {
            fragment.searchView.setQuery("k" + i, true);
        }
        fragment.searchView.setQuery("k20", true);
        List<String> expected = new ArrayList<>();
        for (int i = 20; i >= 1; i--) {
            expected.add("k" + i);
        }
        assertEquals(expected, names(1));

        // Reopening the search must show the same history, so it is stored rather than held by the
        // fragment.
        open("101");
        assertEquals(expected, names(1));
        // k21 enters at the top and pushes k1 out, leaving k21 down to k2.
        fragment.searchView.setQuery("k21", true);

        assertEquals(20, names(1).size());
        assertEquals("k21", names(1).get(0));
        assertEquals("k2", names(1).get(19));
    }

    @Test
    public void aLinkForumOpensItsLink() throws Exception {
        open("101");
        fragment.searchView.setQuery("official", false);
        // The query "official" narrows the forum rows to the single link forum.
        waitUntil(() -> names(3).equals(Arrays.asList("Official rules")));

        tap(3, "Official rules");

        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.org/golf-rules", link.getDataString());
    }

    @Test
    public void aSearchWithMoreThanAPageOfResultsLoadsTheRestOnScroll() throws Exception {
        // Logs in through the server's web API for a token, then creates 21 topics in forum 3, one
        // more than a page.
        String token = get("/forum/12/login?username=ann_golf&password=secret").getString("token");
        for (int i = 1; i <= 21; i++) {
            get("/forum/12/new_topic?token=" + token + "&forum_id=3&subject=Wedge+" + i + "&text_body=Loft");
        }
        open("101");
        fragment.searchView.setQuery("wedge", true);
        shadowOf(Looper.getMainLooper()).idle();
        // The first page holds 20 of the 21 results.
        assertEquals(20, resultTitles().size());

        SearchResultFragment results = (SearchResultFragment) activity.getSupportFragmentManager().findFragmentByTag("feed_forum_stack_tag");
        ListView list = (ListView) results.getView().findViewById(R.id.forum_search_list);
        // onScroll with first row 0, 20 visible and 20 in total reports the last row as visible,
        // which is expected to load the next page.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 20, 20);
        waitUntil(() -> results.topics.size() == 21);
        // A set of 21 distinct titles shows the second page repeated none of the first.
        assertEquals(21, new HashSet<>(resultTitles()).size());
    }
}
