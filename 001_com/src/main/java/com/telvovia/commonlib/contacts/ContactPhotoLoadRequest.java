/*
 * Describes one request to load a contact's photo: contact id and lookup key, a high- or
 * low-resolution flag, a weakly held listener and memory cache, and a cache validity time. Builder
 * fills a Data holder, and build copies it into a request whose data cannot change afterwards. The
 * request itself only tracks whether it ended as canceled or complete. getCacheKey derives the
 * cache key from the resolution flag and the contact id.
 */
package com.telvovia.commonlib.contacts;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.cache.GlobalCache;
import com.telvovia.commonlib.cache.mem.MemoryCache;
import com.telvovia.commonlib.utils.Uuid;

import java.lang.ref.WeakReference;

public class ContactPhotoLoadRequest {

    public interface Listener {
        void onContactPhotoLoadRequestComplete(@NonNull ContactPhotoLoadRequest request, Bitmap bitmap);
    }

    private boolean mIsCanceled = false;
    private boolean mIsComplete = false;
    @NonNull
    private final Data mData;

    /**
     * Copies the builder's data, so setters called on the Builder after build leave this request
     * unchanged.
     */
    private ContactPhotoLoadRequest(@NonNull Data data) {
        mData = new Data(data);
    }

    public long getUuid() {
        return mData.mUuid;
    }

    public long getContactId() {
        return mData.mContactId;
    }

    public String getContactLookupKey() {
        return mData.mContactLookupKey;
    }

    public boolean isHighRes() {
        return mData.mIsHighRes;
    }

    /**
     * The listener is weakly referenced, so this returns null once it has been collected; callers
     * need to check before notifying.
     */
    public Listener getListener() {
        return (mData.mListenerRef != null) ? mData.mListenerRef.get() : null;
    }

    public long getCacheValidTime() {
        return mData.mCacheValidTime;
    }

    public MemoryCache getMemoryCache() {
        return (mData.mMemoryCacheRef != null) ? mData.mMemoryCacheRef.get() : null;
    }

    /**
     * The key uses only the resolution and the id in hex, not the lookup key: id 255 at high
     * resolution gives contact_photo_loader_high_res_ff.
     */
    public String getCacheKey() {
        return "contact_photo_loader_" + (mData.mIsHighRes ? "high_res_" : "low_res_") +
                Long.toHexString(mData.mContactId);
    }

    /**
     * Cancel and complete exclude each other: cancel after complete is ignored, and complete after
     * cancel is ignored, so at most one of the two flags is ever true.
     */
    public void cancel() {
        if (!mIsComplete) {
            mIsCanceled = true;
        }
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }

    public void complete() {
        if (!mIsCanceled) {
            mIsComplete = true;
        }
    }

    public boolean isComplete() {
        return mIsComplete;
    }

    @NonNull
    @Override
    public String toString() {
        return "Contact photo load request: " + mData.mContactId;
    }

    private static class Data {
        private final long mUuid;
        private final long mContactId;
        private final String mContactLookupKey;
        private final boolean mIsHighRes;
        private final WeakReference<Listener> mListenerRef;
        /**
         * Defaults: the validity time is Long.MAX_VALUE, and the cache is the global bitmap cache
         * from GlobalCache, fetched when Data is created.
         */
        private long mCacheValidTime = Long.MAX_VALUE;
        private WeakReference<MemoryCache> mMemoryCacheRef = new WeakReference<>(GlobalCache.Memory.getBitmapCache());

        public Data(long contactId,
                    String contactLookupKey,
                    boolean isHighRes,
                    Listener listener) {
            // The uuid is generated once per Builder, and the copy constructor keeps it, so
            // calling build twice gives two requests with the same uuid.
            mUuid = Uuid.genLongUuid();
            mContactId = contactId;
            mContactLookupKey = contactLookupKey;
            mIsHighRes = isHighRes;
            mListenerRef = new WeakReference<>(listener);
        }

        public Data(@NonNull Data source) {
            mUuid = source.mUuid;
            mContactId = source.mContactId;
            mContactLookupKey = source.mContactLookupKey;
            mIsHighRes = source.mIsHighRes;
            mListenerRef = source.mListenerRef;
            mCacheValidTime = source.mCacheValidTime;
            mMemoryCacheRef = source.mMemoryCacheRef;
        }
    }

    public static class Builder {

        @NonNull
        private final Data mData;

        public Builder(long contactId,
                       String contactLookupKey,
                       boolean isHighRes,
                       Listener listener) {
            mData = new Data(contactId,
                    contactLookupKey,
                    isHighRes,
                    listener);
        }

        public Builder setCacheValidTime(long time) {
            mData.mCacheValidTime = time;
            return this;
        }

        public Builder setMemoryCache(MemoryCache memoryCache) {
            // Passing null clears the reference, so getMemoryCache returns null instead of the
            // global default.
            mData.mMemoryCacheRef = memoryCache != null ? new WeakReference<>(memoryCache) : null;
            return this;
        }

        public Builder setMemoryCache(WeakReference<MemoryCache> memoryCacheRef) {
            mData.mMemoryCacheRef = memoryCacheRef;
            return this;
        }

        public ContactPhotoLoadRequest build() {
            return new ContactPhotoLoadRequest(mData);
        }
    }
}
