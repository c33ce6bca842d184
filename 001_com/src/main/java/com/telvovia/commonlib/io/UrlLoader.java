/*
 * Loads URLs into local files on background threads and reports each result on the handler's
 * thread, keeping at most one active load per URL. submitRequest completes at once for an empty
 * URL, parks the request as pending if another request for the same URL is in progress, or marks
 * it as processing and starts a cache lookup job. A cache hit is posted straight back; a miss
 * queues a download job that tries up to three times, stores the file in the cache and posts the
 * result. The handler callback removes the finished request, informs its listener or deletes an
 * unclaimed temp file, and resubmits pending requests for the same URL. The request lists are not
 * synchronized and are changed only in submitRequest and that callback.
 */
package com.telvovia.commonlib.io;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.cache.fs.FileSystemCache;
import com.telvovia.commonlib.net.http.HttpClient;
import com.telvovia.commonlib.net.http.HttpClientRequest;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.StreamUtils;
import com.telvovia.commonlib.utils.ThreadFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UrlLoader {

    /**
     * Two pools of five threads each. Cache lookups run at normal priority and downloads at
     * minimum priority, so lookups are not queued behind slow downloads.
     */
    private static final ExecutorService CACHE_SEEKING_THREADS_POOL = Executors.newFixedThreadPool(5, new ThreadFactory(Thread.NORM_PRIORITY));
    private static final ExecutorService URL_LOADING_THREADS_POOL = Executors.newFixedThreadPool(5, new ThreadFactory(Thread.MIN_PRIORITY));
    /**
     * Created when the class loads. The constructor asserts the main thread, and HandlerImpl binds
     * to the Looper of the constructing thread.
     */
    private static final UrlLoader INSTANCE = new UrlLoader();
    private static final Log.Logger LOGGER = new Log.Logger(UrlLoader.class);

    private static final int MSG_REQUEST_COMPLETE = 1;

    private final @NonNull HandlerImpl mHandler = new HandlerImpl(this);
    /**
     * mProcessingRequests holds requests whose load is under way. mPendingRequests holds later
     * requests for a URL already being processed, waiting to be resubmitted when that load
     * finishes.
     */
    private final @NonNull ArrayList<UrlLoadRequest> mProcessingRequests = new ArrayList<>();
    private final @NonNull ArrayList<UrlLoadRequest> mPendingRequests = new ArrayList<>();

    /**
     * While this is null, createUniqueFile throws, so every download attempt fails. init must run
     * before any URL is downloaded.
     */
    private @Nullable File mTempDirectory = null;

    private UrlLoader() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
    }

    @NonNull
    public static UrlLoader getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    public void init(final @NonNull File tempDirectory) {
        mTempDirectory = tempDirectory;
    }

    public void submitRequest(final @NonNull UrlLoadRequest request) {
        submitRequest(request, true);
    }

    /**
     * When true, an empty-URL request is dispatched synchronously and its listener runs before
     * this call returns. When false, the message is queued, so the listener runs later on the
     * handler's thread.
     */
    public void submitRequest(final @NonNull UrlLoadRequest request, final boolean isCanCompleteImmediately) {
        // Proceeds only when Assert.ASSERT returns true for a request that is neither cancelled
        // nor complete.
        if (Assert.ASSERT(!request.isCanceled() && !request.isComplete())) {
            if (TextUtils.isEmpty(request.getUrl())) {
                Message msg = mHandler.obtainMessage(MSG_REQUEST_COMPLETE, new Result(request, null, false));
                if (isCanCompleteImmediately) {
                    mHandler.dispatchMessage(msg);
                } else {
                    mHandler.sendMessage(msg);
                }
            } else {
                // If a request for the same URL is already in progress, this one waits in the
                // pending list instead of loading the same URL twice.
                for (int i = mProcessingRequests.size() - 1; i >= 0; --i) {
                    final UrlLoadRequest r = mProcessingRequests.get(i);
                    if (TextUtils.equals(request.getUrl(), r.getUrl())) {
                        mPendingRequests.add(request);
                        return;
                    }
                }
                mProcessingRequests.add(request);
                CACHE_SEEKING_THREADS_POOL.submit(new CacheSeekingJob(request));
            }
        }
    }

    private void onUrlLoadRequestComplete(final @NonNull UrlLoadRequest request, final @Nullable File completedFile, final boolean mustBeDeleted) {
        // Removing the finished request first lets a resubmitted pending request with the same URL
        // become the new processing request instead of being parked again.
        mProcessingRequests.remove(request);
        processCompleteUrlLoadRequest(request, completedFile, mustBeDeleted);

        if (!mPendingRequests.isEmpty()) {
            final ArrayList<UrlLoadRequest> pendingRequests = new ArrayList<>();
            // Matching requests are removed from the end backwards, so lower indices stay valid.
            // For pending [A, B] this builds [B, A], and the reverse loop below resubmits A and
            // then B, in their original order. A becomes processing, and B is parked again until A
            // finishes. Cancelled or completed requests are dropped without any listener call.
            for (int i = mPendingRequests.size() - 1; i >= 0; --i) {
                final UrlLoadRequest r = mPendingRequests.get(i);
                if (TextUtils.equals(request.getUrl(), r.getUrl())) {
                    pendingRequests.add(mPendingRequests.remove(i));
                }
            }
            for (int i = pendingRequests.size() - 1; i >= 0; --i) {
                final UrlLoadRequest r = pendingRequests.get(i);
                if (!r.isCanceled() && !r.isComplete()) {
                    submitRequest(pendingRequests.remove(i), false);
                }
            }
        }
    }

    /**
     * The listener runs only for a live request, and the request is marked complete before the
     * callback. If there is no listener (never set or already collected) or the request was
     * cancelled, a file flagged mustBeDeleted is deleted here; otherwise the listener takes over
     * deleting it.
     */
    private void processCompleteUrlLoadRequest(final @NonNull UrlLoadRequest request, final @Nullable File completedFile, final boolean mustBeDeleted) {
        boolean isProcessed = false;
        if (!request.isCanceled() && !request.isComplete()) {
            final UrlLoadRequest.Listener listener = request.getListener();
            request.complete();
            if (listener != null) {
                isProcessed = true;
                listener.onFileLoadRequestComplete(request, completedFile, mustBeDeleted);
            }
        }
        try {
            if (!isProcessed && mustBeDeleted && completedFile != null && completedFile.exists()) {
                if (!completedFile.delete()) {
                    LOGGER.e("Failed to delete file: " + completedFile);
                }
            }
        } catch (Exception ex) {
            LOGGER.e("Failed to delete file: " + completedFile, ex);
        }
    }

    /**
     * Holds the loader weakly and ignores messages once it is gone. It handles only
     * MSG_REQUEST_COMPLETE messages carrying a Result.
     */
    private static class HandlerImpl extends Handler {
        private final @NonNull WeakReference<UrlLoader> mFileLoaderRef;

        public HandlerImpl(final @NonNull UrlLoader fileLoader) {
            mFileLoaderRef = new WeakReference<>(fileLoader);
        }

        @Override
        public void handleMessage(final @NonNull Message msg) {
            if (msg.what == MSG_REQUEST_COMPLETE) {
                final Result result = (Result) msg.obj;
                final UrlLoader fileLoader = mFileLoaderRef.get();
                if (result != null && fileLoader != null) {
                    fileLoader.onUrlLoadRequestComplete(result.mRequest, result.mFile, result.mDeleteFileAfterProcessing);
                }
            }
        }
    }

    /**
     * Jobs are inner classes so they can reach mHandler and mTempDirectory of the loader.
     */
    private abstract class Job implements Runnable {
        protected final @NonNull UrlLoadRequest mRequest;

        public Job(final @NonNull UrlLoadRequest request) {
            mRequest = request;
        }
    }

    private class CacheSeekingJob extends Job {

        public CacheSeekingJob(final @NonNull UrlLoadRequest request) {
            super(request);
        }

        /**
         * Runs on the cache pool. An exception during lookup is logged and treated as a miss. A
         * hit is posted with mustBeDeleted false, since the file belongs to the cache.
         */
        @Override
        public void run() {
            File file = null;

            try {
                file = mRequest.getFileSystemCache() != null
                        ? mRequest.getFileSystemCache().get(mRequest.getCacheKey(), FileSystemCache.RAW_FILE_DECODER, mRequest.getCacheValidTime())
                        : null;
            } catch (Exception ex) {
                LOGGER.e("Failed to read file from cache", ex);
            }

            if (file != null) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_REQUEST_COMPLETE, new Result(mRequest, file, false)));
            } else {
                URL_LOADING_THREADS_POOL.submit(new UrlLoadingJob(mRequest));
            }
        }
    }

    private class UrlLoadingJob extends Job {
        private final int MAX_ATTEMPTS_COUNT = 3;

        public UrlLoadingJob(final @NonNull UrlLoadRequest request) {
            super(request);
        }

        @Override
        public void run() {
            File file = null;
            boolean mustBeDeleted = false;

            int attempt = 0;

            // Tries with attempt values 0, 1 and 2 (three tries) and stops at the first non-null
            // file. After three failures file stays null, and the listener receives null.
            do {
                try {
                    final Uri uri = Uri.parse(mRequest.getUrl());
                    final File scheme_file = TextUtils.equals(uri.getScheme(), "file") ? new File(uri.getPath()) : null;

                    if (scheme_file != null) {
                        // Will not attempt to process local file with multiple attempts
                        attempt = MAX_ATTEMPTS_COUNT;
                        file = scheme_file;
                    } else {
                        // Only method, URL and auth are set, so this request uses the client's own
                        // defaults for timeouts and response-code validation.
                        final HttpClient<File> httpClient = new HttpClient<>();
                        final HttpClientRequest.Builder reqBuilder = new HttpClientRequest.Builder();
                        reqBuilder.setMethod("GET");
                        reqBuilder.setUrl(mRequest.getUrl());
                        reqBuilder.setAuthType(mRequest.getAuthType());
                        reqBuilder.setAuthCredentials(mRequest.getAuthCredentials());
                        file = httpClient.executeRequest(reqBuilder.build(), mHttpClientResponseParser);

                        // The download is a temp file owned by whoever handles the result, so it
                        // is flagged for deletion. A failed cache put is only logged, and the file
                        // is still returned.
                        mustBeDeleted = true;

                        if (mRequest.getFileSystemCache() != null && file != null) {
                            try {
                                mRequest.getFileSystemCache().put(mRequest.getCacheKey(), file, FileSystemCache.RAW_FILE_ENCODER);
                            } catch (Exception ex) {
                                LOGGER.e("Failed to cache file", ex);
                            }
                        }
                    }
                } catch (Exception ex) {
                    LOGGER.e("Failed to load data from url", ex);
                }

                if (file != null) {
                    break;
                }
            }
            while (++attempt < MAX_ATTEMPTS_COUNT);

            // Posted to the handler, so completion and resubmission run on the handler's thread
            // rather than on this pool thread.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_REQUEST_COMPLETE, new Result(mRequest, file, mustBeDeleted)));
        }

        /**
         * Writes the response stream to a new temp file. If the copy fails, the partial file is
         * deleted and the exception is rethrown, so the retry loop tries again with a fresh file.
         */
        private final HttpClient.ResponseParser<File> mHttpClientResponseParser = new HttpClient.ResponseParser<File>() {
            @Override
            public File parseHttpClientResponse(final @NonNull InputStream istream) throws Exception {
                final File file = createUniqueFile();
                try {
                    final FileOutputStream ostream = new FileOutputStream(file);
                    try {
                        StreamUtils.copyStream(istream, ostream, null);
                    } finally {
                        ostream.close();
                    }
                } catch (Exception ex) {
                    if (file.exists() && !file.delete()) {
                        LOGGER.e("Failed to delete file", ex);
                    }
                    throw ex;
                }
                return file;
            }

            // Fails with an IOException when init was never called, because there is no directory
            // to create the file in.
            @NonNull
            private File createUniqueFile() throws IOException {
                final File file = mTempDirectory != null ? File.createTempFile("file_", ".tmp", mTempDirectory) : null;
                if (file != null) {
                    return file;
                }
                throw new IOException("Failed to create unique file");
            }
        };
    }

    /**
     * Carries a finished load from a worker thread to the handler: the request, the file or null,
     * and whether that file must be deleted.
     */
    private static class Result {
        final UrlLoadRequest mRequest;
        final File mFile;
        final boolean mDeleteFileAfterProcessing;

        Result(final @NonNull UrlLoadRequest request, final @Nullable File file, final boolean deleteFileAfterProcessing) {
            mRequest = request;
            mFile = file;
            mDeleteFileAfterProcessing = deleteFileAfterProcessing;
        }
    }
}
