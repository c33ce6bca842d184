/*
 * Main-thread singleton that resolves ImageLoadRequests by trying the memory cache, then the file
 * system cache, then a download through UrlLoader, decoding and optionally shrinking the image on
 * worker pools. submitRequest answers empty URLs and memory-cache hits itself. It parks a request
 * in mPendingRequests when one with the same URL and postprocessing is already in
 * mProcessingRequests, and otherwise starts a CacheSeekingJob. Pool threads never touch the
 * request lists; they post MSG_LOAD_URL or MSG_REQUEST_COMPLETE to HandlerImpl, whose callbacks
 * update the lists and notify the listener. Finishing a request resubmits the pending ones with
 * the same URL, which can now hit the memory cache.
 */
package com.telvovia.commonlib.io;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.cache.fs.FileSystemCache;
import com.telvovia.commonlib.cache.mem.MemoryCache;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.ImageUtils;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.StrongReferences;
import com.telvovia.commonlib.utils.ThreadFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private final static int PREVIEW_DEFAULT_WIDTH = 256;
    private final static int PREVIEW_DEFAULT_HEIGHT = 256;

    private final static int LIMIT_SIZE_DEFAULT_WIDTH = 2048;
    private final static int LIMIT_SIZE_DEFAULT_HEIGHT = 2048;

    private final static int MSG_LOAD_URL = 1;
    private final static int MSG_REQUEST_COMPLETE = 2;

    /**
     * Lookups and decoding use separate fixed pools of five threads each, so cache lookups do not
     * queue behind image decoding.
     */
    private final static ExecutorService CACHE_SEEKING_THREADS_POOL = Executors.newFixedThreadPool(5, new ThreadFactory(Thread.NORM_PRIORITY));
    private final static ExecutorService IMAGE_LOADING_THREADS_POOL = Executors.newFixedThreadPool(5, new ThreadFactory(Thread.NORM_PRIORITY));

    /**
     * Created during class initialization, so HandlerImpl binds to the looper of the initializing
     * thread, which the constructor asserts is the main thread.
     */
    private final static ImageLoader INSTANCE = new ImageLoader();

    private final static Log.Logger LOGGER = new Log.Logger(ImageLoader.class);

    private final HandlerImpl mHandler = new HandlerImpl(this);
    /**
     * Requests with a lookup, download or decode in flight. The shown code changes this list only
     * in submitRequest and onImageLoadRequestComplete.
     */
    private final ArrayList<ImageLoadRequest> mProcessingRequests = new ArrayList<>();
    /**
     * Duplicates that wait for an in-flight request with the same URL and postprocessing.
     */
    private final ArrayList<ImageLoadRequest> mPendingRequests = new ArrayList<>();

    /**
     * Bounds passed to ImageUtils.scaleToFitBitmap for POSTPROCESSING_PREVIEW; the limit-size pair
     * below serves POSTPROCESSING_LIMIT_SIZE.
     */
    private int mPreviewWidth = PREVIEW_DEFAULT_WIDTH;
    private int mPreviewHeight = PREVIEW_DEFAULT_HEIGHT;

    private int mLimitSizeWidth = LIMIT_SIZE_DEFAULT_WIDTH;
    private int mLimitSizeHeight = LIMIT_SIZE_DEFAULT_HEIGHT;

    private ImageLoader() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
    }

    @NonNull
    public static ImageLoader getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    /**
     * Read by ImageLoadingJob when it decodes, so new values apply to images decoded afterwards.
     */
    public void setPreviewDimensions(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public void setLimitSizeDimensions(int width, int height) {
        mLimitSizeWidth = width;
        mLimitSizeHeight = height;
    }

    public void submitRequest(ImageLoadRequest request) {
        submitRequest(request, true);
    }

    /**
     * Requires a request that is neither cancelled nor complete. With immediateCompletionAllowed,
     * a result is delivered through dispatchMessage, which calls the listener before this method
     * returns; otherwise the result is queued on the handler.
     */
    public void submitRequest(ImageLoadRequest request, boolean immediateCompletionAllowed) {
        if (!Assert.ASSERT(!request.isCanceled() && !request.isComplete())) {
            return;
        }

        // if no URL provided then complete request and get out
        if (TextUtils.isEmpty(request.getUrl())) {
            final Message msg = mHandler.obtainMessage(MSG_REQUEST_COMPLETE, new Result(request, null));
            if (immediateCompletionAllowed) {
                mHandler.dispatchMessage(msg);
            } else {
                mHandler.sendMessage(msg);
            }
            return;
        }

        // check memory cache
        if (request.getMemoryCache() != null) {
            // The key includes the postprocessing mode, so a preview and a full image of one URL
            // are cached separately.
            final Bitmap bitmap = request.getMemoryCache().get(request.getCacheKey(), MemoryCache.BITMAP_DATA_UNWRAPPER, request.getCacheValidTime());
            if (bitmap != null) {
                final Message msg = mHandler.obtainMessage(MSG_REQUEST_COMPLETE, new Result(request, bitmap));
                if (immediateCompletionAllowed) {
                    mHandler.dispatchMessage(msg);
                } else {
                    mHandler.sendMessage(msg);
                }
                return;
            }
        }

        // if similar requests are performed then adds request to a list of pending requests
        for (ImageLoadRequest r : mProcessingRequests) {
            if (TextUtils.equals(request.getUrl(), r.getUrl())
                    && (request.getPostprocessing() == r.getPostprocessing())) {
                mPendingRequests.add(request);
                return;
            }
        }

        mProcessingRequests.add(request);
        CACHE_SEEKING_THREADS_POOL.submit(new CacheSeekingJob(request));
    }

    private void onImageLoadRequestComplete(ImageLoadRequest request, Bitmap bitmap) {
        mProcessingRequests.remove(request);
        processCompleteImageLoadRequest(request, bitmap);

        // Pending requests are gathered by URL only, so waiters with another postprocessing mode
        // are also resubmitted and run through the duplicate check again.
        if (!mPendingRequests.isEmpty()) {
            // collect requests with same URL
            final ArrayList<ImageLoadRequest> pendingRequests = new ArrayList<>();
            for (int i = mPendingRequests.size() - 1; i >= 0; i--) {
                final ImageLoadRequest r = mPendingRequests.get(i);
                if (TextUtils.equals(request.getUrl(), r.getUrl())) {
                    pendingRequests.add(mPendingRequests.remove(i));
                }
            }

            // resubmit the ones still waiting
            for (int i = pendingRequests.size() - 1; i >= 0; i--) {
                final ImageLoadRequest r = pendingRequests.get(i);
                if (!r.isCanceled() && !r.isComplete()) {
                    // Passing false queues any immediate result instead of re-entering
                    // onImageLoadRequestComplete while this loop runs. Waiters that were cancelled
                    // or completed meanwhile are dropped without a callback.
                    submitRequest(pendingRequests.remove(i), false);
                }
            }
        }
    }

    private void processCompleteImageLoadRequest(ImageLoadRequest request, Bitmap bitmap) {
        // Cancelled requests get no callback. complete() runs before the listener is called, so a
        // cancel() made inside the callback has no effect.
        if (!request.isCanceled() && !request.isComplete()) {
            final ImageLoadRequest.Listener listener = request.getListener();
            request.complete();
            if (listener != null) {
                listener.onImageLoadRequestComplete(request, bitmap);
            }
        }
    }

    /**
     * Runs on the handler thread after a file-cache miss. The listener is held in StrongReferences
     * until its callback removes it, and UrlLoader receives the request's file system cache and
     * validity time.
     */
    private void onUrlLoadRequested(final ImageLoadRequest imageLoadRequest) {
        final UrlLoadRequest urlLoadRequest = new UrlLoadRequest.Builder()
                .setUrl(imageLoadRequest.getUrl())
                .setAuthType(imageLoadRequest.getAuthType())
                .setAuthCredentials(imageLoadRequest.getAuthCredentials())
                .setFileSystemCache(imageLoadRequest.getFileSystemCache())
                .setCacheValidTime(imageLoadRequest.getCacheValidTime())
                .setListener(StrongReferences.INSTANCE.put(new UrlLoadRequestListenerImpl(imageLoadRequest)))
                .build();

        UrlLoader.getInstance().submitRequest(urlLoadRequest, false);
    }

    private abstract class Job implements Runnable {
        protected final ImageLoadRequest mRequest;

        public Job(ImageLoadRequest request) {
            mRequest = request;
        }
    }

    private class CacheSeekingJob extends Job {
        public CacheSeekingJob(ImageLoadRequest request) {
            super(request);
        }

        @Override
        public void run() {
            Bitmap bitmap = null;

            try {
                // A failed disk read is logged and treated as a miss.
                bitmap = (mRequest.getFileSystemCache() != null) ? mRequest.getFileSystemCache().get(mRequest.getCacheKey(), FileSystemCache.IMAGE_DECODER, mRequest.getCacheValidTime()) : null;
            } catch (Exception e) {
                LOGGER.e("Failed to load image", e);
            }

            // A disk hit is copied into the memory cache, so the next submitRequest for the same
            // key finds it there.
            if (bitmap != null && mRequest.getMemoryCache() != null) {
                mRequest.getMemoryCache().put(mRequest.getCacheKey(), bitmap, MemoryCache.BITMAP_DATA_WRAPPER);
            }

            // A cancelled request is not downloaded. It goes straight to completion, where
            // processCompleteImageLoadRequest gives it no callback.
            if (bitmap == null && !mRequest.isCanceled()) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_URL, mRequest));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_REQUEST_COMPLETE, new Result(mRequest, bitmap)));
            }
        }
    }

    private class ImageLoadingJob extends Job {

        private final File mFile;

        private boolean mDeleteFileAfterProcessing = false;

        public ImageLoadingJob(ImageLoadRequest request, File file, boolean deleteFileAfterProcessing) {
            super(request);
            mFile = file;
            mDeleteFileAfterProcessing = deleteFileAfterProcessing;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            Bitmap bitmapToCache = null;

            try {
                // The finally block deletes the file when asked to, even if decoding throws.
                try {
                    bitmap = ImageUtils.decodeImageFile(mFile);
                } finally {
                    if (mDeleteFileAfterProcessing && mFile != null && mFile.exists()) {
                        if (!mFile.delete()) {
                            LOGGER.e("Failed to delete file");
                        }
                    }
                }

                // For preview or limit-size requests, bitmapToCache holds the scaled result; it
                // stays null for POSTPROCESSING_NONE.
                if (bitmap != null) {
                    switch (mRequest.getPostprocessing()) {
                        case ImageLoadRequest.POSTPROCESSING_NONE:
                            break;
                        case ImageLoadRequest.POSTPROCESSING_PREVIEW:
                            bitmapToCache = ImageUtils.scaleToFitBitmap(bitmap, mPreviewWidth, mPreviewHeight, false);
                            break;
                        case ImageLoadRequest.POSTPROCESSING_LIMIT_SIZE:
                            bitmapToCache = ImageUtils.scaleToFitBitmap(bitmap, mLimitSizeWidth, mLimitSizeHeight, false);
                            break;
                        default:
                            Assert.ASSERT();
                            break;
                    }
                }

            } catch (Exception e) {
                LOGGER.e("Failed to process image file", e);
            }

            // Only a scaled bitmap that is a distinct object from the decoded one is written to
            // the file system cache here.
            if (mRequest.getPostprocessing() != ImageLoadRequest.POSTPROCESSING_NONE && bitmapToCache != null && bitmapToCache != bitmap && mRequest.getFileSystemCache() != null) {
                try {
                    mRequest.getFileSystemCache().put(mRequest.getCacheKey(), bitmapToCache, FileSystemCache.IMAGE_ENCODER);
                } catch (Exception e) {
                    LOGGER.e("Failed to cache bitmap", e);
                }
            }

            // The memory cache receives the bitmap that is delivered: the decoded one for
            // POSTPROCESSING_NONE and the scaled one otherwise.
            if (mRequest.getPostprocessing() == ImageLoadRequest.POSTPROCESSING_NONE) {
                if (mRequest.getMemoryCache() != null && bitmap != null) {
                    mRequest.getMemoryCache().put(mRequest.getCacheKey(), bitmap, MemoryCache.BITMAP_DATA_WRAPPER);
                }
            } else {
                if (mRequest.getMemoryCache() != null && bitmapToCache != null) {
                    mRequest.getMemoryCache().put(mRequest.getCacheKey(), bitmapToCache, MemoryCache.BITMAP_DATA_WRAPPER);
                }
            }

            if (mRequest.getPostprocessing() != ImageLoadRequest.POSTPROCESSING_NONE) {
                // The decoded original is recycled whenever it is not the bitmap being delivered.
                // If scaling failed or threw, the request therefore completes with null.
                if (bitmap != null && bitmap != bitmapToCache) {
                    bitmap.recycle();
                }
                mHandler.sendMessage(mHandler.obtainMessage(MSG_REQUEST_COMPLETE, new Result(mRequest, bitmapToCache)));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_REQUEST_COMPLETE, new Result(mRequest, bitmap)));
            }
        }
    }

    private static class HandlerImpl extends Handler {

        private final WeakReference<ImageLoader> mImageLoaderRef;

        public HandlerImpl(ImageLoader imageLoader) {
            mImageLoaderRef = new WeakReference<>(imageLoader);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored when obj is null or the loader has been collected.
            if (msg.what == MSG_LOAD_URL) {
                final ImageLoadRequest request = (ImageLoadRequest) msg.obj;
                final ImageLoader imageLoader = mImageLoaderRef.get();
                if (request != null && imageLoader != null) {
                    imageLoader.onUrlLoadRequested(request);
                }
            } else if (msg.what == MSG_REQUEST_COMPLETE) {
                final Result result = (Result) msg.obj;
                final ImageLoader imageLoader = mImageLoaderRef.get();
                if (result != null && imageLoader != null) {
                    imageLoader.onImageLoadRequestComplete(result.mRequest, result.mBitmap);
                }
            }
        }
    }

    private class UrlLoadRequestListenerImpl implements UrlLoadRequest.Listener {

        final private ImageLoadRequest mRequest;

        UrlLoadRequestListenerImpl(ImageLoadRequest request) {
            mRequest = request;
        }

        @Override
        public void onFileLoadRequestComplete(UrlLoadRequest request, final File file, boolean deleteFileAfterProcessing) {
            // Releases the strong hold added in onUrlLoadRequested.
            StrongReferences.INSTANCE.remove(this);

            // A null file completes the request with a null bitmap; otherwise decoding moves to
            // IMAGE_LOADING_THREADS_POOL.
            if (file != null) {
                IMAGE_LOADING_THREADS_POOL.submit(new ImageLoadingJob(mRequest, file, deleteFileAfterProcessing));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_REQUEST_COMPLETE, new Result(mRequest, null)));
            }
        }
    }

    /**
     * Carries the request and its bitmap, which may be null, inside MSG_REQUEST_COMPLETE messages.
     */
    private static class Result {

        final ImageLoadRequest mRequest;
        final Bitmap mBitmap;

        Result(ImageLoadRequest request, Bitmap bitmap) {
            mRequest = request;
            mBitmap = bitmap;
        }
    }
}
