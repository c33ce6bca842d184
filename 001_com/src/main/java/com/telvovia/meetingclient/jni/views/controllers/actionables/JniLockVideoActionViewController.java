/*
 * Locks or unlocks one video stream, selected by mStreamType, but only while the video controller
 * of the client from JniMeetingClient.Instance.get(8) reports state 1. No moderator check is made.
 * getCompoundState reports the stream's lock as state 1, sets bit 1 in video state 1, and adds bit
 * 2 when the stream is identified. Only a video listener is used, and it is added on attach,
 * removed on detach, and calls the inherited update().
 */
package com.telvovia.meetingclient.jni.views.controllers.actionables;

import android.view.View;

import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniVideoController;

public class JniLockVideoActionViewController extends JniActionViewController {

    /**
     * Stream type passed to every isStreamLocked, isStreamIdentified, lockStream and unlockStream
     * call; it defaults to 1.
     */
    private int mStreamType = 1;

    public <V extends View & JniActionView> JniLockVideoActionViewController(V view) {
        super(view);
        update();
    }

    public void setStreamType(int streamType) {
        // Refreshes only on a real change, so setting the same value again calls no update().
        if (mStreamType != streamType) {
            mStreamType = streamType;
            update();
        }
    }

    //--------------------------------------------------------------------------
    //                              Life cycle
    //--------------------------------------------------------------------------

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        JniMeetingClient.Instance.addVideoControllerListener(mJniVideoControllerListener);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        JniMeetingClient.Instance.removeVideoControllerListener(mJniVideoControllerListener);
    }

    //--------------------------------------------------------------------------
    //                              Actions
    //--------------------------------------------------------------------------

    @Override
    public void performAction() {
        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(8);
        if (jniMeetingClient == null) {
            return;
        }

        // Both values are read before the state check; they are used only when the video state is
        // 1.
        final int videoState = jniMeetingClient.getJniVideoController().getState();
        final boolean streamLocked = jniMeetingClient.getJniVideoController().isStreamLocked(mStreamType);

        // Example: in video state 1 with the stream unlocked, the tap calls
        // lockStream(mStreamType). In any other video state, the tap does nothing.
        if (videoState == 1) {
            if (streamLocked) {
                jniMeetingClient.getJniVideoController().unlockStream(mStreamType);
            } else {
                jniMeetingClient.getJniVideoController().lockStream(mStreamType);
            }
        }
    }

    //--------------------------------------------------------------------------
    //                              Compound state
    //--------------------------------------------------------------------------

    @Override
    public int getCompoundState() {
        // These stay 0 with no client or when the video state is not 1.
        int state = 0;
        int flags = 0;

        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(8);
        if (jniMeetingClient != null) {
            final int videoState = jniMeetingClient.getJniVideoController().getState();
            final boolean streamLocked = jniMeetingClient.getJniVideoController().isStreamLocked(mStreamType);
            final boolean isVideoStreamIdentified = jniMeetingClient.getJniVideoController().isStreamIdentified(mStreamType);

            if (videoState == 1) {
                state = streamLocked ? 1 : 0;
                flags |= 1;
                // Example: in video state 1 with the stream locked but not identified, the result
                // is state 1 and flags 1. Once identified, flags become 3.
                if (isVideoStreamIdentified) {
                    flags |= 2;
                }
            }
        }

        return CompoundState.encodeCompoundState(state, flags);
    }

    /**
     * State changes, stream updates and locked-session updates each call update(); their arguments
     * are not used.
     */
    private final JniVideoController.Listener mJniVideoControllerListener = new JniVideoController.ListenerImpl() {
        @Override
        public void onStateChanged(int state, int flags) {
            update();
        }

        @Override
        public void onStreamsUpdated(int accessibleStreams, int availableStreams) {
            update();
        }

        @Override
        public void onLockedSessionsUpdated() {
            update();
        }
    };
}
