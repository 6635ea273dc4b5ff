/*
 * Binds each UserBean to a chat_invite_item row and reuses recycled views. On every bind it
 * recomputes whether the user is in the room from the parent fragment's memberIds, so a change to
 * that list shows after the next redraw. Members get a ticked, disabled box so they cannot be
 * unticked. Other users show their own checked flag.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tools.ImageLoaderUtil;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

/**
 * The followers and followed users of ChatInviteFragment with a tick each; users already in the
 * room (the fragment's memberIds) are marked as in the group and show ticked.
 */
public final class ChatInviteAdapter extends ArrayAdapter<UserBean> {
    final ChatInviteFragment parent;

    public ChatInviteAdapter(ChatInviteFragment parent, Context context, int resource, ArrayList<UserBean> users) {
        super(context, resource, users);
        this.parent = parent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_invite_item, viewGroup, false);
        }
        UserBean user = getItem(position);
        // memberIds holds ids as strings, so the numeric auid is converted before the lookup. For
        // example, auid 42 matches "42".
        user.setIsInChatGroup(parent.memberIds.contains(String.valueOf(user.getAuid())));
        // The placeholder avatar depends on the theme: a transparent one for light themes and a
        // dark one otherwise.
        ImageLoaderUtil.loadImage(user.getTapaAvatarUrl(), (ImageView) convertView.findViewById(R.id.invite_avatar),
                ThemeHelper.isLightTheme(getContext()) ? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark);
        ((TextView) convertView.findViewById(R.id.invite_name)).setText(user.getTapaUsername());
        CheckBox check = (CheckBox) convertView.findViewById(R.id.invite_check);
        check.setChecked(user.isChecked() || user.isInChatGroup());
        check.setEnabled(!user.isInChatGroup());
        return convertView;
    }
}
