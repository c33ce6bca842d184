/*
 * Connects the shared Players registry to one OpenGL YUV renderer for the live stream player, and
 * passes renderer lifecycle, frame and video-availability events to weakly held listeners. Player
 * create, destroy and state-change callbacks all lead into update(). It builds and enables the
 * renderer when a stream player that is not destroyed exists, and disables, stops and drops it
 * when none does. Frames reach the renderer only while video is flagged available. Frame and
 * availability events go to listeners through the Handler, but renderer created and destroyed
 * events are sent directly on the calling thread.
 */
package com.telvovia.meetingclient.jni.views.video.stream;

import android.content.Context;
import android.media.Image;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.media.player.Player;
import com.telvovia.commonlib.media.player.PlayerState;
import com.telvovia.commonlib.media.player.Players;
import com.telvovia.commonlib.opengl.OpenGlCore;
import com.telvovia.commonlib.opengl.OpenGlThread;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.meetingclient.jni.JniYUVOpenGlRenderer;

import java.lang.ref.WeakReference;

public class StreamVideoController {
    @SuppressWarnings("FieldCanBeLocal")
    private final static StreamVideoController INSTANCE = new StreamVideoController();

    private final static int MSG_FRAME = 1;
    private final static int MSG_STREAM_AVAILABLE = 2;

    @NonNull
    public static StreamVideoController getInstance() {
        return INSTANCE;
    }

    private final Handler mHandler;
    private Context mContext;
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private JniYUVOpenGlRenderer mRenderer = null;
    private boolean mIsPlayerVideoOn = false;

    private StreamVideoController() {
        super();
        Players.getInstance().addListener(mPlayersListener);
        Players.getInstance().addFrameListener(mPlayersFrameListener);
        // Handler(Callback) binds to the Looper of the thread constructing the instance, so
        // listener frame and availability callbacks run on that thread.
        mHandler = new Handler(mHandlerCallback);
    }

    /**
     * Each new renderer is given this context, so it has to be set before a stream player appears.
     */
    public void init(Context context) {
        mContext = context;
    }

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    @SuppressWarnings("UnusedReturnValue")
    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Null whenever no live stream player exists, so a listener should fetch the renderer again
     * after onRendererCreated.
     */
    public JniYUVOpenGlRenderer getRenderer() {
        return mRenderer;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isStreamAvailable() {
        return mIsPlayerVideoOn;
    }

    //==============================================================================================
    // Helpers
    //==============================================================================================

    private void update() {
        // For example, a stream player appears with video off: a renderer is built, the flag stays
        // false and no message is sent. A later state change to video on flips the flag and posts
        // MSG_STREAM_AVAILABLE with true.
        final Player player = getPlayer();
        if (player != null) {
            if (mRenderer == null) {
                // Resetting here means that if video is already on for a new player, the check
                // below sees a change and notifies listeners.
                mIsPlayerVideoOn = false;
                mRenderer = new JniYUVOpenGlRenderer(mContext);
                mRenderer.start();
                // The caller blocks until the GL thread has enabled the renderer, and only then
                // are listeners told it exists.
                mRenderer.getOpenGlThread().postActionAndWait(mEnableOpenGlRendererAction);
                notifyListenerOnRendererCreated();
            }
            final boolean isVideoOn = player.getState().isVideoAvailable();
            if (mIsPlayerVideoOn != isVideoOn) {
                mIsPlayerVideoOn = isVideoOn;
                if (!mIsPlayerVideoOn) {
                    // Clears the textures synchronously so the last frame does not stay visible
                    // after video stops.
                    mRenderer.getOpenGlThread().postActionAndWait(mResetFrameRendererAction);
                }
                // The boxed Boolean travels in obj and is unboxed in the callback.
                mHandler.sendMessage(Message.obtain(mHandler, MSG_STREAM_AVAILABLE, isVideoOn));
            }
        } else {
            if (mRenderer != null) {
                mIsPlayerVideoOn = false;
                // Listeners hear about the teardown while the renderer still exists. No
                // availability message is sent on this path.
                notifyListenerOnRendererDestroyed();
                mRenderer.getOpenGlThread().postActionAndWait(mDisableOpenGlRendererAction);
                mRenderer.stop();
                mRenderer = null;
            }
        }
    }

    private void onPlayerFrameUpdated(Image image) {
        // Frames are dropped when there is no renderer or video is flagged off. Each accepted
        // frame queues exactly one MSG_FRAME.
        if (mRenderer != null && mIsPlayerVideoOn && image != null) {
            mRenderer.updateFrame(image, 0, false);
            mHandler.sendMessage(Message.obtain(mHandler, MSG_FRAME));
        }
    }

    private void resetFrame() {
        if (mRenderer != null) {
            // Blanks the textures on the GL thread, then queues a frame event so listeners redraw
            // the cleared state.
            mRenderer.getOpenGlThread().postActionAndWait(mResetFrameRendererAction);
            mHandler.sendMessage(Message.obtain(mHandler, MSG_FRAME));
        }
    }

    private Player getPlayer() {
        // update() treats a null result as no live stream player.
        return Players.getInstance().findMediaPlayer(new Players.Iterator() {
            @Override
            public boolean onIteration(@NonNull Player player) {
                // A destroyed stream player may still be registered, so it is excluded explicitly.
                return player.isStream() && (player.getState().getState() != PlayerState.STATE_DESTROYED);
            }
        });
    }

    //**********************************************************************************************
    // Listeners
    //**********************************************************************************************

    private void notifyListenerOnRendererCreated() {
        for (WeakReference<Listener> ref: mListeners) {
            // References whose listener has been collected are skipped, not removed.
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onRendererCreated();
            }
        }
    }

