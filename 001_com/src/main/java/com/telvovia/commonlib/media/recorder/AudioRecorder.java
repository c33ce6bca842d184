/*
 * Drives one audio recording file through a state machine whose work runs in async tasks: reading
 * or creating the recording, writing to it, and playing it back. Each task is kept only by its
 * UUID and looked up through AsyncTasks when needed. Each task's finish listener either returns
 * the recorder to STATE_INITIALIZED or, after a reset, moves it to STATE_IDLE once no task is
 * running. Every state change goes through setState. That call restarts or stops a handler-driven
 * progress poll, notifies weakly held listeners, and tells AudioRecorders when the recorder
 * becomes idle. Callers must call initialize and wait for STATE_INITIALIZED before calling
 * startRecording or startPlaying. The recorder also stops itself when another media player starts.
 */
package com.telvovia.commonlib.media.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.async.AsyncTasks;
import com.telvovia.commonlib.async.VoidResult;
import com.telvovia.commonlib.io.SerializableInputStream;
import com.telvovia.commonlib.media.MediaPlayer;
import com.telvovia.commonlib.media.MediaPlayers;
import com.telvovia.commonlib.permissions.PermissionsController;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.MutableReference;
import com.telvovia.commonlib.utils.Uuid;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

@SuppressWarnings("WeakerAccess")
public class AudioRecorder {

    /**
     * The usual path is IDLE, then INITIALIZING, then INITIALIZED. From INITIALIZED the recorder
     * goes to writing or playing and comes back through the matching stopping state. TERMINATING
     * waits for cancelled tasks to finish before the recorder becomes IDLE.
     */
    public static final int                 STATE_IDLE = 0;
    public static final int                 STATE_INITIALIZING = 1;
    public static final int                 STATE_INITIALIZED = 2;
    public static final int                 STATE_WRITING_RECORDING = 3;
    public static final int                 STATE_STOPPING_RECORDING_WRITING = 4;
    public static final int                 STATE_PLAYING_RECORDING = 5;
    public static final int                 STATE_STOPPING_RECORDING_PLAYING = 6;
    public static final int                 STATE_TERMINATING = 7;

    public interface                        Listener {
        void                                onStateChanged(@NonNull AudioRecorder audioRecorder, int prevState, int currState);
        void                                onException(@NonNull AudioRecorder audioRecorder, Exception e);
    }

    /**
     * These are tried in this order only when reading the file yields no recording, and the first
     * one whose isSupported() returns true is used.
     */
    private static final AudioRecordingConfig[]  AUDIO_RECORDING_CONFIGURATIONS =
            new AudioRecordingConfig[]
            {
                    new AudioRecordingConfig(16000, 1),
                    new AudioRecordingConfig(8000, 2),
                    new AudioRecordingConfig(16000, 2),
                    new AudioRecordingConfig(8000, 1)
            };

    /**
     * This is in milliseconds, because it is passed to Handler.postDelayed.
     */
    private static final int                PROGRESS_UPDATE_PERIOD = 100;
    private static final Log.Logger         LOGGER = new Log.Logger(AudioRecorder.class);

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so progress polling
     * runs on that thread and the recorder must be created on a thread that has a Looper.
     */
    private final Handler                   mHandler = new Handler();
    /**
     * Listeners are held through weak references, so registering does not keep them alive; cleared
     * references are skipped when notifying.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * This is the position reported by getRecordingPosition. It is either fixed, or continuous, in
     * which case the time since its update is added.
     */
    private final PositionProgress          mPositionProgress = new PositionProgress();
    private final OperationProgress         mOperationProgress = new OperationProgress();
    private final long                      mUuid = Uuid.genLongUuid();
    private AudioRecording                  mAudioRecording = null;
    private int                             mState = STATE_IDLE;
    /**
     * A value of 0 means no task has been started. Tasks are resolved through AsyncTasks on each
     * use, and a null result is treated as no pending operation.
     */
    private long                            mReadRecordingTaskUuid = 0;
    private long                            mWriteRecordingTaskUuid = 0;
    private long                            mPlayRecordingTaskUuid = 0;
    /**
     * The volume is pushed to the playback job when playing starts and whenever it changes.
     */
    private float                           mVolume = 1.0f;

