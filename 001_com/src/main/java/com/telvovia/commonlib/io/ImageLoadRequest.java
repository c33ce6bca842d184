/*
 * Describes one image load: a URL, an optional auth type and credentials, a postprocessing mode, a
 * weakly held listener, memory cache and file system cache, and a cache validity time. A Builder
 * fills a Data holder, and build copies it. Later builder calls therefore do not alter requests
 * already built, while every request from one builder shares that builder's uuid. Each request
 * also tracks whether it was cancelled or completed. getCacheKey derives the key that both caches
 * use from the URL and the mode.
 */
package com.telvovia.commonlib.io;

import android.graphics.Bitmap;

import com.telvovia.commonlib.cache.fs.FileSystemCache;
import com.telvovia.commonlib.cache.mem.MemoryCache;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Uuid;

import java.lang.ref.WeakReference;

public class ImageLoadRequest {

    public static final int POSTPROCESSING_NONE = 0;
    public static final int POSTPROCESSING_PREVIEW = 1;
    public static final int POSTPROCESSING_LIMIT_SIZE = 2;

    /**
     * Private copy taken at construction; nothing changes it afterwards.
     */
    private final Data mData;

    private boolean mIsCanceled = false;
    private boolean mIsComplete = false;

    private ImageLoadRequest(Data data) {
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

    /**
     * Returns null when no listener was set or it has been garbage collected, since only a
     * WeakReference is held. The two cache getters behave the same way.
     */
    public Listener getListener() {
        return (mData.mListenerRef != null) ? mData.mListenerRef.get() : null;
    }

    public int getPostprocessing() {
        return mData.mPostprocessing;
    }

    public MemoryCache getMemoryCache() {
        return (mData.mMemoryCacheRef != null) ? mData.mMemoryCacheRef.get() : null;
    }

    public FileSystemCache getFileSystemCache() {
        return (mData.mFileSystemCacheRef != null) ? mData.mFileSystemCacheRef.get() : null;
    }

    public long getCacheValidTime() {
        return mData.mCacheValidTime;
    }

    /**
     * Requires a non-null URL. The URL's hashCode is written in hex after a mode prefix, e.g.
     * hashCode 255 with POSTPROCESSING_PREVIEW gives "image_loader_preview_ff". An unknown mode is
     * asserted and falls back to the none prefix.
     */
    public String getCacheKey() {
        final String hashString = Integer.toHexString(mData.mUrl.hashCode());
        switch (mData.mPostprocessing) {
            case POSTPROCESSING_NONE:
                return "image_loader_none_" + hashString;
            case POSTPROCESSING_PREVIEW:
                return "image_loader_preview_" + hashString;
            case POSTPROCESSING_LIMIT_SIZE:
                return "image_loader_limitsize_" + hashString;
            default:
                Assert.ASSERT();
                return "image_loader_none_" + hashString;
        }
    }

    /**
     * Has no effect once the request is complete, so a request is never both complete and
     * cancelled.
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
     * Has no effect once the request is cancelled. ImageLoader calls this just before notifying
     * the listener.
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

    public interface Listener {
        void onImageLoadRequestComplete(ImageLoadRequest request, Bitmap bitmap);
    }

    private static class Data {
        private final long mUuid;
        private String mUrl = null;
        private String mAuthType = null;
        private String mAuthCredentials = null;
        private WeakReference<Listener> mListenerRef = null;
        private int mPostprocessing = POSTPROCESSING_NONE;
        private WeakReference<MemoryCache> mMemoryCacheRef = null;
        private WeakReference<FileSystemCache> mFileSystemCacheRef = null;
        /**
         * Default used when setCacheValidTime is never called; it is passed unchanged to the
         * caches.
         */
        private long mCacheValidTime = Long.MAX_VALUE;

        /**
         * Only the Builder uses this constructor, so each Builder draws one fresh uuid from
         * Uuid.genLongUuid.
         */
        public Data() {
            mUuid = Uuid.genLongUuid();
        }

        /**
         * Copies the WeakReference objects themselves, so the builder and the requests it builds
         * share them.
         */
        public Data(Data data) {
            mUuid = data.mUuid;
            mUrl = data.mUrl;
            mAuthType = data.mAuthType;
            mAuthCredentials = data.mAuthCredentials;
            mListenerRef = data.mListenerRef;
            mPostprocessing = data.mPostprocessing;
            mMemoryCacheRef = data.mMemoryCacheRef;
            mFileSystemCacheRef = data.mFileSystemCacheRef;
            mCacheValidTime = data.mCacheValidTime;
        }
    }

    public static class Builder {
        private final Data mData = new Data();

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
            // A null listener stores no reference, which makes getListener return null.
            mData.mListenerRef = (listener != null) ? new WeakReference<Listener>(listener) : null;
            return this;
        }

        public Builder setPostprocessing(int postprocessing) {
            mData.mPostprocessing = postprocessing;
            return this;
        }

        public Builder setMemoryCache(MemoryCache memoryCache) {
            mData.mMemoryCacheRef = (memoryCache != null) ? new WeakReference<>(memoryCache) : null;
            return this;
        }

        /**
         * Stores the given reference as is, so requests built with the same WeakReference share
         * it.
         */
        public Builder setMemoryCache(WeakReference<MemoryCache> memoryCacheRef) {
            mData.mMemoryCacheRef = memoryCacheRef;
            return this;
        }

        public Builder setFileSystemCache(FileSystemCache fileSystemCache) {
            mData.mFileSystemCacheRef = (fileSystemCache != null) ? new WeakReference<>(fileSystemCache) : null;
            return this;
        }

        public Builder setFileSystemCache(WeakReference<FileSystemCache> fileSystemCacheRef) {
            mData.mFileSystemCacheRef = fileSystemCacheRef;
            return this;
        }

        public Builder setCacheValidTime(long cacheValidTime) {
            mData.mCacheValidTime = cacheValidTime;
            return this;
        }

        public ImageLoadRequest build() {
            return new ImageLoadRequest(mData);
        }
    }
}
