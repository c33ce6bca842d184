/*
 * Static helpers for reading Android resources: typed values from a view's XML attributes, raw and
 * asset content copied to a file or read as UTF-8 text, resource URIs, and bitmaps or tinted
 * drawables. Attribute readers resolve against the context's styled attributes and fall back to a
 * default when attrs is null or the attribute is absent. getBitmap keeps its results in a shared
 * memory cache keyed by configuration and resource id, and rasterizes vector drawables at their
 * intrinsic size. Failures in the stream helpers are logged and become a null result or a skipped
 * copy rather than an exception.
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

    /*
    * Traits
    * */

    private static final Log.Logger LOGGER = new Log.Logger(ResourcesUtils.class);
    /**
     * Alias of the GlobalCache memory cache that holds bitmaps produced by getBitmap.
     */
    private static final String BITMAPS_CACHE_ALIAS = "resources_bitmaps";


    /*
    * Attributes
    * */

    public static boolean getBooleanFromAttributes(Context context, AttributeSet attrs, int[] styleableResId, int attributeResId, boolean defaultValue) {

        // attributeResId is compared with getIndex values, which are positions in styleableResId,
        // so it must be a styleable index, not an attr id; the same holds for every attribute
        // reader below.
        boolean result = defaultValue;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);

            // Only attributes that are actually set are visited, so an absent attribute leaves
            // result at the default.
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                int attr = typedArray.getIndex(i);
                if (attr == attributeResId) {
                    result = typedArray.getBoolean(attr, defaultValue);
                }
            }
            // TypedArray instances are pooled, so each one is recycled once read and must not be
            // used afterwards.
            typedArray.recycle();
        }

        return result;
    }

    public static int getDimensionFromAttributes(Context context, AttributeSet attrs, int[] styleableResId, int attributeResId, int defaultValue) {

        int result = defaultValue;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);

            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                int attr = typedArray.getIndex(i);
                if (attr == attributeResId) {
                    // Returns whole pixels with the fraction dropped, e.g. a 10.6px dimension
                    // gives 10.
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
            TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);

            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                int attr = typedArray.getIndex(i);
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
            TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);

            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                int attr = typedArray.getIndex(i);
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
            TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);

            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                int attr = typedArray.getIndex(i);
                if (attr == attributeResId) {
                    // XML enum values are stored as integers, so the chosen enum's value is read
                    // with getInt.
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
            TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);

            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                int attr = typedArray.getIndex(i);
                if (attr == attributeResId) {
                    // Yields the referenced resource id, not its value; defaultResId comes back
                    // when the attribute holds no resource reference.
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
            TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);
            // Uses attributeResId as the index directly, without the getIndex loop; the result is
            // null when the attribute is unset.
            result = typedArray.getColorStateList(attributeResId);
            typedArray.recycle();
        }

        return result;
    }

    public static int getColorFromAttributes(Context context, AttributeSet attrs, int[] styleableResId, int attributeResId, int defaultValue) {

        int result = defaultValue;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);
            result = typedArray.getColor(attributeResId, defaultValue);
            typedArray.recycle();
        }

        return result;
    }

    public static String getStringFromAttributes(Context context, AttributeSet attrs, int[] styleableResId, int attributeResId) {

        String result = null;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableResId);
            // Null when the attribute is unset or when attrs is null.
            result = typedArray.getString(attributeResId);
            typedArray.recycle();
        }

        return result;
    }


    /*
    * Working with files
    * */

    public static void copyResource(Context context, int resId, File file, boolean overwrite) {

        InputStream istream = null;
        OutputStream ostream = null;
        boolean copyFailed = false;

        try {
            // An existing file is kept unless overwrite is set; FileOutputStream with append false
            // truncates it before the copy.
            if (!file.exists() || overwrite) {
                if (!file.getParentFile().exists()) {
                    // If the directory cannot be created, the method returns without logging and
                    // without writing a file.
                    if (!file.getParentFile().mkdirs()) {
                        return;
                    }
                }

                int readLen;
                // Copies in 4 KB chunks; each read fills readLen bytes of the buffer, and -1 means
                // end of stream.
                byte buffer[] = new byte[0x1000];

                istream = context.getResources().openRawResource(resId);
                ostream = new FileOutputStream(file, false);
                while ((readLen = istream.read(buffer, 0, buffer.length)) != -1) {
                    ostream.write(buffer, 0, readLen);
                }
            }
        } catch (Exception e) {
            // Failures are logged, not thrown; a partly written file is deleted below, so the
            // caller finds no file rather than an incomplete one.
            LOGGER.e("Failed to copy resource: " + resId, e);
            // A partial file can only exist once the output stream was opened; a failure while
            // opening the resource wrote nothing.
            copyFailed = ostream != null;
        }

        try {
            // Streams are closed before the delete below, and each close is guarded on its own so
            // that one failing close does not skip the other.
            if (ostream != null) {
                ostream.close();
            }
        } catch (Exception e) {
            LOGGER.e("Failed to close output stream", e);
        }

        try {
            if (istream != null) {
                istream.close();
            }
        } catch (Exception e) {
            LOGGER.e("Failed to close input stream", e);
        }

        if (copyFailed && !file.delete()) {
            LOGGER.e("Failed to delete partial file: " + file, null);
        }
    }

    public static String readStringFromAssets(Context context, String resName) {

        // Any failure, including the read and decode, yields null; the stream is still closed
        // below.
        String result = null;
        InputStream istream = null;
        try {
            istream = context.getAssets().open(resName);
            result = readStringFromStream(istream);

        } catch (Exception e) {
            LOGGER.e("Failed to open asset: " + resName, e);
            result = null;
        }

        if (istream != null) {
            try {
                istream.close();
            } catch (Exception e) {
            }
        }

        return result;
    }

    public static String readStringFromRaw(Context context, int resId) {

        String result = null;
        InputStream istream = null;
        try {
            istream = context.getResources().openRawResource(resId);
            result = readStringFromStream(istream);

        } catch (Exception e) {
            LOGGER.e("Failed to open raw resource: " + resId, e);
            result = null;
        }

        if (istream != null) {
            try {
                istream.close();
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * The caller owns and closes istream; this method reads it to end of stream and decodes the
     * bytes as UTF-8, so bytes that are not valid UTF-8 become replacement characters.
     */
    private static String readStringFromStream(InputStream istream) throws Exception {

        String result = null;
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        byte buffer[] = new byte[0x1000];
        int readLen = -1;
        try {
            while ((readLen = istream.read(buffer)) != -1) {
                ostream.write(buffer, 0, readLen);
            }
            result = new String(ostream.toByteArray(), "UTF-8");

        } finally {
            try {
                ostream.close();
            } catch(Exception e) {
            }
        }

        return result;
    }


    /*
    * Other
    * */

    public static Uri getResourceUri(Context context, int resID) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + context.getResources().getResourcePackageName(resID)
                + '/' + context.getResources().getResourceTypeName(resID) + '/' +
                context.getResources().getResourceEntryName(resID));
    }

    public static int getDimension(Context context, int resId) {
        // Returns whole pixels, dropping the fraction.
        return context.getResources().getDimensionPixelOffset(resId);
    }

    public static Bitmap getBitmap(Context context, int resId) {
        return getBitmap(context, resId, true);
    }

    public static Bitmap getBitmap(Context context, int resId, boolean useCache) {

        if (!useCache) {
            // The uncached path only decodes with BitmapFactory and skips the vector rasterization
            // below.
            return BitmapFactory.decodeResource(context.getResources(), resId);
        }

        final MemoryCache cache = GlobalCache.Memory.getCache(BITMAPS_CACHE_ALIAS);
        // The key includes the configuration hash, so after a configuration change with a
        // different hash the lookup misses instead of returning a bitmap built for the old
        // configuration; a hash of 12 and resId 345 give the key "12345".
        final int hash = context.getResources().getConfiguration().hashCode();
        final String key = String.valueOf(hash) + String.valueOf(resId);

        Bitmap bitmap = cache.get(key, MemoryCache.BITMAP_DATA_UNWRAPPER);

        if (bitmap == null) {

            Drawable drawable = getDrawable(context, resId);

            if (drawable instanceof BitmapDrawable) {
                // Returns the drawable's own bitmap object, not a copy.
                bitmap = ((BitmapDrawable) drawable).getBitmap();

            } else if (drawable instanceof VectorDrawableCompat || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && drawable instanceof VectorDrawable) {
                // The API check keeps VectorDrawable, which exists only from API 21, from being
                // referenced on older versions. A vector is drawn at its intrinsic size, and a
                // width or height of zero or less leaves bitmap null.
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();

                if (width > 0 && height > 0) {

                    BitmapBuffer buffer = new BitmapBuffer();
                    buffer.reset(width, height);

                    // When BitmapBuffer has no canvas, nothing is drawn and the result stays null.
                    if (buffer.getCanvas() != null) {
                        drawable.setBounds(0, 0, width, height);
                        drawable.draw(buffer.getCanvas());
                        bitmap = buffer.getBitmap();
                    }
                }
            }

            // Drawables that are neither bitmaps nor vectors also give null; a null result removes
            // the key, so no stale entry stays in the cache.
            if (bitmap != null) {
                cache.put(key, bitmap, MemoryCache.BITMAP_DATA_WRAPPER);
            } else {
                cache.remove(key);
            }
        }

        return bitmap;
    }

    public static Drawable getDrawable(Context context, int drawableResId) {
        // Passing the context theme lets theme attributes inside the drawable resolve.
        return ResourcesCompat.getDrawable(context.getResources(), drawableResId, context.getTheme());
    }

    public static Drawable getDrawableWithTintColorResId(Context context, int drawableResId, int colorResId) {
        return getDrawableWithTintColor(context, drawableResId, ResourcesCompat.getColor(context.getResources(), colorResId, context.getTheme()));
    }

    public static Drawable getDrawableWithTintColor(Context context, int drawableResId, int color) {
        Drawable drawable = getDrawable(context, drawableResId);
        if (drawable != null) {
            // mutate gives this drawable its own state, so the color filter does not tint other
            // drawables loaded from the same resource. SRC_ATOP paints the color only where the
            // image is opaque and keeps its alpha.
            drawable = drawable.mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
        return drawable;
    }
}
