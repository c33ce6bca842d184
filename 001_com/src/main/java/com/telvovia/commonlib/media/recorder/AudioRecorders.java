/*
 * Keeps a process-wide registry of audio recorders keyed by their uuid and relays their events to
 * listeners held through weak references. Recorders enter through
 * handleAudioRecorderInitialization, which stores them and attaches the shared
 * mAudioRecorderListener, and leave through handleAudioRecorderTermination, which detaches it.
 * Through that listener, a recorder that starts playing or writing a recording stops every other
 * registered recorder before the state change is forwarded. Lookups, iteration and the bulk
 * interrupt and reset calls all read the same registry.
 */
package com.telvovia.commonlib.media.recorder;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.ArrayWithLongKey;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AudioRecorders {
    @SuppressWarnings({"WeakerAccess", "unused"})
    public interface Iterator {
        boolean onIteration(@NonNull AudioRecorder audioRecorder);
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public interface Listener {
        void onAudioRecorderInitializing(@NonNull AudioRecorder audioRecorder);

        void onAudioRecorderTerminated(@NonNull AudioRecorder audioRecorder);

        void onAudioRecorderStateChanged(@NonNull AudioRecorder audioRecorder, int prevState, int currState);

        void onAudioRecorderException(@NonNull AudioRecorder audioRecorder, Exception e);
    }

    /**
     * Built when the class is first initialized, so the constructor's main-thread assertion
     * requires the first use of this class to happen on the main thread.
     */
    private static final AudioRecorders INSTANCE = new AudioRecorders();
    private final ArrayWithLongKey<AudioRecorder> mAudioRecorders = new ArrayWithLongKey<>();
    /**
     * Listeners are held through weak references, so a listener no longer referenced elsewhere is
     * skipped, because its cleared reference yields null, rather than kept alive.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    private AudioRecorders() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        // Turns on key indexing so findAudioRecorder(long) can look recorders up by uuid.
        mAudioRecorders.setIsKeyIndexingEnabled(true);
    }

    @NonNull
    public static AudioRecorders getInstance() {
        return INSTANCE;
    }

    public void addListener(@NonNull Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(@NonNull Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Registers the recorder under its uuid and hooks the shared listener so its state changes and
     * exceptions are relayed, then tells every live listener that it is initializing.
     */
    void handleAudioRecorderInitialization(@NonNull AudioRecorder audioRecorder) {
        mAudioRecorders.put(audioRecorder.getUuid(), audioRecorder);
        audioRecorder.addListener(mAudioRecorderListener);

        for (final WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onAudioRecorderInitializing(audioRecorder);
            }
        }
    }

    void handleAudioRecorderTermination(@NonNull AudioRecorder audioRecorder) {
        // removeByItem returns what it removed, and notification only happens when that is this
        // very recorder, so terminating a recorder that was never registered or was already
        // removed does nothing.
        final AudioRecorder removedAudioRecorder = mAudioRecorders.removeByItem(audioRecorder);
        if (removedAudioRecorder == audioRecorder) {
            audioRecorder.removeListener(mAudioRecorderListener);
            for (final WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onAudioRecorderTerminated(audioRecorder);
                }
            }
        }
    }

    /**
     * Returns the recorder registered under this uuid, using the keyed index.
     */
    public AudioRecorder findAudioRecorder(long uuid) {
        return mAudioRecorders.findItemByKey(uuid);
    }

    public AudioRecorder findAudioRecorder(Iterator iterator) {
        // Walks a snapshot array and returns the first recorder the iterator accepts, or null when
        // none does or the registry is empty.
        for (final AudioRecorder audioRecorder : mAudioRecorders.toArray(AudioRecorder[].class)) {
            if (iterator.onIteration(audioRecorder)) {
                return audioRecorder;
            }
        }
        return null;
    }

    public boolean hasActiveAudioRecorder() {
        // Reads the live registry by index, with no snapshot, and returns true at the first
        // recorder in an active state.
        for (int i = 0; i < mAudioRecorders.getSize(); ++i) {
            final AudioRecorder audioRecorder = mAudioRecorders.getItemAt(i);
            if (audioRecorder.isInActiveState()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAudioRecorderInState(int state) {
        for (int i = 0; i < mAudioRecorders.getSize(); ++i) {
            final AudioRecorder audioRecorder = mAudioRecorders.getItemAt(i);
            if (audioRecorder.getState() == state) {
                return true;
            }
        }
        return false;
    }

    public void iterate(@NonNull Iterator iterator) {
        // Walks a snapshot as findAudioRecorder does, but here returning false from the iterator
        // ends the walk.
        for (final AudioRecorder audioRecorder : mAudioRecorders.toArray(AudioRecorder[].class)) {
            if (!iterator.onIteration(audioRecorder)) {
                break;
            }
        }
    }

    public void interrupt() {
        // Copies the recorders first so the stop calls run over a fixed list even if the registry
        // changes while they run.
        final ArrayList<AudioRecorder> audioRecorders = new ArrayList<>(mAudioRecorders.getSize());
        for (int i = 0; i < mAudioRecorders.getSize(); ++i) {
            audioRecorders.add(mAudioRecorders.getItemAt(i));
        }
        for (final AudioRecorder audioRecorder : audioRecorders) {
            audioRecorder.stopPlaying();
            audioRecorder.stopRecording();
        }
    }

    public void reset() {
        // Uses the same copy-then-act pattern as interrupt, resetting each recorder.
        final ArrayList<AudioRecorder> audioRecorders = new ArrayList<>(mAudioRecorders.getSize());
        for (int i = 0; i < mAudioRecorders.getSize(); ++i) {
            audioRecorders.add(mAudioRecorders.getItemAt(i));
        }
        for (final AudioRecorder audioRecorder : audioRecorders) {
            audioRecorder.reset();
        }
    }

    /**
     * Shared by every registered recorder: it keeps only one recorder holding the audio device at
     * a time and passes each event on to the registry listeners.
     */
    private final AudioRecorder.Listener mAudioRecorderListener = new AudioRecorder.Listener() {
        @Override
        public void onStateChanged(@NonNull AudioRecorder audioRecorder, int prevState, int currState) {
            // In these states the recorder takes the audio device, so all others are stopped
            if (currState == AudioRecorder.STATE_PLAYING_RECORDING
                    || currState == AudioRecorder.STATE_WRITING_RECORDING) {
                // Iterates a snapshot array so the registry may change while the others are being
                // stopped; the recorder that raised the event is left running.
                for (final AudioRecorder runningAudioRecorder : mAudioRecorders.toArray(AudioRecorder[].class)) {
                    if (runningAudioRecorder != audioRecorder) {
                        runningAudioRecorder.stopPlaying();
                        runningAudioRecorder.stopRecording();
                    }
                }
            }

            // Forwarding happens after the others are stopped, so listeners see this change only
            // once the other recorders have been halted.
            for (final WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onAudioRecorderStateChanged(audioRecorder, prevState, currState);
                }
            }
        }

        @Override
        public void onException(@NonNull AudioRecorder audioRecorder, Exception e) {
            for (final WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onAudioRecorderException(audioRecorder, e);
                }
            }
        }
    };
}
