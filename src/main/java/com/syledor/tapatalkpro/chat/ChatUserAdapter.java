/*
 * Shows a list of BUser entries for RemoveUserFragment, one chat_user_item row each with name, VIP
 * and admin badges, and avatar. Rows are recycled through a ChatUserViewHolder kept as the view's
 * tag, so each inflated row is looked up once and afterwards only rebound.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

final class ChatUserAdapter extends BaseAdapter {

    /**
     * The list passed to the constructor replaces this empty default and is kept by reference, so
     * changes the caller makes show after notifyDataSetChanged.
     */
    private ArrayList<BUser> users = new ArrayList<BUser>();
    private Context context;
    final RemoveUserFragment parent;

    public ChatUserAdapter(RemoveUserFragment parent, Context context, ArrayList<BUser> users) {
        this.parent =  parent;
        this.context = context;
        this.users = users;
    }

    @Override
    public final int getCount() {
        return users.size();
    }

    @Override
    public final Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
		ChatUserViewHolder holder = null;
        final BUser item = (BUser)getItem(position);
        if (convertView == null) {
        	holder = new ChatUserViewHolder(this);
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.chat_user_item, null);
            holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.avater_bg);
            holder.nameText = (TextView) convertView.findViewById(R.id.participatesUser);
            holder.adminLogo = (ImageView) convertView.findViewById(R.id.admin_logo);
	        holder.vipLogo = (ImageView) convertView.findViewById(R.id.vip_logo);
            convertView.setTag(holder);
        } else
        	holder = (ChatUserViewHolder) convertView.getTag();
        
        holder.nameText.setText(item.getName());
	    // Both badges are set on each bind so a reused row never keeps the previous user's badges;
	    // any role above 0 counts as admin.
	    if (item.isVip())
		    holder.vipLogo.setVisibility(View.VISIBLE);
	    else
		    holder.vipLogo.setVisibility(View.GONE);

	    if (item.getRole() > 0)
		    holder.adminLogo.setVisibility(View.VISIBLE);
	    else
		    holder.adminLogo.setVisibility(View.GONE);

        // The placeholder avatar follows the theme: the transparent default in a light theme, the
        // dark one otherwise.
        ImageLoaderUtil.loadImage(item.getPictureThumbnail(), holder.avatarView, ThemeHelper.isLightTheme(context) ? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark);

        return convertView;
    }
}
