/*
 * Wraps a File in a Gif whose getDrawable builds a new GifDrawable on every call. Nothing is
 * decoded until getDrawable runs, and any IOException surfaces there.
 */
package com.syledor.tools.imagedownload;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Makes animated drawables of GIF files.
 */
public final class GifLoader {

    public Gif load(File file) {
        return new Gif(file);
    }

    /**
     * A GIF file to draw.
     */
    public static final class Gif {
        private final File file;

        Gif(File file) {
            this.file = file;
        }

        public Drawable getDrawable() throws IOException {
            return new GifDrawable(file);
        }
    }
}
