/*
 * Turns a picked emoji name into an image span through EmojiImageGetter and inserts it at the
 * cursor of the chat input, followed by a space.
 */
package com.syledor.tapatalkpro.chat;

import android.text.Html;
import android.text.Spanned;

import com.syledor.emojikeyboard.OnEmojiSelectedListener;
import com.syledor.tapatalkpro.util.EmojiImageGetter;

final class EmojiInsertListener implements OnEmojiSelectedListener {
    final ChatRoomChatActivity activity;

    EmojiInsertListener(ChatRoomChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEmojiSelected(String emojiName) {

        Spanned emoji = Html.fromHtml("<img src ='" + emojiName + ".png'/> ", new EmojiImageGetter(activity), null);
        // With text selected, the emoji goes before the selection and nothing is replaced.
        int index = activity.inputEditText.getSelectionStart();
        activity.inputEditText.getText().insert(index, emoji);
	}
}
