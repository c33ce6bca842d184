/*
 * Wraps the system audio-focus API in a main-thread singleton that tracks one of four focus states
 * and reports each change to weakly held listeners. Callers request focus for a stream type with
 * acquire and give it back with release. A release either abandons focus at once or after a
 * 45-second delay, and a later acquire cancels that delay. Focus requests and system focus
 * callbacks both end in setState, which notifies listeners only when the state really changes. On
 * O and later focus is held through a stored AudioFocusRequest; below O the shared change listener
 * identifies the request.
 */
package com.telvovia.commonlib.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;

import java.lang.ref.WeakReference;

public class AudioFocus {
    private static final Log.Logger LOGGER = new Log.Logger(AudioFocus.class);
    /**
     * A non-immediate release waits this long, so an acquire within 45 seconds keeps focus without
     * abandoning and re-requesting it.
     */
    private static final int RELEASE_FOCUS_DELAY = 45000; // In milliseconds
    /**
     * Holds whatever init last stored; getInstance returns null before the first init.
     */
    private static AudioFocus INSTANCE = null; // Singleton
    public static final int STATE_FOCUS_ACQUIRED = 0;
    public static final int STATE_FOCUS_TRANSIENTLY_SWITCHED = 1;
    public static final int STATE_FOCUS_TRANSIENTLY_LOST = 2;
    public static final int STATE_FOCUS_LOST = 3;
    private final Handler mHandler;
    private final Listeners<WeakReference<Listener>> mListeners;
    private final AudioManager mAudioManager;
    /**
     * Starts as lost because nothing has been requested yet.
     */
    private int mState = STATE_FOCUS_LOST;
    private int mAudioStreamType = AudioManager.STREAM_MUSIC;
    private AudioFocusRequest mAudioFocusRequest = null;
    /**
     * Stops the release runnable from being posted twice; cleared whenever a pending release is
     * cancelled or runs.
     */
    private boolean mIsReleaseScheduled = false;

    private AudioFocus(Context context) {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        // A Handler built with no looper binds to the current thread's looper, which the assertion
        // above makes the main looper, so delayed releases run on the main thread.
        mHandler = new Handler();
        mListeners = new Listeners<WeakReference<Listener>>();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void init(Context context) {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        // Each call replaces the previous instance, and listeners registered on the old instance
        // are not carried over.
        INSTANCE = new AudioFocus(context);
    }

    @NonNull
    public static AudioFocus getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    public interface Listener {
        void onStateChanged(int state);
    }

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public void acquire(int audioStreamType) {
        // Cancels a pending delayed release first, so focus that is still held is kept rather than
        // dropped 45 seconds later.
        doCancelScheduledRelease();
        // Re-requests only when focus is not held or the stream type differs; e.g. held for
        // STREAM_MUSIC, acquire(STREAM_VOICE_CALL) releases (listeners see lost) and then requests
        // for the new type.
        if (mState != STATE_FOCUS_ACQUIRED || mAudioStreamType != audioStreamType) {
            mAudioStreamType = audioStreamType;
            doRelease();
            doAcquire();
        }
    }

    public void release(boolean immediately) {
        if (immediately) {
            doCancelScheduledRelease();
            doRelease();
        } else {
            // A pending release is not restarted, so repeated release(false) calls keep the first
            // deadline.
            doScheduleRelease();
        }
    }

    public int getState() {
        return mState;
    }

    private void doAcquire() {
        try {
            int requestResult = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mAudioFocusRequest != null) {
                    // The request object carries the stream type, so the previous one is abandoned
                    // before a new one replaces it.
                    mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
                }
                // Delayed focus gain is refused, so the request result can only be granted or
                // failed, never delayed.
                mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                            .setLegacyStreamType(mAudioStreamType)
                            .build())
                        .setAcceptsDelayedFocusGain(false)
                        .setOnAudioFocusChangeListener(mAudioFocusChangeListener)
                        .build();
                requestResult = mAudioManager.requestAudioFocus(mAudioFocusRequest);
            } else {
                // Below O the listener identifies the request, so abandoning first clears an
                // earlier request made for another stream type.
                mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
                requestResult = mAudioManager.requestAudioFocus(
                        mAudioFocusChangeListener,
                        mAudioStreamType,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
            if (requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                setState(STATE_FOCUS_ACQUIRED);
            } else {
                // On failure any state other than acquired is kept (e.g. transiently lost), while
                // acquired drops to lost.
                setState(mState != STATE_FOCUS_ACQUIRED ? mState : STATE_FOCUS_LOST);
            }
        } catch (Exception ex) {
            // On an exception the state is left as it was.
            LOGGER.e("Failed to acquire audio focus: " + ex);
        }
    }

    private void doRelease() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mAudioFocusRequest != null) {
                    mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
                    mAudioFocusRequest = null;
                }
            } else {
                mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
            }
            // State becomes lost whether or not a request object existed to abandon.
            setState(STATE_FOCUS_LOST);
        } catch (Exception ex) {
            LOGGER.e("Failed to release audio focus: " + ex);
        }
    }

    private void doScheduleRelease() {
        if (!mIsReleaseScheduled) {
            // postDelayed returns false when the message cannot be queued, which leaves the flag
            // false so a later call can try again.
            mIsReleaseScheduled = mHandler.postDelayed(mReleaseFocusRunnable, RELEASE_FOCUS_DELAY);
        }
    }

    private void doCancelScheduledRelease() {
        mIsReleaseScheduled = false;
        mHandler.removeCallbacks(mReleaseFocusRunnable);
    }

    private final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            setStateByFocusChange(focusChange);
        }
    };

    /**
     * Any focus change value not listed here trips the assertion and does not change the state.
     */
    private void setStateByFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                setState(STATE_FOCUS_ACQUIRED);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                setState(STATE_FOCUS_LOST);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                setState(STATE_FOCUS_TRANSIENTLY_LOST);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // A loss that allows ducking maps to the transiently switched state.
                setState(STATE_FOCUS_TRANSIENTLY_SWITCHED);
                break;
            default:
                Assert.ASSERT();
                break;
        }
    }

    private void setState(int state) {
        // Repeated values are dropped, so listeners only see real transitions.
        if (mState != state) {
            mState = state;
            LOGGER.d("Audio focus state changed: " + mState);
            notifyListenersOnStateChange();
        }
    }

    private void notifyListenersOnStateChange() {
        // Listeners whose referents were collected are skipped; this loop does not remove them
        // from the list.
        for (WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onStateChanged(mState);
            }
        }
    }

    private final Runnable mReleaseFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the flag before releasing so a later release(false) can schedule again.
            doCancelScheduledRelease();
            doRelease();
        }
    };
}
