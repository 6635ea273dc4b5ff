/*
 * Uploads one picture in two phases. The whole image is first read from its content URI into
 * memory, then written to the chat upload URL in buffer-sized chunks so progress can be reported
 * per chunk. Both phases block the calling thread on I/O. Any failure along the way becomes a null
 * return.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.adapter.upload.PictureUploader;
import com.syledor.tools.url.ChatUrls;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a chat picture to the web API, on the calling thread.
 */
public final class UploadHelper {
    private Context context;
    private UploadProgressListener listener;

    public UploadHelper(Context context) {
        this.context = context;
    }

    public void setProgressListener(UploadProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Uploads the picture for the room; the answer's text, or null when it failed. The progress
     * listener, when set, hears the percentage sent and then 101.
     */
    public String upload(PictureUploader picture, String roomId) {
        try {
            InputStream in = context.getContentResolver().openInputStream(picture.getImageUri());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // The picture is read fully first because setFixedLengthStreamingMode needs the exact
            // byte count before any of the body is sent.
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            byte[] body = bytes.toByteArray();
            HttpURLConnection conn = (HttpURLConnection) new URL(ChatUrls.getChatUploadUrl(context, roomId)).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", picture.mimeType);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            for (int off = 0; off < body.length; off += buf.length) {
                out.write(body, off, Math.min(buf.length, body.length - off));
                if (listener != null) {
                    // The long arithmetic keeps 100 times the byte count from overflowing int. For
                    // example, 20000 bytes with an 8192-byte buffer reports 40, 81, then 100. An
                    // empty picture skips this loop, so the listener hears only 101.
                    listener.onProgress((int) (100L * Math.min(off + buf.length, body.length) / body.length));
                }
            }
            out.close();
            InputStream answer = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            for (int n; (n = answer.read(buf)) != -1; ) {
                text.write(buf, 0, n);
            }
            answer.close();
            if (listener != null) {
                listener.onProgress(101);
            }
            return text.toString("UTF-8");
        } catch (Exception e) {
            // Every exception, from opening the URI through reading the answer, ends here, so the
            // caller cannot tell which step failed.
            return null;
        }
    }
}
