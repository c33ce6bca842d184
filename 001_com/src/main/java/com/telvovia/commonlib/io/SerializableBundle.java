/*
 * Stores a serializable bundle in an app-private file and restores it from that file. The bundle
 * itself writes and reads only a format-version header through Utils. FileSystem.Serializer
 * gathers repeated save requests on a Handler and starts a SerializationJob. If a job is still
 * running, it waits and starts one more job when that job finishes. The static serialize and
 * deserialize methods lock on the interned file name, so reads and writes of one file inside this
 * process do not overlap.
 */
package com.telvovia.commonlib.io;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.async.AsyncTasks;
import com.telvovia.commonlib.async.VoidResult;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.TextUtils;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@SuppressWarnings("unused")
public class SerializableBundle implements SerializableItf {

    private final static Log.Logger LOGGER = new Log.Logger(SerializableBundle.class);

    /**
     * writeToStream and readFromStream both pass this value to Utils, so they must change together
     * or saved files will no longer read back.
     */
    private final static byte SERIALIZABLE_FORMAT_VERSION_1 = 1;

    @Override
    public void writeToStream(@NonNull SerializableOutputStream ostream) throws IOException {
        // Writes only the version header; readFromStream reads the same header, so the write and
        // read sides must stay in step.
        Utils.serializeDataFormatVersion(ostream, SERIALIZABLE_FORMAT_VERSION_1);
    }

    @Override
    public void readFromStream(@NonNull SerializableInputStream istream) throws IOException {
        Utils.deserializeDataFormatVersion(istream, SERIALIZABLE_FORMAT_VERSION_1);
    }

    // FileSystem

    public static class FileSystem {

        // Utils

        public static void delete(String fileName) {
            // A null or empty name is skipped and no file is touched.
            if (!TextUtils.isEmpty(fileName)) {
                Application.getInstance().deleteFile(fileName);
            }
        }

        // Serializer

        public static class Serializer {

            // Interface

            public interface SerializableBundleProvider {
                /**
                 * Called each time a job is about to start, so each job gets the bundle returned
                 * at that moment.
                 */
                SerializableBundle getSerializableBundle();
            }

            // Data

            private final Handler mHandler = new Handler();
            private final SerializableBundleProvider mBundleProvider;
            private final String mFileName;
            /**
             * Id of the last started task; it is 0 until the first job starts.
             */
            private long mSerializationTaskUuid = 0L;
            /**
             * Set when a save is requested and cleared when a job starts; a request made during a
             * job sets it again.
             */
            private boolean mIsSerializationScheduled = false;

            // Constructor

            public Serializer(SerializableBundleProvider bundleProvider, String fileName) {
                mBundleProvider = bundleProvider;
                mFileName = fileName;
            }

            // Schedule

            public void scheduleSerialization() {
                if (isInitialized()) {
                    mIsSerializationScheduled = true;
                    // Removing before posting folds repeated calls made before the Handler runs
                    // into one run.
                    mHandler.removeCallbacks(mSerializationRunnable);
                    mHandler.post(mSerializationRunnable);
                }
            }

            // Utils

            private boolean isInitialized() {
                return (mBundleProvider != null && !TextUtils.isEmpty(mFileName));
            }

            // Serialization

            private void performSerialization() {
                // While the previous task is still running this returns and leaves the flag set.
                // The task listener calls this method again when that task finishes and then picks
                // up the pending request. For example, three calls made during one write lead to
                // exactly one more write afterwards.
                if (isInitialized() && mIsSerializationScheduled && !AsyncTasks.getInstance().isTaskRunning(mSerializationTaskUuid)) {
                    // The flag is cleared before the job starts, so a request that arrives during
                    // this job is not lost.
                    mIsSerializationScheduled = false;
                    mSerializationTaskUuid = new AsyncTask.Builder<Void, VoidResult>()
                            .setJob(new SerializationJob(mBundleProvider.getSerializableBundle(), mFileName)).build()
                            .addListener(mSerializationTaskListener).execute().getUuid();
                }
            }

            // Listeners

