/*
 * EmojiPagerAdapter calls this once per tap, passing the name without its ".png" suffix.
 */
package com.syledor.emojikeyboard;

/**
 * Hears that an emoji was picked: its name, e.g. "emoji12".
 */
public interface OnEmojiSelectedListener {
    void onEmojiSelected(String emojiName);
}
