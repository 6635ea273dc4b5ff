/*
 * Uploads the picture at the fragment's pictureUri for the chat room's rid on a background thread.
 * Back on the main thread it parses the reply and hands the thumbnail URL to the fragment's
 * changeLogo.
 */
package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.syledor.tapatalkpro.adapter.upload.PictureUploader;
import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tapatalkpro.util.ResponseParser;
import com.syledor.tapatalkpro.util.UploadHelper;

final class GroupAvatarTask extends AsyncTask<Void, Void, String> {
    final ChatRoomInfoFragment parent;
    private ProgressDialog dialog;
	private PictureUploader uploader;

    public GroupAvatarTask(ChatRoomInfoFragment fragment, ProgressDialog progressDialog) {
	    this.parent = fragment;
	    this.dialog = progressDialog;
		// The constructor runs on the caller's thread and reads pictureUri now, so it must be set
		// before the task is created.
		this.uploader = new PictureUploader(parent.hostActivity);
	    this.uploader.setImage(parent.pictureUri);
    }

    @Override
    protected final String doInBackground(Void... params) {
        // The raw reply string goes unparsed to onPostExecute.
        return new UploadHelper(parent.hostActivity).upload(this.uploader, parent.threadBean.getRid());
    }

    @Override
    protected final void onPostExecute(String data) {
        UploadResult bean;
        try {
            bean = ResponseParser.parseUploadResult(data);
        } catch (Exception e) {
            // No answer, or a refused upload: the spinner closes and the logo stays.
            dialog.dismiss();
            return;
        }
        // logoUrl is assigned first so it is in place when changeLogo runs.
        parent.logoUrl = bean.getThumbnailUrl();
        dialog.dismiss();
        parent.changeLogo();
    }
}
