package com.syledor.tapatalkpro.forum.pm;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ui.theme.ThemedFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.JsonObjectReader;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in forum user's messages as one forum API method lists them ({"list": [{"id", "title",
 * "from", "timestamp", "unread"}]}, newest first): title, sender and time, unread ones in bold. A
 * refusal (a guest) shows the forum's message.
 */
public final class ForumMessageListFragment extends ThemedFragment {
    private ListView listView;
    private TextView emptyView;
    private View loadingView;

    /**
     * method is the forum API method, title the action bar title.
     */
    public static ForumMessageListFragment newInstance(ForumStatus forumStatus, String method, int title) {
        ForumMessageListFragment f = new ForumMessageListFragment();
        Bundle args = new Bundle();
        args.putSerializable("forumstatus", forumStatus);
        args.putString("method", method);
        args.putInt("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.forum_message_list, container, false);
        listView = (ListView) v.findViewById(R.id.message_list);
        emptyView = (TextView) v.findViewById(R.id.message_empty);
        loadingView = v.findViewById(R.id.message_loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getArguments().getInt("title"));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ForumStatus forumStatus = (ForumStatus) getArguments().getSerializable("forumstatus");
        new TapatalkAjaxAction(getActivity()).a(forumStatus.getMethodUrl(getArguments().getString("method")), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                if (getActivity() != null) {
                    show((JSONObject) result);
                }
            }
        });
    }

    private void show(JSONObject result) {
        loadingView.setVisibility(View.GONE);
        JsonObjectReader answer = new JsonObjectReader(result);
        JSONArray list = answer.getJsonArray("list");
        List<JSONObject> messages = new ArrayList<JSONObject>();
        for (int i = 0; list != null && i < list.length(); i++) {
            messages.add(list.optJSONObject(i));
        }
        if (messages.isEmpty()) {
            emptyView.setText(result == null ? getString(R.string.forum_login_failed)
                    : answer.getBoolean("result") ? getString(R.string.forum_message_none) : answer.getString("result_text", ""));
            emptyView.setVisibility(View.VISIBLE);
        }
        listView.setAdapter(new ArrayAdapter<JSONObject>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                JSONObject message = getItem(position);
                TextView title = (TextView) v.findViewById(android.R.id.text1);
                title.setText(message.optString("title"));
                title.setTypeface(null, message.optBoolean("unread") ? Typeface.BOLD : Typeface.NORMAL);
                ((TextView) v.findViewById(android.R.id.text2)).setText(getString(R.string.forum_message_from_time,
                        message.optString("from"), StringUtil.formatRelativeTime(getActivity(), message.optInt("timestamp"))));
                return v;
            }
        });
    }
}
