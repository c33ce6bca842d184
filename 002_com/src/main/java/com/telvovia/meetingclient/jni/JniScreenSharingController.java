/*
 * Connects the native screen-sharing engine to the Android side of the meeting client. Native
 * callbacks are mostly posted onto mHandler, where they update fields such as the enabled, hold,
 * pause, remote-controller and whiteboard values and then call updateState. updateState folds
 * those fields into one packed state-plus-flags integer and notifies weakly held listeners. Most
 * public actions (presenting, whiteboard, promotion and remote-control input) go to native methods
 * only after isInitialized and related gates pass. Outgoing frames flow from a SnapshotProvider
 * through a self-rescheduling consumer runnable into native code, while incoming frames feed an
 * OpenGL renderer whose thread also runs the enable, disable and save-to-file actions. mLock is
 * shared by destroy and the native snapshot and cursor callbacks, and sub-controller listeners are
 * attached only once the meeting client reports onInitialized.
 */
package com.telvovia.meetingclient.jni;

import android.Manifest;
import android.app.UiModeManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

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
import com.telvovia.commonlib.utils.FileUtils;
import com.telvovia.commonlib.utils.ImageUtils;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Uuid;
import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.GroupAttributes;
import com.telvovia.meetingclient.jni.model.MeetingAttributes;
import com.telvovia.meetingclient.jni.model.MeetingSettings;
import com.telvovia.meetingclient.jni.model.Session;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Extends JniController, which supplies getJniClient, isInitialized, getJniObjectPtr and bind as
 * used below; every native method receives that object pointer as its first argument.
 */
public class JniScreenSharingController extends JniController {

    /**
     * No-op Listener implementation, so a subscriber can extend it and override only the callbacks
     * it needs, as ScreenCapturerSnapshotProvider does for onStateChanged.
     */
    public static class ListenerImpl implements Listener {
        @Override
        public void onStateChanged(int state, int flags) {
        }

        @Override
        public void onPromotionStateChanged(JniScreenSharingPromotionState state) {
        }

        @Override
        public void onSnapshotUpdated() {
        }

        @Override
        public void onCursorImageUpdated() {
        }

