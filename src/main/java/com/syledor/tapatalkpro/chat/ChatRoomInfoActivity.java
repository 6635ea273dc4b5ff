/*
 * Applies the theme, then shows the room name in the toolbar. On a fresh start only, it places a
 * ChatRoomInfoFragment built from the room and the chat bean. refreshData is a shared value that
 * screens on top set and the room info reads.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Bundle;

import com.braunster.chatsdk.dao.BThreadBean;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tools.activity.BaseActivity;
import com.tapatalk.golfwrxcomforums.R;

/**
 * The room's info screen, opened from the chat with the room ("bthread") and the chat's
 * "tapachatbean"; ChatRoomInfoFragment goes in content_frame. Result 1 means the viewer left the
 * room.
 */
public class ChatRoomInfoActivity extends BaseActivity {
    private Object refreshData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so the views are inflated
        // with it.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_info);
        setToolbar(findViewById(R.id.toolbar));
        BThreadBean threadBean = (BThreadBean) getIntent().getSerializableExtra("bthread");
        getSupportActionBar().setTitle(threadBean.getName());
        // After a restart the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            ChatRoomInfoFragment fragment = ChatRoomInfoFragment.newInstance(threadBean);
            fragment.setChatBean((TapaTalkToChatBean) getIntent().getSerializableExtra("tapachatbean"));
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    /**
     * Set when a screen on top changed the members; the room info then loads them again.
     */
    public Object getRefreshData() {
        return refreshData;
    }

    public void setRefreshData(Object refreshData) {
        this.refreshData = refreshData;
    }
}
