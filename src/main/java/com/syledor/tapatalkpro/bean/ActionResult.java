/*
 * Stores the uploaded image URL in AttachmentItem's url field, so a successful result can go
 * straight into an attachment list; path is left unset.
 */
package com.syledor.tapatalkpro.bean;

/**
 * The answer to an upload: result 1 is success, and the uploaded file is then an attachment whose
 * url is the image URL; otherwise the server's message says why.
 */
public class ActionResult extends AttachmentItem {
    private int result;
    private String errorMessage;

    public ActionResult(int result, String imageUrl, String errorMessage) {
        this.result = result;
        this.url = imageUrl;
        this.errorMessage = errorMessage;
    }

    public int getResult() {
        return result;
    }

    public String getImageUrl() {
        return url;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
