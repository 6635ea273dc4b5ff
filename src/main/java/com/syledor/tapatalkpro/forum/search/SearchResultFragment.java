package com.syledor.tapatalkpro.forum.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tools.net.JsonObjectReader;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The topics a search finds (the forum API's search_topic), newest first, a page at a time as the list
 * is scrolled; a tap opens the topic.
 * Arguments: the forum ("tag_javabean_forumstatus") and the search
 * ("tag_javabean_advancesearchcontrast").
 */
public class SearchResultFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    ArrayList<Topic> topics = new ArrayList<Topic>();
    private TopicAdapter adapter = new TopicAdapter();
    private ForumStatus forumStatus;
    private AdvancesearchContrast search;
    private int page;
    /** The number of topics the forum finds, once it has answered. */
    private int total;
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.forum_search, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.forum_search_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        forumStatus = (ForumStatus) getArguments().getSerializable("tag_javabean_forumstatus");
        search = (AdvancesearchContrast) getArguments().getSerializable("tag_javabean_advancesearchcontrast");
        loadPage();
    }

    /**
     * Asks for the next page of 20 topics.
     */
    private void loadPage() {
        loading = true;
        page++;
        String url = forumStatus.getMethodUrl("search_topic", "keywords", search.KEYWORD,
                "forum_id", search.FORUMID == null ? "" : search.FORUMID, "page", String.valueOf(page), "perpage", "20");
        new TapatalkAjaxAction(getActivity()).a(url, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                JsonObjectReader answer = new JsonObjectReader((JSONObject) result);
                total = answer.getInt("total_topic_num");
                JSONArray list = answer.getJsonArray("topics");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JsonObjectReader reader = new JsonObjectReader(list.optJSONObject(i));
                    Topic topic = new Topic();
                    topic.setId(reader.getString("topic_id", ""));
                    topic.setTitle(reader.getString("topic_title", ""));
                    topic.setShortContent(reader.getString("short_content", ""));
                    topic.setAuthorName(reader.getString("topic_author_name", ""));
                    topic.setTapatalkForumId(forumStatus.getForumId());
                    topic.setTapatalkForumName(forumStatus.tapatalkForum.getName());
                    topics.add(topic);
                }
                loading = false;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The next page loads when the list is scrolled to its end, until the forum's total is listed.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!loading && topics.size() < total && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ThreadActivity.class);
        intent.putExtra("topic", topics.get(position));
        startActivity(intent);
    }

    /**
     * Title and author of each topic.
     */
    private class TopicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return topics.size();
        }

        @Override
        public Topic getItem(int position) {
            return topics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            ((TextView) view.findViewById(android.R.id.text1)).setText(topics.get(position).getTitle());
            ((TextView) view.findViewById(android.R.id.text2)).setText(topics.get(position).getAuthorName());
            return view;
        }
    }
}
