/*
 * Shows a bitmap loaded from a URL by building an ImageLoadRequest and submitting it to the
 * ImageLoader singleton, with the completion listener passing the result back through
 * setLoadedBitmap. The base class drives loading through the doStartImageLoading and
 * doStopImageLoading overrides, and those overrides own mRequest between them. Memory and
 * file-system caches are held weakly, start as the global bitmap caches and are read again each
 * time a request is built. Only the URL is saved in SavedState, and restoring it triggers
 * reloadImage so the image is fetched again.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.telvovia.commonlib.cache.GlobalCache;
import com.telvovia.commonlib.cache.fs.FileSystemCache;
import com.telvovia.commonlib.cache.mem.MemoryCache;
import com.telvovia.commonlib.io.ImageLoadRequest;
import com.telvovia.commonlib.io.ImageLoader;
import com.telvovia.commonlib.utils.TextUtils;

import java.lang.ref.WeakReference;

public class AsyncImageView extends AbsAsyncImageView {

    private String mUrl = null;
    private ImageLoadRequest mRequest = null;
    /**
     * Weak references keep this view from holding the caches alive; once a cache is collected, its
     * getter returns null.
     */
    private WeakReference<MemoryCache> mMemoryCacheRef = null;
    private WeakReference<FileSystemCache> mFileSystemCacheRef = null;

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AsyncImageView(Context context) {
        super(context);
        init();
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Defaults set in every constructor; setMemoryCache and setFileSystemCache can replace or
        // clear them later.
        mMemoryCacheRef = new WeakReference<MemoryCache>(GlobalCache.Memory.getBitmapCache());
        mFileSystemCacheRef = new WeakReference<FileSystemCache>(GlobalCache.FileSystem.getBitmapCache());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.mUrl = mUrl;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Anything that is not this view's SavedState, null included, goes straight to the
        // superclass with no URL restored.
        if (state == null || !(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            final SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            mUrl = savedState.mUrl;
            // The bitmap itself is never saved, so restoring the URL has to reload the image.
            reloadImage();
        }
    }

    public void setMemoryCache(final MemoryCache cache) {
        // A cleared or collected reference reads as null here, so passing null then changes
        // nothing, and passing the same cache keeps the existing reference; no reload happens, and
        // the new cache is only used by the next request built.
        if ((mMemoryCacheRef != null ? mMemoryCacheRef.get() : null) != cache) {
            if (cache == null) {
                mMemoryCacheRef = null;
            } else {
                mMemoryCacheRef = new WeakReference<MemoryCache>(cache);
            }
        }
    }

    public MemoryCache getMemoryCache() {
        return mMemoryCacheRef != null ? mMemoryCacheRef.get() : null;
    }

    public void setFileSystemCache(final FileSystemCache cache) {
        if ((mFileSystemCacheRef != null ? mFileSystemCacheRef.get() : null) != cache) {
            if (cache == null) {
                mFileSystemCacheRef = null;
            } else {
                mFileSystemCacheRef = new WeakReference<FileSystemCache>(cache);
            }
        }
    }

    public FileSystemCache getFileSystemCache() {
        return mFileSystemCacheRef != null ? mFileSystemCacheRef.get() : null;
    }

    public void setUrl(final String url) {
        // Reloads on a changed URL, and also on the same URL when the state is initial or the last
        // load was canceled, so calling setUrl("a") again after a canceled load of "a" retries it.
        if (!TextUtils.equals(mUrl, url) || getState() == STATE_INITIAL || getState() == STATE_LOAD_CANCELED) {
            mUrl = url;
            reloadImage();
        }
    }

    @Override
    protected void doStartImageLoading() {
        // With an empty URL no request is made and the shown bitmap is cleared by passing null.
        if (!TextUtils.isEmpty(mUrl)) {
            // Caches are read through the getters at build time, so a collected weak reference
            // hands null to the builder.
            mRequest = new ImageLoadRequest.Builder()
                    .setUrl(mUrl)
                    .setListener(mImageLoadRequestListener)
                    .setPostprocessing(ImageLoadRequest.POSTPROCESSING_LIMIT_SIZE)
                    .setMemoryCache(getMemoryCache())
                    .setFileSystemCache(getFileSystemCache())
                    .build();

            ImageLoader.getInstance().submitRequest(mRequest);
        } else {
            setLoadedBitmap(null);
        }
    }

    @Override
    protected void doStopImageLoading() {
        // Cancels and forgets the pending request; calling it again with no request pending does
        // nothing.
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    /**
     * The request argument is ignored; whatever bitmap arrives is handed to setLoadedBitmap.
     */
    private final ImageLoadRequest.Listener mImageLoadRequestListener = new ImageLoadRequest.Listener() {
        @Override
        public void onImageLoadRequestComplete(ImageLoadRequest request, Bitmap bitmap) {
            setLoadedBitmap(bitmap);
        }
    };

    //-----------------------------------------------------------------------------------
    // SavedState
    //-----------------------------------------------------------------------------------

    protected static class SavedState extends AbsViewSavedState {

        /**
         * Only the URL survives a save, which is enough because onRestoreInstanceState reloads
         * from it.
         */
        private String mUrl = null;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        protected SavedState(final Parcel parcel, final ClassLoader classLoader) {
            super(parcel, classLoader);
            // Must read in the same order writeToParcel writes: superclass data first, then the
            // URL.
            mUrl = parcel.readString();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeString(mUrl);
        }

        /**
         * The ClassLoaderCreator form lets the platform supply a class loader; the one-argument
         * path passes null instead.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in, null);
            }

            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
