/*
 * Supplies Html with one image for an attachment by decoding the bitmap at the stored path through
 * CreateTopicActivity.readBitmap and wrapping it in a drawable sized to that bitmap.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

final class AttachmentImageGetter
    implements android.text.Html.ImageGetter
{

    AttachmentImageGetter(CreateTopicActivity activity, String path)
    {
        this.activity = activity;
        this.path = path;
    }

    public final Drawable getDrawable(String imageUrl)
    {
        // The imageUrl argument is ignored, so every image tag in the parsed HTML gets the same
        // bitmap from the path given at construction.
        BitmapDrawable bitmapDrawableSmall = new BitmapDrawable(activity.getResources(), CreateTopicActivity.readBitmap(activity, path));
        // A drawable with unset bounds has zero size, so the intrinsic size is applied for Html to
        // lay out the image.
        bitmapDrawableSmall.setBounds(0, 0, bitmapDrawableSmall.getIntrinsicWidth(), bitmapDrawableSmall.getIntrinsicHeight());
        return bitmapDrawableSmall;
    }

    final CreateTopicActivity activity;
    final String path;
}
