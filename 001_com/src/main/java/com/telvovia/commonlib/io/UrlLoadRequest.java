/*
 * Describes one request to fetch a URL into a local file, carrying an id, URL, auth settings,
 * cache settings and a completion listener. Builder fills a private Data holder, and build copies
 * that holder, so later builder calls do not alter a request that was already built. The listener
 * and cache are held through weak references: the request does not keep them alive, and their
 * getters may return null once they are collected. cancel and complete are mutually exclusive
 * flags, and whichever is set first blocks the other.
 */
package com.telvovia.commonlib.io;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.cache.fs.FileSystemCache;
import com.telvovia.commonlib.utils.Uuid;

import java.io.File;
import java.lang.ref.WeakReference;

public class UrlLoadRequest {

    public interface Listener {
        /**
         * file may be null when nothing could be loaded. mustBeDeleted tells the receiver whether
         * it now owns the file and must delete it.
         */
        void onFileLoadRequestComplete(@NonNull UrlLoadRequest request, @Nullable File file, boolean mustBeDeleted);
    }

    /**
     * Shared state holder. The copy constructor keeps the uuid, so the copy made by build
     * identifies the same request as the builder's data.
     */
    private static class Data {
        private final long mUuid;
        private @Nullable String mUrl = null;
        private @Nullable String mAuthType = null;
        private @Nullable String mAuthCredentials = null;
        private @Nullable WeakReference<Listener> mListenerRef = null;
        private @Nullable WeakReference<FileSystemCache> mFileSystemCacheRef = null;
        /**
         * Defaults to Long.MAX_VALUE and is passed as the valid time when the cache is queried.
         */
        private long mCacheValidTime = Long.MAX_VALUE;

        public Data() {
            // Each new Builder, and so each separately built request, gets a newly generated id.
            // Repeated build calls on one Builder reuse it.
            mUuid = Uuid.genLongUuid();
        }

        public Data(final @NonNull Data data) {
            mUuid = data.mUuid;
            mUrl = data.mUrl;
            mAuthType = data.mAuthType;
            mAuthCredentials = data.mAuthCredentials;
            mListenerRef = data.mListenerRef;
            mFileSystemCacheRef = data.mFileSystemCacheRef;
            mCacheValidTime = data.mCacheValidTime;
        }
    }

    public static class Builder {
        private final @NonNull Data mData = new Data();

        @NonNull
        public Builder setUrl(final @Nullable String url) {
            mData.mUrl = url;
            return this;
        }

        @NonNull
        public Builder setAuthType(final @Nullable String authType) {
            mData.mAuthType = authType;
            return this;
        }

        @NonNull
        public Builder setAuthCredentials(final @Nullable String authCredentials) {
            mData.mAuthCredentials = authCredentials;
            return this;
        }

        @NonNull
        public Builder setListener(final @Nullable Listener listener) {
            // A null listener stores a null reference, so getListener returns null.
            mData.mListenerRef = listener != null ? new WeakReference<>(listener) : null;
            return this;
        }

        @NonNull
        public Builder setFileSystemCache(final @Nullable FileSystemCache cache) {
            mData.mFileSystemCacheRef = cache != null ? new WeakReference<>(cache) : null;
            return this;
        }

        /**
         * Accepts an existing weak reference, so several requests can share one without each
         * wrapping the cache again.
         */
        @NonNull
        public Builder setFileSystemCache(final @Nullable WeakReference<FileSystemCache> cacheRef) {
            mData.mFileSystemCacheRef = cacheRef;
            return this;
        }

        @NonNull
        public Builder setCacheValidTime(final long validTime) {
            mData.mCacheValidTime = validTime;
            return this;
        }

        @NonNull
        public UrlLoadRequest build() {
            // The constructor copies mData, so the request keeps a snapshot of the builder's
            // values at this moment.
            return new UrlLoadRequest(mData);
        }
    }

    private final @NonNull Data mData;
    private boolean mIsCanceled = false;
    private boolean mIsComplete = false;

    private UrlLoadRequest(final @NonNull Data data) {
        mData = new Data(data);
    }

    public long getUuid() {
        return mData.mUuid;
    }

    @Nullable
    public String getUrl() {
        return mData.mUrl;
    }

    @Nullable
    public String getAuthType() {
        return mData.mAuthType;
    }

    @Nullable
    public String getAuthCredentials() {
        return mData.mAuthCredentials;
    }

    @Nullable
    public Listener getListener() {
        return mData.mListenerRef != null ? mData.mListenerRef.get() : null;
    }

    public long getCacheValidTime() {
        return mData.mCacheValidTime;
    }

    @Nullable
    public FileSystemCache getFileSystemCache() {
        return mData.mFileSystemCacheRef != null ? mData.mFileSystemCacheRef.get() : null;
    }

    @NonNull
    public String getCacheKey() {
        // The URL must be non-null here, since its hashCode is taken. A hash of 255 gives
        // "url_loader_ff", and a negative hash such as -1 gives "url_loader_ffffffff". URLs with
        // equal hashCodes share one key.
        return "url_loader_" + Integer.toHexString(mData.mUrl.hashCode());
    }

    /**
     * Has no effect once complete() has taken effect.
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
     * Has no effect on a cancelled request, so a request is never both cancelled and complete.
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
    @NonNull
    public String toString() {
        return "URL load request: " + mData.mUrl;
    }
}
