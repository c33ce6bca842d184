package com.telvovia.commonlib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding, encoding and scaling of bitmaps.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** Decodes an image file; null for a null file or an undecodable one. */
    public static Bitmap decodeImageFile(final File file) {
        return (file != null) ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /** Decodes an image from a stream; null when it can't be decoded. The stream stays open. */
    public static Bitmap decodeImageStream(final InputStream stream) {
        return (stream != null) ? BitmapFactory.decodeStream(stream) : null;
    }

    /**
     * Writes the bitmap to the file in the given format and quality. Returns false when the bitmap
     * could not be written; a partly written file is deleted.
     */
    public static boolean encodeBitmap(final Bitmap bitmap, final File file, final Bitmap.CompressFormat format, final int quality) {
        if (bitmap == null || file == null) {
            return false;
        }
        boolean written = false;
        try (OutputStream stream = new FileOutputStream(file)) {
            written = bitmap.compress(format, quality, stream);
        } catch (final Exception e) {
            written = false;
        }
        if (!written && file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
        return written;
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, so that it fits into maxWidth x maxHeight.
     * A bitmap that already fits is returned as it is unless allowUpscale is set, in which case it
     * is scaled up to touch the bounds. The source bitmap is never recycled here.
     */
    public static Bitmap scaleToFitBitmap(final Bitmap bitmap, final int maxWidth, final int maxHeight, final boolean allowUpscale) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        final float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        if (scale == 1.0f || (scale > 1.0f && !allowUpscale)) {
            return bitmap;
        }
        final int scaledWidth = Math.max(1, Math.round(width * scale));
        final int scaledHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }
}
