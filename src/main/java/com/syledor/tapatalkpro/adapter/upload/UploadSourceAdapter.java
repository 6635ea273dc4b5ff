/*
 * Lists two localized strings, gallery then camera, in simple_list_item_1, so a row's position
 * selects the source; the type argument does not change the list.
 */
package com.syledor.tapatalkpro.adapter.upload;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.tapatalk.golfwrxcomforums.R;

/**
 * The sources a picture can be uploaded from: 0 the gallery, 1 the camera.
 */
public class UploadSourceAdapter extends ArrayAdapter<String> {
    public static final int TYPE_CHAT = 1;

    public UploadSourceAdapter(Context context, int type) {
        super(context, android.R.layout.simple_list_item_1,
                new String[]{context.getString(R.string.upload_gallery), context.getString(R.string.upload_camera)});
    }
}