            private final AsyncTask.Listener<Void, VoidResult> mSerializationTaskListener = new AsyncTask.ListenerImpl<Void, VoidResult>() {
                @Override
                public void onAsyncTaskFinished(@NonNull AsyncTask<Void, VoidResult> task, @NonNull AsyncJob.Result<VoidResult> result) {
                    // Chains the next write once a task ends; it does nothing when no request is
                    // pending.
                    performSerialization();
                }
            };

            // Runnables

            private final Runnable mSerializationRunnable = new Runnable() {
                @Override
                public void run() {
                    performSerialization();
                }
            };
        }

        // Serialization

        public static class SerializationJob extends AsyncJob<Void, VoidResult> {

            private final SerializableBundle mBundle;
            private final String mFileName;

            public SerializationJob(SerializableBundle bundle, String fileName) {
                mBundle = bundle;
                mFileName = fileName;
            }

            @Override
            @NonNull
            protected VoidResult doExecute(@Nullable AsyncTask<?, ?> asyncTask, @Nullable ProgressHandler<Void> progressHandler) throws Exception {
                // serialize logs its errors instead of throwing, so this always returns a result.
                serialize(mBundle, mFileName);
                return VoidResult.getInstance();
            }

            /**
             * Does nothing for a null bundle or an empty name.
             */
            public static void serialize(SerializableBundle bundle, String fileName) {
                if ((bundle != null) && !TextUtils.isEmpty(fileName)) {
                    // intern() yields one shared String object per name, so serialize and
                    // deserialize on the same file lock the same monitor.
                    synchronized (fileName.intern()) {
                        SerializableOutputStream ostream = null;
                        try {
                            // MODE_PRIVATE replaces any existing file content. The buffered writes
                            // reach the file only when the stream is flushed by close in the
                            // finally block.
                            ostream = new SerializableOutputStream(new BufferedOutputStream(Application.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE)));
                            ostream.writeSerializableObject(bundle);
                        } catch (Exception e) {
                            LOGGER.e("Failed to store serializable bundle", e);
                        } finally {
                            if (ostream != null) {
                                try {
                                    // Closing also flushes the buffer, so a failure here can mean
                                    // the file is incomplete; it is logged, not thrown.
                                    ostream.close();
                                } catch (Exception e) {
                                    LOGGER.e("Failed to close output stream", e);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Deserialization

        public static class DeserializationJob extends AsyncJob<Void, VoidResult> {

            private final SerializableBundle mBundle;
            private final String mFileName;

            public DeserializationJob(SerializableBundle bundle, String fileName) {
                mBundle = bundle;
                mFileName = fileName;
            }

            @NonNull
            @Override
            protected VoidResult doExecute(@Nullable AsyncTask<?, ?> asyncTask, @Nullable ProgressHandler<Void> progressHandler) throws Exception {
                deserialize(mBundle, mFileName);
                return VoidResult.getInstance();
            }

            /**
             * Fills the given bundle in place rather than creating a new one; a null bundle or
             * empty name does nothing.
             */
            public static void deserialize(SerializableBundle bundle, String fileName) {
                if ((bundle != null) && !TextUtils.isEmpty(fileName)) {
                    synchronized (fileName.intern()) {
                        SerializableInputStream istream = null;
                        try {
                            // A missing file raises FileNotFoundException, which is ignored, so
                            // the bundle keeps its current state as if nothing had been saved.
                            istream = new SerializableInputStream(Application.getInstance().openFileInput(fileName));
                            // Reads the presence flag first; with flag 0 the bundle's
                            // readFromStream is not called and the bundle stays as it was.
                            istream.readSerializableObject(bundle);
                        } catch (FileNotFoundException e) {
                            // Ignore
                        } catch (Exception e) {
                            // A failure partway through can leave the bundle partly updated.
                            LOGGER.e("Failed to restore serializable bundle", e);
                        } finally {
                            if (istream != null) {
                                try {
                                    istream.close();
                                } catch (Exception e) {
                                    LOGGER.e("Failed to close input stream", e);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