        @Override
        public void onCursorPositionUpdated() {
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

    /**
     * Most of these callbacks are dispatched from runnables or messages handled by mHandler.
     * onStateChanged and onPromotionStateChanged can also fire directly from whatever thread
     * delivers the session, attendee, settings or attribute callbacks that call updateState.
     */
    public interface Listener {
        void onStateChanged(int state, int flags);

        void onPromotionStateChanged(JniScreenSharingPromotionState state);

        void onSnapshotUpdated();

        void onCursorImageUpdated();

        void onCursorPositionUpdated();

        void onEnabled();

        void onDisabled();

        void onRemoteControllerChanged(long sessionId, boolean isPaused);

        void onWhiteboardConfigurationChanged();

        void onSnapshotTaken(File file);
    }

    // Messages
    private static final int MSG_SNAPSHOT = 1;
    /**
     * Message codes handled by Handler: MSG_SNAPSHOT carries a SnapshotParams in obj,
     * MSG_CURSOR_POSITION carries x and y in arg1 and arg2, and MSG_CURSOR_IMAGE carries the
     * cursor ByteBuffer in obj and the hotspot in arg1 and arg2.
     */
    private static final int MSG_CURSOR_POSITION = 2;
    private static final int MSG_CURSOR_IMAGE = 3;

    // Values for getState()
    public static final int STATE_IDLE = 0;
    /**
     * State codes are small integers, 0 to 8, kept in the low bits of mCompoundState; updateState
     * chooses exactly one per pass, in the priority order written there.
     */
    public static final int STATE_SCREEN_SHARING = 1;
    public static final int STATE_PRESENTATION_NOT_ALLOWED = 2;
    public static final int STATE_READY_FOR_PRESENTATION = 3;
    public static final int STATE_PRESENTATION = 4;
    public static final int STATE_FAILED_TO_START = 5;
    public static final int STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION = 6;
    public static final int STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE = 7;
    public static final int STATE_NOT_ENABLED = 8;

    // Flags for getStateFlags()
    public static final int STATE_FLAG_PAUSED = 0x80000000;
    /**
     * Flags use the top five bits, 31 down to 27, so they can be OR'ed onto a state code without
     * collision; STATE_FLAG_PAUSED is the sign bit, so a packed value carrying it is negative.
     */
    public static final int STATE_FLAG_PRESENTER = 0x40000000;
    public static final int STATE_FLAG_REMOTE_CONTROL = 0x20000000;
    public static final int STATE_FLAG_REMOTE_CONTROL_PAUSED = 0x10000000;
    public static final int STATE_FLAG_ALLOWED_BY_POLICY = 0x8000000;

    // Max bender duration
    public static final int BENDER_MAX_DURATION = 1000 * 60 * 10; // 10 min

    // Max rendering frame rate
    private static final int MAX_RENDER_FRAME_RATE = 10;
    /**
     * Bounds for mRenderFrameRateLimiter. updateRenderingFrameRate subtracts
     * RENDER_FRAME_RATE_DELTA once for an attached camera and once for incoming video, giving 10,
     * 7 or 4 fps; the floor of 1 keeps the limiter's 1000/frameRate division away from zero.
     */
    private static final int MIN_RENDER_FRAME_RATE = 1;

    // Delta to adjust max rendering frame rate
    private static final int RENDER_FRAME_RATE_DELTA = 3;

    // Snapshot capturing frame rates
    private static final int MAX_SCREEN_CAPTURE_FRAME_RATE = 5;
    /**
     * Upload rates for mSnapshotConsumerRunnable: 3 fps (333 ms between uploads) when a camera is
     * attached and video is being received, otherwise 5 fps (200 ms).
     */
    private static final int MIN_SCREEN_CAPTURE_FRAME_RATE = 3;

    // Sizes
    private static final int SCREEN_CAPTURE_MAX_WIDE_WIDTH = 1280;
    /**
     * Passed to ScreenCaptureController as the virtual display's maximum wide and narrow widths
     * when ScreenCapturerSnapshotProvider starts a capture.
     */
    private static final int SCREEN_CAPTURE_MAX_NARROW_WIDTH = 720;

    // Start status codes
    private static final int START_STATUS_CODE_UNASSIGNED = Integer.MIN_VALUE;

    // Max text length for send to clipboard
    private static final int MAX_CLIPBOARD_TEXT_LENGTH = 1024 * 16;

    // Permissions requests
    private static final int PERMISSION_REQUEST_ID_TAKE_SNAPSHOT = Uuid.genAbsIntUuid();

    // Logger
    private static final Log.Logger LOGGER = new Log.Logger(JniScreenSharingController.class);

    // Fields
    private final Context mContext;
    /**
     * Holds only a weak back-reference to this controller. Native callbacks post runnables and
     * messages here so that controller fields are changed on the handler's thread rather than on
     * the calling thread.
     */
    private final Handler mHandler;
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * Shared by destroy and the native snapshot and cursor callbacks. Those callbacks run on the
     * caller's thread and touch mOpenGlRenderer and mHandler, so teardown cannot interleave with
     * them.
     */
    private final Object mLock = new Object();
    private final JniScreenSharingOpenGlRenderer mOpenGlRenderer;
    /**
     * Throttles the native snapshot callback thread itself: jniOnScreenSharingSnapshotUpdated
     * sleeps in this limiter after each frame.
     */
    private final FrameRateLimiter mRenderFrameRateLimiter = new FrameRateLimiter(MAX_RENDER_FRAME_RATE);
    private final ClipboardManager mClipboardManager;
    /**
     * The sentinel means no start failure. Any native error code stored here forces
     * STATE_FAILED_TO_START until a session is established or terminated, or screen sharing starts
     * or stops.
     */
    private int mStartStatusCode = START_STATUS_CODE_UNASSIGNED;
    private boolean mIsEnabled = true;
    /**
     * Set by jniOnScreenSharingMediaOnHold, which forces the hold type to 0 whenever not on hold.
     * updateState reports hold types 1 and 2 as a subscription restriction and any other non-zero
     * type as a bridge restriction.
     */
    private boolean mIsOnHold = false;
    private int mHoldType = 0;
    private boolean mIsPaused = false;
    private boolean mIsWhiteboardModeActive = false;
    private boolean mIsWhiteboardCollaborationEnabled = false;
    private boolean mIsPresenterDetected = false;
    private SnapshotParams mSnapshotParams = new SnapshotParams();
    private CursorParams mCursorParams = new CursorParams();
    private boolean mIsWhiteboardPainterAvailable = false;
    private int mWhiteboardPainterMode = JniApi.WHITEBOARD_PAINTER_MODE_PEN;
    private int mWhiteboardPenColor = 0;
    /**
     * Packed state code OR flags. It is written only by setCompoundState and read through getState
     * and getStateFlags.
     */
    private int mCompoundState = 0;
    private final JniScreenSharingPromotionState mPromotionState = new JniScreenSharingPromotionState();
    private JniScreenSharingController.SnapshotProvider mSnapshotProvider = null;
    /**
     * Whether a take-back should restart presenting. It is set by startPresenting and whenever the
     * state enters STATE_PRESENTATION, cleared only by stopPresenting, and passed to
     * jniTakeBackPresenting for EVENT_TAKE_BACK.
     */
    private boolean mResumePresenting = false;
    /**
     * 0 means no remote controller. The id is set by jniOnScreenSharingDirectorPromoteStatus and
     * cleared when screen sharing starts or stops.
     */
    private long mRemoteControllerSessionId = 0;
    private boolean mIsRemoteControlPaused = false;

    // Options
    private boolean mTrackScreenSharing = true;
    /**
     * One-shot switches for the tracker: each "_usage" event is sent at most once per controller
     * instance, while the matching "_start" event is sent on every entry.
     */
    private boolean mTrackController = true;
    private boolean mTrackPresenter = true;
    private boolean mTrackDisabled = true;

    /*************************************************************************************************
     * Construction
     ************************************************************************************************/

    public JniScreenSharingController(Context context, JniMeetingClient jniMeetingClient) {
        super(jniMeetingClient);
        mHandler = new Handler(this);
        mContext = context;
        mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        mOpenGlRenderer = new JniScreenSharingOpenGlRenderer(context);
        // Only the meeting-client listener is attached here. The session, attendee, video,
        // settings, attributes, camera and permission listeners are added later in
        // mJniMeetingClientListener.onInitialized.
        getJniClient().addListener(mJniMeetingClientListener);
    }

    public void destroy() {
        // Holding mLock lets a native snapshot or cursor callback already in progress finish
        // before the renderer stops and the handler is destroyed. Every registration made in
        // onInitialized and onStateOrFlagsChanged is removed here. The snapshot provider is
        // stopped but not dropped, and bind(0) comes only after all other teardown.
        synchronized (mLock) {
            getJniClient().removeListener(mJniMeetingClientListener);
            getJniClient().getJniSessionController().removeListener(mSessionControllerListener);
            getJniClient().getJniAttendeeController().removeListener(mAttendeeControllerListener);
            getJniClient().getJniVideoController().removeListener(mVideoControllerListener);
            getJniClient().getJniMeetingSettings().removeListener(mMeetingSettingsListener);
            getJniClient().getJniMeetingAttributes().removeListener(mMeetingAttributesListener);
            CameraManager.getInstance().removeStateListener((mCameraManagerStateListener));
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

    /*************************************************************************************************
     * Listeners management
     ************************************************************************************************/

    public void addListener(Listener listener) {
        // Listeners are stored as WeakReference, and each dispatch loop skips cleared references.
        // A listener that is not strongly held elsewhere therefore stops receiving events once it
        // is collected.
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /*************************************************************************************************
     * Attributes access
     ************************************************************************************************/

    public JniScreenSharingOpenGlRenderer getOpenGlRenderer() {
        return mOpenGlRenderer;
    }

    public int getState() {
        // Before initialization both getters report idle with no flags, regardless of what
        // mCompoundState still holds from earlier.
        return isInitialized() ? JniCompoundStatae.decodeState(mCompoundState) : STATE_IDLE;
    }

    public int getStateFlags() {
        return isInitialized() ? JniCompoundStatae.decodeFlags(mCompoundState) : 0;
    }

    public JniScreenSharingPromotionState getPromotionState() {
        return mPromotionState;
    }

    public boolean isAllowed() {
        // isAllowedBySubscription returns true unconditionally, so this result depends only on
        // isAllowedByBridge.
        return isAllowedBySubscription() && isAllowedByBridge();
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        if (isInitialized() && isAllowed()) {
            // This only asks the native side. mIsEnabled changes later, in
            // jniOnScreenSharingEnabled or jniOnScreenSharingDisabled, so isEnabled does not
            // reflect this call right away.
            jniSetScreenSharingEnabled(getJniObjectPtr(), isEnabled);
        }
    }

    public Session getPresenterSession() {
        if (isInitialized()) {
            final Attendee presenterAttendee = getPresenterAttendee();
            // The presenter is looked up within this client's sub-conference, then its session
            // carrying the screen-sharing presenter media bit is returned; a missing presenter
            // gives null.
            return presenterAttendee != null ? presenterAttendee.findSessionByMediaType(JniApi.MEDIA_TYPE_SCREEN_SHARING_PRESENTER) : null;
        }
        return null;
    }

    public Attendee getPresenterAttendee() {
        if (isInitialized()) {
            final int subConferenceNumber = getJniClient().getJniSessionController().getClientSessionSubConferenceNumber();
            return getJniClient().getJniAttendeeController().getAttendees().getScreenSharingPresenter(subConferenceNumber);
        }
        return null;
    }

    public boolean isPresenterSession(Session session) {
        // Tests only the presenter bit of the session's media-type mask, so other media bits on
        // the same session do not matter.
        return (isInitialized()
                && session != null
                && (session.getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_SCREEN_SHARING_PRESENTER) != 0);
    }

    public boolean isPresenterAttendeeSession(Session session) {
        // Unlike isPresenterSession, this dereferences session before any check, so the argument
        // must not be null. It tests the owning attendee's media type, so any session of the
        // presenting attendee qualifies.
        return isPresenterAttendee(getJniClient().getJniAttendeeController().getAttendees().findAttendeeBySessionId(session.getBaseAttributes().mSessionId));
    }

    public boolean isPresenterAttendee(Attendee attendee) {
        return (isInitialized()
                && attendee != null
                && (attendee.getMediaType() & JniApi.MEDIA_TYPE_SCREEN_SHARING_PRESENTER) != 0);
    }

    public boolean isPresenter() {
        if (isInitialized()) {
            return isPresenterSession(getJniClient().getJniSessionController().getClientSession());
        }
        return false;
    }

    public Session getRemoteControllerSession() {
        // Resolves the cached controller id against the current attendee list; the result is null
        // while uninitialized or when no controller is set.
        return (isInitialized() && mRemoteControllerSessionId != 0)
                ? getJniClient().getJniAttendeeController().getAttendees().findSessionBySessionId(mRemoteControllerSessionId)
                : null;
    }

    public Attendee getRemoteControllerAttendee() {
        return (isInitialized() && mRemoteControllerSessionId != 0)
                ? getJniClient().getJniAttendeeController().getAttendees().findAttendeeBySessionId(mRemoteControllerSessionId)
                : null;
    }

    public boolean isRemoteControllerSession(Session session) {
        return (isInitialized()
                && session != null
                && session.getBaseAttributes().mSessionId == mRemoteControllerSessionId);
    }

    public boolean isRemoteControllerAttendeeSession(Session session) {
        return isRemoteControllerAttendee(getJniClient().getJniAttendeeController().getAttendees().findAttendeeBySessionId(session.getBaseAttributes().mSessionId));
    }

    public boolean isRemoteControllerAttendee(Attendee attendee) {
        // Matches when any of the attendee's sessions has the controller id, not just the first
        // one.
        if (isInitialized() && attendee != null) {
            for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                final Session session = attendee.getSessionAt(i);
                if (session.getBaseAttributes().mSessionId == mRemoteControllerSessionId) {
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

    public boolean isRemoteControllerPresent() {
        return isInitialized() && (mRemoteControllerSessionId > 0);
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

    /*************************************************************************************************
     * Actions
     ************************************************************************************************/

    public void startPresenting() {
        // Records the intent to resume before the native call, and asks native code to start with
        // startReceiving true. The state itself changes only when native callbacks arrive and
        // updateState runs.
        if (isInitialized() && isAllowed()) {
            mResumePresenting = true;
            jniStartPresenting(getJniObjectPtr(), true);
        }
    }

    public void stopPresenting() {
        if (isInitialized() && isAllowed()) {
            // Clearing mResumePresenting here makes a later EVENT_TAKE_BACK take the presenter
            // role back without restarting the share.
            mResumePresenting = false;
            jniStopPresenting(getJniObjectPtr());
        }
    }

    public void pausePresenting() {
        // mIsPaused is not touched here. It flips in jniOnScreenSharingPaused and
        // jniOnScreenSharingResumed, which then set or clear STATE_FLAG_PAUSED.
        if (isInitialized() && isAllowed()) {
            jniPausePresenting(getJniObjectPtr());
        }
    }

    public void resumePresenting() {
        if (isInitialized() && isAllowed()) {
            jniResumePresenting(getJniObjectPtr());
        }
    }

    public void stopRemoteControl() {
        if (isInitialized() && isAllowed()) {
            // Sent only when initialized and allowed; mRemoteControllerSessionId is cleared later
            // by the director status callback, not here.
            jniDirectorCancelRemoteControl(getJniObjectPtr());
        }
    }

    /*************************************************************************************************
     * Whiteboard
     ************************************************************************************************/

    public boolean isWhiteboardModeActive() {
        // Both whiteboard getters hide the cached values while uninitialized. The fields
        // themselves are updated only by jniOnWhiteboardConfigurationUpdated.
        return isInitialized() && mIsWhiteboardModeActive;
    }

    public boolean isWhiteboardCollaborationEnabled() {
        return isInitialized() && mIsWhiteboardCollaborationEnabled;
    }

    public void activateWhiteboardMode() {
        if (isInitialized() && isAllowed()) {
            // Each whiteboard command below is dropped without notice unless initialized and
            // allowed by the bridge. The cached whiteboard fields change only through
            // jniOnWhiteboardConfigurationUpdated and jniOnWhiteboardPainterUpdated.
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

    public void whiteboardClear(boolean isClientOnly) {
        if (isInitialized() && isAllowed()) {
            jniWhiteboardClear(getJniObjectPtr(), isClientOnly);
        }
    }

    public void whiteboardRemoveArrows(boolean isClientOnly) {
        if (isInitialized() && isAllowed()) {
            jniWhiteboardRemoveArrows(getJniObjectPtr(), isClientOnly);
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

    /*************************************************************************************************
     * Params
     ************************************************************************************************/

    public SnapshotParams getSnapshotParams() {
        // Handler replaces this object on each MSG_SNAPSHOT instead of mutating it. A caller
        // holding an earlier instance keeps an unchanging set of values.
        return mSnapshotParams;
    }

    public CursorParams getCursorParams() {
        return mCursorParams;
    }

    /*************************************************************************************************
     * Helper methods
     ************************************************************************************************/

    public boolean isAllowedBySubscription() {
        // Returns true unconditionally. updateState still checks it first, so
        // STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION is reached only through hold types 1 and 2.
        return true;
    }

    public boolean isAllowedByBridge() {
        // Allowed when not on hold, or on hold with hold type 0. For example, onHold true with
        // holdType 3 disallows, and updateState then reports STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE.
        return !mIsOnHold || mHoldType == 0;
    }

    public boolean isAllowedByPolicy() {

        // Get current role
        final int role;
        // Moderators are checked against the moderator group and everyone else against the speaker
        // group. The group policy defaults to false when no group attributes are found, and that
        // default is then passed to the per-session media override for this client's session id,
        // which gives the final answer.
        if (getJniClient().getJniSessionController().isModerator()) {
            role = JniApi.ROLE_TYPE_MODERATOR;
        } else {
            role = JniApi.ROLE_TYPE_SPEAKER;
        }

        // Get current group
        final GroupAttributes attributes = getJniClient().getJniSessionController().findGroupAttributes(role);

        // Evaluate current policy
        final boolean policy = (attributes != null && attributes.mScreenSharingPolicy);

        // Apply the client's media override to the group policy
        return getJniClient().getJniSessionController().findScreenSharingMediaOverride(getJniClient().getJniSessionController().getClientSessionId(), policy);
    }

    private void updateState() {
        // Rebuilds the state from scratch on each call. The first matching branch wins, in the
        // order: uninitialized, start failure, subscription, disabled, bridge hold, local
        // presenter, someone else presenting, then car mode and policy. Example: initialized,
        // enabled, not on hold, nobody presenting, not in car mode and policy false gives
        // STATE_PRESENTATION_NOT_ALLOWED with no flags.
        int newState = STATE_IDLE;
        int newFlags = 0;

        // Evaluated before the isInitialized branch because STATE_FLAG_ALLOWED_BY_POLICY is set
        // from it in every state, idle included.
        final boolean isPolicyAllowed = isAllowedByPolicy();

        if (!isInitialized()) {
            newState = STATE_IDLE;

        } else if (mStartStatusCode != START_STATUS_CODE_UNASSIGNED) {
            newState = STATE_FAILED_TO_START;

        } else if (!isAllowedBySubscription()) {
            newState = STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION;

        } else if (!mIsEnabled) {
            newState = STATE_NOT_ENABLED;

        } else if (!isAllowedByBridge()) {
            if (mHoldType == 1 || mHoldType == 2) {
                newState = STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION;
            } else {
                newState = STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE;
            }

        } else if (isPresenterSession(getJniClient().getJniSessionController().getClientSession())) {
            newState = STATE_PRESENTATION;
            newFlags |= STATE_FLAG_PRESENTER;

        } else if (getJniClient().getJniAttendeeController().getAttendees().getScreenSharingPresentersCount(getJniClient().getJniSessionController().getClientSessionSubConferenceNumber(), true, true) > 0) {
            newState = STATE_SCREEN_SHARING;

        } else if (!Utils.isCarUiModeActive(mContext)) {
            if (isPolicyAllowed) {
                newState = STATE_READY_FOR_PRESENTATION;
            } else {
                newState = STATE_PRESENTATION_NOT_ALLOWED;
            }

        } else {
            // Car UI mode blocks presenting regardless of policy, although
            // STATE_FLAG_ALLOWED_BY_POLICY below is still set from the policy.
            newState = STATE_PRESENTATION_NOT_ALLOWED;
        }

        // Pause only qualifies the two sharing states; in any other state a leftover mIsPaused
        // adds no flag.
        if ((newState == STATE_SCREEN_SHARING) || (newState == STATE_PRESENTATION)) {
            if (mIsPaused) {
                newFlags |= STATE_FLAG_PAUSED;
            }
        }
        if (isPolicyAllowed) {
            newFlags |= STATE_FLAG_ALLOWED_BY_POLICY;
        }
        // Remote-control flags are set only while watching someone else's share, never while
        // presenting. Example: watching, with this client as controller and the presenter holding
        // control back, yields STATE_SCREEN_SHARING | STATE_FLAG_REMOTE_CONTROL |
        // STATE_FLAG_REMOTE_CONTROL_PAUSED, plus the policy flag if allowed.
        if (newState == STATE_SCREEN_SHARING) {
            if (isRemoteController()) {
                newFlags |= STATE_FLAG_REMOTE_CONTROL;
                if (mIsRemoteControlPaused) {
                    newFlags |= STATE_FLAG_REMOTE_CONTROL_PAUSED;
                }
            }
        }

        // State code and flags occupy disjoint bits, so OR packs them without loss.
        setCompoundState(newState | newFlags);
    }

    private void setCompoundState(int compoundState) {
        // When the packed value is unchanged nothing happens, not even listener notification, so
        // updateState can be called freely.
        if (mCompoundState != compoundState) {
            final int oldState = JniCompoundStatae.decodeState(mCompoundState);
            final int oldFlags = JniCompoundStatae.decodeFlags(mCompoundState);
            final int newState = JniCompoundStatae.decodeState(compoundState);
            final int newFlags = JniCompoundStatae.decodeFlags(compoundState);
            mCompoundState = compoundState;

            LOGGER.i("State changed: " + oldState + "/" + Integer.toBinaryString(oldFlags) +
                    " -> " + newState + "/" + Integer.toBinaryString(newFlags));

            // onStateChanged runs before onStateOrFlagsChanged, so the renderer and the snapshot
            // provider are switched before the snapshot consumer is restarted.
            if (newState != oldState) {
                onStateChanged();
            }

            if ((newState != oldState) || (newFlags != oldFlags)) {
                onStateOrFlagsChanged();
            }

            if (newFlags != oldFlags) {
                final boolean wasAllowed = (oldFlags & STATE_FLAG_ALLOWED_BY_POLICY) != 0;
                final boolean isAllowed = (newFlags & STATE_FLAG_ALLOWED_BY_POLICY) != 0;
                // Losing the policy flag stops presenting. The stop is posted rather than called
                // inline, so it runs after this method returns and after the current listeners
                // have been notified.
                if (wasAllowed && !isAllowed) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopPresenting();
                        }
                    });
                }
            }

            final boolean wasTakenControl = ((oldState == STATE_SCREEN_SHARING) && (oldFlags & STATE_FLAG_REMOTE_CONTROL) != 0);
            final boolean isTakenControl = ((newState == STATE_SCREEN_SHARING) && (newFlags & STATE_FLAG_REMOTE_CONTROL) != 0);
            // Tracking fires only on the transition into controlling someone's share, not on
            // leaving it.
            if (isTakenControl != wasTakenControl) {
                if (isTakenControl && getJniClient().getJniMeetingSettings().getTrackerEnabled()) {
                    Tracker.getInstance().trackEvent("mc_screen_sharing_controller_start");
                    if (mTrackController) {
                        mTrackController = false;
                        Tracker.getInstance().trackEvent("mc_screen_sharing_controller_usage");
                    }
                }
            }

            // Listeners receive values re-read through getState and getStateFlags, which are
            // masked to idle and 0 while uninitialized, rather than the raw decoded values.
            for (WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onStateChanged(getState(), getStateFlags());
                }
            }
        }
    }

    private void onStateChanged() {

        // Get current state
        final int state = getState();

        // If need to enable OpenGL renderer
        if ((state == STATE_SCREEN_SHARING) || (state == STATE_PRESENTATION)) {
            // postActionAndWait blocks until the GL thread has run the action, so the renderer is
            // enabled before native code is asked to resend snapshots through jniRequestSnapshots.
            mOpenGlRenderer.getOpenGlThread().postActionAndWait(mEnableOpenGlRendererAction);
            jniRequestSnapshots(getJniObjectPtr());
        } else {
            mOpenGlRenderer.getOpenGlThread().postActionAndWait(mDisableOpenGlRendererAction);
        }

        // If snapshot provider exists
        if (mSnapshotProvider != null) {
            // Capture keeps running while a presentation is paused, because pause is a flag and
            // not a state; the snapshot consumer is what stops uploading in that case.
            if (state == STATE_PRESENTATION) {
                mSnapshotProvider.startSnapshotCapturing();
            } else {
                mSnapshotProvider.stopSnapshotCapturing();
            }
        }

        // If resumed
        if (state == STATE_PRESENTATION) {
            // Entering STATE_PRESENTATION by any route, including promotion by another
            // participant, marks presenting as resumable for a later take-back.
            mResumePresenting = true;
        }

        // Track
        if (state == STATE_SCREEN_SHARING) {
            // "_start" is tracked on every entry, and "_usage" only on the first entry for this
            // controller.
            if (getJniClient().getJniMeetingSettings().getTrackerEnabled()) {
                Tracker.getInstance().trackEvent("mc_screen_sharing_start");
                if (mTrackScreenSharing) {
                    mTrackScreenSharing = false;
                    Tracker.getInstance().trackEvent("mc_screen_sharing_usage");
                }
            }
        } else if (state == STATE_PRESENTATION) {
            if (getJniClient().getJniMeetingSettings().getTrackerEnabled()) {
                Tracker.getInstance().trackEvent("mc_screen_sharing_presenter_start");
                if (mTrackPresenter) {
                    mTrackPresenter = false;
                    Tracker.getInstance().trackEvent("mc_screen_sharing_presenter_usage");
                }
            }
        }
    }

    private void onStateOrFlagsChanged() {
        // The snapshot consumer is restarted on every change of state or flags, so a pause, resume
        // or new presentation starts or ends the upload loop right away.
        final int state = getState();
        final int flags = getStateFlags();

        // Restart consumer
        restartSnapshotConsumer();

        // If we are in a remote control session
        if ((state == STATE_SCREEN_SHARING)
                && ((flags & STATE_FLAG_PAUSED) == 0)
                && ((flags & STATE_FLAG_REMOTE_CONTROL) != 0)) {
            // Add clipboard listener
            mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
            // Removing the listener before adding it keeps at most one registration when this runs
            // repeatedly while controlling. The listener then forwards local clipboard text to the
            // presenter only in this unpaused controlling state.
            mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        } else {
            // Remove
            mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        }
    }

    /*************************************************************************************************
     * Promotion
     ************************************************************************************************/

    public void sendOutboundPromotionEvent(JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent event) {
        // Events with an unknown code, or invalid for the current promotion history, fail the
        // assertion and are neither recorded nor sent. Events that are accepted are recorded in
        // mPromotionState and reported to listeners when handleEvent returns true.
        if (isInitialized() && event != null) {
            boolean isAccepted = false;
            long selectedSessionId = 0;
            int selectedSessionFlags = 0;

            switch (event.mEvent) {
                // PROMOTE only records the chosen session locally; nothing reaches native code
                // until CONFIRM.
                case JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_PROMOTE:
                    isAccepted = true;
                    break;

                case JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_CONFIRM:
                    // CONFIRM reuses the session id and flags carried by the last recorded
                    // PROMOTE, so PROMOTE must come first. Without one the id is 0, the event is
                    // rejected and the assertion fires.
                    selectedSessionId = mPromotionState.getLastEventSessionId(JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.class, JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_PROMOTE);
                    selectedSessionFlags = mPromotionState.getLastEventFlags(JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.class, JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_PROMOTE);
                    if (selectedSessionId != 0) {
                        isAccepted = true;
                        jniPromotePresenting(getJniObjectPtr(), selectedSessionId, (selectedSessionFlags & JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.FLAG_REMOTE_CONTROL) != 0);
                    }
                    break;

                case JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_TAKE_BACK:
                    isAccepted = true;
                    // Take-back restarts presenting only when mResumePresenting is set, while
                    // START and STOP below pass true and false outright.
                    jniTakeBackPresenting(getJniObjectPtr(), mResumePresenting);
                    break;

                case JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_START:
                    isAccepted = true;
                    jniTakeBackPresenting(getJniObjectPtr(), true);
                    break;

                case JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_STOP:
                    isAccepted = true;
                    jniTakeBackPresenting(getJniObjectPtr(), false);
                    break;

                case JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_CANCEL_INBOUND:
                    isAccepted = true;
                    jniCancelPromotion(getJniObjectPtr());
                    break;

                case JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_CANCEL_OUTBOUND:
                    isAccepted = true;
                    jniStopPromotion(getJniObjectPtr());
                    break;

                default:
                    Assert.ASSERT();
                    break;
            }

            // Assert.ASSERT returns its condition, so a rejected event is reported through Assert
            // and leaves the promotion state untouched.
            if (Assert.ASSERT(isAccepted)) {
                if (mPromotionState.handleEvent(event)) {
                    notifyPromotionStateListeners();
                }
            }
        }
    }

    public void sendOutboundPromotionEvent(JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent event) {
        if (isInitialized() && event != null) {
            boolean isAccepted = false;
            long selectedSessionId = 0;
            int selectedSessionFlags = 0;
            JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent emulateInboundEvent = null;

            switch (event.mEvent) {
                // REQUEST only records the target locally; CONFIRM then uses that session id to
                // call jniDirectorRequest.
                case JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.EVENT_REQUEST:
                    isAccepted = true;
                    break;

                case JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.EVENT_CONFIRM:
                    selectedSessionId = mPromotionState.getLastEventSessionId(JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.class, JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.EVENT_REQUEST);
                    selectedSessionFlags = mPromotionState.getLastEventFlags(JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.class, JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.EVENT_REQUEST);
                    if (selectedSessionId != 0) {
                        isAccepted = true;
                        jniDirectorRequest(getJniObjectPtr(), selectedSessionId);
                        // A local inbound REQUESTED event from this client's session to the target
                        // is built and fed through handleInboundPromotionEvent, but only after the
                        // outbound CONFIRM itself has been recorded.
                        emulateInboundEvent = new JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.EVENT_REQUESTED, getJniClient().getJniSessionController().getClientSessionId(), selectedSessionId);
                    }
                    break;

                case JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.EVENT_ACCEPT:
                    // ACCEPT answers the last inbound PROMOTED event, using its source session id,
                    // with DIRECTOR_STATUS_YES.
                    selectedSessionId = mPromotionState.getLastEventSessionIdFrom(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.class, JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.EVENT_PROMOTED);
                    if (selectedSessionId != 0) {
                        isAccepted = true;
                        jniDirectorPromoteStatus(getJniObjectPtr(), selectedSessionId, JniApi.DIRECTOR_STATUS_YES);
                    }
                    break;

                case JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.EVENT_CANCEL:
                    // Cancelling a request that is still waiting for CONFIRM needs no native call.
                    // Otherwise the target is the destination of the last inbound REQUESTED event,
                    // falling back to the last PROMOTED one; with neither, the cancel is rejected.
                    if (mPromotionState.isLastEvent(JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.class, new int[]{JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.EVENT_REQUEST})) {
                        isAccepted = true;
                    } else {
                        selectedSessionId = mPromotionState.getLastEventSessionIdTo(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.class, JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.EVENT_REQUESTED);
                        if (selectedSessionId == 0) {
                            selectedSessionId = mPromotionState.getLastEventSessionIdTo(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.class, JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.EVENT_PROMOTED);
                        }
                        if (selectedSessionId != 0) {
                            isAccepted = true;
                            jniDirectorPromoteStatus(getJniObjectPtr(), selectedSessionId, JniApi.DIRECTOR_STATUS_CANCEL);
                        }
                    }
                    break;

                default:
                    Assert.ASSERT();
                    break;
            }

            if (Assert.ASSERT(isAccepted)) {
                if (mPromotionState.handleEvent(event)) {
                    // The emulated inbound event is handled only if the outbound one was recorded,
                    // and before listeners are notified of the outbound change.
                    if (emulateInboundEvent != null) {
                        handleInboundPromotionEvent(emulateInboundEvent);
                    }
                    notifyPromotionStateListeners();
                }
            }
        }
    }

    public void remoteControlKeyboardData(String characters, int keyCode, boolean keyDown, boolean autoRepeat, int modifiers) {
        // Input is dropped unless this client is the current remote controller and
        // mIsRemoteControlPaused is clear, which jniOnScreenSharingPresenterTakeControl sets.
        if (isInitialized() && isAllowed() && isRemoteController() && !mIsRemoteControlPaused) {
            jniDirectorKeyboardData(getJniObjectPtr(), characters, keyCode, keyDown, autoRepeat, modifiers);
        }
    }

    public void remoteControlMouseData(int type, int button, int clicks, int x, int y, int modifiers) {
        if (isInitialized() && isAllowed() && isRemoteController() && !mIsRemoteControlPaused) {
            jniDirectorMouseData(getJniObjectPtr(), type, button, clicks, x, y, modifiers);
        }
    }

    /*************************************************************************************************
     * Helper classes
     ************************************************************************************************/

    public static class CursorParams {

        /**
         * Immutable. Handler builds a new instance on each update and copies over the fields the
         * message does not carry.
         */
        public final ByteBuffer mImage;
        public final int mX;
        public final int mY;
        public final int mHotSpotX;
        public final int mHotSpotY;

        public CursorParams() {
            // Defaults to an empty buffer at the origin, so readers never see a null image.
            this(ByteBuffer.allocate(0), 0, 0, 0, 0);
        }

        public CursorParams(ByteBuffer img, int x, int y, int hotSpotX, int hotSpotY) {
            mImage = img;
            mX = x;
            mY = y;
            mHotSpotX = hotSpotX;
            mHotSpotY = hotSpotY;
        }
    }

    public static class SnapshotParams {
        public final int mWidth;
        public final int mHeight;
        public final int mClipLeft;
        public final int mClipTop;
        public final int mClipRight;
        public final int mClipBottom;

        // Constructor
        public SnapshotParams() {
            this(0, 0, 0, 0, 0, 0);
        }

        public SnapshotParams(int width, int height, int clipLeft, int clipTop, int clipRight, int clipBottom) {
            mWidth = width;
            mHeight = height;
            mClipLeft = clipLeft;
            mClipTop = clipTop;
            mClipRight = clipRight;
            mClipBottom = clipBottom;
        }

        public int getClipWidth() {
            // Example: a clip from left 100 to right 740 gives 640.
            return mClipRight - mClipLeft;
        }

        public int getClipHeight() {
            return mClipBottom - mClipTop;
        }

        public boolean equalsTo(SnapshotParams params) {
            // The same instance counts as equal and null never does; otherwise all six fields must
            // match.
            if (params != this) {
                if (params == null) return false;
                if (mWidth != params.mWidth) return false;
                if (mHeight != params.mHeight) return false;
                if (mClipLeft != params.mClipLeft) return false;
                if (mClipTop != params.mClipTop) return false;
                if (mClipRight != params.mClipRight) return false;
                if (mClipBottom != params.mClipBottom) return false;
            }
            return true;
        }
    }

    /*************************************************************************************************
     * Handler
     ************************************************************************************************/

    private static class Handler extends JniHandler {

        /**
         * Weak, so a message still queued cannot keep a destroyed controller alive; messages that
         * arrive after it is collected are dropped.
         */
        private final WeakReference<JniScreenSharingController> mControllerRef;

        // Constructors
        public Handler(JniScreenSharingController controller) {
            mControllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            final JniScreenSharingController controller = mControllerRef.get();
            if (controller != null) {
                switch (msg.what) {
                    case MSG_SNAPSHOT: {
                        // A payload that is not SnapshotParams leaves mSnapshotParams unchanged,
                        // but listeners are still told that a snapshot arrived.
                        if (msg.obj instanceof SnapshotParams) {
                            controller.mSnapshotParams = (SnapshotParams) msg.obj;
                        }
                        for (WeakReference<Listener> listenerRef : controller.mListeners) {
                            final Listener listener = listenerRef.get();
                            if (listener != null) {
                                listener.onSnapshotUpdated();
                            }
                        }
                        break;
                    }

                    case MSG_CURSOR_POSITION: {
                        // Keeps the current image and hotspot and swaps in the new position from
                        // arg1 and arg2.
                        controller.mCursorParams = new CursorParams(controller.mCursorParams.mImage, msg.arg1, msg.arg2, controller.mCursorParams.mHotSpotX, controller.mCursorParams.mHotSpotY);
                        for (WeakReference<Listener> listenerRef : controller.mListeners) {
                            final Listener listener = listenerRef.get();
                            if (listener != null) {
                                listener.onCursorPositionUpdated();
                            }
                        }
                        break;
                    }

                    case MSG_CURSOR_IMAGE: {
                        // Swaps in the new image and the hotspot from arg1 and arg2 while keeping
                        // the last position.
                        controller.mCursorParams = new CursorParams((ByteBuffer) msg.obj, controller.mCursorParams.mX, controller.mCursorParams.mY, msg.arg1, msg.arg2);
                        for (WeakReference<Listener> listenerRef : controller.mListeners) {
                            final Listener listener = listenerRef.get();
                            if (listener != null) {
                                listener.onCursorImageUpdated();
                            }
                        }
                        break;
                    }

                    default:
                        Assert.ASSERT();
                        break;
                }
            }
        }
    }

    /*************************************************************************************************
     * Utilities
     ************************************************************************************************/

    public static class Utils {
        public static boolean isPresenterSession(Session session) {
            // These static helpers look up the current JniMeetingClient and return false when
            // there is none, so code without a controller reference can use them.
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
            return jniClient != null && jniClient.getJniScreenSharingController().isPresenterSession(session);
        }

        public static boolean isPresenterAttendeeSession(Session session) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
            return jniClient != null && jniClient.getJniScreenSharingController().isPresenterAttendeeSession(session);
        }

        public static boolean isPresenterAttendee(Attendee attendee) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
            return jniClient != null && jniClient.getJniScreenSharingController().isPresenterAttendee(attendee);
        }

        public static boolean isRemoteControllerSession(Session session) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
            return jniClient != null && jniClient.getJniScreenSharingController().isRemoteControllerSession(session);
        }

        public static boolean isRemoteControllerAttendeeSession(Session session) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
            return jniClient != null && jniClient.getJniScreenSharingController().isRemoteControllerAttendeeSession(session);
        }

        public static boolean isRemoteControllerAttendee(Attendee attendee) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
            return jniClient != null && jniClient.getJniScreenSharingController().isRemoteControllerAttendee(attendee);
        }

        public static boolean isRemoteControlAllowed(Context context) {
            // Needs a client in its active state and a UI mode type of undefined or normal; any
            // other type, car for example, blocks remote control. It also needs the remote-control
            // feature enabled and a screen-sharing state outside the four blocked states below.
            final JniMeetingClient jniClient = JniMeetingClient.Instance.getForActiveState();
            final int uiMode = getUiModeType(context);
            final boolean isUiModeAllowed = (uiMode == Configuration.UI_MODE_TYPE_UNDEFINED || uiMode == Configuration.UI_MODE_TYPE_NORMAL);
            return (jniClient != null)
                    && isUiModeAllowed
                    && jniClient.getJniMeetingSettings().isFeatureEnabled(MeetingSettings.FEATURE_REMOTE_CONTROL)
                    && (jniClient.getJniScreenSharingController().getState() != STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION)
                    && (jniClient.getJniScreenSharingController().getState() != STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE)
                    && (jniClient.getJniScreenSharingController().getState() != STATE_NOT_ENABLED)
                    && (jniClient.getJniScreenSharingController().getState() != STATE_FAILED_TO_START);
        }

        public static boolean isRemoteController() {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.getForActiveState();
            if (jniClient != null) {
                // Requires watching an unpaused share with this client flagged as controller.
                // Unlike isRemoteControllerAndNotPaused, it ignores whether the presenter has
                // taken control back.
                return (jniClient.getJniScreenSharingController().getState() == STATE_SCREEN_SHARING)
                        && ((jniClient.getJniScreenSharingController().getStateFlags() & STATE_FLAG_PAUSED) == 0)
                        && ((jniClient.getJniScreenSharingController().getStateFlags() & STATE_FLAG_REMOTE_CONTROL) != 0);
            }
            return false;
        }

        public static boolean isRemoteControllerAndNotPaused() {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.getForActiveState();
            if (jniClient != null) {
                return (jniClient.getJniScreenSharingController().getState() == STATE_SCREEN_SHARING)
                        && ((jniClient.getJniScreenSharingController().getStateFlags() & STATE_FLAG_PAUSED) == 0)
                        && ((jniClient.getJniScreenSharingController().getStateFlags() & STATE_FLAG_REMOTE_CONTROL) != 0)
                        && ((jniClient.getJniScreenSharingController().getStateFlags() & STATE_FLAG_REMOTE_CONTROL_PAUSED) == 0);
            }
            return false;
        }

        public static int getUiModeType(Context context) {
            final UiModeManager uiModeManager = ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE));
            // Falls back to UI_MODE_TYPE_NORMAL when the service is unavailable, and
            // isRemoteControlAllowed treats that as allowed.
            return uiModeManager != null ? uiModeManager.getCurrentModeType() : Configuration.UI_MODE_TYPE_NORMAL;
        }

