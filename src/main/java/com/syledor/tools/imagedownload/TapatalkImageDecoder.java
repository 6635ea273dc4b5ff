/*
 * A BaseImageDecoder subclass that adds nothing; loggingEnabled turns on the base decoder's
 * logging.
 */
package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/**
 * Decodes the chat's images.
 */
public class TapatalkImageDecoder extends BaseImageDecoder {

    public TapatalkImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
