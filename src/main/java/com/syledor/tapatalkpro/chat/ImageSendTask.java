/*
 * Uploads the image picked for a chat message, then sends that message with the uploaded image and
 * thumbnail URLs as its content. Upload progress is throttled before it reaches the activity's
 * progress display. Once the chat service confirms the send, the matching row in the chat adapter
 * and the stored message are both marked delivered 0.
 */
package com.syledor.tapatalkpro.chat;

import android.os.AsyncTask;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.adapter.directory.ChatMessageItem;
import com.syledor.tapatalkpro.adapter.upload.PictureUploader;
import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tapatalkpro.util.MimeTypeUtil;
import com.syledor.tapatalkpro.util.ResponseParser;
import com.syledor.tapatalkpro.util.UploadHelper;
import com.syledor.tapatalkpro.util.UploadProgressListener;

import org.jdeferred.DoneCallback;

final class ImageSendTask extends AsyncTask {
    final ChatRoomChatActivity activity;
    private BMessage message;
    private PictureUploader uploader;
    private int lastProgress = 0;

    public ImageSendTask(ChatRoomChatActivity activity, BMessage message, String imagePath) {
        this.activity = activity;
        this.message = message;
        this.uploader = new PictureUploader(activity);
        // imagePath only decides the MIME type; the bytes come from the activity's
        // selectedImageUri, so both must refer to the same picture.
        if ("image/gif".equals(MimeTypeUtil.getMimeType(imagePath))){
            this.uploader.mimeType = "image/gif";
            this.uploader.setGifImage(activity.selectedImageUri);
        } else {
            this.uploader.setImage(activity.selectedImageUri);
        }
    }

    @Override
    protected final String doInBackground(Object... params) {
        UploadHelper uploadHelper = new UploadHelper(this.activity);
        uploadHelper.setProgressListener(new UploadProgressListener() {
            @Override
            public void onProgress(int progress) {
                // The Integer array is passed as the varargs array itself, which is why
                // onProgressUpdate can cast its argument back to Integer[].
                publishProgress(new Integer[]{progress});
            }
        });
        return uploadHelper.upload(this.uploader, this.activity.threadBean.getRid());
    }

    @Override
    protected final void onPostExecute(Object response) {
        String data = (String) response;
        // A parse or send failure is printed, and the message is stored and shown as failed
        // (delivered 2), as a text message whose send fails is.
        try {
            UploadResult ret = ResponseParser.parseUploadResult(data);
            // The message text becomes the full image URL, so the sent message carries the link
            // rather than local content.
            this.message.setText(ret.getImageUrl());
            this.message.setImageThumbnail(ret.getThumbnailUrl());
            this.activity.chatManager.getChatService()
                    .sendMessage(this.message).done(new DoneCallback() {
                        @Override
                        public void onDone(Object result) {
                            BMessage bmessage = (BMessage) result;
                            if (activity.chatAdapter != null && activity.chatAdapter.getMessages().size() > 0) {
                                for (ChatMessageItem item : activity.chatAdapter.getMessages()) {
                                    // Rows are matched by message id, and both the row's status
                                    // and the stored message change so the display and the
                                    // database agree.
                                    if (item.getMessageId() == bmessage.getId()) {
                                        item.setDeliveryStatus(0);
                                        bmessage.setDelivered(0);
                                        DaoCore.c(bmessage);
                                        activity.chatAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            this.message.setDelivered(2);
            DaoCore.c(this.message);
            // A listed message only takes the new send state onto its row.
            if (activity.chatAdapter != null)
                activity.chatAdapter.addMessage(this.message);
        }

    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
        Integer[] arr = (Integer[]) progress;
        super.onProgressUpdate(arr);
        // A value reaches the activity only when it is more than 5 above the last one passed on,
        // or exactly 101. Starting from 0, reports of 3, 7, 12 and 13 pass only 7 and 13.
        if (arr[0] - this.lastProgress > 5 || arr[0] == 101) {
            this.lastProgress = arr[0];
            this.activity.updateUploadProgress(message, arr[0]);
        }
    }
}