    private void notifyListenerOnRendererDestroyed() {
        for (WeakReference<Listener> ref: mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onRendererDestroyed();
            }
        }
    }

    private void notifyListenerOnFrameUpdated() {
        for (WeakReference<Listener> ref: mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onFrameUpdated();
            }
        }
    }

    private void notifyListenerOnStreamAvailable(boolean isAvailable) {
        for (WeakReference<Listener> ref: mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onStreamAvailable(isAvailable);
            }
        }
    }

    //**********************************************************************************************
    // Handler
    //**********************************************************************************************

    private final Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override public boolean handleMessage(@NonNull Message message) {
            // Unknown message codes return false so the Handler can fall back to its default
            // handling.
            switch (message.what) {
                case MSG_FRAME:
                    notifyListenerOnFrameUpdated();
                    return true;

                case MSG_STREAM_AVAILABLE: {
                    final boolean isAvailable = (Boolean) message.obj;
                    notifyListenerOnStreamAvailable(isAvailable);
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * These GL actions read mRenderer when they run. The field is still assigned at that time
     * because update() and resetFrame() wait for each action before going on.
     */
    private final OpenGlThread.Action mEnableOpenGlRendererAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread glThread, OpenGlCore openGlCore) {
            mRenderer.setEnabled(true);
        }
    };

    private final OpenGlThread.Action mDisableOpenGlRendererAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread glThread, OpenGlCore openGlCore) {
            mRenderer.setEnabled(false);
        }
    };

    private final OpenGlThread.Action mResetFrameRendererAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread glThread, OpenGlCore openGlCore) {
            mRenderer.resetFrameTextures();
        }
    };

    private final Players.Listener mPlayersListener = new Players.Listener() {
        @Override
        public void onMediaPlayerCreated(@NonNull Player player) {
            if (player.isStream()) {
                update();
            }
        }

        @Override
        public void onMediaPlayerDestroyed(@NonNull Player player) {
            if (player.isStream()) {
                update();
            }
        }

        @Override
        public void onMediaPlayerStateChanged(@NonNull Player player, @NonNull PlayerState state,
                                              @NonNull PlayerState previousState) {
            // Only a flip in video availability calls update(), and other state transitions are
            // ignored.
            if (player.isStream()) {
                if (state.isVideoAvailable() != previousState.isVideoAvailable()) {
                    update();
                }
            }
        }

        @Override
        public void onMediaPlayerMetadataChanged(@NonNull Player player, @NonNull String eventType) {
            // nop
        }

        @Override
        public void onMediaPlayerIllegalStateError(@NonNull Player player) {
            // nop
        }
    };

    private final Players.FrameListener mPlayersFrameListener = new Players.FrameListener() {
        @Override
        public void onMediaPlayerFrameUpdated(@NonNull Player player, @NonNull Image image) {
            // Frames from players that are not streams are ignored here.
            if (player.isStream()) {
                onPlayerFrameUpdated(image);
            }
        }
    };

    //**********************************************************************************************
    // Listener
    //**********************************************************************************************

    public interface Listener {
        void onRendererCreated();
        void onRendererDestroyed();
        void onFrameUpdated();
        /**
         * Delivered through the Handler, so it arrives after update() has returned and reflects
         * the value at posting time.
         */
        void onStreamAvailable(boolean isStreamAvailable);
    }
}
