/*
 * Background upload of one picked image for the topic composer. doInBackground prepares the
 * activity's uploader, gives it the Uri and returns uploadImage's response string. onPostExecute
 * parses that string with ResponseParser and either records the attachment and inserts the image,
 * or shows an error. The task writes the activity's attachmentAdapter and uploader from the worker
 * thread, and only touches the UI once back on the main thread.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syledor.tools.ErrorReporter;
import com.syledor.tapatalkpro.adapter.forum.AttachmentAdapter;
import com.syledor.tapatalkpro.bean.ActionResult;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ResponseParser;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.tapatalk.golfwrxcomforums.R;

/**
 * Uploads one image in the background, then, on the main thread, inserts the returned URL into the
 * post.
 */
final class ImageUploadTask extends AsyncTask {
    final CreateTopicActivity activity;
    /**
     * The image passed unchanged to the uploader.
     */
    final Uri uri;

    ImageUploadTask(CreateTopicActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    protected final Object doInBackground(Object[] params)
    {
        // The adapter is created here if absent so that a successful upload has somewhere to
        // record the attachment.
        if (activity.attachmentAdapter == null)
            activity.attachmentAdapter = new AttachmentAdapter(activity.host, activity.forumStatus.getUrl());

        // Runs before setImageUri, so the Uri is set on the uploader as prepareImageUpload leaves
        // it.
        activity.prepareImageUpload();
        activity.uploader.setImageUri(uri);    
        // Preferences are read here on the worker thread; commit() below also writes synchronously
        // here, off the main thread.
        SharedPreferences preferences = AppPrefs.getPreferences(activity.host);
        // Logs "Photo_First_Share" only for users without "old_tapatalkid". The flag is committed
        // right away, so the event fires once.
        boolean isOldUser = preferences.getBoolean("old_tapatalkid", false);
        boolean logShareFirstPhoto = preferences.getBoolean("log_share_first_photo", false);
        if(isOldUser == false && logShareFirstPhoto == false) {
            TapatalkTracker.getInstance().trackPage("Photo_First_Share", TrackerType.Flurry);
            preferences.edit().putBoolean("log_share_first_photo", true).commit();
        }
        // The raw response string is handed to onPostExecute unparsed.
        return activity.uploadImage(activity.uploader);
    }

    protected final void onPostExecute(Object obj)
    {
        // obj is the String returned by uploadImage.
        String result = (String) obj;
        try {
            // Result 1 is the success case; any other value falls to the error branches.
            ActionResult ar = ResponseParser.parse(result);
            if (ar.getResult() == 1)
            {
                String imageUrl = ar.getImageUrl();
                // A success without an image URL inserts nothing but still finishes the upload.
                if (!StringUtil.isBlank(imageUrl))
                {
                    if (activity.attachmentAdapter != null)
                        activity.attachmentAdapter.attachments.add(ar);

                    // The attachment is added before insertImage, so the list already holds it
                    // when the image is inserted.
                    activity.insertImage(Uri.parse(imageUrl));
                }
            } else
            if (ar.getErrorMessage() != null)
            {
                // The server's message is both shown to the user and passed to ErrorReporter under
                // the tag "Image Upload".
                Toast.makeText(activity.host, ar.getErrorMessage(), Toast.LENGTH_LONG).show();
                ErrorReporter.report(activity.host, "Image Upload", ar.getErrorMessage());
            } else
            {
                // No answer, or one that cannot be read, carries no message of its own.
                Toast.makeText(activity.host, R.string.forum_error_msg, Toast.LENGTH_LONG).show();
            }
            // Runs after both success and failure, but is skipped if parsing throws.
            activity.finishUpload();
        } catch (Exception e) {
            // Any exception from parsing or the UI calls is only logged, and the user sees no
            // toast.
            e.printStackTrace();
        }
    }
}