    ///////////////////////////////////////////////////////////////////////////
    // Interface implementation
    ///////////////////////////////////////////////////////////////////////////

    public AudioRecorder() {
        // The recorder listens to every player so that another player starting can stop its own
        // playback or recording.
        MediaPlayers.getInstance().addListener(mMediaPlayersListener);
    }

    ///////////////////////////////////////////////////////////////////////////
    // AudioRecorder interface implementation
    ///////////////////////////////////////////////////////////////////////////

    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public long getUuid() {
        return mUuid;
    }

    public int getState() {
        return mState;
    }

    /**
     * Only the task-driven states count as active, including the stopping states. INITIALIZING and
     * TERMINATING do not count.
     */
    public boolean isInActiveState() {
        return mState == STATE_WRITING_RECORDING ||
                mState == STATE_STOPPING_RECORDING_WRITING ||
                mState == STATE_PLAYING_RECORDING ||
                mState == STATE_STOPPING_RECORDING_PLAYING;
    }

    /**
     * This is accepted only in STATE_IDLE. It starts a ReadAudioRecordingJob and enters
     * STATE_INITIALIZING, and mReadAudioRecordingTaskListener decides the outcome later. Any other
     * state reports an exception without changing state.
     */
    public void initialize(final File audioRecordingFile, final AudioRecordingInfo info) {
        if (mState == STATE_IDLE) {
            // Notify AudioRecorders about initialization.
            AudioRecorders.getInstance().handleAudioRecorderInitialization(this);

            // Check if the recording file is set.
            if (audioRecordingFile != null) {
                try {
                    // A provisional recording with a null config is held while the read runs. The
                    // read listener replaces it with the recording that was read, or with one
                    // built from a supported config.
                    mAudioRecording = new AudioRecording(audioRecordingFile, null, info);
                    mReadRecordingTaskUuid =
                            new AsyncTask.Builder<OperationProgress, MutableReference<AudioRecording>>()
                            .setJob(new ReadAudioRecordingJob(audioRecordingFile, info))
                            .build()
                            .addListener(mReadAudioRecordingTaskListener)
                            .execute()
                            .getUuid();
                    setState(STATE_INITIALIZING);
                } catch (Exception e) {
                    LOGGER.e("Failed to initialize recorder", e);
                    notifyListenersOnException(e);
                    // If the task never started, the state is still IDLE. In that case reset's
                    // setState(STATE_IDLE) is a no-op and does not notify AudioRecorders, which is
                    // why the termination call is made explicitly below.
                    reset();

                    // Notify AudioRecorders about termination.
                    AudioRecorders.getInstance().handleAudioRecorderTermination(this);
                }
            } else {
                notifyListenersOnException(new RecorderException(RecorderException.CODE_INTERNAL, "No permissions for audio recording"));
                reset();

                // Notify AudioRecorders about termination.
                AudioRecorders.getInstance().handleAudioRecorderTermination(this);
            }
        } else {
            Assert.ASSERT();
            notifyListenersOnException(new RecorderException(RecorderException.CODE_INTERNAL, "Illegal state: " + mState));
        }
    }

    /**
     * This needs STATE_INITIALIZED and the RECORD_AUDIO permission. The offset is clamped to
     * 0..recording length, so a request of 5000 on a 3000-long recording starts at 3000 and -10
     * starts at 0.
     */
    public void startRecording(final long startOffset) {
        if (mState == STATE_INITIALIZED) {
            final boolean recordAudio = PermissionsController.getInstance().isPermissionGranted(android.Manifest.permission.RECORD_AUDIO);
            if (recordAudio) {
                try {
                    // Stop playing.
                    MediaPlayers.getInstance().interrupt();

                    // Start writing data.
                    mWriteRecordingTaskUuid =
                            new AsyncTask.Builder<Void, VoidResult>()
                            .setJob(new WriteAudioRecordingJob(
                                    mAudioRecording,
                                    Math.max(Math.min(startOffset, getRecordingLength()), 0)))
                            .build()
                            .addListener(mWriteAudioRecordingTaskListener)
                            .execute()
                            .getUuid();
                    setState(STATE_WRITING_RECORDING);
                } catch (Exception e) {
                    LOGGER.e("Failed to start audio recording", e);
                    notifyListenersOnException(e);
                    stopRecording();
                }
            } else {
                notifyListenersOnException(new RecorderException(RecorderException.CODE_INTERNAL, "No permissions to start audio recording"));
                stopRecording();
            }
        } else {
            Assert.ASSERT();
            notifyListenersOnException(new RecorderException(RecorderException.CODE_INTERNAL, "Illegal state: " + mState));
        }
    }

