/*
 * Builds an AlertDialog whose rows come from UploadSourceAdapter. A click on row 0 starts a
 * gallery picker, and any other row starts the camera. Results go to the fragment, not the
 * activity, so the fragment's onActivityResult must handle request codes 1000 and 1001.
 */
package com.syledor.tools.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.syledor.tapatalkpro.adapter.upload.UploadSourceAdapter;
import com.syledor.tapatalkpro.cache.CacheFiles;
import com.tapatalk.golfwrxcomforums.R;

import java.io.File;

/**
 * Asks where a picture comes from. The fragment gets the gallery's pick as request 1000, or the
 * camera's photo (in CacheFiles.getCameraFilePath) as request 1001.
 */
public final class PhotoPickerDialog {

    /**
     * Returns the dialog without showing it, so the caller must show it. The activity supplies the
     * strings, the package manager and the camera path; the fragment receives the results.
     */
    public static Dialog create(final Activity activity, final Fragment fragment) {
        return new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.upload_from))
                .setAdapter(new UploadSourceAdapter(activity, UploadSourceAdapter.TYPE_CHAT),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row position decides the source, so the adapter must keep
                                // the gallery first. Every other row, not only row 1, means the
                                // camera.
                                if (which == 0) {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    // Checks that some app handles ACTION_PICK for images, because
                                    // starting the intent without one throws
                                    // ActivityNotFoundException; a toast shows instead.
                                    if (intent.resolveActivity(activity.getPackageManager()) == null) {
                                        Toast.makeText(activity, R.string.no_gallery_app, Toast.LENGTH_SHORT).show();
                                    } else {
                                        fragment.startActivityForResult(intent, 1000);
                                    }
                                } else {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The camera writes the full photo to the file passed in
                                    // EXTRA_OUTPUT, so the caller reads the result from that path
                                    // rather than from the returned intent.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(CacheFiles.getCameraFilePath(activity))));
                                    fragment.startActivityForResult(intent, 1001);
                                }
                            }
                        }).create();
    }
}
