/*
 * Static helpers for reading values from Android resources. Styled-attribute readers resolve one
 * attribute from an AttributeSet and return a default when the set is null or lacks the attribute.
 * Raw resources and assets are copied to a file or read as UTF-8 text, with failures logged rather
 * than thrown. Bitmaps are built from drawable resources, optionally tinted, and optionally kept
 * in a shared memory cache keyed by configuration, resource and color. Drawable tinting mutates
 * the drawable before adding a color filter.
 */
package com.telvovia.commonlib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.telvovia.commonlib.cache.GlobalCache;
import com.telvovia.commonlib.cache.mem.MemoryCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourcesUtils {

    //region Fields
    //-----------------------------------------------------------------------------------------------------------------

    private static final Log.Logger LOGGER = new Log.Logger(ResourcesUtils.class);
    /**
     * Name of the MemoryCache that GlobalCache hands out for bitmaps built here. The same name is
     * used for every cached resource bitmap.
     */
    private static final String BITMAPS_CACHE_ALIAS = "resources_bitmaps";

    //endregion
    //region Public
    //-----------------------------------------------------------------------------------------------------------------

    public static boolean getBooleanFromAttributes(Context context, AttributeSet attrs, int[] styleableResId, int attributeResId, boolean defaultValue) {
        // Only attributes actually present in attrs appear in the index list, so an absent
        // attribute keeps defaultValue. attributeResId is compared with getIndex results, so it is
        // an index into styleableResId, not a resource ID.
        boolean result = defaultValue;
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                final int attr = typedArray.getIndex(i);
                if (attr == attributeResId) {
                    result = typedArray.getBoolean(attr, defaultValue);
                }
            }
            // Recycled only after the value has been read, because the TypedArray must not be used
            // once recycled.
            typedArray.recycle();
        }
        return result;
    }

    public static int getDimensionFromAttributes(Context context, AttributeSet attrs, int[] styleableResId, int attributeResId, int defaultValue) {
        int result = defaultValue;
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                final int attr = typedArray.getIndex(i);
                if (attr == attributeResId) {
                    // Returns the dimension in pixels, truncated to int. For example, 10.7px
                    // becomes 10.
                    result = typedArray.getDimensionPixelOffset(attr, defaultValue);
                }
            }
            typedArray.recycle();
        }
        return result;
    }

    public static int getIntFromAttributes(Context context, AttributeSet attrs, int[] styleableResId, int attributeResId, int defaultValue) {
        int result = defaultValue;
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                final int attr = typedArray.getIndex(i);
                if (attr == attributeResId) {
                    result = typedArray.getInt(attr, defaultValue);
                }
            }
            typedArray.recycle();
        }
        return result;
    }

    public static float getFloatFromAttributes(Context context, AttributeSet attrs, int[] styleableResId, int attributeResId, float defaultValue) {
        float result = defaultValue;
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                final int attr = typedArray.getIndex(i);
                if (attr == attributeResId) {
                    result = typedArray.getFloat(attr, defaultValue);
                }
            }
            typedArray.recycle();
        }
        return result;
    }

    public static int getEnumFromAttributes(Context context, AttributeSet attrs, int[] styleableResId, int attributeResId, int defaultValue) {
        int result = defaultValue;
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                final int attr = typedArray.getIndex(i);
                if (attr == attributeResId) {
                    // Enum attributes are stored as ints, so this reads exactly as
                    // getIntFromAttributes does.
                    result = typedArray.getInt(attr, defaultValue);
                }
            }
            typedArray.recycle();
        }
        return result;
    }

    public static int getResourceRefFromAttributes(Context context, AttributeSet attrs, int[] styleableResId, int attributeResId, int defaultResId) {
        int result = defaultResId;
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                final int attr = typedArray.getIndex(i);
                if (attr == attributeResId) {
                    // Returns the referenced resource ID, or defaultResId if the attribute is not
                    // a reference.
                    result = typedArray.getResourceId(attr, defaultResId);
                }
            }
            typedArray.recycle();
        }
        return result;
    }

    public static ColorStateList getColorStateListFromAttributes(Context context, AttributeSet attrs, int[] styleableResId, int attributeResId) {
        ColorStateList result = null;
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);
            // Reads the attribute by index directly, without scanning indices. An attribute absent
            // from attrs yields null.
            result = typedArray.getColorStateList(attributeResId);
            typedArray.recycle();
        }
        return result;
    }

    public static int getColorFromAttributes(Context context, AttributeSet attrs, int[] styleableResId, int attributeResId, int defaultValue) {
        int result = defaultValue;
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);
            // Resolves a plain color or color reference. An absent attribute yields defaultValue.
            result = typedArray.getColor(attributeResId, defaultValue);
            typedArray.recycle();
        }
        return result;
    }

    public static String getStringFromAttributes(Context context, AttributeSet attrs, int[] styleableResId, int attributeResId) {
        String result = null;
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);
            // Yields null when the attribute is not set, the same as for a null attrs.
            result = typedArray.getString(attributeResId);
            typedArray.recycle();
        }
        return result;
    }

    /**
     * Does nothing if the file exists and overwrite is false. Errors are logged, not thrown, and a
     * partly written file is deleted.
     */
    public static void copyResource(Context context, int resId, File file, boolean overwrite) {
        InputStream istream = null;
        OutputStream ostream = null;
        boolean copyFailed = false;
        try {
            if (!file.exists() || overwrite) {
                // A missing parent folder is created first. If that fails, nothing is opened and
                // no error is logged.
                if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                    // Failed to create folder
                    return;
                }
                int length = 0;
                byte[] buffer = new byte[4096];
                istream = context.getResources().openRawResource(resId);
                // Opened only after the raw resource opened. A failure to open the resource
                // therefore leaves ostream null, and an existing file is kept rather than deleted.
                ostream = new FileOutputStream(file, false);
                while ((length = istream.read(buffer, 0, buffer.length)) != -1) {
                    ostream.write(buffer, 0, length);
                }
            }
        }
        catch (Exception e) {
            LOGGER.e("Failed to copy resource: " + resId, e);
            // Deletion is requested only when the output file was opened, because only then can
            // the file hold partial data.
            copyFailed = (ostream != null);
        }

        try {
            if (ostream != null) {
                // Each stream is closed in its own try, so a failing output close does not skip
                // the input close. The partial file is deleted only after both closes.
                ostream.close();
            }
        }
        catch (Exception e) {
            LOGGER.e("Failed to close output stream", e);
        }

        try {
            if (istream != null) {
                istream.close();
            }
        }
        catch (Exception e) {
            LOGGER.e("Failed to close input stream", e);
        }

        if (copyFailed && !file.delete()) {
            LOGGER.e("Failed to delete partial file: " + file);
        }
    }

    public static String readStringFromAssets(Context context, String resName) {
        InputStream istream = null;
        try {
            istream = context.getAssets().open(resName);
            // On any failure, the error is logged and null is returned. Errors while closing the
            // stream are ignored.
            return readStringFromStream(istream);
        } catch (Exception e) {
            LOGGER.e("Failed to open asset: " + resName, e);
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (Exception e) {}
            }
        }
        return null;
    }

    public static String readStringFromRaw(Context context, int resId) {
        InputStream istream = null;
        try {
            istream = context.getResources().openRawResource(resId);
            return readStringFromStream(istream);
        } catch (Exception e) {
            LOGGER.e("Failed to open raw resource: " + resId, e);
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (Exception e) {}
            }
        }
        return null;
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8. The caller stays responsible for
     * closing istream.
     */
    private static String readStringFromStream(InputStream istream) throws Exception {
        final ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];

        int readLen = -1;
        try {
            while ((readLen = istream.read(buffer)) != -1) {
                ostream.write(buffer, 0, readLen);
            }
            return new String(ostream.toByteArray(), "UTF-8");
        } finally {
            try {
                ostream.close();
            } catch (Exception e) {}
        }
    }

    public static Uri getResourceUri(Context context, int resID) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.getResources().getResourcePackageName(resID) + '/' +
                context.getResources().getResourceTypeName(resID) + '/' +
                context.getResources().getResourceEntryName(resID));
    }

    public static int getDimension(Context context, int resId) {
        // Pixel size truncated to int, as in getDimensionFromAttributes.
        return context.getResources().getDimensionPixelOffset(resId);
    }

    public static Bitmap getBitmap(Context context, int resId) {
        // Uses the cache and applies no tint.
        return getBitmap(context, resId, true);
    }

    public static Bitmap getBitmap(Context context, int resId, boolean useCache) {
        return getBitmap(context, resId, useCache, null);
    }

    @SuppressWarnings("ConstantConditions")
    public static Bitmap getBitmap(Context context, int resId, boolean useCache, Integer color) {
        if (useCache) {

            // Get bitmaps cache
            MemoryCache cache = GlobalCache.Memory.getCache(BITMAPS_CACHE_ALIAS);

            // Key
            final int hash = context.getResources().getConfiguration().hashCode();
            // Example: hash 7, resId 42 and no color give the key "7_42_null".
            final String key = String.valueOf(hash) + "_" + String.valueOf(resId) + "_" + String.valueOf(color);

            // Try to get bitmap from cache
            Bitmap bitmap = cache.get(key, MemoryCache.BITMAP_DATA_UNWRAPPER);
            // On a miss, the bitmap is built and stored. When it cannot be built, the key is
            // removed, so any entry under that key is cleared.
            if (bitmap == null) {

                // Get bitmap from drawable
                bitmap = loadBitmap(context, resId, color);

                if (bitmap != null) {
                    // Put result to cache
                    cache.put(key, bitmap, MemoryCache.BITMAP_DATA_WRAPPER);
                } else {
                    // Clear key
                    cache.remove(key);
                }
            }
            return bitmap;
        } else {
           // Without caching, an untinted resource is decoded directly. Vector resources, which
           // BitmapFactory cannot decode, return null here and fall back to loadBitmap. A tint
           // color always goes to loadBitmap.
           final Bitmap bitmap = (color == null) ? BitmapFactory.decodeResource(context.getResources(), resId) : null;
           return (bitmap != null) ? bitmap : loadBitmap(context, resId, color);
        }
    }

    private static Bitmap loadBitmap(Context context, int resId, Integer color) {
        Bitmap bitmap = null;

        // Get drawable
        final Drawable drawable = (color == null) ? ResourcesUtils.getDrawable(context, resId) : ResourcesUtils.getDrawableWithTintColor(context, resId, color);

        // An untinted BitmapDrawable hands back its own bitmap without redrawing.
        if (drawable instanceof BitmapDrawable && color == null) {
            // Get bitmap from drawable
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof BitmapDrawable || drawable instanceof VectorDrawableCompat || drawable instanceof VectorDrawable) {
            // Get size
            final int width = drawable.getIntrinsicWidth();
            // A tinted bitmap is redrawn because the color filter applies only while drawing, not
            // to the stored bitmap. Vector drawables must be rasterized at their intrinsic size.
            final int height = drawable.getIntrinsicHeight();

            // Create bitmap buffer
            if (width > 0 && height > 0) {
                // Drawables with no positive intrinsic size, and drawable types other than bitmaps
                // and vectors, leave the result null.
                BitmapBuffer buffer = new BitmapBuffer();
                buffer.reset(width, height);
                // When the buffer provides no canvas, nothing is drawn and null is returned.
                if (buffer.getCanvas() != null) {
                    // Draw
                    drawable.setBounds(0, 0, width, height);
                    drawable.draw(buffer.getCanvas());
                    // Get result
                    bitmap = buffer.getBitmap();
                }
            }
        }
        return bitmap;
    }

    public static Drawable getDrawable(Context context, int drawableResId) {
        // Passing the context theme lets theme attributes referenced by the drawable resolve.
        return ResourcesCompat.getDrawable(context.getResources(), drawableResId, context.getTheme());
    }

    public static Drawable getDrawableWithTintColorResId(Context context, int drawableResId, int colorResId) {
        // The color resource is resolved against the context theme before tinting.
        return getDrawableWithTintColor(context, drawableResId, ResourcesCompat.getColor(context.getResources(), colorResId, context.getTheme()));
    }

    public static Drawable getDrawableWithTintColor(Context context, int drawableResId, int color) {
        Drawable drawable = getDrawable(context, drawableResId);
        if (drawable != null) {
            // mutate gives this drawable its own state, so the color filter does not change other
            // drawables loaded from the same resource.
            drawable = drawable.mutate();
            // SRC_ATOP paints the color only where the drawable has pixels and keeps the
            // drawable's alpha, so the shape stays and only its color changes.
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
        return drawable;
    }

    //endregion
}