    public void stopRecording() {
        if (getState() == STATE_WRITING_RECORDING) {
            // Cancellation is only requested here. The recorder stays in the stopping state until
            // mWriteAudioRecordingTaskListener sees the task finish. If the job can no longer be
            // found, the recorder returns straight to STATE_INITIALIZED.
            final AsyncJob<?, ?> writeRecordingAsyncJob = AsyncTasks.getInstance().findTaskJob(mWriteRecordingTaskUuid);
            if (writeRecordingAsyncJob != null) {
                writeRecordingAsyncJob.cancel(false);
                setState(STATE_STOPPING_RECORDING_WRITING);
            } else {
                setState(STATE_INITIALIZED);
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void startPlaying(final long startOffset) {
        if (mState == STATE_INITIALIZED) {
            final File audioRecordingFile = mAudioRecording != null ? mAudioRecording.getFile() : null;
            if (audioRecordingFile != null) {
                // Check if have a telephony call.
                boolean haveTelephonyCall = false;
                {
                    // The call state is read only with READ_PHONE_STATE granted; without it, or
                    // without a TelephonyManager, the code assumes there is no call. On API level
                    // S and above the per-subscription query is used.
                    final TelephonyManager telephonyManager = (TelephonyManager)Application.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                    final boolean readPhoneState = PermissionsController.getInstance().isPermissionGranted(android.Manifest.permission.READ_PHONE_STATE);
                    if (telephonyManager != null && readPhoneState) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            haveTelephonyCall = telephonyManager.getCallStateForSubscription() != TelephonyManager.CALL_STATE_IDLE;
                        } else {
                            haveTelephonyCall = telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
                        }
                    }
                }

                // During a call, playback is silently skipped: no exception is reported and the
                // state stays STATE_INITIALIZED.
                if (!haveTelephonyCall) {
                    try {
                        // Stop all players.
                        MediaPlayers.getInstance().interrupt();

                        // Start playing data.
                        mPlayRecordingTaskUuid =
                                new AsyncTask.Builder<Void, Void>()
                                .setJob(new PlayAudioRecordingJob(
                                        mAudioRecording,
                                        Math.max(Math.min(startOffset, getRecordingLength()), 0)))
                                .build()
                                .addListener(mPlayAudioRecordingTaskListener)
                                .execute()
                                .getUuid();
                        // This runs after mPlayRecordingTaskUuid is assigned, because
                        // applyPlaybackVolume finds the job by that UUID.
                        applyPlaybackVolume();
                        setState(STATE_PLAYING_RECORDING);
                    } catch (Exception e) {
                        LOGGER.e("Failed to play audio recording", e);
                        notifyListenersOnException(e);
                        stopRecording();
                    }
                }
            } else {
                Assert.ASSERT();
                notifyListenersOnException(new RecorderException(RecorderException.CODE_INTERNAL, "Audio recording file is not set"));
            }
        } else {
            Assert.ASSERT();
            notifyListenersOnException(new RecorderException(RecorderException.CODE_INTERNAL, "Illegal state: " + mState));
        }
    }

    public void stopPlaying() {
        if (getState() == STATE_PLAYING_RECORDING) {
            final AsyncJob<?, ?> playRecordingAsyncJob = AsyncTasks.getInstance().findTaskJob(mPlayRecordingTaskUuid);
            if (playRecordingAsyncJob != null) {
                playRecordingAsyncJob.cancel(false);
                setState(STATE_STOPPING_RECORDING_PLAYING);
            } else {
                setState(STATE_INITIALIZED);
            }
        }
    }

    /**
     * The recording is dropped at once. If any of the three tasks is still known, the recorder
     * enters STATE_TERMINATING, and the finish listener that sees no running task left moves it to
     * STATE_IDLE. Otherwise it goes to STATE_IDLE directly, which also notifies AudioRecorders.
     */
    public void reset() {
        // Cancel all async operations.
        final AsyncJob<?, ?> readRecordingAsyncJob = AsyncTasks.getInstance().findTaskJob(mReadRecordingTaskUuid);
        final AsyncJob<?, ?> writeRecordingAsyncJob = AsyncTasks.getInstance().findTaskJob(mWriteRecordingTaskUuid);
        final AsyncJob<?, ?> playRecordingAsyncJob = AsyncTasks.getInstance().findTaskJob(mPlayRecordingTaskUuid);

        // If at least one pending operation exists - switch to the "terminating" state and wait for
        // the operations to complete.
        boolean terminating = false;
        if (readRecordingAsyncJob != null) {
            terminating = true;
            readRecordingAsyncJob.cancel(false);
        }
        if (writeRecordingAsyncJob != null) {
            terminating = true;
            writeRecordingAsyncJob.cancel(false);
        }
        if (playRecordingAsyncJob != null) {
            terminating = true;
            playRecordingAsyncJob.cancel(false);
        }

        mAudioRecording = null;
        if (terminating) {
            setState(STATE_TERMINATING);
        } else {
            setState(STATE_IDLE);
        }
    }

    public void setVolume(final float volume) {
        // The volume is reapplied only when the value actually changes.
        if (!CommonUtils.floatEquals(mVolume, volume, Float.NaN)) {
            mVolume = volume;
            applyPlaybackVolume();
        }
    }

    public float getVolume() {
        return mVolume;
    }

    private void applyPlaybackVolume() {
        final AsyncJob<?, ?> asyncJob = AsyncTasks.getInstance().findTaskJob(mPlayRecordingTaskUuid);
        // The instanceof check is false for a null lookup, so setting the volume while not playing
        // only stores it for the next startPlaying.
        if (asyncJob instanceof PlayAudioRecordingJob) {
            ((PlayAudioRecordingJob)asyncJob).setVolume(mVolume);
        }
    }

    private boolean pendingOperationExists() {
        // This checks the running status of the tasks, whereas reset checks whether a job can
        // still be found; the finish listeners rely on this check to decide when TERMINATING can
        // become IDLE.
        return AsyncTasks.getInstance().isTaskRunning(mReadRecordingTaskUuid) ||
                AsyncTasks.getInstance().isTaskRunning(mWriteRecordingTaskUuid) ||
                AsyncTasks.getInstance().isTaskRunning(mPlayRecordingTaskUuid);
    }

    public AudioRecording getRecording() {
        return mAudioRecording;
    }

    public AudioRecordingConfig getRecordingConfig() {
        return mAudioRecording != null ? mAudioRecording.getConfig() : null;
    }

    public AudioRecordingInfo getRecordingInfo() {
        return mAudioRecording != null ? mAudioRecording.getInfo() : null;
    }

    public long getRecordingLength() {
        return mAudioRecording != null ? mAudioRecording.getLength() : 0;
    }

    public long getRecordingPosition() {
        // A continuous position is extrapolated from the elapsed time in milliseconds: a stored
        // 2000 updated 350 ms ago reads as 2350.
        return mPositionProgress.getType() == PositionProgress.TYPE_FIXED ?
                mPositionProgress.getPosition() :
                mPositionProgress.getPosition() + ((System.nanoTime() - mPositionProgress.getUpdateTime()) / 1000000);
    }

    public int getOperationCompleteness() {
        return mOperationProgress.getCompleteness();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helpers
    ///////////////////////////////////////////////////////////////////////////

    private void setState(final int state) {
        // Setting the current state again does nothing, so listeners and progress polling are not
        // disturbed by repeated transitions.
        if (mState != state) {
            final int prevState = mState;
            final int currState = state;
            mState = currState;
            onStateChanged(prevState, currState);
        }
    }

    /**
     * The order of steps is: stop polling; zero the position for IDLE, INITIALIZING and
     * TERMINATING; then either resume polling in the active states or freeze the position as
     * fixed. After that, the operation progress is cleared except while initializing, listeners
     * are notified, and AudioRecorders is told on IDLE.
     */
    private void onStateChanged(final int prevState, final int currState) {
        // Stop progress updates.
        mHandler.removeCallbacks(mUpdateProgressRunnable);

        // Reset recording progress?
        if (currState == STATE_IDLE || currState == STATE_INITIALIZING || currState == STATE_TERMINATING) {
            mPositionProgress.update(PositionProgress.TYPE_FIXED, 0);
        }

        // Start progress updates?
        if (currState == STATE_WRITING_RECORDING ||
                currState == STATE_STOPPING_RECORDING_WRITING ||
                currState == STATE_PLAYING_RECORDING ||
                currState == STATE_STOPPING_RECORDING_PLAYING) {
            // The first poll is posted without delay, and mUpdateProgressRunnable then reposts
            // itself every PROGRESS_UPDATE_PERIOD while the state stays active.
            mHandler.post(mUpdateProgressRunnable);
        }

        // Update progress type?
        else {
            // The freeze keeps the last stored position and does not add the time elapsed since
            // that position was updated.
            mPositionProgress.update(PositionProgress.TYPE_FIXED, mPositionProgress.getPosition());
        }

        // Reset operation progress?
        if (currState != STATE_INITIALIZING) {
            // The value is kept during INITIALIZING because the read task's progress callbacks
            // feed mOperationProgress in that state.
            mOperationProgress.update(0);
        }

        // Notify about state change.
        notifyListenersOnStateChanged(prevState, currState);

        // Notify AudioRecorders about termination.
        if (currState == STATE_IDLE) {
            AudioRecorders.getInstance().handleAudioRecorderTermination(this);
        }
    }

    private void syncProgressWithAsyncTask(final long taskUuid) {
        final AsyncTask<?, ?> asyncTask = AsyncTasks.getInstance().findTask(taskUuid);
        syncProgressWithAsyncTask(asyncTask);
    }

    private void syncProgressWithAsyncTask(AsyncTask<?, ?> asyncTask) {
        if (asyncTask != null) {
            final AsyncJob<?, ?> asyncJob = asyncTask.getJob();
            syncProgressWithAsyncJob(asyncJob);
        }
    }

    /**
     * Only write and play jobs expose a PositionProgress; for any other job the held position is
     * left unchanged.
     */
    private void syncProgressWithAsyncJob(AsyncJob<?, ?> asyncJob) {
        PositionProgress positionProgress = null;
        if (asyncJob instanceof WriteAudioRecordingJob) {
            positionProgress = ((WriteAudioRecordingJob)asyncJob).getProgress();
        } else if (asyncJob instanceof PlayAudioRecordingJob) {
            positionProgress = ((PlayAudioRecordingJob)asyncJob).getProgress();
        }
        if (positionProgress != null) {
            // Don't let the advancing position go backwards.
            if (mPositionProgress.getType() == PositionProgress.TYPE_CONTINUOUS &&
                    positionProgress.getType() == PositionProgress.TYPE_CONTINUOUS) {
                final long prevProgress = mPositionProgress.getPosition() + ((System.nanoTime() - mPositionProgress.getUpdateTime()) / 1000000);
                final long currProgress = positionProgress.getPosition() + ((System.nanoTime() - positionProgress.getUpdateTime()) / 1000000);
                if (currProgress < prevProgress) {
                    mPositionProgress.update(PositionProgress.TYPE_CONTINUOUS, prevProgress);
                } else {
                    mPositionProgress.assign(positionProgress);
                }
            } else {
                mPositionProgress.assign(positionProgress);
            }
        }
    }

    private void notifyListenersOnStateChanged(final int prevState, final int currState) {
        // Listeners whose referents have been collected are skipped.
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onStateChanged(this, prevState, currState);
            }
        }
    }

