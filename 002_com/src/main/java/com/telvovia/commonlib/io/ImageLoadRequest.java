/*
 * Describes one image load as an immutable snapshot. It holds a URL, authentication strings, a
 * postprocessing mode, cache references, a cache validity time and a listener. The Builder fills a
 * Data holder, and build() copies it into a new request, so later builder changes do not reach
 * requests already built. The listener and caches are held through weak references, so their
 * getters may return null once those objects are collected. A request also tracks cancel and
 * complete flags, and whichever of the two is set first blocks the other.
 */
package com.telvovia.commonlib.io;

import android.graphics.Bitmap;

import com.telvovia.commonlib.cache.fs.FileSystemCache;
import com.telvovia.commonlib.cache.mem.MemoryCache;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Uuid;

import java.lang.ref.WeakReference;

public class ImageLoadRequest {

    /**
     * Modes used by getCacheKey to give each postprocessing variant of the same URL its own cache
     * entry.
     */
    public static final int POSTPROCESSING_NONE = 0;
    public static final int POSTPROCESSING_PREVIEW = 1;
    public static final int POSTPROCESSING_LIMIT_SIZE = 2;

    public interface Listener {
        public void onImageLoadRequestComplete(ImageLoadRequest request, Bitmap bitmap);
    }

    //----------------------------------------------------------------------------------------------
    // Data

    private static class Data {

        /**
         * Generated once per builder. The copy constructor keeps it, so every request built from
         * one Builder shares the same UUID.
         */
        private final long mUuid;

        private String mUrl = null;
        private String mAuthType = null;
        private String mAuthCredentials = null;
        private WeakReference<Listener> mListenerRef = null;
        private int mPostprocessing = POSTPROCESSING_NONE;

        private WeakReference<MemoryCache> mMemoryCacheRef = null;
        private WeakReference<FileSystemCache> mFileSystemCacheRef = null;
        /**
         * Defaults to Long.MAX_VALUE when not set.
         */
        private long mCacheValidTime = Long.MAX_VALUE;

        public Data() {
            mUuid = Uuid.genLongUuid();
        }

        /**
         * Copies every field. The weak references themselves are shared, not re-created.
         */
        public Data(Data other) {
            mUuid = other.mUuid;

            mUrl = other.mUrl;
            mAuthType = other.mAuthType;
            mAuthCredentials = other.mAuthCredentials;
            mListenerRef = other.mListenerRef;
            mPostprocessing = other.mPostprocessing;

            mMemoryCacheRef = other.mMemoryCacheRef;
            mFileSystemCacheRef = other.mFileSystemCacheRef;
            mCacheValidTime = other.mCacheValidTime;
        }
    }

    //----------------------------------------------------------------------------------------------
    // Builder

    public static class Builder {

        /**
         * Mutated by the setters. build() copies it, so the Builder can be reused after building.
         */
        private final Data mData = new Data();

        public Builder() {
        }

        public Builder setUrl(String url) {
            mData.mUrl = url;
            return this;
        }

        public Builder setAuthType(String authType) {
            mData.mAuthType = authType;
            return this;
        }

        public Builder setAuthCredentials(String authCredentials) {
            mData.mAuthCredentials = authCredentials;
            return this;
        }

        public Builder setListener(Listener listener) {
            // A null listener clears the reference instead of wrapping null.
            mData.mListenerRef = (listener != null ? new WeakReference<Listener>(listener) : null);
            return this;
        }

        public Builder setPostprocessing(int postprocessing) {
            mData.mPostprocessing = postprocessing;
            return this;
        }

        public Builder setMemoryCache(MemoryCache cache) {
            mData.mMemoryCacheRef = (cache != null ? new WeakReference<MemoryCache>(cache) : null);
            return this;
        }

        /**
         * Overload that stores a caller-supplied weak reference as it is, so it can be shared with
         * other requests.
         */
        public Builder setMemoryCache(WeakReference<MemoryCache> cacheRef) {
            mData.mMemoryCacheRef = cacheRef;
            return this;
        }

        public Builder setFileSystemCache(FileSystemCache cache) {
            mData.mFileSystemCacheRef = (cache != null ? new WeakReference<FileSystemCache>(cache) : null);
            return this;
        }

        public Builder setFileSystemCache(WeakReference<FileSystemCache> cacheRef) {
            mData.mFileSystemCacheRef = cacheRef;
            return this;
        }

        public Builder setCacheValidTime(long time) {
            mData.mCacheValidTime = time;
            return this;
        }

        public ImageLoadRequest build() {
            // Builds a request from a copy of the current data.
            return new ImageLoadRequest(mData);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Request

    private final Data mData;
    private boolean mIsCanceled = false;
    private boolean mIsComplete = false;

    private ImageLoadRequest(Data data) {
        // The copy makes the request unaffected by later changes to the Builder.
        mData = new Data(data);
    }

    public long getUuid() {
        return mData.mUuid;
    }

    public String getUrl() {
        return mData.mUrl;
    }

    public String getAuthType() {
        return mData.mAuthType;
    }

    public String getAuthCredentials() {
        return mData.mAuthCredentials;
    }

    public Listener getListener() {
        return (mData.mListenerRef != null ? mData.mListenerRef.get() : null);
    }

    public int getPostprocessing() {
        return mData.mPostprocessing;
    }

    public MemoryCache getMemoryCache() {
        return (mData.mMemoryCacheRef != null ? mData.mMemoryCacheRef.get() : null);
    }

    public FileSystemCache getFileSystemCache() {
        return (mData.mFileSystemCacheRef != null ? mData.mFileSystemCacheRef.get() : null);
    }

    public long getCacheValidTime() {
        return mData.mCacheValidTime;
    }

    /**
     * Requires a non-null URL. The key is a mode prefix plus the hex hashCode of the URL; for
     * example, URL "a" has hash 97, which gives "image_loader_none_61" with no postprocessing.
     */
    public String getCacheKey() {
        final String altUrl = Integer.toHexString(mData.mUrl.hashCode());
        String entryId = null;
        switch (mData.mPostprocessing) {
            case POSTPROCESSING_NONE:
                entryId = "image_loader_none_" + altUrl;
                break;
            case POSTPROCESSING_PREVIEW:
                entryId = "image_loader_preview_" + altUrl;
                break;
            case POSTPROCESSING_LIMIT_SIZE:
                entryId = "image_loader_limitsize_" + altUrl;
                break;
            // An unknown mode triggers an assertion and then falls back to the key for no
            // postprocessing.
            default:
                Assert.ASSERT();
                entryId = "image_loader_none_" + altUrl;
                break;
        }
        return entryId;
    }

    /**
     * Ignored once the request is complete, so a finished request is never reported as canceled.
     */
    public void cancel() {
        if (!mIsComplete) {
            mIsCanceled = true;
        }
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }

    /**
     * Ignored after cancel, so a canceled request never becomes complete.
     */
    public void complete() {
        if (!mIsCanceled) {
            mIsComplete = true;
        }
    }

    public boolean isComplete() {
        return mIsComplete;
    }

    @Override
    public String toString() {
        return "Image load request: " + mData.mUrl;
    }
}