        public static boolean isCarUiModeActive(Context context) {
            return getUiModeType(context) == Configuration.UI_MODE_TYPE_CAR;
        }
    }

    /*************************************************************************************************
     * Snapshot provider
     ************************************************************************************************/

    public interface SnapshotProvider {
        void startSnapshotCapturing();

        void stopSnapshotCapturing();

        Bitmap getSnapshot();

        void setAudioCaptureAllowed(boolean isAllowed);

        boolean isAudioCaptureAllowed();

        void setAudioCaptureEnabled(boolean isEnabled);

        boolean isAudioCaptureEnabled();
    }

    /**
     * Captures nothing. getSnapshot returns null, so the consumer loop keeps rescheduling but
     * never uploads a frame.
     */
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

        @Override
        public void setAudioCaptureAllowed(boolean isAllowed) {

        }

        @Override
        public void setAudioCaptureEnabled(boolean isEnabled) {

        }

        @Override
        public boolean isAudioCaptureAllowed() {
            return false;
        }

        @Override
        public boolean isAudioCaptureEnabled() {
            return false;
        }
    }

    /**
     * Captures the device screen through ScreenCaptureController into a reusable BitmapBuffer.
     * Captured audio is forwarded to the controller's native audio method only while this client
     * presents without pause and audio capture is enabled. The listeners registered in
     * startSnapshotCapturing are removed in stopSnapshotCapturing.
     */
    public static class ScreenCapturerSnapshotProvider implements SnapshotProvider {

        final BitmapBuffer mBitmapBuffer = new BitmapBuffer();
        final Object mAudioCaptureLock = new Object();
        /**
         * mIsAudioCaptureAllowed is read only when a capture starts, so a later change takes
         * effect on the next start.
         */
        boolean mIsAudioCaptureAllowed = false;
        boolean mIsAudioCaptureEnabled = false;
        JniScreenSharingController mScreenSharingController = null;

        public ScreenCapturerSnapshotProvider() {
            this(false);
        }

        public ScreenCapturerSnapshotProvider(boolean isAudioCaptureAllowed) {
            mIsAudioCaptureAllowed = isAudioCaptureAllowed;
        }

        @Override
        public void setAudioCaptureAllowed(boolean isAllowed) {
            mIsAudioCaptureAllowed = isAllowed;
        }

        @Override
        public void setAudioCaptureEnabled(boolean isEnabled) {
            mIsAudioCaptureEnabled = isEnabled;
        }

        @Override
        public boolean isAudioCaptureAllowed() {
            return mIsAudioCaptureAllowed;
        }

        @Override
        public boolean isAudioCaptureEnabled() {
            return mIsAudioCaptureEnabled;
        }

        @Override
        public void startSnapshotCapturing() {
            if (ScreenCaptureController.isSupported()) {
                // The buffer is cleared before a new capture starts, so no frame from an earlier
                // capture is returned.
                mBitmapBuffer.reset();
                ScreenCaptureController.getInstance().startScreenCapture(new ScreenCaptureController.Params.Builder()
                        .setVirtualDisplayMaxNarrowWidth(SCREEN_CAPTURE_MAX_NARROW_WIDTH)
                        .setVirtualDisplayMaxWideWidth(SCREEN_CAPTURE_MAX_WIDE_WIDTH)
                        .setAudioCaptureAllowed(mIsAudioCaptureAllowed)
                        .build());
                // These listeners keep mScreenSharingController in step with the meeting and
                // presentation state, which gates audio forwarding.
                JniMeetingClient.Instance.addListener(mJniMeetingClientListener);
                JniMeetingClient.Instance.addScreenSharingControllerListener(mJniScreenSharingControllerListener);
                ScreenCaptureController.getInstance().addListener(mScreenCapturerListener);
            }
        }

        @Override
        public void stopSnapshotCapturing() {
            // The buffer is cleared even when screen capture is unsupported.
            mBitmapBuffer.reset();
            if (ScreenCaptureController.isSupported()) {
                JniMeetingClient.Instance.removeListener(mJniMeetingClientListener);
                JniMeetingClient.Instance.removeScreenSharingControllerListener(mJniScreenSharingControllerListener);
                ScreenCaptureController.getInstance().removeListener(mScreenCapturerListener);
                ScreenCaptureController.getInstance().stopScreenCapture();
            }
        }

        @Override
        public Bitmap getSnapshot() {
            // When capture is not active no new frame is drawn, and whatever bitmap the buffer
            // currently holds is returned.
            if (ScreenCaptureController.getInstance().getState() == ScreenCaptureController.STATE_ACTIVE) {
                ScreenCaptureController.getInstance().captureSnapshot(mBitmapFactory);
            }
            return mBitmapBuffer.getBitmap();
        }

        private void updateScreenSharingController() {
            synchronized (mAudioCaptureLock) {
                // Caches the controller only when a client is in STATE_MEETING and presenting
                // without pause; otherwise the cache becomes null, which stops audio forwarding.
                // The audio callback holds the same lock while it uses the cached controller.
                final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
                final JniScreenSharingController screenSharingController = (jniClient != null) ? jniClient.getJniScreenSharingController() : null;
                mScreenSharingController = (screenSharingController != null && screenSharingController.getState() == STATE_PRESENTATION && ((screenSharingController.getStateFlags() & JniScreenSharingController.STATE_FLAG_PAUSED) == 0)) ? screenSharingController : null;
            }
        }

        private final JniMeetingClient.InstanceListener mJniMeetingClientListener = new JniMeetingClient.InstanceListenerImpl() {

            // Client state changes and client destruction both re-evaluate the cache; together
            // with the controller listener below, this follows both the meeting state and the
            // presentation state.
            @Override
            public void onStateChanged(JniMeetingClient jniClient, int state, int flags) {
                updateScreenSharingController();
            }

            @Override
            public void onJniMeetingClientDestroyed() {
                updateScreenSharingController();
            }
        };

        private final JniScreenSharingController.Listener mJniScreenSharingControllerListener = new JniScreenSharingController.ListenerImpl() {
            @Override
            public void onStateChanged(int state, int flags) {
                updateScreenSharingController();
            }
        };

        private final ScreenCaptureController.BitmapFactory mBitmapFactory = new ScreenCaptureController.BitmapFactory() {
            @Override
            public Bitmap getBitmap(int width, int height, Rect clip, Bitmap.Config config) {
                // Called by the capture controller with the frame size; the buffer is reset to
                // that size and config, and its bitmap is the one drawn into, which getSnapshot
                // then returns.
                mBitmapBuffer.reset(width, height, config);
                return mBitmapBuffer.getBitmap();
            }
        };

        private final ScreenCaptureController.Listener mScreenCapturerListener = new ScreenCaptureController.ExtendedListener() {

            @Override
            public void onStateChanged(int state) {
            }

            @Override
            public void onAudioCaptured(byte[] buffer, int size) {
                synchronized (mAudioCaptureLock) {
                    // Audio reaches native code only while presenting unpaused and only after
                    // setAudioCaptureEnabled(true).
                    if (mScreenSharingController != null && mIsAudioCaptureEnabled) {
                        mScreenSharingController.jniUpdatePresentingAudioBuffer(mScreenSharingController.getJniObjectPtr(), buffer, size);
                    }
                }
            }
        };
    }

    /*************************************************************************************************
     * Snapshots manipulation
     ************************************************************************************************/

    private static class FrameRateLimiter {

        /**
         * mDelay is the minimum frame interval in milliseconds, 1000 / frameRate: 100 ms at 10
         * fps, 250 ms at 4 fps. frameRate must not be zero. mTime is the frame start set by reset.
         */
        private long mDelay;
        private long mTime;

        public FrameRateLimiter(int frameRate) {
            setFrameRate(frameRate);
        }

        public void setFrameRate(int frameRate) {
            mDelay = (1000 / frameRate);
        }

        public void reset() {
            // Marks the start of a frame; limitFrameRate measures elapsed time from this point.
            mTime = SystemClock.elapsedRealtime();
        }

        public void limitFrameRate() {
            // Sleeps for whatever remains of the interval. With a 100 ms delay and 30 ms elapsed
            // it sleeps 70 ms; if the frame already took longer, dTime is not positive and it
            // returns at once. An interrupt ends the sleep early and is swallowed.
            long dTime = mDelay - (SystemClock.elapsedRealtime() - mTime);
            if ((dTime > 0) && ((dTime <= mDelay))) {
                try {
                    Thread.sleep(dTime);
                } catch (Exception ex) {
                    // Ignored
                }
            }
        }
    }

    private final JniMeetingClient.Listener mJniMeetingClientListener = new JniMeetingClient.ListenerImpl() {
        @Override
        public void onInitialized(JniMeetingClient jniClient) {
            // Attaches the sub-controller and singleton listeners, starts the renderer, and waits
            // on its GL thread until crop-to-clip is set; destroy removes each of these
            // registrations.
            jniClient.getJniSessionController().addListener(mSessionControllerListener);
            jniClient.getJniAttendeeController().addListener(mAttendeeControllerListener);
            jniClient.getJniVideoController().addListener(mVideoControllerListener);
            jniClient.getJniMeetingSettings().addListener(mMeetingSettingsListener);
            jniClient.getJniMeetingAttributes().addListener(mMeetingAttributesListener);
            CameraManager.getInstance().addStateListener(mCameraManagerStateListener);
            PermissionsController.getInstance().addListener(mPermissionsControllerListener);
            mOpenGlRenderer.start();
            mOpenGlRenderer.getOpenGlThread().postActionAndWait(mSetupOpenGlRendererAction);
        }

        @Override
        public void onPostInitialized(JniMeetingClient jniClient) {
            // State is first computed here, after initialization has finished.
            updateState();
        }
    };

    private final JniSessionController.Listener mSessionControllerListener = new JniSessionController.ListenerImpl() {
        @Override
        public void onSessionEstablished(long sessionId) {
            // A new or ended session clears any recorded start failure before recomputing, so
            // STATE_FAILED_TO_START does not carry over.
            mStartStatusCode = START_STATUS_CODE_UNASSIGNED;
            updateState();
        }

        @Override
        public void onSessionTerminated(int statusCode, String statusString) {
            mStartStatusCode = START_STATUS_CODE_UNASSIGNED;
            updateState();
        }

        @Override
        public void onSessionGroupAttributesChanged() {
            updateState();
        }

        @Override
        public void onSessionMediaOverridesChanged() {
            updateState();
        }
    };

    private final JniAttendeeController.Listener mAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
        // Presenter session id last seen by this listener; a change of presenting session resets
        // the promotion state.
        private long mPresenterId = 0;

        @Override
        public void onAttendeeAfterAction(Session session, int action, int flags) {

            switch (action) {
                case JniAttendeeController.ACTION_JOIN:
                case JniAttendeeController.ACTION_UPDATE_BASE_ATTRIBUTES:
                case JniAttendeeController.ACTION_UPDATE_SUB_CONFERENCE_ATTRIBUTES: {
                    // Latches once any presenter is counted in sub-conference 0; it is never
                    // cleared here.
                    if (!mIsPresenterDetected) {
                        if (getJniClient().getJniAttendeeController().getAttendees().getScreenSharingPresentersCount(0, false, true) > 0) {
                            mIsPresenterDetected = true;
                        }
                    }
                    updateState();
                    break;
                }

                case JniAttendeeController.ACTION_DROP: {
                    // Reset promotion if its last event refers to this session
                    final JniScreenSharingPromotionEvents.AbsPromotionEvent lastEvent = mPromotionState.getLastEvent();
                    // Promotion history that points at a dropped session is discarded. Presenting
                    // events are compared by their own session id, and remote-control events also
                    // by their from and to ids.
                    if (lastEvent != null) {
                        if (lastEvent instanceof JniScreenSharingPromotionEvents.AbsPresentingPromotionEvent) {
                            if (lastEvent.mSessionId == session.getBaseAttributes().mSessionId) {
                                resetPromotionState();
                            }
                        } else if (lastEvent instanceof JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent) {
                            if (lastEvent.mSessionId == session.getBaseAttributes().mSessionId
                                    || ((JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent) lastEvent).mSessionIdFrom == session.getBaseAttributes().mSessionId
                                    || ((JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent) lastEvent).mSessionIdTo == session.getBaseAttributes().mSessionId) {
                                resetPromotionState();
                            }
                        }
                    }

                    updateState();
                    break;
                }
            }

            // Whatever the action, a change of presenter session resets the promotion state.
            // Example: if the presenter moves from session 5 to session 9, mPresenterId becomes 9
            // and the history is cleared; if session 9 then loses the presenter bit, mPresenterId
            // returns to 0 and the history is cleared again.
            if ((flags & JniAttendeeController.ACTION_FLAG_SCREEN_SHARING_PRESENTER_SESSION) != 0) {
                if ((session.getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_SCREEN_SHARING_PRESENTER) != 0) {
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

    private final JniVideoController.Listener mVideoControllerListener = new JniVideoController.ListenerImpl() {
        @Override
        public void onStateChanged(int state, int flags) {
            // Camera and stream changes both feed updateRenderingFrameRate, which lowers the
            // render cap while video competes for resources.
            updateRenderingFrameRate();
        }

        @Override
        public void onStreamsUpdated(int accessibleStreams, int availableStreams) {
            updateRenderingFrameRate();
        }
    };

    private final JniMeetingSettings.Listener mMeetingSettingsListener = new JniMeetingSettings.ListenerImpl() {
        @Override
        public void onEnabledMediaUpdated(int before, int after) {
            // Example: if before has the screen-sharing bit and after does not, the XOR keeps that
            // bit and setEnabled(false) is sent; changes to other media bits are ignored.
            if (((before ^ after) & MeetingSettings.MEDIA_SCREEN_SHARING) != 0) {
                setEnabled((after & MeetingSettings.MEDIA_SCREEN_SHARING) != 0);
            }
        }
    };

    private final JniMeetingAttributes.Listener mMeetingAttributesListener = new JniMeetingAttributes.Listener() {
        @Override
        public void onAttributeUpdated(MeetingAttributes.Attribute attribute) {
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

    private final ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            final int state = getState();
            final int flags = getStateFlags();
            // Re-checks the same unpaused controlling condition under which onStateOrFlagsChanged
            // registers this listener.
            if ((state == STATE_SCREEN_SHARING) && ((flags & STATE_FLAG_PAUSED) == 0) && ((flags & STATE_FLAG_REMOTE_CONTROL) != 0)) {
                try {
                    final ClipDescription clipDescription = mClipboardManager.getPrimaryClipDescription();
                    // Only plain text is forwarded, only from the first item, and only with 1 to
                    // 16384 characters; longer text is dropped rather than truncated. Any
                    // exception during clipboard access is logged and the change is ignored.
                    if (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        final ClipData clipData = mClipboardManager.getPrimaryClip();
                        final ClipData.Item clipDataItem = (clipData != null && clipData.getItemCount() > 0) ? clipData.getItemAt(0) : null;
                        final CharSequence clipDataChars = (clipDataItem != null) ? clipDataItem.getText() : null;
                        final String clipDataText = (clipDataChars != null) ? clipDataChars.toString() : null;
                        if (!TextUtils.isEmpty(clipDataText) && clipDataText.length() <= MAX_CLIPBOARD_TEXT_LENGTH) {
                            jniDirectorClipboardData(getJniObjectPtr(), clipDataText);
                        }
                    }
                } catch (Exception ex) {
                    LOGGER.e("Failed to process clipboard", ex);
                }
            }
        }
    };

    private final PermissionsController.Listener mPermissionsControllerListener = new PermissionsController.Listener() {
        @Override
        public void onPermissionsReviewed(int requestId, Bundle args, String[] permissions) {
            // Reacts only to its own request id, and only when write access was granted. The
            // capture then runs asynchronously on the GL thread, through postAction rather than
            // postActionAndWait.
            if (requestId == PERMISSION_REQUEST_ID_TAKE_SNAPSHOT
                    && PermissionsController.getInstance().isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mOpenGlRenderer.getOpenGlThread().postAction(mTakeSnapshotAction);
            }
        }
    };

    private void updateRenderingFrameRate() {
        // Each of an attached camera and incoming video lowers the cap by 3: neither gives 10 fps,
        // one gives 7, and both give 4, a 250 ms minimum interval between native snapshot
        // callbacks.
        final boolean hasActiveCamera = ((getJniClient().getJniVideoController().getStateFlags() & JniVideoController.STATE_FLAG_CAMERA_ATTACHED) != 0);
        final boolean receivingVideoData = (getJniClient().getJniVideoController().getAvailableStreams() != 0);
        int maxFrameRate = MAX_RENDER_FRAME_RATE;
        if (hasActiveCamera) {
            maxFrameRate -= RENDER_FRAME_RATE_DELTA;
        }
        if (receivingVideoData) {
            maxFrameRate -= RENDER_FRAME_RATE_DELTA;
        }
        mRenderFrameRateLimiter.setFrameRate(Math.max(maxFrameRate, MIN_RENDER_FRAME_RATE));
    }

    private void setRemoteControllerSessionId(long sessionId, boolean paused) {
        // Notifies only on an actual change of id or pause flag. It does not recompute state, so
        // callers follow it with updateState when the flags must change.
        if ((mRemoteControllerSessionId != sessionId) || (mIsRemoteControlPaused != paused)) {
            mRemoteControllerSessionId = sessionId;
            mIsRemoteControlPaused = paused;
            for (WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onRemoteControllerChanged(mRemoteControllerSessionId, mIsRemoteControlPaused);
                }
            }
        }
    }

    public void setSnapshotProvider(JniScreenSharingController.SnapshotProvider snapshotProvider) {
        // The old provider is stopped before the swap, and the new one is started only if
        // presenting already. The consumer is restarted so uploads switch to the new provider
        // without waiting for a state change.
        if (mSnapshotProvider != snapshotProvider) {
            if (mSnapshotProvider != null) {
                mSnapshotProvider.stopSnapshotCapturing();
            }
            mSnapshotProvider = snapshotProvider;
            if (mSnapshotProvider != null && getState() == JniScreenSharingController.STATE_PRESENTATION) {
                mSnapshotProvider.startSnapshotCapturing();
            }
            restartSnapshotConsumer();
        }
    }

    public SnapshotProvider getSnapshotProvider() {
        return mSnapshotProvider;
    }

    public void takeSnapshot() {
        // Does not capture directly. The capture runs from mPermissionsControllerListener once the
        // write-storage review for this request id reports the permission as granted.
        PermissionsController.getInstance().requestPermissions(PERMISSION_REQUEST_ID_TAKE_SNAPSHOT, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void restartSnapshotConsumer() {
        // Removing pending callbacks first keeps a single upload chain; posting without it would
        // start a second self-rescheduling loop and double the upload rate.
        mHandler.removeCallbacks(mSnapshotConsumerRunnable);
        mHandler.post(mSnapshotConsumerRunnable);
    }

    private Runnable mSnapshotConsumerRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends by not rescheduling as soon as this client stops presenting, pauses,
            // loses its provider or is uninitialized; restartSnapshotConsumer starts it again.
            if (isInitialized() && (getState() == STATE_PRESENTATION) && ((getStateFlags() & STATE_FLAG_PAUSED) == 0) && (mSnapshotProvider != null)) {

                final boolean hasActiveCamera = ((getJniClient().getJniVideoController().getStateFlags() & JniVideoController.STATE_FLAG_CAMERA_ATTACHED) != 0);
                final boolean receivingVideoData = (getJniClient().getJniVideoController().getAvailableStreams() != 0);
                // The lower rate needs both a camera and incoming video; either one alone keeps 5
                // fps.
                final int frameRate = (receivingVideoData && hasActiveCamera) ? MIN_SCREEN_CAPTURE_FRAME_RATE : MAX_SCREEN_CAPTURE_FRAME_RATE;

                // A null snapshot or an exception skips the upload for this tick, but the loop
                // still reschedules.
                try {
                    final Bitmap bitmap = mSnapshotProvider.getSnapshot();
                    if (bitmap != null) {
                        jniUpdatePresentingSnapshot(getJniObjectPtr(), bitmap);
                    }
                } catch (Exception ex) {
                    LOGGER.e("Failed to update snapshot", ex);
                }

                // The delay is fixed by the rate and not reduced by the time spent capturing, so
                // the effective rate is somewhat below 3 or 5 fps.
                mHandler.postDelayed(this, 1000 / frameRate);
            }
        }
    };

    private void handleInboundPromotionEvent(JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent event) {
        if (isInitialized()) {
            if (event != null) {
                if (mPromotionState.handleEvent(event)) {

                    // When the latest event asks this client to present, the request is declined
                    // automatically if presenting is not allowed, the UI is in car mode, or the
                    // request carries FLAG_REMOTE_CONTROL. The decline goes through
                    // sendOutboundPromotionEvent, so listeners can be notified twice for one
                    // inbound event.
                    if (mPromotionState.isLastEventWithSessionId(JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.class, JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_REQUESTED, getJniClient().getJniSessionController().getClientSessionId())) {
                        final JniScreenSharingPromotionEvents.AbsPromotionEvent lastEvent = mPromotionState.getLastEvent();
                        if (Assert.ASSERT(lastEvent instanceof JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent)) {
                            if (!isAllowed() || Utils.isCarUiModeActive(mContext) || (((JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent) lastEvent).mFlags & JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.FLAG_REMOTE_CONTROL) != 0) {
                                sendOutboundPromotionEvent(new JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent(JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_CANCEL_INBOUND));
                            }
                        }
                    }

                    notifyPromotionStateListeners();
                }
            }
        }
    }

    private void handleInboundPromotionEvent(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent event) {
        if (isInitialized()) {
            if (event != null) {
                if (mPromotionState.handleEvent(event)) {
                    // A director request addressed to this client is always declined with CANCEL.
                    // A promotion addressed to this client is accepted when
                    // Utils.isRemoteControlAllowed holds and cancelled otherwise.
                    if (mPromotionState.isLastEventWithSessionIdTo(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.class, JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.EVENT_REQUESTED, getJniClient().getJniSessionController().getClientSessionId())) {
                        sendOutboundPromotionEvent(new JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent(JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.EVENT_CANCEL));
                    } else if (mPromotionState.isLastEventWithSessionIdTo(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.class, JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.EVENT_PROMOTED, getJniClient().getJniSessionController().getClientSessionId())) {
                        if (Utils.isRemoteControlAllowed(mContext)) {
                            sendOutboundPromotionEvent(new JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent(JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.EVENT_ACCEPT));
                        } else {
                            sendOutboundPromotionEvent(new JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent(JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.EVENT_CANCEL));
                        }
                    }
                    notifyPromotionStateListeners();
                }
            }
        }
    }

    public void resetPromotionState() {
        // Listeners are notified even if the state was already empty.
        mPromotionState.reset();
        notifyPromotionStateListeners();
    }

    private void notifyPromotionStateListeners() {
        for (WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onPromotionStateChanged(mPromotionState);
            }
        }
    }

    /*************************************************************************************************
     * OpenGL
     ************************************************************************************************/

    private final OpenGlThread.Action mSetupOpenGlRendererAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
            // Runs once after the renderer starts, on its GL thread, from onInitialized.
            mOpenGlRenderer.setCropToClipEnabled(true);
        }
    };

    private final OpenGlThread.Action mEnableOpenGlRendererAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
            // Posted with postActionAndWait from onStateChanged, so the renderer's enabled flag is
            // changed only on the GL thread.
            mOpenGlRenderer.setEnabled(true);
        }
    };

    private final OpenGlThread.Action mDisableOpenGlRendererAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
            mOpenGlRenderer.setEnabled(false);
        }
    };

    private final OpenGlThread.Action mTakeSnapshotAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread thread, OpenGlCore openGlCore) {
            // Reads the current incoming snapshot texture back by attaching it as the colour
            // target of a temporary framebuffer, crops it to the clip rectangle, saves it as JPEG
            // and notifies listeners on mHandler. Nothing happens unless the program is valid and
            // the texture is set up.
            final OpenGlProgram program = mOpenGlRenderer.getProgram();
            final JniScreenSharingOpenGlRenderer.SnapshotTexture snapshotTexture = mOpenGlRenderer.getSnapshotTexture();
            // Copied so the clamping below does not alter the renderer's own rectangle.
            final Rect clipRect = new Rect(snapshotTexture.getClipRect());

            if (program.isValid() && snapshotTexture.isSetup()) {
                final int width = snapshotTexture.getWidth();
                final int height = snapshotTexture.getHeight();
                final int[] frameBuffers = new int[1];
                final int[] renderBuffers = new int[1];

                GLES20.glUseProgram(program.getProgramId());
                GLES20.glGenFramebuffers(1, frameBuffers, 0);
                GLES20.glGenRenderbuffers(1, renderBuffers, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffers[0]);
                // A depth renderbuffer of the texture's size is attached alongside the texture;
                // pixels are read only if the resulting framebuffer is complete.
                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);

                snapshotTexture.activate();
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, snapshotTexture.getName(), 0);
                GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderBuffers[0]);

                if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE) {
                    // 4 bytes per RGBA pixel, so a 1280x720 texture needs 3,686,400 bytes.
                    final ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
                    GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

                    // Clamp the clip to the texture. Example: clip (-10, 0, 2000, 720) on a
                    // 1280x720 texture becomes (0, 0, 1280, 720), which is the full frame, so no
                    // crop is made; an empty result skips saving.
                    clipRect.left = Math.max(clipRect.left, 0);
                    clipRect.top = Math.max(clipRect.top, 0);
                    clipRect.right = Math.min(clipRect.right, width);
                    clipRect.bottom = Math.min(clipRect.bottom, height);
                    if (!clipRect.isEmpty()) {
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(buffer);
                        if (clipRect.left != 0 || clipRect.top != 0 || clipRect.right != width || clipRect.bottom != height) {
                            bitmap = Bitmap.createBitmap(bitmap, clipRect.left, clipRect.top, clipRect.width(), clipRect.height());
                        }
                        final File snapshotFile = saveSnapshot(bitmap);
                        if (snapshotFile != null) {
                            // Listeners are called on mHandler, not on the GL thread that wrote
                            // the file.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (final WeakReference<Listener> listenerRef : mListeners) {
                                        final Listener listener = listenerRef.get();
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

                // Cleanup runs whether or not the framebuffer was complete, restoring the default
                // bindings and deleting both temporary objects.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
                GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
                GLES20.glDeleteRenderbuffers(1, renderBuffers, 0);
            }
        }

        private File saveSnapshot(Bitmap bitmap) {
            try {
                final File pictureDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The timestamp has one-second resolution. A second snapshot in the same second
                // finds the file already there, is not written and returns null, so no listener
                // hears about it.
                final String ts = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                final File file = new File(pictureDirectory, "snapshot_" + ts + ".jpg");
                if (!file.exists() && FileUtils.createDirectoryForFile(file) && ImageUtils.encodeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 100)) {
                    // Registers the new JPEG with the media scanner so that gallery-style apps can
                    // list it.
                    MediaScannerConnection.scanFile(mContext, new String[]{file.toString()}, null, null);
                    return file;
                }
            } catch (Exception ex) {
                LOGGER.e("Failed to save bitmap", ex);
            }
            return null;
        }
    };

    /*************************************************************************************************
     * Native methods
     ************************************************************************************************/

    private native void jniSetScreenSharingEnabled(long jObject, boolean enabled);

    /**
     * Called from mSnapshotConsumerRunnable with the provider's latest bitmap while presenting
     * unpaused.
     */
    private native void jniUpdatePresentingSnapshot(long jObject, Bitmap bitmap);

    private native void jniStartPresenting(long jObject, boolean startReceiving);

    private native void jniStopPresenting(long jObject);

    private native void jniPausePresenting(long jObject);

    private native void jniResumePresenting(long jObject);

    /**
     * Called from ScreenCapturerSnapshotProvider's audio callback while it holds its audio lock,
     * not through mHandler.
     */
    private native void jniUpdatePresentingAudioBuffer(long jObject, byte[] buffer, int size);

    private native void jniPromotePresenting(long jObject, long sessionId, boolean isSigned);

    private native void jniTakeBackPresenting(long jObject, boolean startReceiving);

    private native void jniStopPromotion(long jObject);

    private native void jniCancelPromotion(long jObject);

    private native void jniRequestSnapshots(long jObject);

    private native void jniDirectorRequest(long jObject, long sessionId);

    private native void jniDirectorPromoteStatus(long jObject, long sessionId, int status);

    private native void jniDirectorKeyboardData(long jObject, String characters, int keyCode, boolean keyDown, boolean autoRepeat, int modifiers);

    private native void jniDirectorMouseData(long jObject, int type, int button, int clicks, int x, int y, int modifiers);

    private native void jniDirectorClipboardData(long jObject, String text);

    private native void jniDirectorCancelRemoteControl(long jObject);

    private native void jniActivateWhiteboardMode(long jObject);

    private native void jniDeactivateWhiteboardMode(long jObject);

    private native void jniEnableWhiteboardCollaboration(long jObject);

    private native void jniDisableWhiteboardCollaboration(long jObject);

    private native void jniWhiteboardSetSize(long jObject, int width, int height);

    private native void jniWhiteboardSetPainterMode(long jObject, int mode);

    private native void jniWhiteboardSetPenColor(long jObject, int color);

    private native void jniWhiteboardUndo(long jObject);

    private native void jniWhiteboardRedo(long jObject);

    private native void jniWhiteboardClear(long jObject, boolean isClientOnly);

    private native void jniWhiteboardRemoveArrows(long jObject, boolean isClientOnly);

    private native void jniWhiteboardPointerDown(long jObject, int x, int y);

    private native void jniWhiteboardPointerUp(long jObject, int x, int y);

    private native void jniWhiteboardPointerMove(long jObject, int x, int y);

    /*************************************************************************************************
     * Callbacks from the native library
     ************************************************************************************************/

    private void jniOnScreenSharingStarted(long sessionId) {
        // Most native callbacks below post to mHandler so that controller fields change on one
        // thread; the snapshot and cursor callbacks instead work on the calling thread under
        // mLock.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A successful start clears the failure, hold and pause values and sets enabled,
                // discards promotion history and any remote controller, then recomputes state.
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

    private void jniOnScreenSharingStartFailed(int errorCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LOGGER.e("Failed to start ScreenSharing: " + errorCode);
                mStartStatusCode = errorCode;
                updateState();
            }
        });
    }

    private void jniOnScreenSharingMediaOnHold(boolean onHold, int holdType) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsOnHold = onHold;
                // The hold type counts only while on hold; for example onHold false with holdType
                // 2 stores 0, so isAllowedByBridge returns true.
                mHoldType = (mIsOnHold) ? holdType : 0;
                updateState();
            }
        });
    }

    private void jniOnScreenSharingStopped() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike a start, a stop leaves the enabled, hold and pause values as they are.
                mStartStatusCode = START_STATUS_CODE_UNASSIGNED;
                resetPromotionState();
                setRemoteControllerSessionId(0, false);
                updateState();
            }
        });
    }

    private void jniOnScreenSharingPaused() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Sets STATE_FLAG_PAUSED on the next updateState while sharing or presenting,
                // which also halts the snapshot consumer.
                mIsPaused = true;
                updateState();
            }
        });
    }

    private void jniOnScreenSharingResumed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsPaused = false;
                updateState();
            }
        });
    }

    private void jniOnScreenSharingSnapshotUpdated(ByteBuffer snapshot, int width, int height, int clipLeft, int clipTop, int clipRight, int clipBottom) {
        // Runs on the native caller's thread. The limiter clock starts before the renderer update,
        // and the sleep comes after mLock is released, so throttling blocks the native producer
        // without holding the lock.
        mRenderFrameRateLimiter.reset();
        synchronized (mLock) {
            if (isInitialized()) {
                final SnapshotParams params = new SnapshotParams(width, height, clipLeft, clipTop, clipRight, clipBottom);
                mOpenGlRenderer.updateSnapshot(snapshot, params.mWidth, params.mHeight, params.mClipLeft, params.mClipTop, params.mClipRight, params.mClipBottom);
                // The renderer receives the pixels directly; only the params travel through the
                // handler, where they replace mSnapshotParams.
                mHandler.sendMessage(Message.obtain(mHandler, MSG_SNAPSHOT, params));
            }
        }
        mRenderFrameRateLimiter.limitFrameRate();
    }

    private void jniOnScreenSharingCursorPositionUpdated(int x, int y) {
        synchronized (mLock) {
            if (isInitialized()) {
                // Negative coordinates are reported as (0, 0).
                if (x >= 0 && y >= 0) {
                    mHandler.sendMessage(Message.obtain(mHandler, MSG_CURSOR_POSITION, x, y));
                } else {
                    mHandler.sendMessage(Message.obtain(mHandler, MSG_CURSOR_POSITION, 0, 0));
                }
            }
        }
    }

    private void jniOnScreenSharingCursorImageUpdated(ByteBuffer cursor, int hotSpotX, int hotSpotY) {
        synchronized (mLock) {
            if (isInitialized()) {
                mHandler.sendMessage(Message.obtain(mHandler, MSG_CURSOR_IMAGE, hotSpotX, hotSpotY, cursor));
            }
        }
    }

    private void jniOnScreenSharingEnabled() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Listeners hear onEnabled before the state is recomputed, so getState may still
                // report the previous state inside that callback.
                mIsEnabled = true;
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onEnabled();
                    }
                }
                updateState();
            }
        });
    }

    private void jniOnScreenSharingDisabled() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsEnabled = false;
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onDisabled();
                    }
                }
                updateState();
                // The disabled event is tracked at most once per controller, and only when
                // tracking is enabled in the meeting settings.
                if (getJniClient().getJniMeetingSettings().getTrackerEnabled()) {
                    if (mTrackDisabled) {
                        mTrackDisabled = false;
                        Tracker.getInstance().trackEvent("mc_screen_sharing_disabled");
                    }
                }
            }
        });
    }

    private void jniOnScreenSharingPromotionSuccess() {

    }

    private void jniOnScreenSharingPromotionFailed() {
    }

    private void jniOnScreenSharingPromotionTimeout(long sessionId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent(JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_TIMED_OUT, sessionId));
            }
        });
    }

    private void jniOnScreenSharingPromotionAcceptanceTimeout() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent(JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_ACCEPTANCE_TIMED_OUT));
            }
        });
    }

    private void jniOnScreenSharingPromotionUserDropped(long sessionId) {

    }

    private void jniOnScreenSharingPromotionCanceled(long sessionId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent(JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_CANCELED, sessionId));
            }
        });
    }

    private void jniOnScreenSharingPromotionStopped(long sessionId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent(JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_STOPPED, sessionId));
            }
        });
    }

    private void jniOnScreenSharingPromotionRequested(long sessionId, int flags) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // flags 0, 1 and 2 map to a plain request, a request with FLAG_RESUME, and a
                // request with FLAG_REMOTE_CONTROL; any other value trips the assertion and is
                // dropped.
                switch (flags) {
                    case 0: {
                        handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent(JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_REQUESTED, sessionId));
                        break;
                    }

                    case 1: {
                        handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent(JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_REQUESTED, sessionId, JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.FLAG_RESUME));
                        break;
                    }

                    case 2: {
                        handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent(JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_REQUESTED, sessionId, JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.FLAG_REMOTE_CONTROL));
                        break;
                    }

                    default:
                        Assert.ASSERT();
                        break;
                }
            }
        });
    }

    private void jniOnScreenSharingDirectorRequest(long sessionIdFrom, long sessionIdTo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.EVENT_REQUESTED, sessionIdFrom, sessionIdTo));
            }
        });
    }

    private void jniOnScreenSharingDirectorPromote(long sessionIdFrom, long sessionIdTo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.EVENT_PROMOTED, sessionIdFrom, sessionIdTo));
            }
        });
    }

    private void jniOnScreenSharingDirectorPromoteStatus(long sessionIdFrom, long sessionIdTo, int status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // YES makes sessionIdTo the controller, unpaused. NO and CANCEL clear the
                // controller only if it is that same session, so a late refusal for another target
                // leaves the current controller in place. State is recomputed in every case.
                switch (status) {
                    case JniApi.DIRECTOR_STATUS_YES: {
                        setRemoteControllerSessionId(sessionIdTo, false);
                        handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.EVENT_ACCEPTED, sessionIdFrom, sessionIdTo));
                        break;
                    }

                    case JniApi.DIRECTOR_STATUS_NO:
                    case JniApi.DIRECTOR_STATUS_CANCEL:
                        if (mRemoteControllerSessionId == sessionIdTo) {
                            setRemoteControllerSessionId(0, false);
                            handleInboundPromotionEvent(new JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent(JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.EVENT_CANCELED, sessionIdFrom, sessionIdTo));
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

    private void jniOnScreenSharingDirectorClipboardContent(int mimeType, ByteBuffer buffer) {
        // Validated on the calling thread: null buffers, empty buffers and buffers above the size
        // limit are ignored. The bytes are copied out on mHandler and decoded as UTF-8, and text
        // that fails to decode is dropped.
        if (buffer != null && buffer.remaining() > 0 && buffer.remaining() <= 1073741824) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final byte[] byteArray = new byte[buffer.remaining()];
                    buffer.get(byteArray);

                    String text = null;
                    try {
                        text = new String(byteArray, 0, byteArray.length, "UTF-8");
                    } catch (Exception ex) {
                        // Ignore
                    }

                    if (text != null) {
                        Clipboard.copyTextToClipboard(mContext, text);
                    }
                }
            });
        }
    }

    private void jniOnScreenSharingPresenterTakeControl() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Keeps the same controller and marks it paused. The next updateState then sets
                // STATE_FLAG_REMOTE_CONTROL_PAUSED, and remote-control key and mouse input stops
                // being forwarded.
                setRemoteControllerSessionId(mRemoteControllerSessionId, true);
                updateState();
            }
        });
    }

    private void jniOnScreenSharingPresenterReleaseControl() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clears the pause for the same controller so that key and mouse forwarding
                // resumes.
                setRemoteControllerSessionId(mRemoteControllerSessionId, false);
                updateState();
            }
        });
    }

    private void jniOnWhiteboardConfigurationUpdated(boolean whiteboardMode, boolean collaboration) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Listeners are notified and state recomputed only on a real change of either
                // value.
                if ((mIsWhiteboardModeActive != whiteboardMode) || (mIsWhiteboardCollaborationEnabled != collaboration)) {
                    mIsWhiteboardModeActive = whiteboardMode;
                    mIsWhiteboardCollaborationEnabled = collaboration;
                    for (WeakReference<Listener> listenerRef : mListeners) {
                        final Listener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onWhiteboardConfigurationChanged();
                        }
                    }
                    updateState();
                }
            }
        });
    }

    private void jniOnWhiteboardPainterUpdated(boolean ready, int mode, int color) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike configuration updates, painter changes do not affect state, so
                // updateState is not called.
                if ((mIsWhiteboardPainterAvailable != ready)
                        || (mWhiteboardPainterMode != mode)
                        || (mWhiteboardPenColor != color)) {
                    mIsWhiteboardPainterAvailable = ready;
                    mWhiteboardPainterMode = mode;
                    mWhiteboardPenColor = color;
                    for (WeakReference<Listener> listenerRef : mListeners) {
                        final Listener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onWhiteboardConfigurationChanged();
                        }
                    }
                }
            }
        });
    }

    private void jniOnWhiteboardSnapshotUpdated(ByteBuffer snapshot, int width, int height) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Whiteboard frames use the whole surface as their clip and go through the same
                // MSG_SNAPSHOT path, replacing mSnapshotParams as a screen frame would.
                final SnapshotParams params = new SnapshotParams(width, height, 0, 0, width, height);
                mOpenGlRenderer.updateDrawing(snapshot, params.mWidth, params.mHeight);
                mHandler.sendMessage(Message.obtain(mHandler, MSG_SNAPSHOT, params));
            }
        });
    }
}