    private void notifyListenersOnException(final Exception exception) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onException(this, exception);
            }
        }
    }

    /**
     * This reads a serialized AudioRecordingHeader from the start of the file and does not depend
     * on the recorder state. It returns null when the file is null or missing or parsing fails,
     * and an exception from close is ignored.
     */
    public AudioRecordingHeader readRecordingHeader(final File recordingFile) {
        if (recordingFile != null && recordingFile.exists()) {
            try {
                final SerializableInputStream istream =
                        new SerializableInputStream(new FileInputStream(recordingFile));
                try {
                    return istream.readSerializableObject(AudioRecordingHeader.class);
                } finally {
                    try {
                        istream.close();
                    } catch (final Exception ignore) {
                        ;
                    }
                }
            } catch (final Exception e) {
                LOGGER.e("Failed to parse recording header", e);
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Variables
    ///////////////////////////////////////////////////////////////////////////

    private final AsyncTask.Listener<OperationProgress, MutableReference<AudioRecording>> mReadAudioRecordingTaskListener =
            new AsyncTask.ListenerImpl<OperationProgress, MutableReference<AudioRecording>>() {

        @Override
        public void onAsyncTaskProgress(@NonNull final AsyncTask<OperationProgress, MutableReference<AudioRecording>> task,
                                        @NonNull final OperationProgress progress) {
            // This mirrors the read progress so that getOperationCompleteness can report it while
            // initializing.
            mOperationProgress.assign(progress);
        }

        @Override
        public void onAsyncTaskFinished(@NonNull final AsyncTask<OperationProgress, MutableReference<AudioRecording>> task,
                                        @NonNull final AsyncJob.Result<MutableReference<AudioRecording>> result) {
            // The result is used only while still initializing. After a reset, the finish only
            // counts toward leaving STATE_TERMINATING.
            if (mState == STATE_INITIALIZING) {
                if (result.mException == null) {
                    final AudioRecording audioRecording =
                            result.mResult != null ?
                            result.mResult.get() :
                            null;
                    // When the read yields no recording, a new one is created for the same file
                    // using the first supported configuration.
                    if (audioRecording == null) {
                        AudioRecordingConfig audioRecordingConfig = null;
                        for (final AudioRecordingConfig config : AUDIO_RECORDING_CONFIGURATIONS) {
                            if (config.isSupported()) {
                                audioRecordingConfig = config;
                                break;
                            }
                        }
                        if (audioRecordingConfig != null) {
                            final ReadAudioRecordingJob job = (ReadAudioRecordingJob)task.getJob();
                            if (job != null && job.getFile() != null) {
                                mAudioRecording = new AudioRecording(job.getFile(), audioRecordingConfig, job.getInfo());
                                setState(STATE_INITIALIZED);
                            } else {
                                notifyListenersOnException(new RecorderException(RecorderException.CODE_INTERNAL, "Invalid async task job: " + job));
                                reset();
                            }
                        } else {
                            // If no configuration is supported, the failure is reported as the
                            // audio device not being ready.
                            notifyListenersOnException(new RecorderException(RecorderException.CODE_AUDIO_DEVICE_NOT_READY));
                            reset();
                        }
                    } else {
                        mAudioRecording = audioRecording;
                        setState(STATE_INITIALIZED);
                    }
                } else if (result.mException instanceof RecorderException &&
                        ((RecorderException)result.mException).getCode() == RecorderException.CODE_FILE_CORRUPTED) {
                    // The corrupted file is deleted and initialization starts over. Because
                    // initialize proceeds only from STATE_IDLE, reset runs first.
                    LOGGER.e("Recording file is corrupted - deleting it and starting over...");
                    final ReadAudioRecordingJob job = (ReadAudioRecordingJob)task.getJob();
                    if (job != null && job.getFile() != null) {
                        job.getFile().delete();
                        reset();
                        initialize(job.getFile(), job.getInfo());
                    } else {
                        notifyListenersOnException(new RecorderException(RecorderException.CODE_INTERNAL, "Invalid async task job: " + job));
                        reset();
                    }
                } else {
                    notifyListenersOnException(result.mException);
                    reset();
                }
            } else if (mState == STATE_TERMINATING) {
                if (!pendingOperationExists()) {
                    setState(STATE_IDLE);
                }
            }
        }
    };

    private final AsyncTask.Listener<Void, VoidResult> mWriteAudioRecordingTaskListener = new AsyncTask.ListenerImpl<Void, VoidResult>() {

        @Override
        public void onAsyncTaskFinished(@NonNull final AsyncTask<Void, VoidResult> task,
                                        @NonNull final AsyncJob.Result<VoidResult> result) {
            // Progress is synced before the state changes, so the job's final position is captured
            // before onStateChanged freezes it as fixed.
            syncProgressWithAsyncTask(task);
            if (mState == STATE_WRITING_RECORDING ||
                    mState == STATE_STOPPING_RECORDING_WRITING) {
                if (result.mException == null) {
                    // Both success and failure end in STATE_INITIALIZED, and a failure is
                    // additionally reported to listeners.
                    setState(STATE_INITIALIZED);
                } else {
                    notifyListenersOnException(result.mException);
                    setState(STATE_INITIALIZED);
                }
            } else if (mState == STATE_TERMINATING) {
                // Whichever cancelled task finishes last moves the recorder to STATE_IDLE.
                if (!pendingOperationExists()) {
                    setState(STATE_IDLE);
                }
            }
        }
    };

    private final AsyncTask.Listener<Void, Void> mPlayAudioRecordingTaskListener = new AsyncTask.ListenerImpl<Void, Void>() {

        @Override
        public void onAsyncTaskFinished(@NonNull final AsyncTask<Void, Void> task,
                                        @NonNull final AsyncJob.Result<Void> result) {
            syncProgressWithAsyncTask(task);
            if (mState == STATE_PLAYING_RECORDING ||
                    mState == STATE_STOPPING_RECORDING_PLAYING) {
                if (result.mException == null) {
                    setState(STATE_INITIALIZED);
                } else {
                    notifyListenersOnException(result.mException);
                    setState(STATE_INITIALIZED);
                }
            } else if (mState == STATE_TERMINATING) {
                if (!pendingOperationExists()) {
                    setState(STATE_IDLE);
                }
            }
        }
    };

    private final Runnable      mUpdateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Outside the active states the runnable does not repost itself, so polling stops on
            // its own.
            if (mState == STATE_WRITING_RECORDING ||
                mState == STATE_STOPPING_RECORDING_WRITING) {
                syncProgressWithAsyncTask(mWriteRecordingTaskUuid);
                mHandler.postDelayed(this, PROGRESS_UPDATE_PERIOD);
            } else if (mState == STATE_PLAYING_RECORDING ||
                    mState == STATE_STOPPING_RECORDING_PLAYING) {
                syncProgressWithAsyncTask(mPlayRecordingTaskUuid);
                mHandler.postDelayed(this, PROGRESS_UPDATE_PERIOD);
            }
        }
    };

    private final MediaPlayers.Listener     mMediaPlayersListener = new MediaPlayers.Listener() {

        @Override
        public void onMediaPlayerCreated(@NonNull final MediaPlayer mediaPlayer) {}

        @Override
        public void onMediaPlayerDestroyed(@NonNull final MediaPlayer mediaPlayer) {}

        @Override
        public void onMediaPlayerStateChanged(@NonNull final MediaPlayer mediaPlayer,
                                              @NonNull final MediaPlayer.State state,
                                              @NonNull final MediaPlayer.State previousState) {
            // When another player initializes or starts playing, both stop calls are made; each
            // one does nothing unless the recorder is in its matching state.
            if (state.getState() == MediaPlayer.State.STATE_INITIALIZING ||
                    state.getState() == MediaPlayer.State.STATE_PLAYING) {
                stopPlaying();
                stopRecording();
            }
        }

        @Override
        public void onMediaPlayerMetadataChanged(@NonNull final MediaPlayer mediaPlayer, @NonNull final String key) {}

        @Override
        public void onMediaPlayerIllegalStateError(@NonNull final MediaPlayer mediaPlayer) {}
    };
}
