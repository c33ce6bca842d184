/*
 * Loads contact photos for the UI, answering from a memory cache when it can and otherwise
 * decoding the photo on a fixed pool of five worker threads. Requests for the same contact id,
 * lookup key and resolution are merged. The first one gets a LoadPhotoJob and is kept in
 * mProcessingRequests, and later ones wait in mPendingRequests. Each job posts a Result to the
 * Handler, which runs onImageLoadRequestComplete on the main looper to complete the request and
 * every matching pending request with one bitmap. When the app moves to the background, cached
 * keys are marked expired until a request for that key completes again.
 */
package com.telvovia.commonlib.contacts;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.cache.GlobalCache;
import com.telvovia.commonlib.cache.mem.MemoryCache;
import com.telvovia.commonlib.cache.mem.MemoryPool;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Contacts;
import com.telvovia.commonlib.utils.ImageUtils;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.commonlib.utils.ThreadFactory;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactPhotoLoader {

    private static final Log.Logger LOGGER = new Log.Logger(ContactPhotoLoader.class);

    private static final int MSG_REQUEST_COMPLETE = 1;

    public static final MemoryCache BITMAPS_MEMORY_CACHE = GlobalCache.Memory
            .getCache("contacts_bitmaps");
    /**
     * Used as a set of cache keys, since the values are always null. Keys are added when the app
     * goes to the background and removed in processCompleteImageLoadRequest.
     */
    private static final HashMap<String, Void> EXPIRED_MEMORY_CACHE_KEYS =
            new HashMap<String, Void>();

    private static final ContactPhotoLoader INSTANCE = new ContactPhotoLoader();
    /**
     * LoadPhotoJob.run executes here, off the main thread. Completions come back only through
     * mHandler.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(5, new ThreadFactory(Thread.NORM_PRIORITY));

    /**
     * Built during construction, which asserts the main thread, so its messages are handled on the
     * main looper.
     */
    private final Handler mHandler = new Handler(this);
    /**
     * Holds one request per distinct contact id, lookup key and resolution that currently has a
     * job running. Duplicates arriving meanwhile go to mPendingRequests instead of starting a
     * second job.
     */
    private final ArrayList<ContactPhotoLoadRequest> mProcessingRequests = new ArrayList<>();
    private final ArrayList<ContactPhotoLoadRequest> mPendingRequests = new ArrayList<>();

    private ContactPhotoLoader() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        Application.getInstance().addListener(mApplicationListener);
    }

    @NonNull
    public static ContactPhotoLoader getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    public void submitRequest(final ContactPhotoLoadRequest request) {
        submitRequest(request, true);
    }

    /**
     * When immediateCompletionAllowed is true, a result known without loading reaches the listener
     * before this call returns. When it is false, the result is posted and delivered on a later
     * loop pass.
     */
    public void submitRequest(final ContactPhotoLoadRequest request, boolean immediateCompletionAllowed) {
        // The request is dropped when it is already canceled or complete.
        if (!Assert.ASSERT(!request.isCanceled() && !request.isComplete())) {
            return;
        }

        boolean havePendingRequest = false;
        final MemoryCache memoryCache = request.getMemoryCache();

        // A contact id of zero or below completes with a null bitmap without touching the cache or
        // the pool.
        if (request.getContactId() <= 0) {
            final Message message = mHandler.obtainMessage(MSG_REQUEST_COMPLETE, new Result(request, null));
            if (immediateCompletionAllowed) {
                mHandler.dispatchMessage(message);
            } else {
                mHandler.sendMessage(message);
            }
            return;
        }

        if (memoryCache != null) {
            final String cacheKey = request.getCacheKey();

            final Bitmap bitmap;
            long validTime = request.getCacheValidTime();
            // Entries trimmed while the app was in background are treated as expired
            if (memoryCache == BITMAPS_MEMORY_CACHE
                    && EXPIRED_MEMORY_CACHE_KEYS.containsKey(cacheKey)) {
                validTime = 0;
            }
            bitmap = memoryCache.get(
                    cacheKey, MemoryCache.BITMAP_DATA_UNWRAPPER, validTime);
            if (bitmap != null) {
                final Message message = mHandler.obtainMessage(MSG_REQUEST_COMPLETE, new Result(request, bitmap));
                if (immediateCompletionAllowed) {
                    mHandler.dispatchMessage(message);
                } else {
                    mHandler.sendMessage(message);
                }
                return;
            }
        }

        // The cache key is not compared here. Two requests with different keys but the same
        // contact and resolution share one job, and that job stores the bitmap only under the
        // first request's key.
        for (final ContactPhotoLoadRequest processingRequest : mProcessingRequests) {
            if (request.getContactId() == processingRequest.getContactId()
                    && TextUtils.equals(request.getContactLookupKey(), processingRequest.getContactLookupKey())
                    && request.isHighRes() == processingRequest.isHighRes()) {
                havePendingRequest = true;
                break;
            }
        }

        // Example: two high-res requests for contact 7 with the same lookup key. The first starts
        // a job, and the second waits here and gets the same bitmap when that job finishes.
        if (havePendingRequest) {
            mPendingRequests.add(request);
        } else {
            mProcessingRequests.add(request);
            POOL.submit(new LoadPhotoJob(request));
        }
    }

    /**
     * Also reached for invalid-id and cache-hit results. In that case the remove finds nothing,
     * but matching pending requests are still completed with this bitmap.
     */
    private void onImageLoadRequestComplete(ContactPhotoLoadRequest request, Bitmap bitmap) {
        final ArrayList<ContactPhotoLoadRequest> completePendingRequests = new ArrayList<>();

        mProcessingRequests.remove(request);
        processCompleteImageLoadRequest(request, bitmap);

        // The loop walks backwards so remove(i) never shifts an index not yet visited. With
        // pending [a, b], it collects [b, a]; the reverse loop below then completes a before b,
        // which keeps submission order.
        for (int i = mPendingRequests.size() - 1 ; i >= 0 ; --i) {
            final ContactPhotoLoadRequest pendingRequest = mPendingRequests.get(i);
            if (request.getContactId() == pendingRequest.getContactId()
                            && TextUtils.equals(
                                    request.getContactLookupKey(), pendingRequest.getContactLookupKey())
                            && request.isHighRes() == pendingRequest.isHighRes()) {
                completePendingRequests.add(mPendingRequests.remove(i));
            }
        }
        for (int i = completePendingRequests.size() - 1 ; i >= 0 ; --i) {
            processCompleteImageLoadRequest(completePendingRequests.remove(i), bitmap);
        }
    }

    /**
     * The expired mark is cleared even for canceled requests. complete() runs before the listener,
     * so a request reached twice is notified only once.
     */
    private void processCompleteImageLoadRequest(
            ContactPhotoLoadRequest request, Bitmap bitmap) {
        EXPIRED_MEMORY_CACHE_KEYS.remove(request.getCacheKey());
        if (!request.isCanceled() && !request.isComplete()) {
            final ContactPhotoLoadRequest.Listener listener = request.getListener();
            request.complete();
            if (listener != null) {
                listener.onContactPhotoLoadRequestComplete(request, bitmap);
            }
        }
    }

    private final Application.Listener mApplicationListener = new Application.ListenerImpl() {
        @Override
        public void onAppMovedToBackground() {
            // The filter accepts every entry passed to it and records each String key as expired,
            // so the next lookup of that key through submitRequest uses a valid time of 0.
            BITMAPS_MEMORY_CACHE.reduceMemUsage(new MemoryPool.Filter() {
                @Override
                public boolean filter(Object key, Object data) {
                    if (key instanceof String) {
                        EXPIRED_MEMORY_CACHE_KEYS.put((String) key, null);
                    }
                    return true;
                }
            });
        }
    };

    private static class Handler extends android.os.Handler {

        /**
         * The handler does not keep the loader alive. If the reference is cleared, completion
         * messages are dropped.
         */
        private final WeakReference<ContactPhotoLoader> mImageLoaderRef;

        public Handler(ContactPhotoLoader imageLoader) {
            mImageLoaderRef = new WeakReference<ContactPhotoLoader>(imageLoader);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REQUEST_COMPLETE) {
                final Result result = (Result) msg.obj;
                final ContactPhotoLoader imageLoader = mImageLoaderRef.get();
                if (imageLoader != null) {
                    imageLoader.onImageLoadRequestComplete(result.mRequest, result.mBitmap);
                }
            }
        }
    }

    private class LoadPhotoJob implements Runnable {

        private final ContactPhotoLoadRequest mRequest;
        private final ContentResolver mContentResolver;
        private final Uri mContactUri;

        /**
         * The constructor runs on the submitting thread, so the contact URI is resolved there
         * rather than on the pool.
         */
        public LoadPhotoJob(ContactPhotoLoadRequest request) {
            mRequest = request;
            mContentResolver = Application.getInstance().getContentResolver();
            mContactUri = Contacts.getContactContentUri(
                    mContentResolver, mRequest.getContactId(), mRequest.getContactLookupKey());
        }

        @Override
        public void run() {
            Bitmap bitmap = null;

            try {
                // If the requested resolution has no photo, the other resolution is tried. For
                // example, a high-res request for a contact with only a thumbnail still gets the
                // thumbnail.
                bitmap = loadBitmap(mRequest.isHighRes());
                if (bitmap == null) {
                    bitmap = loadBitmap(!mRequest.isHighRes());
                }
            } catch (Exception e) {
                LOGGER.e("Failed to load contact photo", e);
            }

            // The bitmap is cached from the worker thread before completion is posted, so a
            // request submitted after the callback is answered from the cache.
            if (bitmap != null && mRequest.getMemoryCache() != null) {
                mRequest.getMemoryCache().put(mRequest.getCacheKey(), bitmap, MemoryCache.BITMAP_DATA_WRAPPER);
            }

            // A message is posted even when the bitmap is null. Without it, the request would stay
            // in mProcessingRequests and its pending duplicates would never complete.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_REQUEST_COMPLETE, new Result(mRequest, bitmap)));
        }

        /**
         * Returns null when the provider has no photo or decoding throws. The stream is closed on
         * both paths.
         */
        private Bitmap loadBitmap(boolean isHighRes) {
            InputStream istream = null;
            try {
                istream = ContactsContract.Contacts.openContactPhotoInputStream(
                        mContentResolver, mContactUri, isHighRes);
                return istream != null ? ImageUtils.decodeImageStream(istream) : null;
            } catch (Exception e) {
                LOGGER.e("Failed to load contact photo", e);
            } finally {
                if (istream != null) {
                    try {
                        istream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return null;
        }

    }

    /**
     * Carried as Message.obj from the pool or submitRequest to the Handler. mBitmap is null when
     * no photo was found.
     */
    private static class Result {
        public final ContactPhotoLoadRequest mRequest;
        public final Bitmap mBitmap;
        public Result(ContactPhotoLoadRequest request, Bitmap bitmap) {
            mRequest = request;
            mBitmap = bitmap;
        }
    }
}
