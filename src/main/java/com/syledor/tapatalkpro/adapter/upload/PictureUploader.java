/*
 * Holds a picture's content URI and MIME type, and uploads it. upload reads the whole picture into
 * memory through the ContentResolver and stores its size in total. It then POSTs the bytes as a
 * fixed-length body in 4096-byte chunks, tells the handler the running count after each chunk, and
 * returns the answer text. The setters only store the URI, except setImageUri, which also picks
 * the type.
 */
package com.syledor.tapatalkpro.adapter.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.syledor.tapatalkpro.util.MimeTypes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A picture to upload: its content URI and MIME type (image/jpeg unless set); upload POSTs its
 * bytes, and a handler hears how many have been sent (what 37).
 */
public class PictureUploader {
    /**
     * The number of bytes to send, known once the upload has read the picture.
     */
    public int total;
    public String mimeType = MimeTypes.JPEG;
    private Context context;
    private Uri imageUri;

    public PictureUploader(Context context) {
        this.context = context;
    }

    public void setImage(Uri uri) {
        imageUri = uri;
    }

    /**
     * The same as setImage, for a GIF.
     */
    public void setGifImage(Uri uri) {
        imageUri = uri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * The type follows the file name's extension; JPEG when it has none that is known.
     */
    public void setImageUri(Uri uri) {
        imageUri = uri;
        // A name that matches neither extension leaves mimeType as it was, so after a PNG, a later
        // unknown name stays PNG. A URI with no last segment becomes the text null and matches
        // neither.
        String name = String.valueOf(uri.getLastPathSegment()).toLowerCase();
        if (name.endsWith(".png")) {
            mimeType = MimeTypes.PNG;
        } else if (name.endsWith(".gif")) {
            mimeType = MimeTypes.GIF;
        }
    }

    /**
     * POSTs the picture to url and returns the text of the answer, or null when the picture cannot
     * be read or the server not reached. Runs on the caller's thread, which must not be the main one.
     */
    public String upload(String url, Handler handler) {
        try {
            byte[] data = read(context.getContentResolver().openInputStream(imageUri));
            total = data.length;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", mimeType);
                // The body length is fixed to total, so the loop below must write exactly that
                // many bytes.
                conn.setFixedLengthStreamingMode(total);
                OutputStream out = conn.getOutputStream();
                // For 10000 bytes the chunks are 4096, 4096 and 1808, and the handler receives
                // sent values 4096, 8192 and 10000, each boxed as the message's obj.
                for (int sent = 0; sent < total; ) {
                    int n = Math.min(4096, total - sent);
                    out.write(data, sent, n);
                    sent += n;
                    handler.obtainMessage(37, sent).sendToTarget();
                }
                out.close();
                return new String(read(conn.getInputStream()), "UTF-8");
            } finally {
                // Runs on both the return path and the error path, so the connection is always
                // released.
                conn.disconnect();
            }
        } catch (IOException e) {
            // Any failure to open, read, connect or write ends here, including a URI that cannot
            // be opened.
            return null;
        }
    }

    /**
     * Reads the stream to its end and then closes it, so the caller's stream is used up.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
