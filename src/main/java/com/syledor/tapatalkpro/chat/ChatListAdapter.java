/*
 * Renders a mixed list in which BUser entries become user rows and every other entry is cast to
 * String and shown as a section header. getItemViewType and getViewTypeCount tell the list which
 * of the two layouts a recycled view belongs to. User rows therefore reuse their
 * ChatListViewHolder tag, while header rows are inflated anew on each call.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

public final class ChatListAdapter extends BaseAdapter {
	
    /**
     * Every entry must be a BUser or a String; anything else fails the String cast in getView.
     */
    private ArrayList<Object> items = new ArrayList<Object>();
    private Context context;

    public ChatListAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
		this.items = items;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to show the
     * new entries.
     */
    public final void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    
    @Override
    public final int getItemViewType(int position) {
    	Object o = getItem(position);
    	if (o instanceof BUser)
    		return 0;
    	else
    		return 1;
    }
    
	@Override
	public final int getViewTypeCount() {
		return 2;
	}

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	if (getItemViewType(position) == 0) {
			ChatListViewHolder holder = null;
	        final BUser item = (BUser)getItem(position);
	        // A recycled view is always a user row here, because the type count of 2 keeps header
	        // views out of this branch.
	        if (convertView == null) {
	        	holder = new ChatListViewHolder(this);
	            LayoutInflater inflater = LayoutInflater.from(context);
	            convertView = inflater.inflate(R.layout.chat_user_item, null);
	            holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.avater_bg);
	            holder.nameText = (TextView) convertView.findViewById(R.id.participatesUser);
	            holder.adminLogo = (ImageView) convertView.findViewById(R.id.admin_logo);
	            holder.vipLogo = (ImageView) convertView.findViewById(R.id.vip_logo);
	            convertView.setTag(holder);
	        } else
	        	holder = (ChatListViewHolder) convertView.getTag();
	        
	        holder.nameText.setText(item.getName());

		    if (item.isVip())
			    holder.vipLogo.setVisibility(View.VISIBLE);
		    else
			    holder.vipLogo.setVisibility(View.GONE);

		    // Any positive role shows the admin badge; both badges are set on every bind, so a
		    // reused row never keeps the previous user's state.
		    if (item.getRole() > 0)
			    holder.adminLogo.setVisibility(View.VISIBLE);
		    else
			    holder.adminLogo.setVisibility(View.GONE);

			// The entity ids "add_people" and "remove_people" mark action rows that show a fixed
			// icon instead of a loaded avatar.
			if ("add_people".equals(item.getEntityID())) {
				holder.avatarView.setImageResource(R.drawable.chat_add_people);
			} else if ("remove_people".equals(item.getEntityID())) {
				holder.avatarView.setImageResource(R.drawable.chat_remove_people);
			} else {
				ImageLoaderUtil.loadImage(item.getPictureThumbnail(), holder.avatarView, ThemeHelper.isLightTheme(context) ? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark);
			}
    	} else {
    		convertView = LayoutInflater.from(context).inflate(R.layout.chat_userlist_title, null);
    		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.chat_detail_titl);
    		if (ThemeHelper.isLightTheme(context))
    			layout.setBackgroundResource(R.color.gray_e8);
    		else
    			layout.setBackgroundResource(R.color.all_black);
    		TextView title = (TextView) convertView.findViewById(R.id.userlist_title);
    		title.setText((String)getItem(position));
    	}

        return convertView;
    }
}
