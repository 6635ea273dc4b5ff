package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Gives the image of an emoji source "emojiN.png": the drawable emojiN, or a small square where
 * there is none.
 */
public final class EmojiImageGetter implements Html.ImageGetter {
    private Context context;

    public EmojiImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        String name = source.replace(".png", "").trim();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        Drawable d = id != 0 ? context.getResources().getDrawable(id) : new ColorDrawable(Color.rgb(255, 200, 0));
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        d.setBounds(0, 0, size, size);
        return d;
    }
}
