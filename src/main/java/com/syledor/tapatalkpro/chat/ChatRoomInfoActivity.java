package com.syledor.tapatalkpro.chat;

import android.os.Bundle;

import com.braunster.chatsdk.dao.BThreadBean;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tools.activity.BaseActivity;
import com.tapatalk.golfwrxcomforums.R;

/**
 * The room's info screen, opened from the chat with the room ("bthread"); its details fragment goes
 * in content_frame.
 */
public class ChatRoomInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_info);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(((BThreadBean) getIntent().getSerializableExtra("bthread")).getName());
    }
}
