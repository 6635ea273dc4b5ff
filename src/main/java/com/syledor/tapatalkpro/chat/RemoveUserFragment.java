/*
 * newInstance sets the room and the caller's memberIds list directly on the fragment. onCreateView
 * fills users with DaoCore.a(BUser.class, id) for each member id except the viewer's and shows
 * them with ChatUserAdapter. A tap sends a ban request for that user in this room. On success the
 * user leaves both lists, the room's member count drops by one, and the removed id is handed to
 * ChatRoomInfoActivity so its member list reloads.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.request.ModeratorCallback;
import com.syledor.tapatalkpro.chat.request.ModeratorRequester;
import com.syledor.tapatalkpro.ui.theme.ThemedFragment;
import com.syledor.tools.url.ChatUrls;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

/**
 * Lists a room's members other than the viewer; tapping one takes them out of the room and tells
 * ChatRoomInfoActivity to reload its member list.
 */
public final class RemoveUserFragment extends ThemedFragment implements AdapterView.OnItemClickListener {
    private BThread thread;
    private ArrayList<String> memberIds;
    private ArrayList<BUser> users = new ArrayList<BUser>();
    private ChatUserAdapter adapter;

    public static RemoveUserFragment newInstance(BThread thread, ArrayList<String> memberIds) {
        RemoveUserFragment fragment = new RemoveUserFragment();
        fragment.thread = thread;
        fragment.memberIds = memberIds;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_invite_layout, container, false);
        ListView listView = (ListView) view.findViewById(R.id.participates_list);
        // Clearing first keeps the list from doubling when the view is created again, for example
        // on return from the back stack.
        users.clear();
        String viewerId = ChatManager.getInstance(getActivity()).getCurrentUser().getEntityID();
        for (String id : memberIds) {
            // The viewer's own id is skipped, so the list never offers the viewer.
            if (!id.equals(viewerId)) {
                users.add(DaoCore.a(BUser.class, id));
            }
        }
        adapter = new ChatUserAdapter(this, getActivity(), users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ChatRoomInfoActivity) getActivity()).getSupportActionBar().setTitle(R.string.remove_people);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final BUser user = users.get(position);
        new ModeratorRequester(getActivity()).banUser(ChatUrls.getBanUserUrl(getActivity(), thread.getEntityID(),
                user.getEntityID()), new ModeratorCallback() {
            @Override
            public void onResult(boolean success) {
                // On failure nothing changes. A member whose role is not 0 gets a different
                // message from other members.
                if (!success) {
                    Toast.makeText(getActivity(), user.getRole() != 0 ? R.string.remove_user_first_failed
                            : R.string.ban_user_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                users.remove(user);
                // memberIds is the same list object the caller passed to newInstance, so this
                // removal also changes the caller's list.
                memberIds.remove(user.getEntityID());
                adapter.notifyDataSetChanged();
                // The count is lowered locally, for example from 5 to 4, without reloading the
                // room, and the thread is then passed to DaoCore.c.
                thread.setRoomMemberCount(thread.getRoomMemberCount() - 1);
                DaoCore.c(thread);
                ((ChatRoomInfoActivity) getActivity()).setRefreshData(user.getEntityID());
            }
        });
    }
}
