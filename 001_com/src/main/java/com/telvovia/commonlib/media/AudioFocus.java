/*
 * Requests and tracks the app's audio focus through a single shared object that lives on the main
 * thread; init must run first on the main thread, and getInstance then returns that object.
 * acquire asks the AudioManager for full focus on one stream, using AudioFocusRequest from Android
 * O onward and the older stream-based call below it. release either abandons focus at once or
 * posts a delayed release on the handler. Request results and system focus callbacks both pass
 * through setState, which notifies weakly held listeners only when the state value actually
 * changes.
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

    /**
     * These are the values reported to listeners; STATE_FOCUS_LOST is also the starting value of
     * mState.
     */
    public final static int STATE_FOCUS_ACQUIRED = 0;
    public final static int STATE_FOCUS_TRANSIENTLY_SWITCHED = 1;
    public final static int STATE_FOCUS_TRANSIENTLY_LOST = 2;
    public final static int STATE_FOCUS_LOST = 3;

    /**
     * A non-instant release waits 45 * 1000 = 45000 ms, that is 45 seconds.
     */
    private final static int RELEASE_FOCUS_DELAY = 45 * 1000;

    private final static Log.Logger LOGGER = new Log.Logger(AudioFocus.class);
    /**
     * Stays null until init runs.
     */
    private static AudioFocus INSTANCE = null;
    private final Handler mHandler;
    private final Listeners<WeakReference<Listener>> mListeners;
    private final AudioManager mAudioManager;
    private int mState = STATE_FOCUS_LOST;
    private int mAudioStreamType = AudioManager.STREAM_MUSIC;
    private AudioFocusRequest mAudioFocusRequest = null;
    /**
     * True while mReleaseFocusRunnable is posted, so repeated non-instant release calls do not
     * push the deadline back.
     */
    private boolean mIsReleaseScheduled = false;

    public interface Listener {
        void onStateChanged(int state);
    }

    private AudioFocus(@NonNull Context context) {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        // Handler() with no argument binds to the current thread's looper, which the check above
        // expects to be the main looper, so the delayed release also runs on the main thread.
        mHandler = new Handler();
        mListeners = new Listeners<>();
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void init(@NonNull Context context) {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        // Each call replaces the instance, and listeners added to an earlier instance stay with
        // that instance.
        INSTANCE = new AudioFocus(context);
    }

    @NonNull
    public static AudioFocus getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    public void addListener(@NonNull Listener l) {
        Listeners.addWeakListener(l, mListeners);
    }

    public void removeListener(@NonNull Listener l) {
        Listeners.removeWeakListener(l, mListeners);
    }

    /**
     * Any pending delayed release is cancelled first, so an acquire within the 45-second window
     * keeps the focus. If focus is already held for the same stream, nothing more happens.
     * Otherwise the old focus is released and a new request is made. For example, going from
     * STREAM_MUSIC to STREAM_VOICE_CALL while acquired sets the state to LOST, notifies listeners,
     * and then requests again.
     */
    public void acquire(int audioStreamType) {
        doCancelScheduledRelease();
        if (mState == STATE_FOCUS_ACQUIRED
                && mAudioStreamType == audioStreamType) {
            return;
        }
        mAudioStreamType = audioStreamType;
        doRelease();
        doAcquire();
    }

    /**
     * When instantly is false, the release is only posted, and a later acquire cancels it.
     */
    public void release(boolean instantly) {
        if (instantly) {
            doCancelScheduledRelease();
            doRelease();
        } else {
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
                // The earlier request object is abandoned before it is replaced, because
                // abandoning needs the same object that was requested.
                if(mAudioFocusRequest != null) {
                    mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
                }
                // Delayed gain is refused, so the result can only be granted or failed, never
                // delayed.
                mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(mAudioStreamType).build())
                        .setAcceptsDelayedFocusGain(false)
                        .setOnAudioFocusChangeListener(mAudioFocusChangeListener)
                        .build();
                requestResult = mAudioManager.requestAudioFocus(mAudioFocusRequest);
            } else {
                mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
                requestResult = mAudioManager.requestAudioFocus(mAudioFocusChangeListener, mAudioStreamType, AudioManager.AUDIOFOCUS_GAIN);
            }
            if(requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                setState(STATE_FOCUS_ACQUIRED);
            } else {
                // On a refused request, a transient state is kept as it is, while ACQUIRED becomes
                // LOST.
                setState(mState != STATE_FOCUS_ACQUIRED ? mState : STATE_FOCUS_LOST);
            }
        } catch (Exception ex) {
            // The exception is logged and swallowed, and mState stays unchanged.
            LOGGER.e("Failed to acquire audio focus: " + ex);
        }
    }

    private void doRelease() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(mAudioFocusRequest != null) {
                    mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
                    mAudioFocusRequest = null;
                }
            } else {
                mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
            }
            // The state becomes LOST even when no request was held.
            setState(STATE_FOCUS_LOST);
        } catch (Exception ex) {
            LOGGER.e("Failed to release audio focus: " + ex);
        }
    }

    private void doScheduleRelease() {
        if(mIsReleaseScheduled) {
            return;
        }
        // postDelayed returns false if the runnable could not be queued; the flag then stays
        // false, so a later release can try again.
        mIsReleaseScheduled = mHandler.postDelayed(mReleaseFocusRunnable, RELEASE_FOCUS_DELAY);
    }

    private void doCancelScheduledRelease() {
        mIsReleaseScheduled = false;
        mHandler.removeCallbacks(mReleaseFocusRunnable);
    }

    /**
     * Maps a system focus change onto one of the four states; AUDIOFOCUS_GAIN arrives when focus
     * comes back after a loss.
     */
    private void setStateByFocusChange(int change) {
        switch (change) {
            case AudioManager.AUDIOFOCUS_GAIN: {
                setState(STATE_FOCUS_ACQUIRED);
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS: {
                setState(STATE_FOCUS_LOST);
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                setState(STATE_FOCUS_TRANSIENTLY_SWITCHED);
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                setState(STATE_FOCUS_TRANSIENTLY_LOST);
                break;
            }
            // Other values, such as the transient gain variants, reach this branch and make no
            // state change.
            default: {
                Assert.ASSERT();
            }
        }
    }

    private void setState(int state) {
        if (mState != state) {
            mState = state;
            LOGGER.d("Audio focus state changed: " + mState);
            notifyListenersOnStateChange();
        }
    }

    private void notifyListenersOnStateChange() {
        // Listeners that have already been garbage collected are skipped.
        for (WeakReference<Listener> l : mListeners) {
            final Listener listener = l.get();
            if (listener != null) {
                listener.onStateChanged(mState);
            }
        }
    }

    /**
     * The same listener object serves both API paths; below O, abandonAudioFocus matches focus by
     * this listener.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            setStateByFocusChange(focusChange);
        }
    };

    private final Runnable mReleaseFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing the flag lets a later non-instant release schedule again.
            doCancelScheduledRelease();
            doRelease();
        }
    };
}
