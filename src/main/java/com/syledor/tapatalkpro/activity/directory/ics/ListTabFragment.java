/*
 * Runs one forum API call per refresh and fills a plain ListView with one title per parsed entry,
 * keeping the parsed objects beside the titles for clicks. Subclasses choose the call and may
 * change the list key, the parsing, the title, the click and whether a sign-in card is needed; the
 * defaults treat entries as topics. onActivityCreated wires the list and the refresh broadcast,
 * then loads once; onDestroy unregisters the receiver. Scroll events drive the floating menu
 * button and the header offset the home listens to.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.forum.home.CardActionListener;
import com.syledor.tapatalkpro.forum.home.CardLoginView;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tools.net.JsonObjectReader;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of a forum's home (in a SlidingMenuActivity) that lists, one title a row, what one method of the
 * forum's API answers: by default its "topics", each opening its thread. A refusal shows the forum's message,
 * an unreachable forum the network error. The home's refresh ("...actionrefreshdata") loads the list again.
 * Scrolling the list down hides the floating menu button and tells the home how far the list has scrolled.
 */
public abstract class ListTabFragment extends BaseDirectoryFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    protected FloatingActionMenu fabMenu;
    protected SlidingMenuActivity activity;
    private ListView listView;
    private TextView emptyView;
    /**
     * items and titles are parallel: entry i of titles is the row shown at position i, and
     * onItemClick opens entry i of items.
     */
    private ArrayList<Object> items = new ArrayList<Object>();
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    /**
     * The first visible row at the previous scroll event, compared with the new one to tell the
     * scroll direction.
     */
    private int firstVisibleItem;
    /**
     * Registered in onActivityCreated and unregistered in onDestroy; each broadcast starts a full
     * reload.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /**
     * The forum API call of the list, made with forumStatus.getMethodUrl.
     */
    protected abstract String getMethodUrl(ForumStatus forumStatus);

    /**
     * The key of the answer's list.
     */
    protected String getListKey() {
        return "topics";
    }

    /**
     * The defaults of parseItem, getItemTitle and openItem all assume Topic, so a subclass that
     * parses another type must override the other two as well, or they throw ClassCastException.
     */
    protected Object parseItem(JSONObject json) {
        return TopicParser.parseTopic(activity, json);
    }

    protected String getItemTitle(Object item) {
        return ((Topic) item).getTitle();
    }

    protected void openItem(Object item) {
        activity.startActivity(new Intent(activity, ThreadActivity.class).putExtra("topic", (Topic) item));
    }

    /**
     * Whether the list is the signed-in user's own; a guest then gets a card to sign in.
     */
    protected boolean needsLogin() {
        return false;
    }

    /**
     * Reads what else the answer holds; nothing by default.
     */
    protected void readAnswer(JSONObject answer) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_tab_list, container, false);
        listView = (ListView) view.findViewById(R.id.tab_list);
        emptyView = (TextView) view.findViewById(R.id.tab_empty);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (SlidingMenuActivity) getActivity();
        // The list starts contentTopOffset pixels down; onScroll measures scrolling from this
        // padding.
        listView.setPadding(0, activity.contentTopOffset, 0, 0);
        // The adapter is built on the titles list itself, so clearing or adding titles and then
        // notifying is all a refresh needs.
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        activity.registerReceiver(refreshReceiver, new IntentFilter("com.syledor.tapatalkpro.actionrefreshdata"));
        // The card is added over the list, but the load below still runs.
        if (needsLogin() && !activity.getForumStatus().isLogin()) {
            showLoginCard();
        }
        refresh();
    }

    /**
     * A CardLoginView over the list: its action opens the forum's sign-in (after which the home loads its tabs
     * again), its cancel hides it.
     */
    private void showLoginCard() {
        final CardLoginView card = new CardLoginView(activity);
        card.setTitle(getString(R.string.card_login_title));
        card.setOnActionClickListener(new CardActionListener() {
            @Override
            public void onCancel() {
                card.setVisibility(View.GONE);
            }

            @Override
            public void onLoginOrRegister() {
                SlidingMenuHelper.startLogin(activity, 1027);
            }
        });
        ((ViewGroup) getView()).addView(card);
    }

    @Override
    public void onDestroy() {
        // activity is null if the fragment is destroyed before onActivityCreated, when the
        // receiver was never registered.
        if (activity != null) {
            activity.unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void refresh() {
        new TapatalkAjaxAction(activity).a(getMethodUrl(activity.getForumStatus()), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                JsonObjectReader answer = new JsonObjectReader((JSONObject) result);
                // The old rows go before the flag is checked, so a failed reload leaves an empty
                // list and the empty view shows the reason.
                items.clear();
                titles.clear();
                adapter.notifyDataSetChanged();
                if (!answer.getBoolean("result")) {
                    // A null result means no answer, hence the network error; otherwise the
                    // forum's result_text, or "" when it gave none.
                    emptyView.setText(result == null ? getString(R.string.directory_error_msg) : answer.getString("result_text", ""));
                    return;
                }
                // Subclasses see the whole answer before its entries are parsed.
                readAnswer((JSONObject) result);
                JSONArray list = answer.getJsonArray(getListKey());
                // A missing list key gives an empty list rather than an error.
                for (int i = 0; list != null && i < list.length(); i++) {
                    Object item = parseItem(list.optJSONObject(i));
                    items.add(item);
                    titles.add(getItemTitle(item));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openItem(items.get(position));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A larger first row means scrolling down, which hides the button; a smaller one shows it
        // again; an equal one leaves it.
        if (fabMenu != null && firstVisibleItem > this.firstVisibleItem) {
            fabMenu.hideMenuButton(true);
        } else if (fabMenu != null && firstVisibleItem < this.firstVisibleItem) {
            fabMenu.showMenuButton(true);
        }
        this.firstVisibleItem = firstVisibleItem;
        View first = view.getChildAt(0);
        if (tabSelectListener != null && first != null) {
            // While the first row is on screen the distance is the padding minus its top, e.g.
            // padding 200 and top 150 give 50, sent as -50; past it the distance is
            // Integer.MAX_VALUE, sent as -Integer.MAX_VALUE, which still fits in an int.
            int scrolled = firstVisibleItem == 0 ? view.getPaddingTop() - first.getTop() : Integer.MAX_VALUE;
            tabSelectListener.onHeaderScroll(-scrolled, getTabPosition());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The raw scroll state goes to the home unchanged.
        if (tabSelectListener != null) {
            tabSelectListener.onScrollStateChanged(view, scrollState);
        }
    }
}
