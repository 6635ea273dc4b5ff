/*
 * Receives upload progress as a percentage, with 101 signalling that the answer arrived.
 */
package com.syledor.tapatalkpro.util;

/**
 * Hears an upload's progress, 0 to 100, then 101 when the answer has come.
 */
public interface UploadProgressListener {
    void onProgress(int progress);
}
