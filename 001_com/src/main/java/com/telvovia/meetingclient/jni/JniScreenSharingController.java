/*
 * Bridges a native screen-sharing engine to Android. It derives one compound state from meeting,
 * session, attendee, hold and failure inputs, and drives an OpenGL renderer with incoming
 * snapshots, whiteboard drawings and cursor data. It feeds outgoing presentation frames from a
 * pluggable SnapshotProvider, and it runs the presenting and remote-control promotion handshakes.
 * Most jniOn… callbacks post to mHandler, so state fields change on that handler's thread, and
 * each change ends in updateState(), which hands state and flags to setCompoundState() for
 * listener fan-out. Snapshot, cursor and destroy paths instead synchronize on mLock.
 */
package com.telvovia.meetingclient.jni;

import android.Manifest;
import android.app.UiModeManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.camera.CameraManager;
import com.telvovia.commonlib.opengl.OpenGlCore;
import com.telvovia.commonlib.opengl.OpenGlProgram;
import com.telvovia.commonlib.opengl.OpenGlThread;
import com.telvovia.commonlib.opengl.OpenGlUtils;
import com.telvovia.commonlib.permissions.PermissionsController;
import com.telvovia.commonlib.screencapture.ScreenCaptureController;
import com.telvovia.commonlib.tracker.Tracker;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.BitmapBuffer;
import com.telvovia.commonlib.utils.Clipboard;
import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.commonlib.utils.FileUtils;
import com.telvovia.commonlib.utils.ImageUtils;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Uuid;
import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.MeetingAttributes;
import com.telvovia.meetingclient.jni.model.Session;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JniScreenSharingController
        extends JniController {
    /**
     * Base states kept in the low bits of mCompoundState. updateState() picks exactly one of them
     * per evaluation, following the priority order of its if-chain.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_SCREEN_SHARING = 1;
    public static final int STATE_PRESENTATION_NOT_ALLOWED = 2;
    public static final int STATE_READY_FOR_PRESENTATION = 3;
    public static final int STATE_PRESENTATION = 4;
    public static final int STATE_FAILED_TO_START = 5;
    public static final int STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION = 6;
    public static final int STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE = 7;
    public static final int STATE_NOT_ENABLED = 8;

    /**
     * Flags use only the top four bits, so OR-ing one with a state from 0 to 8 never collides. For
     * example, presenting while paused is 4 | 0x80000000.
     */
    public static final int STATE_FLAG_PAUSED = 0x80000000;
    public static final int STATE_FLAG_PRESENTER = 0x40000000;
    public static final int STATE_FLAG_REMOTE_CONTROL = 0x20000000;
    public static final int STATE_FLAG_REMOTE_CONTROL_PAUSED = 0x10000000;

    public static final int BENDER_MAX_DURATION = 600 * 1000;

    /**
     * Source of outgoing frames while this client presents. onStateChanged() starts capture on
     * entering STATE_PRESENTATION and stops it otherwise, and mSnapshotConsumerRunnable polls
     * getSnapshot(), skipping null results.
     */
    public interface SnapshotProvider {
        void startSnapshotCapturing();

        void stopSnapshotCapturing();

        Bitmap getSnapshot();
    }

    /**
     * Captures through ScreenCaptureController into one reusable BitmapBuffer. Start and stop
     * check isSupported() first; getSnapshot() instead checks the capture state.
     */
    public static class ScreenCapturerSnapshotProvider implements SnapshotProvider {
        final BitmapBuffer mBitmapBuffer = new BitmapBuffer();

        @Override
        public void startSnapshotCapturing() {
            // The buffer is reset before capture starts, so no bitmap from an earlier run is
            // handed out. The virtual display is capped at 720 px for narrow widths and 1280 px
            // for wide ones.
            if (ScreenCaptureController.isSupported()) {
                mBitmapBuffer.reset();
                ScreenCaptureController.getInstance().startScreenCapture(new ScreenCaptureController.Params.Builder()
                        .setVirtualDisplayMaxNarrowWidth(SCREEN_CAPTURE_MAX_NARROW_WIDTH)
                        .setVirtualDisplayMaxWideWidth(SCREEN_CAPTURE_MAX_WIDE_WIDTH)
                        .build()
                );
            }
        }

        @Override
        public void stopSnapshotCapturing() {
            // The buffer is reset before the support check, so this part runs on every device.
            mBitmapBuffer.reset();
            if (ScreenCaptureController.isSupported()) {
                ScreenCaptureController.getInstance().stopScreenCapture();
            }
        }

        @Override
        public Bitmap getSnapshot() {
            // A new frame is requested only when the capture controller reports state 3. Otherwise
            // the bitmap already held in the buffer is returned unchanged.
            if (ScreenCaptureController.getInstance().getState() == 3) {
                ScreenCaptureController.getInstance().captureSnapshot(mBitmapFactory);
            }
            return mBitmapBuffer.getBitmap();
        }

        /**
         * Gives the capture controller a bitmap from the shared buffer, reset to the requested
         * width, height and config, so frames land in the buffer that getSnapshot() returns. The
         * clip rectangle is ignored.
         */
        private final ScreenCaptureController.BitmapFactory mBitmapFactory = new ScreenCaptureController.BitmapFactory() {
            @Override
            public Bitmap getBitmap(int width, int height, Rect clipRect, Bitmap.Config config) {
                mBitmapBuffer.reset(width, height, config);
                return mBitmapBuffer.getBitmap();
            }
        };
    }

    /**
     * Provider that never captures. Its null snapshot makes the consumer loop skip the native
     * update on each tick, while the loop still reschedules itself.
     */
    @SuppressWarnings("unused")
    public static class DummySnapshotProvider implements SnapshotProvider {
        @Override
        public void startSnapshotCapturing() {
        }

        @Override
        public void stopSnapshotCapturing() {
        }

        @Override
        public Bitmap getSnapshot() {
            return null;
        }
    }

    /**
     * Message codes for mHandler. Each one ends in onScreenSharingSnapshotUpdate() on all
     * listeners; the two cursor codes first store their packed coordinates.
     */
    private static final int MSG_SNAPSHOT = 1;
    private static final int MSG_CURSOR_POSITION = 2;
    private static final int MSG_CURSOR_IMAGE = 3;

    /**
     * Render limits in frames per second. updateRenderingFrameRate() subtracts the delta once for
     * an attached camera and once for a received video stream, then clamps at the minimum. With
     * both present, 10 - 3 - 3 gives 4 fps, a 250 ms period.
     */
    private static final int MAX_RENDER_FRAME_RATE = 10;
    private static final int MIN_RENDER_FRAME_RATE = 1;
    private static final int RENDER_FRAME_RATE_DELTA = 3;
    /**
     * Outgoing capture rates. The normal rate is 5 fps, a 200 ms repost delay. When a camera is
     * attached and a video stream is received at the same time, it drops to 3 fps, and 1000 / 3
     * gives 333 ms.
     */
    private static final int MAX_SCREEN_CAPTURE_FRAME_RATE = 5;
    private static final int MIN_SCREEN_CAPTURE_FRAME_RATE = 3;
    private static final int SCREEN_CAPTURE_MAX_WIDE_WIDTH = 1280;
    private static final int SCREEN_CAPTURE_MAX_NARROW_WIDTH = 720;

    /**
     * Sentinel meaning no start failure is pending. Any other value in mStartStatusCode forces
     * STATE_FAILED_TO_START until a session or share start/stop callback resets it.
     */
    private static final int START_STATUS_CODE_UNASSIGNED = Integer.MIN_VALUE;
    /**
     * Clipboard text longer than 16 * 1024 = 16384 chars is not forwarded to the remote side.
     */
    private static final int MAX_CLIPBOARD_TEXT_LENGTH = 16 * 1024;

    /**
     * Generated once when the class loads. onPermissionsReviewed() compares against it to tell
     * this request apart from other permission requests.
     */
    private static final int PERMISSION_REQUEST_ID_TAKE_SNAPSHOT = Uuid.genAbsIntUuid();

    private static final Log.Logger LOGGER = new Log.Logger(JniScreenSharingController.class);

    /**
     * Handler whose thread runs every posted native callback and the listener fan-out for snapshot
     * and cursor messages.
     */
    private final Handler mHandler = new Handler(this);
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * Serializes renderer updates from the snapshot and cursor callbacks with destroy(), which
     * tears down while holding the same lock.
     */
    private final Object mLock = new Object();
    private final JniScreenSharingOpenGlRenderer mOpenGlRenderer;
    /**
     * Throttles how quickly jniOnScreenSharingSnapshotUpdated() returns to its caller. Its rate is
     * lowered by updateRenderingFrameRate().
     */
    private final FrameRateLimiter mRenderFrameRateLimiter = new FrameRateLimiter(MAX_RENDER_FRAME_RATE);
    private final ClipboardManager mClipboardManager;
    private int mStartStatusCode = START_STATUS_CODE_UNASSIGNED;
    private boolean mIsEnabled = true;
    /**
     * mIsOnHold and mHoldType are written by jniOnScreenSharingMediaOnHold(), and the type is
     * forced to 0 whenever media is not held. isAllowedByBridge() fails only for a held, non-zero
     * type.
     */
    private boolean mIsOnHold = false;
    private int mHoldType = 0;
    private boolean mIsPaused = false;
    private boolean mIsWhiteboardModeActive = false;
    private boolean mIsWhiteboardCollaborationEnabled = false;
    /**
     * Latches to true once any screen-sharing presenter is seen, and nothing in this class clears
     * it. From then on isAllowedBySubscription() stays true whatever product setting 1 says.
     */
    private boolean mIsPresenterDetected = false;
    /**
     * Written on the handler thread from cursor messages as DoubleInt.encode(x, y) and
     * DoubleInt.encode(hotSpotX, hotSpotY).
     */
    private long mCursorPosition = 0;
    private long mCursorHotSpot = 0;
    private boolean mIsWhiteboardPainterAvailable = false;
    private int mWhiteboardPainterMode = 1;
    private int mWhiteboardPenColor = 0;
    /**
     * State value in the low bits OR-ed with STATE_FLAG_* bits. Only setCompoundState() writes it.
     * getState() and getStateFlags() report idle with no flags while not initialized.
     */
    private int mCompoundState = 0;
    private final JniScreenSharingPromotionState mPromotionState = new JniScreenSharingPromotionState();
    private SnapshotProvider mSnapshotProvider = null;
    /**
     * Set by startPresenting() and on entering STATE_PRESENTATION, and cleared by
     * stopPresenting(). Outbound presenting event 2 passes it to jniTakeBackPresenting as the
     * resume argument.
     */
    private boolean mResumePresenting = false;
    /**
     * 0 means no remote controller. It changes only through setRemoteControllerSessionId().
     */
    private long mRemoteControllerSessionId = 0;
    private boolean mIsRemoteControlPaused = false;
    /**
     * One-shot guards: each usage event is tracked at most once per controller instance, while the
     * matching start events fire on every transition.
     */
    private boolean mTrackScreenSharing = true;
    private boolean mTrackController = true;
    private boolean mTrackPresenter = true;
    private boolean mTrackDisabled = true;

    /**
     * Only the meeting-client listener is attached here. The remaining listeners and the renderer
     * start wait for onInitialized(), and the first updateState() waits for onPostInitialized().
     */
    public JniScreenSharingController(Context context, JniMeetingClient jniClient) {
        super(jniClient);
        mClipboardManager = (ClipboardManager) Application.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        mOpenGlRenderer = new JniScreenSharingOpenGlRenderer(context);
        getJniClient().addListener(mJniMeetingClientListener);
    }

    /**
     * Detaches every listener added in the constructor and in onInitialized(). It then stops
     * capture, clears the promotion state and the local listeners, stops the renderer and the
     * handler, and calls bind(0). Holding mLock keeps a concurrent snapshot or cursor callback
     * from reaching the renderer mid-teardown.
     */
    public void destroy() {
        synchronized (mLock) {
            getJniClient().removeListener(mJniMeetingClientListener);
            getJniClient().getJniSessionController().removeListener(mSessionControllerListener);
            getJniClient().getJniAttendeeController().removeListener(mAttendeeControllerListener);
            getJniClient().getJniVideoController().removeListener(mVideoControllerListener);
            getJniClient().getJniMeetingSettings().removeListener(mMeetingSettingsListener);
            getJniClient().getJniMeetingAttributes().removeListener(mMeetingAttributesListener);
            CameraManager.getInstance().removeStateListener(mCameraManagerStateListener);
            PermissionsController.getInstance().removeListener(mPermissionsControllerListener);
            mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
            if (mSnapshotProvider != null) {
                mSnapshotProvider.stopSnapshotCapturing();
            }
            mPromotionState.reset();
            mListeners.clear();
            mOpenGlRenderer.stop();
            mHandler.destroy();
            bind(0);
        }
    }

    /**
     * Listeners are stored as weak references. A caller must keep its own strong reference or it
     * stops receiving callbacks once the listener is collected.
     */
    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public JniScreenSharingOpenGlRenderer getOpenGlRenderer() {
        return mOpenGlRenderer;
    }

    public int getState() {
        return isInitialized() ? JniCompoundStatae.decodeState(mCompoundState) : STATE_IDLE;
    }

    public int getStateFlags() {
        return isInitialized() ? JniCompoundStatae.decodeFlags(mCompoundState) : 0;
    }

    public JniScreenSharingPromotionState getPromotionState() {
        return mPromotionState;
    }

    public boolean isAllowed() {
        return isAllowedBySubscription() && isAllowedByBridge();
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * Only forwards the request to native code, and is ignored while not initialized or not
     * allowed. mIsEnabled is not changed here; the jniOnScreenSharingEnabled and
     * jniOnScreenSharingDisabled callbacks write it.
     */
    public void setEnabled(boolean enabled) {
        if (isInitialized() && isAllowed()) {
            jniSetScreenSharingEnabled(getJniObjectPtr(), enabled);
        }
    }

    /**
     * Looks up the presenter attendee of the client's sub-conference and returns the session found
     * by findSessionByMediaType(8). Returns null when there is no presenter or before
     * initialization.
     */
    public Session getPresenterSession() {
        if (isInitialized()) {
            final Attendee presenterAttendee = getPresenterAttendee();
            if (presenterAttendee != null) {
                return presenterAttendee.findSessionByMediaType(8);
            }
        }
        return null;
    }

    public Attendee getPresenterAttendee() {
        if (isInitialized()) {
            // The presenter lookup is scoped to the sub-conference that the client session belongs
            // to.
            final int sbCn = getJniClient().getJniSessionController().getClientSessionSubConferenceNumber();
            final Attendee attendee = getJniClient().getJniAttendeeController().getAttendees().getScreenSharingPresenter(sbCn);
            return attendee;
        }
        return null;
    }

    /**
     * A session counts as presenter when bit 8 of its media type is set. Returns false for null or
     * before initialization.
     */
    public boolean isPresenterSession(Session session) {
        return (isInitialized() && (session != null))
                && ((session.getBaseAttributes().mMediaType & 8) != 0);
    }

    /**
     * Resolves the attendee that owns the session, then applies the attendee test. The session
     * must be non-null, because its attributes are read before any check.
     */
    public boolean isPresenterAttendeeSession(Session session) {
        return isPresenterAttendee(getJniClient().getJniAttendeeController().getAttendees().findAttendeeBySessionId(session.getBaseAttributes().mSessionId));
    }

    public boolean isPresenterAttendee(Attendee attendee) {
        return (isInitialized() && (attendee != null))
                && ((attendee.getMediaType() & 8) != 0);
    }

    public boolean isPresenter() {
        if (isInitialized()) {
            return isPresenterSession(getJniClient().getJniSessionController().getClientSession());
        }
        return false;
    }

    /**
     * Returns null while no controller id is stored (0) or when the id does not resolve to a known
     * session.
     */
    public Session getRemoteControllerSession() {
        if (isInitialized() && (mRemoteControllerSessionId != 0)) {
            return getJniClient().getJniAttendeeController().getAttendees().findSessionBySessionId(mRemoteControllerSessionId);
        }
        return null;
    }

    public Attendee getRemoteControllerAttendee() {
        if (isInitialized() && (mRemoteControllerSessionId != 0)) {
            return getJniClient().getJniAttendeeController().getAttendees().findAttendeeBySessionId(mRemoteControllerSessionId);
        }
        return null;
    }

    public boolean isRemoteControllerSession(Session session) {
        return (isInitialized() && (session != null))
                && (session.getBaseAttributes().mSessionId == mRemoteControllerSessionId);
    }

    public boolean isRemoteControllerAttendeeSession(Session session) {
        return isRemoteControllerAttendee(getJniClient().getJniAttendeeController().getAttendees().findAttendeeBySessionId(session.getBaseAttributes().mSessionId));
    }

    /**
     * Scans every session of the attendee, so an attendee with several sessions matches if any one
     * of them is the remote controller.
     */
    public boolean isRemoteControllerAttendee(Attendee attendee) {
        if (isInitialized() && (attendee != null)) {
            for (int i = 0; i < attendee.getSessionsCount(); i++) {
                if (attendee.getSessionAt(i).getBaseAttributes().mSessionId == mRemoteControllerSessionId) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isRemoteController() {
        if (isInitialized()) {
            return isRemoteControllerSession(getJniClient().getJniSessionController().getClientSession());
        }
        return false;
    }

    /**
     * True once a positive controller session id is stored and the controller is initialized.
     */
    public boolean isRemoteControllerPresent() {
        return (isInitialized() && (mRemoteControllerSessionId > 0));
    }

    public boolean isWhiteboardPainterAvailable() {
        return mIsWhiteboardPainterAvailable;
    }

    public int getWhiteboardPainterMode() {
        return mWhiteboardPainterMode;
    }

    public int getWhiteboardPenColor() {
        return mWhiteboardPenColor;
    }

    /**
     * This command and the ones that follow are silently dropped unless the controller is
     * initialized and isAllowed() holds. startPresenting also records that presenting should
     * resume after a take-back.
     */
    public void startPresenting() {
        if (isInitialized() && isAllowed()) {
            mResumePresenting = true;
            jniStartPresenting(getJniObjectPtr());
        }
    }

    public void stopPresenting() {
        if (isInitialized() && isAllowed()) {
            mResumePresenting = false;
            jniStopPresenting(getJniObjectPtr());
        }
    }

    public void pausePresenting() {
        if (isInitialized() && isAllowed()) {
            jniPausePresenting(getJniObjectPtr());
        }
    }

    public void resumePresenting() {
        if (isInitialized() && isAllowed()) {
            jniResumePresenting(getJniObjectPtr());
        }
    }

    /**
     * The local controller id is not touched here. jniOnScreenSharingDirectorPromoteStatus clears
     * it when status 3 or 4 names the current controller.
     */
    public void stopRemoteControl() {
        if (isInitialized() && isAllowed()) {
            jniDirectorCancelRemoteControl(getJniObjectPtr());
        }
    }

    /**
     * Both whiteboard flags read false before initialization, even if a configuration callback
     * already set them.
     */
    public boolean isWhiteboardModeActive() {
        return isInitialized() && mIsWhiteboardModeActive;
    }

    public boolean isWhiteboardCollaborationEnabled() {
        return isInitialized() && mIsWhiteboardCollaborationEnabled;
    }

    public void activateWhiteboardMode() {
        if (isInitialized() && isAllowed()) {
            jniActivateWhiteboardMode(getJniObjectPtr());
        }
    }

    public void deactivateWhiteboardMode() {
        if (isInitialized() && isAllowed()) {
            jniDeactivateWhiteboardMode(getJniObjectPtr());
        }
    }

    public void enableWhiteboardCollaboration() {
        if (isInitialized() && isAllowed()) {
            jniEnableWhiteboardCollaboration(getJniObjectPtr());
        }
    }

    public void disableWhiteboardCollaboration() {
        if (isInitialized() && isAllowed()) {
            jniDisableWhiteboardCollaboration(getJniObjectPtr());
        }
    }

    /**
     * Whiteboard commands pass sizes, modes, colours and coordinates straight to native code with
     * no range checks on this side.
     */
    public void whiteboardSetSize(int width, int height) {
        if (isInitialized() && isAllowed()) {
            jniWhiteboardSetSize(getJniObjectPtr(), width, height);
        }
    }

    public void whiteboardSetPainterMode(int mode) {
        if (isInitialized() && isAllowed()) {
            jniWhiteboardSetPainterMode(getJniObjectPtr(), mode);
        }
    }

    public void whiteboardSetPenColor(int color) {
        if (isInitialized() && isAllowed()) {
            jniWhiteboardSetPenColor(getJniObjectPtr(), color);
        }
    }

    public void whiteboardUndo() {
        if (isInitialized() && isAllowed()) {
            jniWhiteboardUndo(getJniObjectPtr());
        }
    }

    public void whiteboardRedo() {
        if (isInitialized() && isAllowed()) {
            jniWhiteboardRedo(getJniObjectPtr());
        }
    }

    public void whiteboardClear(boolean clientDrawingOnly) {
        if (isInitialized() && isAllowed()) {
            jniWhiteboardClear(getJniObjectPtr(), clientDrawingOnly);
        }
    }

    public void whiteboardRemoveArrows(boolean clientArrowsOnly) {
        if (isInitialized() && isAllowed()) {
            jniWhiteboardRemoveArrows(getJniObjectPtr(), clientArrowsOnly);
        }
    }

    public void whiteboardPointerDown(int x, int y) {
        if (isInitialized() && isAllowed()) {
            jniWhiteboardPointerDown(getJniObjectPtr(), x, y);
        }
    }

    public void whiteboardPointerUp(int x, int y) {
        if (isInitialized() && isAllowed()) {
            jniWhiteboardPointerUp(getJniObjectPtr(), x, y);
        }
    }

    public void whiteboardPointerMove(int x, int y) {
        if (isInitialized() && isAllowed()) {
            jniWhiteboardPointerMove(getJniObjectPtr(), x, y);
        }
    }

    /**
     * Last position message packed as DoubleInt.encode(x, y). It keeps its old value when the
     * cursor is hidden.
     */
    public long getCursorPosition() {
        return mCursorPosition;
    }

    public long getCursorHotSpot() {
        return mCursorHotSpot;
    }

    /**
     * True when a presenter has ever been detected, or when product setting 1 is enabled in the
     * meeting settings.
     */
    public boolean isAllowedBySubscription() {
        return mIsPresenterDetected
                || getJniClient().getJniMeetingSettings().isProductEnabled(1);
    }

    /**
     * Blocks only when media is on hold with a non-zero hold type. A hold of type 0 still counts
     * as allowed.
     */
    public boolean isAllowedByBridge() {
        return !mIsOnHold
                || (mHoldType == 0);
    }

    /**
     * Recomputes the state through a fixed priority chain where the first matching branch wins.
     * The order is: uninitialized, pending start failure, subscription, disabled, bridge hold, own
     * presenter session, other presenters in the sub-conference, then the meeting's screen-sharing
     * attribute. For example, an enabled, allowed client with no presenter, attribute 1 and no
     * moderator role ends at STATE_PRESENTATION_NOT_ALLOWED.
     */
    private void updateState() {
        int state = STATE_IDLE;
        int flags = 0;
        if (!isInitialized()) {
            state = STATE_IDLE;
        } else if (mStartStatusCode != START_STATUS_CODE_UNASSIGNED) {
            state = STATE_FAILED_TO_START;
        } else if (!isAllowedBySubscription()) {
            state = STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION;
        } else if (!mIsEnabled) {
            state = STATE_NOT_ENABLED;
        } else if (!isAllowedByBridge()) {
            // Hold types 1 and 2 are reported as a subscription limit; any other non-zero hold
            // type is reported as a bridge limit.
            if ((mHoldType == 1)
                    || (mHoldType == 2)) {
                state = STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION;
            } else {
                state = STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE;
            }
        } else if (isPresenterSession(getJniClient().getJniSessionController().getClientSession())) {
            state = STATE_PRESENTATION;
            flags |= STATE_FLAG_PRESENTER;
        } else if (getJniClient().getJniAttendeeController().getAttendees().getScreenSharingPresentersCount(
                getJniClient().getJniSessionController().getClientSessionSubConferenceNumber(),
                true, true) > 0) {
            // Reached when the client's sub-conference has at least one presenter. The count is
            // called with both boolean arguments true here, and with false, true in the attendee
            // listener.
            state = STATE_SCREEN_SHARING;
        } else if (!Application.getInstance().isCarUiModeActive()) {
            switch (getJniClient().getJniMeetingAttributes().getScreenSharingAttribute()) {
                case 0:
                    state = STATE_PRESENTATION_NOT_ALLOWED;
                    break;
                case 1:
                    if (getJniClient().getJniSessionController().isModerator()) {
                        state = STATE_READY_FOR_PRESENTATION;
                    } else {
                        state = STATE_PRESENTATION_NOT_ALLOWED;
                    }
                    break;
                case 2:
                case 3:
                    state = STATE_READY_FOR_PRESENTATION;
                    break;
                case 4:
                    if (getJniClient().getJniSessionController().isModerator()
                            || getJniClient().getJniSessionController().isTeamMember()) {
                        state = STATE_READY_FOR_PRESENTATION;
                    } else {
                        state = STATE_PRESENTATION_NOT_ALLOWED;
                    }
                    break;
            }
        } else {
            state = STATE_PRESENTATION_NOT_ALLOWED;
        }

        // The paused flag is kept only for the two active states. It is dropped for every other
        // state, even while mIsPaused is still true.
        if ((state == STATE_SCREEN_SHARING) || (state == STATE_PRESENTATION)) {
            if (mIsPaused) {
                flags |= STATE_FLAG_PAUSED;
            }
        }

        // The remote-control flag needs both a viewing state and this client being the controller.
        // The paused sub-flag appears only alongside it.
        if ((state == STATE_SCREEN_SHARING) && isRemoteController()) {
            flags |= STATE_FLAG_REMOTE_CONTROL;
            if (mIsRemoteControlPaused) {
                flags |= STATE_FLAG_REMOTE_CONTROL_PAUSED;
            }
        }

        setCompoundState(state | flags);
    }

    /**
     * Does nothing when the packed value is unchanged. A base-state change runs onStateChanged()
     * and then onStateOrFlagsChanged(); a flags-only change runs only the latter. mCompoundState
     * is assigned first, so getState() inside these hooks already returns the new value.
     */
    private void setCompoundState(int compoundState) {
        if (mCompoundState != compoundState) {
            final int state = JniCompoundStatae.decodeState(mCompoundState);
            final int flags = JniCompoundStatae.decodeFlags(mCompoundState);
            final int newState = JniCompoundStatae.decodeState(compoundState);
            final int newFlags = JniCompoundStatae.decodeFlags(compoundState);
            mCompoundState = compoundState;
            if (newState != state) {
                onStateChanged();
            }
            if ((newState != state) || (newFlags != flags)) {
                onStateOrFlagsChanged();
            }

            // Tracking fires only on the transition into remote control during screen sharing. It
            // does not fire on leaving it or while it continues.
            final boolean isRemoteController = (state == STATE_SCREEN_SHARING)
                    && ((flags & STATE_FLAG_REMOTE_CONTROL) != 0);
            final boolean newIsRemoteController = (newState == STATE_SCREEN_SHARING)
                    && ((newFlags & STATE_FLAG_REMOTE_CONTROL) != 0);
            if ((newIsRemoteController != isRemoteController) && newIsRemoteController) {
                Tracker.getInstance().trackEvent("mc_screen_sharing_controller_start");
                if (mTrackController) {
                    mTrackController = false;
                    Tracker.getInstance().trackEvent("mc_screen_sharing_controller_usage");
                }
            }

            // Listeners are told about any change of the packed value, including flags-only
            // changes.
            for (final WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onStateChanged(getState(), getStateFlags());
                }
            }
        }
    }

    /**
     * postActionAndWait blocks until the GL thread has toggled the renderer, so the renderer is
     * already enabled when jniRequestSnapshots runs. The Assert checks that the post succeeded.
     */
    private void onStateChanged() {
        final int state = getState();
        if ((state == STATE_SCREEN_SHARING) || (state == STATE_PRESENTATION)) {
            Assert.ASSERT(mOpenGlRenderer.getOpenGlThread().postActionAndWait(mEnableOpenGlRendererAction));
            jniRequestSnapshots(getJniObjectPtr());
        } else {
            Assert.ASSERT(mOpenGlRenderer.getOpenGlThread().postActionAndWait(mDisableOpenGlRendererAction));
        }

        // Capture runs only while this client presents. Viewing someone else's share, or any other
        // state, stops it.
        if (mSnapshotProvider != null) {
            if (state == STATE_PRESENTATION) {
                mSnapshotProvider.startSnapshotCapturing();
            } else {
                mSnapshotProvider.stopSnapshotCapturing();
            }
        }

        if (state == STATE_PRESENTATION) {
            mResumePresenting = true;
        }

        if (state == STATE_SCREEN_SHARING) {
            Tracker.getInstance().trackEvent("mc_screen_sharing_start");
            if (mTrackScreenSharing) {
                mTrackScreenSharing = false;
                Tracker.getInstance().trackEvent("mc_screen_sharing_usage");
            }
        } else if (state == STATE_PRESENTATION) {
            Tracker.getInstance().trackEvent("mc_screen_sharing_presenter_start");
            if (mTrackPresenter) {
                mTrackPresenter = false;
                Tracker.getInstance().trackEvent("mc_screen_sharing_presenter_usage");
            }
        }
    }

    /**
     * Restarts the frame loop on every state or flag change. Pausing and resuming change only
     * flags, and the loop stops itself as soon as its conditions fail, so it needs this restart to
     * continue.
     */
    private void onStateOrFlagsChanged() {
        final int state = getState();
        final int flags = getStateFlags();

        restartSnapshotConsumer();

        //
        //  Setup for remote control
        //

        if ((state == STATE_SCREEN_SHARING) && ((flags & STATE_FLAG_PAUSED) == 0)
                && ((flags & STATE_FLAG_REMOTE_CONTROL) != 0)) {
            // Removing before adding keeps the listener registered only once when this runs
            // repeatedly in the same remote-control state.
            mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
            mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        } else {
            mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        }
    }

    /**
     * Issues the native call for a local presenting-promotion action, then records the event. Kind
     * 0 is only recorded. Kind 1 re-targets the session and flags of the last outbound presenting
     * event and sends nothing without one. Kinds 2 to 4 take back presenting with resume set from
     * mResumePresenting, true, or false. Kind 5 cancels and kind 6 stops the promotion. Listeners
     * hear about it only if handleEvent reports that the state took the event.
     */
    public void sendOutboundPromotionEvent(JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent event) {
        if (isInitialized() && (event != null)) {
            boolean expect = false;
            long sessionId = 0;
            int flags = 0;
            switch (event.mEvent) {
                case 0:
                    expect = true;
                    break;
                case 1:
                    sessionId = mPromotionState.getLastEventSessionId(JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.class,
                            0);
                    flags = mPromotionState.getLastEventFlags(JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.class,
                            0);
                    if (sessionId != 0) {
                        expect = true;
                        // Bit 1 of the stored flags selects the conference variant of the
                        // promotion.
                        jniPromotePresenting(getJniObjectPtr(), sessionId, (flags & 1) != 0);
                    }
                    break;
                case 2:
                    expect = true;
                    jniTakeBackPresenting(getJniObjectPtr(), mResumePresenting);
                    break;
                case 3:
                    expect = true;
                    jniTakeBackPresenting(getJniObjectPtr(), true);
                    break;
                case 4:
                    expect = true;
                    jniTakeBackPresenting(getJniObjectPtr(), false);
                    break;
                case 5:
                    expect = true;
                    jniCancelPromotion(getJniObjectPtr());
                    break;
                case 6:
                    expect = true;
                    jniStopPromotion(getJniObjectPtr());
                    break;
                default:
                    Assert.ASSERT();
                    break;
            }
            if (Assert.ASSERT(expect)
                    && mPromotionState.handleEvent(event)) {
                notifyPromotionStateListeners();
            }
        }
    }

    /**
     * Remote-control counterpart of the method above. Kind 1 requests control of the session from
     * the last outbound event. Kind 2 sends status 2 to the sender of the last inbound kind-1
     * event. Kind 3 sends status 4 to the target of the last inbound kind-0, or failing that
     * kind-1, event, unless the last event is an outbound kind 0, in which case it is only
     * recorded.
     */
    public void sendOutboundPromotionEvent(JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent event) {
        if (isInitialized() && (event != null)) {
            boolean expect = false;
            long sessionId = 0;
            int flags = 0;
            JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent emulatedInboundEvent = null;
            switch (event.mEvent) {
                case 0:
                    expect = true;
                    break;
                case 1:
                    sessionId = mPromotionState.getLastEventSessionId(JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.class,
                            0);
                    flags = mPromotionState.getLastEventFlags(JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.class,
                            0);
                    if (sessionId != 0) {
                        expect = true;
                        // The synthetic inbound copy is handled only after the outbound event has
                        // been accepted, so the state records the request first.
                        jniDirectorRequest(getJniObjectPtr(), sessionId);
                        // The own request is also handled as an inbound one
                        emulatedInboundEvent = new JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent(0,
                                getJniClient().getJniSessionController().getClientSessionId(),
                                sessionId);
                    }
                    break;
                case 2:
                    sessionId = mPromotionState.getLastEventSessionIdFrom(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.class,
                            1);
                    if (sessionId != 0) {
                        expect = true;
                        jniDirectorPromoteStatus(getJniObjectPtr(), sessionId, 2);
                    }
                    break;
                case 3:
                    if (mPromotionState.isLastEvent(JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.class,
                            new int[]{0})) {
                        expect = true;
                    } else {
                        sessionId = mPromotionState.getLastEventSessionIdTo(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.class,
                                0);
                        if (sessionId == 0) {
                            sessionId = mPromotionState.getLastEventSessionIdTo(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.class,
                                    1);
                        }
                        if (sessionId != 0) {
                            expect = true;
                            jniDirectorPromoteStatus(getJniObjectPtr(), sessionId, 4);
                        }
                    }
                    break;
                default:
                    Assert.ASSERT();
                    break;
            }
            if (Assert.ASSERT(expect)
                    && mPromotionState.handleEvent(event)) {
                if (emulatedInboundEvent != null) {
                    handleInboundPromotionEvent(emulatedInboundEvent);
                }
                notifyPromotionStateListeners();
            }
        }
    }

    /**
     * Input is sent only while this client is the remote controller and the presenter has not
     * taken control back; otherwise the events are dropped.
     */
    public void remoteControlKeyboardData(String characters, int keyCode, boolean keyDown, boolean autoRepeat, int modifiers) {
        if (isInitialized() && isAllowed()
                && isRemoteController() && !mIsRemoteControlPaused) {
            jniDirectorKeyboardData(getJniObjectPtr(), characters, keyCode, keyDown, autoRepeat, modifiers);
        }
    }

    public void remoteControlMouseData(int type, int button, int clicks, int x, int y, int modifiers) {
        if (isInitialized() && isAllowed()
                && isRemoteController() && !mIsRemoteControlPaused) {
            jniDirectorMouseData(getJniObjectPtr(), type, button, clicks, x, y, modifiers);
        }
    }

    /**
     * Does nothing when the same provider is set again. Otherwise it stops the old provider,
     * starts the new one only while presenting, and restarts the frame loop so the next tick reads
     * from the new source.
     */
    public void setSnapshotProvider(SnapshotProvider snapshotProvider) {
        if (mSnapshotProvider != snapshotProvider) {
            if (mSnapshotProvider != null) {
                mSnapshotProvider.stopSnapshotCapturing();
            }
            mSnapshotProvider = snapshotProvider;
            if ((mSnapshotProvider != null)
                    && (getState() == JniScreenSharingController.STATE_PRESENTATION)) {
                mSnapshotProvider.startSnapshotCapturing();
            }
            restartSnapshotConsumer();
        }
    }

    public SnapshotProvider getSnapshotProvider() {
        return mSnapshotProvider;
    }

    /**
     * Only asks for storage permission. The capture itself runs on the GL thread from
     * onPermissionsReviewed, once the grant is confirmed.
     */
    public void takeSnapshot() {
        PermissionsController.getInstance().requestPermissions(PERMISSION_REQUEST_ID_TAKE_SNAPSHOT,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Removing first leaves at most one queued instance of the runnable, so repeated restarts
     * never multiply the send rate.
     */
    private void restartSnapshotConsumer() {
        mHandler.removeCallbacks(mSnapshotConsumerRunnable);
        mHandler.post(mSnapshotConsumerRunnable);
    }

    /**
     * Bit 0x40000000 of the video controller's state flags and available stream 1 each lower the
     * render rate by 3 fps from 10. The result is clamped to at least 1, so FrameRateLimiter never
     * divides by zero.
     */
    private void updateRenderingFrameRate() {
        final boolean isCameraAttached = (getJniClient().getJniVideoController().getStateFlags()
                & 0x40000000) != 0;
        final boolean isReceivingVideoStream = getJniClient().getJniVideoController().isStreamAvailable(1);
        int frameRate = MAX_RENDER_FRAME_RATE;
        if (isCameraAttached) {
            frameRate -= RENDER_FRAME_RATE_DELTA;
        }
        if (isReceivingVideoStream) {
            frameRate -= RENDER_FRAME_RATE_DELTA;
        }
        mRenderFrameRateLimiter.setFrameRate(Math.max(frameRate, MIN_RENDER_FRAME_RATE));
    }

    /**
     * Notifies listeners only when the id or the paused flag actually changes. Every caller runs
     * updateState() afterwards so the flags follow.
     */
    private void setRemoteControllerSessionId(long sessionId, boolean isPaused) {
        if ((mRemoteControllerSessionId != sessionId) || (mIsRemoteControlPaused != isPaused)) {
            mRemoteControllerSessionId = sessionId;
            mIsRemoteControlPaused = isPaused;
            for (final WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onRemoteControllerChanged(mRemoteControllerSessionId, mIsRemoteControlPaused);
                }
            }
        }
    }

    /**
     * Self-rescheduling frame loop. While the client is presenting, unpaused and has a provider,
     * each tick pushes one snapshot to native code and reposts after 1000 / frameRate ms. When any
     * condition fails it simply does not repost, and restartSnapshotConsumer() starts it again.
     */
    private Runnable mSnapshotConsumerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isInitialized() && (getState() == STATE_PRESENTATION)
                    && ((getStateFlags() & STATE_FLAG_PAUSED) == 0)
                    && (mSnapshotProvider != null)) {
                final boolean isCameraAttached = (getJniClient().getJniVideoController().getStateFlags()
                        & 0x40000000) != 0;
                final boolean isReceivingVideoStream = getJniClient().getJniVideoController().isStreamAvailable(1);
                final int frameRate;
                if (isReceivingVideoStream && isCameraAttached) {
                    frameRate = MIN_SCREEN_CAPTURE_FRAME_RATE;
                } else {
                    frameRate = MAX_SCREEN_CAPTURE_FRAME_RATE;
                }
                // Capture or native failures are logged, and the loop keeps its schedule.
                try {
                    final Bitmap snapshot = mSnapshotProvider.getSnapshot();
                    if (snapshot != null) {
                        jniUpdatePresentingSnapshot(getJniObjectPtr(), snapshot);
                    }
                } catch (Exception e) {
                    LOGGER.e("Failed to update snapshot", e);
                }
                mHandler.postDelayed(this, 1000 / frameRate);
            }
        }
    };

    /**
     * Records the event. If it is a kind-4 request carrying this client's session id, the request
     * is declined automatically with outbound kind 5 when sharing is not allowed, car UI mode is
     * active, or flag bit 2 of the request is set. Listeners are notified after any auto-reply.
     */
    private void handleInboundPromotionEvent(JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent event) {
        if (isInitialized() && (event != null)
                && mPromotionState.handleEvent(event)) {
            if (mPromotionState.isLastEventWithSessionId(JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.class,
                    4,
                    getJniClient().getJniSessionController().getClientSessionId())) {
                final JniScreenSharingPromotionEvents.AbsPromotionEvent lastEvent = mPromotionState.getLastEvent();
                if (Assert.ASSERT(lastEvent instanceof JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent)) {
                    final boolean isScreenSharingAlreadyStarted = (((JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent) lastEvent).mFlags
                            & 2) != 0;
                    if (!isAllowed() || Application.getInstance().isCarUiModeActive() || isScreenSharingAlreadyStarted) {
                        sendOutboundPromotionEvent(new JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent(5));
                    }
                }
            }

            notifyPromotionStateListeners();
        }
    }

    /**
     * Reacts only to events addressed to this client. A kind-0 request is always answered with
     * outbound 3. A kind-1 promote gets outbound 2 if Utils.isRemoteControlAllowed() holds, and 3
     * otherwise. Events between other sessions are only recorded.
     */
    private void handleInboundPromotionEvent(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent event) {
        if (isInitialized() && (event != null)
                && mPromotionState.handleEvent(event)) {
            if (mPromotionState.isLastEventWithSessionIdTo(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.class,
                    0,
                    getJniClient().getJniSessionController().getClientSessionId())) {
                sendOutboundPromotionEvent(new JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent(3));
            } else if (mPromotionState.isLastEventWithSessionIdTo(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.class,
                    1,
                    getJniClient().getJniSessionController().getClientSessionId())) {
                if (Utils.isRemoteControlAllowed()) {
                    sendOutboundPromotionEvent(new JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent(2));
                } else {
                    sendOutboundPromotionEvent(new JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent(3));
                }
            }

            notifyPromotionStateListeners();
        }
    }

    /**
     * Clears the promotion history and tells listeners. The start/stop callbacks and the attendee
     * listener use it.
     */
    public void resetPromotionState() {
        mPromotionState.reset();
        notifyPromotionStateListeners();
    }

    private void notifyPromotionStateListeners() {
        for (final WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onPromotionStateChanged(mPromotionState);
            }
        }
    }

    /**
     * Native entry points. Each takes the pointer from getJniObjectPtr() as its first argument.
     */
    private native void jniSetScreenSharingEnabled(long nativePtr, boolean enable);

    private native void jniUpdatePresentingSnapshot(long nativePtr, Bitmap snapshot);

    private native void jniStartPresenting(long nativePtr);

    private native void jniStopPresenting(long nativePtr);

    private native void jniPausePresenting(long nativePtr);

    private native void jniResumePresenting(long nativePtr);

    private native void jniPromotePresenting(long nativePtr, long sessionId, boolean isConference);

    private native void jniTakeBackPresenting(long nativePtr, boolean resume);

    private native void jniStopPromotion(long nativePtr);

    private native void jniCancelPromotion(long nativePtr);

    private native void jniRequestSnapshots(long nativePtr);

    private native void jniDirectorRequest(long nativePtr, long sessionId);

    private native void jniDirectorPromoteStatus(long nativePtr, long sessionId, int status);

    private native void jniDirectorKeyboardData(long nativePtr, String inputData, int keyCode, boolean keyDown, boolean autoRepeat, int modifiers);

    private native void jniDirectorMouseData(long nativePtr, int type, int button, int clicks, int x, int y, int modifiers);

    private native void jniDirectorClipboardData(long nativePtr, String data);

    private native void jniDirectorCancelRemoteControl(long nativePtr);

    private native void jniActivateWhiteboardMode(long nativePtr);

    private native void jniDeactivateWhiteboardMode(long nativePtr);

    private native void jniEnableWhiteboardCollaboration(long nativePtr);

    private native void jniDisableWhiteboardCollaboration(long nativePtr);

    private native void jniWhiteboardSetSize(long nativePtr, int width, int height);

    private native void jniWhiteboardSetPainterMode(long nativePtr, int mode);

    private native void jniWhiteboardSetPenColor(long nativePtr, int color);

    private native void jniWhiteboardUndo(long nativePtr);

    private native void jniWhiteboardRedo(long nativePtr);

    private native void jniWhiteboardClear(long nativePtr, boolean clientDrawingOnly);

    private native void jniWhiteboardRemoveArrows(long nativePtr, boolean clientArrowsOnly);

    private native void jniWhiteboardPointerDown(long nativePtr, int x, int y);

    private native void jniWhiteboardPointerUp(long nativePtr, int x, int y);

    private native void jniWhiteboardPointerMove(long nativePtr, int x, int y);

    /**
     * Registers the remaining listeners and starts the renderer once the client is initialized.
     * The first state computation waits for onPostInitialized().
     */
    private final JniMeetingClient.Listener mJniMeetingClientListener = new JniMeetingClient.ListenerImpl() {
        @Override
        public void onInitialized(JniMeetingClient jniClient) {
            jniClient.getJniSessionController().addListener(mSessionControllerListener);
            jniClient.getJniAttendeeController().addListener(mAttendeeControllerListener);
            jniClient.getJniVideoController().addListener(mVideoControllerListener);
            jniClient.getJniMeetingSettings().addListener(mMeetingSettingsListener);
            jniClient.getJniMeetingAttributes().addListener(mMeetingAttributesListener);
            CameraManager.getInstance().addStateListener(mCameraManagerStateListener);
            PermissionsController.getInstance().addListener(mPermissionsControllerListener);
            mOpenGlRenderer.start();
        }

        @Override
        public void onPostInitialized(JniMeetingClient jniClient) {
            updateState();
        }
    };

    /**
     * Establishing or terminating a session clears any pending start failure before the state is
     * recomputed.
     */
    private final JniSessionController.Listener mSessionControllerListener = new JniSessionController.ListenerImpl() {
        @Override
        public void onSessionEstablished(long sessionId) {
            mStartStatusCode = START_STATUS_CODE_UNASSIGNED;
            updateState();
        }

        @Override
        public void onSessionTerminated() {
            mStartStatusCode = START_STATUS_CODE_UNASSIGNED;
            updateState();
        }
    };

    /**
     * mPresenterId remembers the last session seen with media bit 8. A new presenter, or the
     * current one losing the bit, then resets the promotion state once.
     */
    private final JniAttendeeController.Listener mAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
        private long mPresenterId = 0;

        @Override
        public void onAttendeeAction(Session session, int action, int flags) {
            switch (action) {
                case 0:
                case 2:
                case 5:
                    // Actions 0, 2 and 5 may reveal a presenter anywhere, since sub-conference 0
                    // is passed. Once one is found, mIsPresenterDetected stays set and the check
                    // is skipped.
                    if (!mIsPresenterDetected) {
                        if (getJniClient().getJniAttendeeController().getAttendees().getScreenSharingPresentersCount(
                                0, false, true) > 0) {
                            mIsPresenterDetected = true;
                        }
                    }
                    updateState();
                    break;
                // Action 1 clears the promotion history when the last promotion event involves
                // this session. For presenting events that means its session id; for
                // remote-control events it can be the session, the source or the target.
                case 1:
                    final JniScreenSharingPromotionEvents.AbsPromotionEvent event = mPromotionState.getLastEvent();
                    if (event != null) {
                        if (event instanceof JniScreenSharingPromotionEvents.AbsPresentingPromotionEvent) {
                            if (event.mSessionId == session.getBaseAttributes().mSessionId) {
                                resetPromotionState();
                            }
                        } else if (event instanceof JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent) {
                            if ((event.mSessionId == session.getBaseAttributes().mSessionId)
                                    || (((JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent) event).mSessionIdFrom == session.getBaseAttributes().mSessionId)
                                    || (((JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent) event).mSessionIdTo == session.getBaseAttributes().mSessionId)) {
                                resetPromotionState();
                            }
                        }
                    }
                    updateState();
                    break;
            }

            // Flag bit 4 triggers the presenter-change check, whatever the action was.
            if ((flags & 4) != 0) {
                if ((session.getBaseAttributes().mMediaType & 8) != 0) {
                    if (mPresenterId != session.getBaseAttributes().mSessionId) {
                        mPresenterId = session.getBaseAttributes().mSessionId;
                        resetPromotionState();
                    }
                } else {
                    if (mPresenterId == session.getBaseAttributes().mSessionId) {
                        mPresenterId = 0;
                        resetPromotionState();
                    }
                }
            }
        }
    };

    /**
     * Video-state and stream changes retune only the render throttle; the state is not recomputed.
     */
    private final JniVideoController.Listener mVideoControllerListener = new JniVideoController.ListenerImpl() {
        @Override
        public void onStateChanged(int state, int flags) {
            updateRenderingFrameRate();
        }

        @Override
        public void onStreamsUpdated(int streams, int streamsAvailable) {
            updateRenderingFrameRate();
        }
    };

    private final JniMeetingSettings.Listener mMeetingSettingsListener = new JniMeetingSettings.ListenerImpl() {
        @Override
        public void onEnabledProductsUpdated(int productsBefore, int productsAfter) {
            // XOR isolates the changed bits. For example, products 0b11 before and 0b10 after give
            // 0b01, so product bit 1 flipped and the state is recomputed.
            if (((productsBefore ^ productsAfter) & 1) != 0) {
                updateState();
            }
        }

        @Override
        public void onEnabledMediaUpdated(int mediaBefore, int mediaAfter) {
            // A change of media bit 1 is forwarded as an enable or disable request, which
            // setEnabled() skips when sharing is not allowed.
            if (((mediaBefore ^ mediaAfter) & 1) != 0) {
                setEnabled((mediaAfter & 1) != 0);
            }
        }
    };

    private final JniMeetingAttributes.Listener mMeetingAttributesListener = new JniMeetingAttributes.Listener() {
        @Override
        public void onAttributeUpdated(MeetingAttributes.Attribute attribute) {
            // Only the screen-sharing attribute affects updateState(); all other attributes are
            // ignored.
            if (attribute instanceof MeetingAttributes.ScreenSharingAttribute) {
                updateState();
            }
        }
    };

    private final CameraManager.StateListener mCameraManagerStateListener = new CameraManager.StateListenerImpl() {
        @Override
        public void onStateChanged(int state, int flags) {
            updateRenderingFrameRate();
        }
    };

    /**
     * While remote controlling an unpaused share, forwards the first item of a plain-text clip to
     * the remote side. Empty text, or text over 16384 chars, is dropped. Exceptions from the
     * clipboard are logged rather than propagated.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @SuppressWarnings("Convert2Lambda")
        @Override
        public void onPrimaryClipChanged() {
            final int state = getState();
            final int flags = getStateFlags();
            if ((state == STATE_SCREEN_SHARING) && ((flags & STATE_FLAG_PAUSED) == 0)
                    && ((flags & STATE_FLAG_REMOTE_CONTROL) != 0)) {
                try {
                    if (mClipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        final ClipData clipData = mClipboardManager.getPrimaryClip();
                        final ClipData.Item clipDataItem;
                        if ((clipData != null) && (clipData.getItemCount() > 0)) {
                            clipDataItem = clipData.getItemAt(0);
                        } else {
                            clipDataItem = null;
                        }
                        final CharSequence clipDataChars = (clipDataItem != null) ? clipDataItem.getText() : null;
                        final String clipDataText = (clipDataChars != null) ? clipDataChars.toString() : null;
                        if (!TextUtils.isEmpty(clipDataText)
                                && (clipDataText.length() <= MAX_CLIPBOARD_TEXT_LENGTH)) {
                            jniDirectorClipboardData(getJniObjectPtr(), clipDataText);
                        }
                    }
                } catch (Exception e) {
                    LOGGER.e("Failed to process clipboard", e);
                }
            }
        }
    };

    /**
     * Reacts only to this class's request id. It checks the permission again before capturing,
     * since the review can end with the permission denied.
     */
    private final PermissionsController.Listener mPermissionsControllerListener = new PermissionsController.Listener() {
        @Override
        public void onPermissionsReviewed(int requestId, Bundle args, String[] permissionsArr) {
            if (requestId == PERMISSION_REQUEST_ID_TAKE_SNAPSHOT) {
                if (PermissionsController.getInstance().isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    mOpenGlRenderer.getOpenGlThread().postAction(mTakeSnapshotAction);
                }
            }
        }
    };

    /**
     * Enable and disable toggles run on the GL thread through postActionAndWait in
     * onStateChanged().
     */
    private final OpenGlThread.Action mEnableOpenGlRendererAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
            mOpenGlRenderer.setEnabled(true);
        }
    };

    private final OpenGlThread.Action mDisableOpenGlRendererAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
            mOpenGlRenderer.setEnabled(false);
        }
    };

    /**
     * Reads the snapshot texture back by attaching it as the colour target of a temporary
     * framebuffer, with a 16-bit depth renderbuffer of the same size. The pixels are copied into a
     * bitmap, cropped to the clip rectangle and saved. Nothing happens when the program or texture
     * is not ready.
     */
    private final OpenGlThread.Action mTakeSnapshotAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
            final OpenGlProgram program = mOpenGlRenderer.getProgram();
            final JniScreenSharingOpenGlRenderer.SnapshotTexture snapshotTexture = mOpenGlRenderer.getSnapshotTexture();
            // Copied so that the clamping below leaves the texture's own clip rectangle untouched.
            final Rect clipRect = new Rect(snapshotTexture.getClipRect());
            if (program.isValid()
                    && snapshotTexture.isSetup()) {
                final int w = snapshotTexture.getWidth();
                final int h = snapshotTexture.getHeight();
                final int[] frameBuffers = new int[1];
                final int[] renderBuffers = new int[1];
                GLES20.glUseProgram(program.getProgramId());
                GLES20.glGenFramebuffers(frameBuffers.length, frameBuffers, 0);
                GLES20.glGenRenderbuffers(renderBuffers.length, renderBuffers, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffers[0]);
                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, w, h);
                snapshotTexture.activate();
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, snapshotTexture.getName(), 0);
                GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderBuffers[0]);
                if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE) {
                    // Four bytes per RGBA pixel, so a 1280 x 720 texture needs 1280 * 720 * 4 =
                    // 3,686,400 bytes.
                    final ByteBuffer bb = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
                    GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);

                    // Clamps the clip rectangle into the texture. For example, (-5, 0, 1300, 720)
                    // on a 1280 x 720 texture becomes (0, 0, 1280, 720), which then needs no crop.
                    clipRect.left = Math.max(clipRect.left, 0);
                    clipRect.top = Math.max(clipRect.top, 0);
                    clipRect.right = Math.min(clipRect.right, w);
                    clipRect.bottom = Math.min(clipRect.bottom, h);
                    // An empty clip after clamping saves nothing and notifies no one.
                    if (!clipRect.isEmpty()) {
                        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(bb);
                        if ((clipRect.left != 0) || (clipRect.top != 0)
                                || (clipRect.right != w) || (clipRect.bottom != h)) {
                            bitmap = Bitmap.createBitmap(bitmap, clipRect.left, clipRect.top, clipRect.width(), clipRect.height());
                        }
                        final File snapshotFile = saveSnapshot(bitmap);
                        if (snapshotFile != null) {
                            // Listeners are told on the handler thread, not on the GL thread where
                            // this action runs.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (final WeakReference<Listener> ref : mListeners) {
                                        final Listener listener = ref.get();
                                        if (listener != null) {
                                            listener.onSnapshotTaken(snapshotFile);
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    LOGGER.e("Failed to capture snapshot texture: " + OpenGlUtils.getGlError());
                }
                // Default bindings are restored and the temporary objects deleted on both the
                // complete and incomplete framebuffer paths.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
                GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
                GLES20.glDeleteRenderbuffers(renderBuffers.length, renderBuffers, 0);
            }
        }

        // Names the file after the local time, to the second, in the public Pictures directory,
        // and never overwrites an existing file. It writes a JPEG at quality 100 and registers it
        // with the media scanner. Returns null on any failure, so a second snapshot within the
        // same second is not saved.
        private File saveSnapshot(Bitmap bitmap) {
            try {
                final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                final String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                final File file = new File(dir, "snapshot_" + time + ".jpg");
                if (!file.exists()
                        && FileUtils.createDirectoryForFile(file)) {
                    if (ImageUtils.encodeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 100)) {
                        MediaScannerConnection.scanFile(Application.getInstance(), new String[]{file.toString()}, null, null);
                        return file;
                    }
                }
            } catch (Exception e) {
                LOGGER.e("Failed to save bitmap", e);
            }
            return null;
        }
    };

    /**
     * onScreenSharingSnapshotUpdate fires for new frames, whiteboard drawings, cursor moves and
     * cursor image changes alike. onWhiteboardConfigurationChanged covers both mode changes and
     * painter changes.
     */
    public interface Listener {
        void onStateChanged(int state, int flags);

        void onPromotionStateChanged(JniScreenSharingPromotionState promotionState);

        void onScreenSharingSnapshotUpdate();

        void onEnabled();

        void onDisabled();

        void onRemoteControllerChanged(long sessionId, boolean isPaused);

        void onWhiteboardConfigurationChanged();

        void onSnapshotTaken(File file);
    }

    /**
     * Clears the failure, enable, hold and pause state, the promotion history and the remote
     * controller before recomputing, so a new share starts from defaults.
     */
    @SuppressWarnings("unused")
    private void jniOnScreenSharingStarted(long sessionId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mStartStatusCode = START_STATUS_CODE_UNASSIGNED;
                mIsEnabled = true;
                mIsOnHold = false;
                mHoldType = 0;
                mIsPaused = false;
                resetPromotionState();
                setRemoteControllerSessionId(0, false);
                updateState();
            }
        });
    }

    /**
     * Logs and keeps the reason code. It holds the state at STATE_FAILED_TO_START until a session
     * or share start/stop callback clears it.
     */
    @SuppressWarnings("unused")
    private void jniOnScreenSharingStartFailed(final int reason) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LOGGER.e("Failed to start ScreenSharing: " + reason);
                mStartStatusCode = reason;
                updateState();
            }
        });
    }

    /**
     * When not held, the hold type is stored as 0 whatever value arrives, so a release always
     * makes isAllowedByBridge() true again.
     */
    @SuppressWarnings("unused")
    private void jniOnScreenSharingMediaOnHold(final boolean isHeld, final int holdType) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsOnHold = isHeld;
                mHoldType = mIsOnHold ? holdType : 0;
                updateState();
            }
        });
    }

    /**
     * Unlike the started callback, this keeps the enable, hold and pause values, but it drops the
     * promotion and remote-control state.
     */
    @SuppressWarnings("unused")
    private void jniOnScreenSharingStopped() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mStartStatusCode = START_STATUS_CODE_UNASSIGNED;
                resetPromotionState();
                setRemoteControllerSessionId(0, false);
                updateState();
            }
        });
    }

    /**
     * Only flips mIsPaused. updateState() turns it into STATE_FLAG_PAUSED for the active states,
     * which stops the frame loop and clipboard forwarding until resumed.
     */
    @SuppressWarnings("unused")
    private void jniOnScreenSharingPaused() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsPaused = true;
                updateState();
            }
        });
    }

    @SuppressWarnings("unused")
    private void jniOnScreenSharingResumed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsPaused = false;
                updateState();
            }
        });
    }

    /**
     * Runs on the calling thread, not the handler. The limiter clock starts before the renderer
     * update, and limitFrameRate() then sleeps for the rest of the period, pacing the caller. For
     * example, a 100 ms period with a 30 ms update sleeps 70 ms.
     */
    @SuppressWarnings({"unused", "SuspiciousNameCombination"})
    private void jniOnScreenSharingSnapshotUpdated(ByteBuffer snapshot, int width, int height, int clipLeft, int clipTop, int clipRight, int clipBottom) {
        mRenderFrameRateLimiter.reset();
        synchronized (mLock) {
            if (isInitialized()) {
                mOpenGlRenderer.updateSnapshot(snapshot, width, height, clipLeft, clipTop, clipRight, clipBottom);
                mHandler.sendEmptyMessage(MSG_SNAPSHOT);
            }
        }
        mRenderFrameRateLimiter.limitFrameRate();
    }

    /**
     * A negative coordinate hides the cursor: the image is cleared and a zero hot spot is posted
     * instead of a position.
     */
    @SuppressWarnings("unused")
    private void jniOnScreenSharingCursorPositionUpdated(int x, int y) {
        synchronized (mLock) {
            if (isInitialized()) {
                if ((x >= 0) && (y >= 0)) {
                    mOpenGlRenderer.updateCursorPosition(x, y);
                    mHandler.sendMessage(Message.obtain(mHandler, MSG_CURSOR_POSITION, x, y));
                } else {
                    mOpenGlRenderer.updateCursor(null, 0, 0);
                    mHandler.sendMessage(Message.obtain(mHandler, MSG_CURSOR_IMAGE, 0, 0));
                }
            }
        }
    }

    /**
     * The renderer gets the new image under mLock, while the hot spot reaches mCursorHotSpot later
     * through the handler.
     */
    @SuppressWarnings("unused")
    private void jniOnScreenSharingCursorImageUpdated(final ByteBuffer cursor, final int hotSpotX, final int hotSpotY) {
        synchronized (mLock) {
            if (isInitialized()) {
                mOpenGlRenderer.updateCursor(cursor, hotSpotX, hotSpotY);
                mHandler.sendMessage(Message.obtain(mHandler, MSG_CURSOR_IMAGE, hotSpotX, hotSpotY));
            }
        }
    }

    /**
     * Listeners receive onEnabled before the state is recomputed, so getState() inside the
     * callback still returns the previous state.
     */
    @SuppressWarnings("unused")
    private void jniOnScreenSharingEnabled() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsEnabled = true;
                for (final WeakReference<Listener> ref : mListeners) {
                    final Listener listener = ref.get();
                    if (listener != null) {
                        listener.onEnabled();
                    }
                }
                updateState();
            }
        });
    }

    /**
     * Same ordering as the enabled callback. The disabled event is tracked at most once per
     * controller instance.
     */
    @SuppressWarnings("unused")
    private void jniOnScreenSharingDisabled() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsEnabled = false;
                for (final WeakReference<Listener> ref : mListeners) {
                    final Listener listener = ref.get();
                    if (listener != null) {
                        listener.onDisabled();
                    }
                }
                updateState();
                if (mTrackDisabled) {
                    mTrackDisabled = false;
                    Tracker.getInstance().trackEvent("mc_screen_sharing_disabled");
                }
            }
        });
    }

    @SuppressWarnings("unused")
    private void jniOnScreenSharingPromotionSuccess() {
    }

    @SuppressWarnings("unused")
    private void jniOnScreenSharingPromotionFailed() {
    }

    /**
     * Promotion callbacks become inbound presenting events of kinds 0 to 4 and are run through
     * handleInboundPromotionEvent on the handler thread.
     */
    @SuppressWarnings("unused")
    private void jniOnScreenSharingPromotionTimeout(final long sessionId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent(0, sessionId));
            }
        });
    }

    @SuppressWarnings("unused")
    private void jniOnScreenSharingPromotionAcceptanceTimeout() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent(1));
            }
        });
    }

    @SuppressWarnings("unused")
    private void jniOnScreenSharingPromotionUserDropped(long sessionId) {
    }

    @SuppressWarnings("unused")
    private void jniOnScreenSharingPromotionCanceled(final long sessionId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent(2, sessionId));
            }
        });
    }

    @SuppressWarnings("unused")
    private void jniOnScreenSharingPromotionStopped(final long sessionId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent(3, sessionId));
            }
        });
    }

    /**
     * Mode 0 yields a kind-4 event without flags, while modes 1 and 2 pass the mode as flags. Flag
     * 2 makes handleInboundPromotionEvent decline automatically.
     */
    @SuppressWarnings("unused")
    private void jniOnScreenSharingPromotionRequested(final long sessionId,
                                                      final int promotionMode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (promotionMode) {
                    case 0:
                        handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent(4, sessionId));
                        break;
                    case 1:
                        handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent(4, sessionId, 1));
                        break;
                    case 2:
                        handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent(4, sessionId, 2));
                        break;
                    default:
                        Assert.ASSERT();
                        break;
                }
            }
        });
    }

    /**
     * Director request and promote callbacks become inbound remote-control events of kinds 0 and
     * 1, keeping the source and target sessions.
     */
    @SuppressWarnings("unused")
    private void jniOnScreenSharingDirectorRequest(final long sessionIdFrom, final long sessionIdTo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent(0, sessionIdFrom, sessionIdTo));
            }
        });
    }

    @SuppressWarnings("unused")
    private void jniOnScreenSharingDirectorPromote(final long sessionIdFrom, final long sessionIdTo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent(1, sessionIdFrom, sessionIdTo));
            }
        });
    }

    /**
     * Status 2 installs sessionIdTo as the active controller. Statuses 3 and 4 clear it only when
     * they name the current controller, so a status for another session changes nothing. The state
     * is recomputed in every case.
     */
    @SuppressWarnings("unused")
    private void jniOnScreenSharingDirectorPromoteStatus(final long sessionIdFrom, final long sessionIdTo, final int status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case 2:
                        setRemoteControllerSessionId(sessionIdTo, false);
                        handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent(2, sessionIdFrom, sessionIdTo));
                        break;
                    case 3:
                    case 4:
                        if (mRemoteControllerSessionId == sessionIdTo) {
                            setRemoteControllerSessionId(0, false);
                            handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent(3, sessionIdFrom, sessionIdTo));
                        }
                        break;
                    default:
                        Assert.ASSERT();
                        break;
                }
                updateState();
            }
        });
    }

    /**
     * Accepts 1 to 1024 * 1024 * 1024 bytes. The copy and the UTF-8 decode happen later on the
     * handler thread, reading the bytes remaining in the buffer at that time. A failed decode
     * leaves the clipboard unchanged, and clipboardId is not used.
     */
    @SuppressWarnings("unused")
    private void jniOnScreenSharingDirectorClipboardContent(final int clipboardId,
                                                            final ByteBuffer data) {
        if ((data != null) && (data.remaining() > 0)
                && (data.remaining() <= (1024 * 1024 * 1024))) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final byte[] dataBytes = new byte[data.remaining()];
                    String dataString = null;
                    data.get(dataBytes);
                    try {
                        dataString = new String(dataBytes, 0, dataBytes.length, "UTF-8");
                    } catch (Exception e) {
                    }
                    if (dataString != null) {
                        Clipboard.copyTextToClipboard(Application.getInstance(), dataString);
                    }
                }
            });
        }
    }

    /**
     * Keeps the current controller id and only sets its paused flag. While paused, keyboard and
     * mouse input is dropped and STATE_FLAG_REMOTE_CONTROL_PAUSED is set.
     */
    @SuppressWarnings("unused")
    private void jniOnScreenSharingPresenterTakeControl() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setRemoteControllerSessionId(mRemoteControllerSessionId, true);
                updateState();
            }
        });
    }

    @SuppressWarnings("unused")
    private void jniOnScreenSharingPresenterReleaseControl() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setRemoteControllerSessionId(mRemoteControllerSessionId, false);
                updateState();
            }
        });
    }

    /**
     * Only a real change of mode or collaboration notifies listeners and recomputes the state.
     */
    @SuppressWarnings("unused")
    private void jniOnWhiteboardConfigurationUpdated(final boolean isModeActive,
                                                     final boolean isCollaborative) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if ((mIsWhiteboardModeActive != isModeActive)
                        || (mIsWhiteboardCollaborationEnabled != isCollaborative)) {
                    mIsWhiteboardModeActive = isModeActive;
                    mIsWhiteboardCollaborationEnabled = isCollaborative;
                    for (final WeakReference<Listener> ref : mListeners) {
                        final Listener listener = ref.get();
                        if (listener != null) {
                            listener.onWhiteboardConfigurationChanged();
                        }
                    }
                    updateState();
                }
            }
        });
    }

    /**
     * Unlike the configuration callback, painter changes notify listeners without recomputing the
     * state.
     */
    @SuppressWarnings("unused")
    private void jniOnWhiteboardPainterUpdated(final boolean isAvailable,
                                               final int painterMode,
                                               final int penColor) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if ((mIsWhiteboardPainterAvailable != isAvailable)
                        || (mWhiteboardPainterMode != painterMode)
                        || (mWhiteboardPenColor != penColor)) {
                    mIsWhiteboardPainterAvailable = isAvailable;
                    mWhiteboardPainterMode = painterMode;
                    mWhiteboardPenColor = penColor;
                    for (final WeakReference<Listener> ref : mListeners) {
                        final Listener listener = ref.get();
                        if (listener != null) {
                            listener.onWhiteboardConfigurationChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * The drawing reaches the renderer on the handler thread, not under mLock like camera-side
     * snapshots, and is then announced as a snapshot update.
     */
    @SuppressWarnings("unused")
    private void jniOnWhiteboardSnapshotUpdated(final ByteBuffer lines, final int width, final int height) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mOpenGlRenderer.updateDrawing(lines, width, height);
                mHandler.sendEmptyMessage(MSG_SNAPSHOT);
            }
        });
    }

    /**
     * Holds the controller weakly, so queued messages are dropped once it has been collected.
     */
    private static class Handler extends JniHandler {
        private final WeakReference<JniScreenSharingController> mControllerRef;

        public Handler(JniScreenSharingController controller) {
            mControllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            final JniScreenSharingController controller = mControllerRef.get();
            if (controller != null) {
                switch (msg.what) {
                    case MSG_SNAPSHOT:
                        for (final WeakReference<Listener> ref : controller.mListeners) {
                            final Listener listener = ref.get();
                            if (listener != null) {
                                listener.onScreenSharingSnapshotUpdate();
                            }
                        }
                        break;
                    case MSG_CURSOR_POSITION:
                        controller.mCursorPosition = DoubleInt.encode(msg.arg1, msg.arg2);
                        for (final WeakReference<Listener> ref : controller.mListeners) {
                            final Listener listener = ref.get();
                            if (listener != null) {
                                listener.onScreenSharingSnapshotUpdate();
                            }
                        }
                        break;
                    case MSG_CURSOR_IMAGE:
                        controller.mCursorHotSpot = DoubleInt.encode(msg.arg1, msg.arg2);
                        for (final WeakReference<Listener> ref : controller.mListeners) {
                            final Listener listener = ref.get();
                            if (listener != null) {
                                listener.onScreenSharingSnapshotUpdate();
                            }
                        }
                        break;

                    default:
                        Assert.ASSERT();
                        break;
                }
            }
        }
    }

    /**
     * Turns a frame rate into a millisecond period by integer division: 10 fps gives 100 ms and 3
     * fps gives 333 ms. The rate must be at least 1.
     */
    private static class FrameRateLimiter {
        private long mDelay;
        private long mTime;

        public FrameRateLimiter(int maxFrameRate) {
            setFrameRate(maxFrameRate);
        }

        public void setFrameRate(int maxFrameRate) {
            mDelay = 1000 / maxFrameRate;
        }

        public void reset() {
            mTime = SystemClock.elapsedRealtime();
        }

        public void limitFrameRate() {
            // dTime is what remains of the period since reset(). The limiter sleeps only when 0 <
            // dTime <= period, so a frame that overran returns at once. Interruptions are
            // swallowed.
            final long dTime = mDelay - (SystemClock.elapsedRealtime() - mTime);
            if ((dTime > 0) && (dTime <= mDelay)) {
                try {
                    Thread.sleep(dTime);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Static shortcuts that resolve the current client through JniMeetingClient.Instance.get and
     * delegate to its controller. Each one returns false when no client is found.
     */
    public static class Utils {
        public static boolean isPresenterSession(Session session) {
            final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(-1);
            return (jniMeetingClient != null)
                    && jniMeetingClient.getJniScreenSharingController().isPresenterSession(session);
        }

        public static boolean isPresenterAttendeeSession(Session session) {
            final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(-1);
            return (jniMeetingClient != null)
                    && jniMeetingClient.getJniScreenSharingController().isPresenterAttendeeSession(session);
        }

        public static boolean isPresenterAttendee(Attendee attendee) {
            final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(-1);
            return (jniMeetingClient != null)
                    && jniMeetingClient.getJniScreenSharingController().isPresenterAttendee(attendee);
        }

        public static boolean isRemoteControllerSession(Session session) {
            final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(-1);
            return (jniMeetingClient != null)
                    && jniMeetingClient.getJniScreenSharingController().isRemoteControllerSession(session);
        }

        public static boolean isRemoteControllerAttendeeSession(Session session) {
            final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(-1);
            return (jniMeetingClient != null)
                    && jniMeetingClient.getJniScreenSharingController().isRemoteControllerAttendeeSession(session);
        }

        public static boolean isRemoteControllerAttendee(Attendee attendee) {
            final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(-1);
            return (jniMeetingClient != null)
                    && jniMeetingClient.getJniScreenSharingController().isRemoteControllerAttendee(attendee);
        }

        /**
         * Requires a normal or undefined UI mode type, meeting feature 1, and a state that is none
         * of the subscription, bridge, not-enabled or failed states.
         */
        public static boolean isRemoteControlAllowed() {
            final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(24);
            final int uiModeType = Application.getInstance().getUiModeType();
            final boolean isUiModeTypeOk = (uiModeType == UiModeManager.UI_MODE_TYPE_NORMAL)
                    || (uiModeType == UiModeManager.UI_MODE_TYPE_UNDEFINED);
            return (jniMeetingClient != null)
                    && isUiModeTypeOk
                    && jniMeetingClient.getJniMeetingSettings().isFeatureEnabled(1)
                    && (jniMeetingClient.getJniScreenSharingController().getState() != JniScreenSharingController.STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION)
                    && (jniMeetingClient.getJniScreenSharingController().getState() != JniScreenSharingController.STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE)
                    && (jniMeetingClient.getJniScreenSharingController().getState() != JniScreenSharingController.STATE_NOT_ENABLED)
                    && (jniMeetingClient.getJniScreenSharingController().getState() != JniScreenSharingController.STATE_FAILED_TO_START);
        }

        /**
         * Ignores the remote-control-paused flag. isRemoteControllerAndNotPaused below
         * additionally requires that flag to be clear.
         */
        public static boolean isRemoteController() {
            final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(24);
            if (jniMeetingClient != null) {
                return (jniMeetingClient.getJniScreenSharingController().getState() == JniScreenSharingController.STATE_SCREEN_SHARING)
                        && ((jniMeetingClient.getJniScreenSharingController().getStateFlags() & JniScreenSharingController.STATE_FLAG_PAUSED) == 0)
                        && ((jniMeetingClient.getJniScreenSharingController().getStateFlags() & JniScreenSharingController.STATE_FLAG_REMOTE_CONTROL) != 0);
            }
            return false;
        }

        public static boolean isRemoteControllerAndNotPaused() {
            final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(24);
            if (jniMeetingClient != null) {
                return (jniMeetingClient.getJniScreenSharingController().getState() == JniScreenSharingController.STATE_SCREEN_SHARING)
                        && ((jniMeetingClient.getJniScreenSharingController().getStateFlags() & JniScreenSharingController.STATE_FLAG_PAUSED) == 0)
                        && ((jniMeetingClient.getJniScreenSharingController().getStateFlags() & JniScreenSharingController.STATE_FLAG_REMOTE_CONTROL) != 0)
                        && ((jniMeetingClient.getJniScreenSharingController().getStateFlags() & JniScreenSharingController.STATE_FLAG_REMOTE_CONTROL_PAUSED) == 0);
            }
            return false;
        }
    }

    /**
     * No-op implementation, so subclasses override only the callbacks they need.
     */
    public static class ListenerImpl implements Listener {
        @Override
        public void onStateChanged(int state, int flags) {
        }

        @Override
        public void onPromotionStateChanged(JniScreenSharingPromotionState promotionState) {
        }

        @Override
        public void onScreenSharingSnapshotUpdate() {
        }

        @Override
        public void onEnabled() {
        }

        @Override
        public void onDisabled() {
        }

        @Override
        public void onRemoteControllerChanged(long sessionId, boolean isPaused) {
        }

        @Override
        public void onWhiteboardConfigurationChanged() {
        }

        @Override
        public void onSnapshotTaken(File file) {
        }
    }
}
