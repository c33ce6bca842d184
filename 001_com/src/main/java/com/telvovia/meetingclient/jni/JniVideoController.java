/*
 * Connects a native video engine, reached through the native methods and callbacks declared here,
 * to Java listeners and an OpenGL renderer. Most native callbacks post a Runnable to mHandler, so
 * changes to the per-stream session maps, the stream masks and the flags happen on the handler's
 * thread, and each change ends in updateState. updateState folds that state into one compound int
 * and notifies weakly held listeners when it changes. Frame callbacks push pixels to the renderer
 * right away and report stream availability through MSG_FRAME messages. Camera capture and layout
 * requests are pushed to the native side through a coalesced sync runnable, and sub-controller
 * listeners are attached in onInitialized and detached in destroy.
 */
package com.telvovia.meetingclient.jni;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.camera.CameraConfiguration;
import com.telvovia.commonlib.camera.CameraManager;
import com.telvovia.commonlib.opengl.OpenGlCore;
import com.telvovia.commonlib.opengl.OpenGlThread;
import com.telvovia.commonlib.tracker.Tracker;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.SparseLongArrayWithLongKey;
import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.Attendees;
import com.telvovia.meetingclient.jni.model.MeetingAttributes;
import com.telvovia.meetingclient.jni.model.Session;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class JniVideoController extends JniController {

    /**
     * State values sit in the low part of the compound state: updateState ORs exactly one of them
     * with STATE_FLAG_* bits, and JniCompoundStatae.decodeState/decodeFlags split the stored int
     * back apart.
     */
    public final static int STATE_IDLE = 0;
    public final static int STATE_ACTIVE = 1;
    public final static int STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION = 2;
    public final static int STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE = 3;
    public final static int STATE_NOT_ENABLED = 4;

    public final static int STATE_FLAG_CAMERA_SHARING_ALLOWED = 1 << 31;  // Either client session is moderator or camera sharing is allowed for the client session
    /**
     * The flags take bits 25 to 31 so they stay clear of the small state values; 1 << 31 makes
     * STATE_FLAG_CAMERA_SHARING_ALLOWED a negative int, which matters only when it is compared
     * rather than masked.
     */
    public final static int STATE_FLAG_CAMERA_ATTACHED = 1 << 30;
    public final static int STATE_FLAG_PRESENTER = 1 << 29;
    public final static int STATE_FLAG_WATCHED = 1 << 28; // Current client session is on presenter as the video
    public final static int STATE_FLAG_FEED_ENABLED = 1 << 27;
    public final static int STATE_FLAG_FEED_CONTAINS_ITEMS = 1 << 26;
    public final static int STATE_FLAG_FEED_SCROLL_ALLOWED = 1 << 25;

    /**
     * Each stream is a single bit, so a set of streams fits in one int mask; 0 means no stream and
     * is what the source-to-stream helpers return for an unmapped source.
     */
    public final static int STREAM_UNKNOWN = 0;
    public final static int STREAM_PRIMARY = (1 << 0);
    public final static int STREAM_SECONDARY_1 = (1 << 1);
    public final static int STREAM_SECONDARY_2 = (1 << 2);
    public final static int STREAM_SECONDARY_3 = (1 << 3);
    public final static int STREAM_SECONDARY_4 = (1 << 4);
    public final static int STREAM_SECONDARY_5 = (1 << 5);
    public final static int STREAM_SELF = (1 << 6);
    /**
     * Entry i is 1 << i, which getIdentifiedStreams relies on when it walks 1 << index for index 0
     * to STREAMS_COUNT - 1 instead of reading this array.
     */
    public final static int[] STREAMS = new int[] {
            STREAM_PRIMARY,
            STREAM_SECONDARY_1,
            STREAM_SECONDARY_2,
            STREAM_SECONDARY_3,
            STREAM_SECONDARY_4,
            STREAM_SECONDARY_5,
            STREAM_SELF
    };
    public final static int STREAMS_COUNT = STREAMS.length;
    /**
     * 7 streams minus primary and self gives 5, which updateState uses as the threshold for
     * allowing feed scrolling.
     */
    public final static int SECONDARY_STREAMS_COUNT = STREAMS_COUNT - 2;
    /**
     * The OR of the five secondary bits, 0b0111110 or 62.
     */
    public final static int SECONDARY_STREAMS = (STREAM_SECONDARY_1 | STREAM_SECONDARY_2 | STREAM_SECONDARY_3 | STREAM_SECONDARY_4 | STREAM_SECONDARY_5);

    public final static int VIEW_LAYOUT_ACTIVE_SPEAKER = 0;
    public final static int VIEW_LAYOUT_GALLERY_VIEW = 1;

    /**
     * Page size used by setGalleryView and as the initial mViewLayoutPageSize.
     */
    private final static int MAX_PAGE_SIZE_IN_GALLERY_VIEW = 6;

    /**
     * Width and height are packed into one long by DoubleInt; updateCameraResolution decodes both
     * halves and multiplies them, so the camera receives a pixel count, for example 320 x 240 =
     * 76800.
     */
    public final static long CAMERA_RESOLUTION_LOW = DoubleInt.encode(320, 240);
    public final static long CAMERA_RESOLUTION_MEDIUM = DoubleInt.encode(640, 480);
    public final static long CAMERA_RESOLUTION_HIGH = DoubleInt.encode(1280, 720);

    /**
     * Delay in milliseconds applied by postSyncJniVideoControllerState only when withDelay is
     * true; otherwise the sync is posted with 0 delay.
     */
    private final static int STATE_SYNC_DELAY = 5 * 1000;

    /**
     * The only message code handled by Handler; arg1 carries the stream bit and arg2 is 1 for a
     * frame with content and 0 for an empty one.
     */
    private final static int MSG_FRAME = 1;

    private final static Log.Logger LOGGER = new Log.Logger(JniVideoController.class);

    /**
     * Holds the controller weakly; every posted Runnable and MSG_FRAME runs through it.
     */
    private final Handler mHandler = new Handler(this);
    /**
     * Listeners are wrapped in weak references, so each dispatch loop checks get() and skips
     * entries whose listener has been collected.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private final JniVideoOpenGlRenderer mOpenGlRenderer;
    /**
     * Maps a stream bit to the session id shown on it, as reported by jniOnVideoPresenterChanged;
     * callers treat a session id of 0 as no session.
     */
    private final SparseLongArrayWithLongKey mStreamSessionIds = new SparseLongArrayWithLongKey();
    /**
     * Maps a stream bit to the session id locked onto it; entries are removed when the native side
     * reports the lock released, so a non-zero value means locked.
     */
    private final SparseLongArrayWithLongKey mLockedSessionIds = new SparseLongArrayWithLongKey();
    /**
     * Remembers, per secondary stream, whether the last frame exceeded 320 pixels in width or
     * height, so the large-frame log line fires once per switch from small to large.
     */
    private final SparseBooleanArray mLargeFrameStreams = new SparseBooleanArray();
    /**
     * Last value passed through setCompoundState; it starts at 0, which is STATE_IDLE with no
     * flags.
     */
    private int mCompoundState = 0;
    private boolean mIsActive = false;
    private boolean mIsEnabled = true;
    private boolean mIsOnHold = false;
    private int mHoldType = 0;
    /**
     * Three-valued: null until seeded from the client session, an attendee action or a video
     * proposal; null is treated as not allowed everywhere it is read.
     */
    private Boolean mIsCameraSharingAllowed = null;
    /**
     * Latched to true the first time a video presenter is counted and never reset, after which
     * isAllowedBySubscription returns true.
     */
    private boolean mIsPresenterDetected = false;
    /**
     * Streams the native side reports as sources, plus STREAM_SELF; mAvailableStreams is always
     * kept a subset of this mask by setStreams' callers.
     */
    private int mAccessibleStreams = 0;
    private int mAvailableStreams = 0;
    private boolean mIsFeedEnabled = false;
    /**
     * Sum of all offsets passed to scrollFeed while the feed is enabled; disabling the feed resets
     * it to 0.
     */
    private int mFeedScrollOffset = 0;
    private boolean mIsSessionJoined = false;
    private boolean mIsWatched = false;
    private boolean mIsCameraAttached = false;
    /**
     * When true, invalid or empty frames still reach the renderer and clear the stream's available
     * bit; when false they are dropped in jniOnVideoFrameUpdated.
     */
    private boolean mProcessEmptyFrames = true;
    /**
     * One-shot tracking switches: each is cleared the first time its event is sent, so the usage
     * events fire at most once per controller instance.
     */
    private boolean mTrackVideo = true;
    private boolean mTrackPresenter = true;
    private boolean mTrackDisabled = true;
    private int mViewLayout = VIEW_LAYOUT_ACTIVE_SPEAKER;
    private int mViewLayoutPageSize = MAX_PAGE_SIZE_IN_GALLERY_VIEW;

    /**
     * Only the meeting-client listener is registered here; the other listeners, the camera state
     * listener and the renderer start are deferred to onInitialized, once the client's
     * sub-controllers are set up.
     */
    public JniVideoController(@NonNull Context context, @NonNull JniMeetingClient jniClient) {
        super(jniClient);
        mOpenGlRenderer = new JniVideoOpenGlRenderer(context);
        getJniClient().addListener(mMeetingClientListener);
    }

    /**
     * Detaches from every source registered in the constructor and in onInitialized so no
     * callbacks reach a torn-down controller, stops camera capture before the renderer, clears
     * listeners and shuts the handler down before passing 0 to bind.
     */
    public void destroy() {
        getJniClient().removeListener(mMeetingClientListener);
        getJniClient().getJniSessionController().removeListener(mSessionControllerListener);
        getJniClient().getJniAttendeeController().removeListener(mAttendeeControllerListener);
        getJniClient().getJniScreenSharingController().removeListener(mScreenSharingControllerListener);
        getJniClient().getJniMeetingSettings().removeListener(mMeetingSettingsListener);
        getJniClient().getJniMeetingAttributes().removeListener(mMeetingAttributesListener);
        CameraManager.getInstance().removeStateListener(mCameraStateListener);
        CameraManager.getInstance().stopCapturing(mCameraFramesListener);
        mOpenGlRenderer.stop();
        mListeners.clear();
        mHandler.destroy();
        bind(0);
    }

    /**
     * Callbacks raised from the handler's thread or synchronously from the controller's methods;
     * onFrameUpdated carries a single stream bit while onStreamsUpdated and onOveruseDetected
     * carry masks.
     */
    public interface Listener {
        void onStateChanged(int compoundState, int compoundStateFlags);
        void onFrameUpdated(final int stream);
        void onStreamsUpdated(int accessibleStreams, int availableStreams);
        void onStreamSessionsUpdated();
        void onLockedSessionsUpdated();
        void onEnabled();
        void onDisabled();
        void onRejected();
        void onOveruseDetected(int streams);
        void onViewLayoutChanged(boolean isActiveSpeakerLayout);
    }

    /**
     * No-op adapter so callers override only the callbacks they need.
     */
    public static class ListenerImpl implements Listener {
        @Override
        public void onStateChanged(final int compoundState, final int compoundStateFlags) {
        }
        @Override
        public void onFrameUpdated(int stream) {
        }
        @Override
        public void onStreamsUpdated(int accessibleStreams, int availableStreams) {
        }
        @Override
        public void onStreamSessionsUpdated() {
        }
        @Override
        public void onLockedSessionsUpdated() {
        }
        @Override
        public void onEnabled() {
        }
        @Override
        public void onDisabled() {
        }
        @Override
        public void onRejected() {
        }
        @Override
        public void onOveruseDetected(int streams) {
        }
        @Override
        public void onViewLayoutChanged(boolean isActiveSpeakerLayout) {
        }
    }

    public void addListener(@Nullable Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(@Nullable Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    @NonNull
    public JniVideoOpenGlRenderer getOpenGlRenderer() {
        return mOpenGlRenderer;
    }

    public int getState() {
        // Before initialization this reports STATE_IDLE whatever mCompoundState holds, and
        // getStateFlags reports 0.
        return isInitialized() ? JniCompoundStatae.decodeState(mCompoundState) : STATE_IDLE;
    }

    public int getStateFlags() {
        return isInitialized() ? JniCompoundStatae.decodeFlags(mCompoundState) : 0;
    }

    public boolean isAllowed() {
        return isAllowedBySubscription() && isAllowedByBridge();
    }

    /**
     * Reflects the last native enable or disable callback, not the last setEnabled call, so it can
     * lag behind a request.
     */
    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * Only asks the native side to change; mIsEnabled and the listeners' onEnabled or onDisabled
     * follow when jniOnVideoEnabled or jniOnVideoDisabled arrives. Ignored before initialization.
     */
    public void setEnabled(boolean enabled) {
        if (isInitialized()) {
            if (enabled) {
                jniEnableVideo(getJniObjectPtr());
            } else {
                jniDisableVideo(getJniObjectPtr());
            }
        }
    }

    /**
     * Acts only on an actual change: enabling re-sends the current layout to the native side
     * through setActiveSpeakerView or setGalleryView (which also notify listeners), disabling
     * calls jniDisableFeed; either way the state is then recomputed so STATE_FLAG_FEED_ENABLED
     * follows.
     */
    public void setFeedEnabled(boolean enabled) {
        if (isInitialized()) {
            if (mIsFeedEnabled != enabled) {
                mIsFeedEnabled = enabled;
                // Disabling zeroes the scroll offset; enabling keeps it, which is 0 when the feed
                // was last disabled through this method.
                mFeedScrollOffset = mIsFeedEnabled ? mFeedScrollOffset : 0;
                if (mIsFeedEnabled) {
                    if (mViewLayout == VIEW_LAYOUT_ACTIVE_SPEAKER) {
                        setActiveSpeakerView();
                    } else {
                        setGalleryView();
                    }
                } else {
                    jniDisableFeed(getJniObjectPtr());
                }
                updateState();
            }
        }
    }

    public boolean isFeedEnabled() {
        return isInitialized() && mIsFeedEnabled;
    }

    public void setSelfViewStreamEnabled(boolean enabled) {
        if (isInitialized()) {
            if (enabled)
                jniEnableSelfViewStream(getJniObjectPtr());
            else
                jniDisableSelfViewStream(getJniObjectPtr());
        }
    }

    ///////////////////////////////////////////////////
    //
    //
    //  STREAMS
    //
    //
    ///////////////////////////////////////////////////

    private void setAccessibleStreams(int streams) {
        // Intersecting keeps available streams inside the accessible set: accessible 0b011 with
        // previous available 0b110 gives available 0b010.
        setStreams(streams, streams & mAvailableStreams);
    }

    private void setAvailableStreams(int streams) {
        // The new available mask is also clipped by mAccessibleStreams, so a frame arriving on a
        // stream that is not accessible never marks it available.
        setStreams(mAccessibleStreams, mAccessibleStreams & streams);
    }

    /**
     * Listeners and updateState run only when at least one mask actually changed, so repeated
     * identical frame reports cost nothing beyond the comparison.
     */
    private void setStreams(int accessibleStreams, int availableStreams) {
        if (mAccessibleStreams != accessibleStreams || mAvailableStreams != availableStreams) {
            mAccessibleStreams = accessibleStreams;
            mAvailableStreams = availableStreams;
            for (WeakReference<Listener> listenerRef : mListeners) {
                Listener listener = listenerRef.get();
                if (listener != null)
                    listener.onStreamsUpdated(mAccessibleStreams, mAvailableStreams);
            }
            updateState();
        }
    }

    private void setStreamSessionId(int stream, long sessionId) {
        // Writing the same session id again is a no-op, so repeated presenter callbacks do not
        // notify listeners.
        if (mStreamSessionIds.get(stream) != sessionId) {
            mStreamSessionIds.put(stream, sessionId);
            for (WeakReference<Listener> listenerRef : mListeners) {
                Listener listener = listenerRef.get();
                if (listener != null)
                    listener.onStreamSessionsUpdated();
            }
            updateState();
        }
    }

    private void removeStreamSessionIdByStream(int stream) {
        // indexOfKey returns a negative index for a stream without an entry, which
        // removeStreamSessionIdByIndex ignores.
        removeStreamSessionIdByIndex(mStreamSessionIds.indexOfKey(stream));
    }

    private void removeStreamSessionIdByIndex(int index) {
        if (index >= 0) {
            mStreamSessionIds.removeAt(index);
            for (WeakReference<Listener> listenerRef : mListeners) {
                Listener listener = listenerRef.get();
                if (listener != null)
                    listener.onStreamSessionsUpdated();
            }
            updateState();
        }
    }

    /**
     * A release removes the stream's entry whatever sessionId says; a lock that repeats the stored
     * session id notifies nobody.
     */
    private void setLockedSessionId(int stream, long sessionId, boolean isLocked) {
        if (isLocked) {
            if (mLockedSessionIds.get(stream) != sessionId) {
                mLockedSessionIds.put(stream, sessionId);
                for (WeakReference<Listener> listenerRef : mListeners) {
                    Listener listener = listenerRef.get();
                    if (listener != null)
                        listener.onLockedSessionsUpdated();
                }
                updateState();
            }
        } else {
            removeLockedSessionIdByIndex(mLockedSessionIds.indexOfKey(stream));
        }
    }

    private void removeLockedSessionIdByIndex(int index) {
        if (index >= 0) {
            mLockedSessionIds.removeAt(index);
            for (WeakReference<Listener> listenerRef : mListeners) {
                Listener listener = listenerRef.get();
                if (listener != null)
                    listener.onLockedSessionsUpdated();
            }
            updateState();
        }
    }

    public int getAccessibleStreams() {
        return mAccessibleStreams;
    }

    public int getAvailableStreams() {
        return mAvailableStreams;
    }

    /**
     * stream may be a mask: the result is true when any of its bits is accessible; the same holds
     * for isStreamAvailable.
     */
    public boolean isStreamAccessible(int stream) {
        return (mAccessibleStreams & stream) != 0;
    }

    public boolean isStreamAvailable(int stream) {
        return (mAvailableStreams & stream) != 0;
    }

    /**
     * Returns 0 before initialization; callers treat 0 as no session on that stream.
     */
    public long getStreamSessionId(int stream) {
        return isInitialized() ? mStreamSessionIds.get(stream) : 0;
    }

    /**
     * Only streams that are currently accessible are searched, and the first matching entry in the
     * map's index order wins; STREAM_UNKNOWN means no accessible stream shows that session.
     */
    public int findStreamBySessionId(long sessionId) {
        if (isInitialized()) {
            for (int index = 0; index < mStreamSessionIds.size(); index++) {
                final long key = mStreamSessionIds.keyAt(index);
                if ((mAccessibleStreams & key) != 0 && mStreamSessionIds.valueAt(index) == sessionId)
                    return (int)key;
            }
        }
        return STREAM_UNKNOWN;
    }

    /**
     * A stream without a session id returns null without consulting the attendee list; otherwise
     * the attendee list's lookup result is returned as is.
     */
    public Session getStreamSession(int stream) {
        if (isInitialized()) {
            final long sessionId = getStreamSessionId(stream);
            if (sessionId != 0)
                return getJniClient().getJniAttendeeController().getAttendees().findSessionBySessionId(sessionId);
        }
        return null;
    }

    public Attendee getStreamAttendee(int stream) {
        if (isInitialized()) {
            final long sessionId = getStreamSessionId(stream);
            if (sessionId != 0)
                return getJniClient().getJniAttendeeController().getAttendees().findAttendeeBySessionId(sessionId);
        }
        return null;
    }

    /**
     * Like findStreamBySessionId this ignores entries on streams that are no longer accessible,
     * whereas the two-argument overload below compares the stored id without that check.
     */
    public boolean isStreamSession(long sessionId) {
        if (isInitialized()) {
            for (int index = 0; index < mStreamSessionIds.size(); index++) {
                if ((mAccessibleStreams & mStreamSessionIds.keyAt(index)) != 0 && mStreamSessionIds.valueAt(index) == sessionId)
                    return true;
            }
        }
        return false;
    }

    public boolean isStreamSession(int stream, long sessionId) {
        if (isInitialized()) {
            return getStreamSessionId(stream) == sessionId;
        }
        return false;
    }

    /**
     * An attendee may own several sessions; the result is true when any of them is the one shown
     * on the stream.
     */
    public boolean isStreamAttendee(int stream, Attendee attendee) {
        if (isInitialized() && attendee != null) {
            final long sessionId = getStreamSessionId(stream);
            if (sessionId != 0)
                return attendee.findSessionIndexBySessionId(sessionId) != -1;
        }
        return false;
    }

    /**
     * A stream counts as identified when its session's media type has any bit other than 0x20 set:
     * 0x20 alone gives false, 0x30 gives true.
     */
    public boolean isStreamIdentified(int stream) {
        if (isInitialized() && stream != STREAM_UNKNOWN) {
            final Session session = getStreamSession(stream);
            return session != null && (session.getBaseAttributes().mMediaType & ~0x20) != 0;
        }
        return false;
    }

    /**
     * Walks bits 1 << 0 to 1 << 6, which are exactly the STREAMS entries, and ORs together those
     * that are identified.
     */
    public int getIdentifiedStreams() {
        int streams = 0;
        if (isInitialized()) {
            for (int index = 0; index < STREAMS_COUNT; index++) {
                final int stream = 1 << index;
                if (isStreamIdentified(stream))
                    streams |= stream;
            }
        }
        return streams;
    }

    public boolean isPresenterSession(Session session) {
        // The presenter test is bit 0x10 of the session's media type; isPresenterAttendee applies
        // the same bit to the attendee's media type.
        return isInitialized() && session != null && (session.getBaseAttributes().mMediaType & 0x10) != 0;
    }

    public boolean isPresenterAttendeeSession(Session session) {
        // Resolves the attendee that owns the session and applies the attendee-level presenter
        // test, so any session of a presenter attendee qualifies.
        return isInitialized() && session != null && isPresenterAttendee(getJniClient().getJniAttendeeController().getAttendees().findAttendeeBySessionId(session.getBaseAttributes().mSessionId));
    }

    public boolean isPresenterAttendee(Attendee attendee) {
        return isInitialized() && attendee != null && (attendee.getMediaType() & 0x10) != 0;
    }

    /**
     * Applies the session-level presenter test to this client's own session; updateState uses it
     * to set STATE_FLAG_PRESENTER.
     */
    public boolean isPresenter() {
        if (isInitialized()) {
            final Session clientSession = getJniClient().getJniSessionController().getClientSession();
            return isPresenterSession(clientSession);
        }
        return false;
    }

    public boolean isAllowedBySubscription() {
        // Allowed once a presenter has been detected or when product 2 is enabled in the meeting
        // settings.
        return mIsPresenterDetected || getJniClient().getJniMeetingSettings().isProductEnabled(2);
    }

    public boolean isAllowedByBridge() {
        // Holds of type 0 never block video; any other hold type blocks it while mIsOnHold is
        // true.
        return !mIsOnHold || mHoldType == 0;
    }

    public int getViewLayout() {
        return mViewLayout;
    }

    /**
     * streamToSource asserts and returns -1 for anything other than a single known stream bit, in
     * which case no native call is made; the same guard applies to the other lock and unlock
     * methods.
     */
    public void lockStream(int stream) {
        if (isInitialized()) {
            final int source = Utils.streamToSource(stream);
            if (source >= 0)
                jniLockStream(getJniObjectPtr(), source);
        }
    }

    public void lockStream(int stream, long sessionId) {
        if (isInitialized()) {
            final int source = Utils.streamToSource(stream);
            if (source >= 0) {
                jniLockStreamBySessionId(getJniObjectPtr(), source, sessionId);
            }
        }
    }

    public void unlockStream(int stream) {
        if (isInitialized()) {
            final int source = Utils.streamToSource(stream);
            if (source >= 0)
                jniUnlockStream(getJniObjectPtr(), source);
        }
    }

    /**
     * Zero offsets and requests made while the current state lacks STATE_FLAG_FEED_SCROLL_ALLOWED
     * are dropped; accepted offsets accumulate, so scrolling by 2 and then by -1 leaves
     * getFeedScrollOffset at 1.
     */
    public void scrollFeed(int offset) {
        if (isInitialized()) {
            if (offset != 0 && (getStateFlags() & STATE_FLAG_FEED_SCROLL_ALLOWED) != 0) {
                mFeedScrollOffset += offset;
                jniScrollFeed(getJniObjectPtr(), offset);
                updateState();
            }
        }
    }

    public int getFeedScrollOffset() {
        return isInitialized() ? mFeedScrollOffset : 0;
    }

    public boolean isStreamLocked(int stream) {
        return isInitialized() && mLockedSessionIds.get(stream) != 0;
    }

    public long getLockedStreamSessionId(int stream) {
        return isInitialized() ? mLockedSessionIds.get(stream) : 0;
    }

    public Session getLockedStreamSession(int stream) {
        if (isInitialized()) {
            final long sessionId = mLockedSessionIds.get(stream);
            if (sessionId != 0)
                return getJniClient().getJniAttendeeController().getAttendees().findSessionBySessionId(sessionId);
        }
        return null;
    }

    public Attendee getLockedStreamAttendee(int stream) {
        if (isInitialized()) {
            final long sessionId = mLockedSessionIds.get(stream);
            if (sessionId != 0)
                return getJniClient().getJniAttendeeController().getAttendees().findAttendeeBySessionId(sessionId);
        }
        return null;
    }

    ///////////////////////////////////////////////////
    //
    //
    //  STATE
    //
    //
    ///////////////////////////////////////////////////

    public void setProcessEmptyFrames(boolean processEmptyFrames) {
        // Read by jniOnVideoFrameUpdated for every frame, so a change applies from the next frame
        // on.
        mProcessEmptyFrames = processEmptyFrames;
    }

    public boolean getProcessEmptyFrames() {
        return mProcessEmptyFrames;
    }

    /**
     * Rebuilds the compound state from scratch on every call. The state is chosen in a fixed
     * order: subscription, then the enabled setting, then the bridge hold, then the native active
     * flag. Presenter, watched and feed-content flags are added only while ACTIVE, but
     * camera-sharing, camera-attached and feed-enabled flags are added whenever the controller is
     * initialized.
     */
    private void updateState() {
        int compoundState = STATE_IDLE;
        int compoundStateFlags = 0;
        if (isInitialized()) {
            if (!isAllowedBySubscription()) {
                compoundState = STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION;
            } else if (!mIsEnabled) {
                compoundState = STATE_NOT_ENABLED;
            } else if (!isAllowedByBridge()) {
                // Hold types 1 and 2 are reported as a subscription limit rather than a bridge
                // limit; any other non-zero hold type yields STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE.
                compoundState = (mHoldType == 1 || mHoldType == 2) ? STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION : STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE;
            } else if (mIsActive) {
                compoundState = STATE_ACTIVE;
                if (isPresenter()) {
                    compoundStateFlags |= STATE_FLAG_PRESENTER;
                    if (mIsWatched)
                        compoundStateFlags |= STATE_FLAG_WATCHED;
                }
                // Scrolling is allowed once at least five accessible streams have a session entry:
                // entries on primary and secondary 1 to 4 give count 5 and set the flag, while
                // four entries do not. Primary and self entries count too.
                if (!isFeedEmpty()) {
                    compoundStateFlags |= STATE_FLAG_FEED_CONTAINS_ITEMS;
                    int count = 0;
                    for (int index = 0; index < mStreamSessionIds.size(); index++) {
                        if ((mAccessibleStreams & mStreamSessionIds.keyAt(index)) != 0) {
                            count++;
                            if (count >= SECONDARY_STREAMS_COUNT) {
                                compoundStateFlags |= STATE_FLAG_FEED_SCROLL_ALLOWED;
                                break;
                            }
                        }
                    }
                }
            }
            // The moderator qualifies regardless of mIsCameraSharingAllowed; for others it must be
            // explicitly true, and null counts as not allowed.
            if (getJniClient().getJniSessionController().isModerator() || (mIsCameraSharingAllowed != null && mIsCameraSharingAllowed))
                compoundStateFlags |= JniVideoController.STATE_FLAG_CAMERA_SHARING_ALLOWED;
            if (mIsCameraAttached)
                compoundStateFlags |= JniVideoController.STATE_FLAG_CAMERA_ATTACHED;
            if (mIsFeedEnabled)
                compoundStateFlags |= JniVideoController.STATE_FLAG_FEED_ENABLED;
        }
        // Plain OR works because the state values occupy only the low bits and the flags only bits
        // 25 to 31.
        setCompoundState(compoundState | compoundStateFlags);
    }

    /**
     * Flag-only changes notify listeners without touching the renderer; the renderer is switched
     * only when the state value itself changes.
     */
    private void setCompoundState(int compoundState) {
        if (mCompoundState != compoundState) {
            final int oldState = JniCompoundStatae.decodeState(mCompoundState);
            final int oldFlags = JniCompoundStatae.decodeFlags(mCompoundState);
            final int newState = JniCompoundStatae.decodeState(compoundState);
            final int newFlags = JniCompoundStatae.decodeFlags(compoundState);
            mCompoundState = compoundState;
            if (newState != oldState) {
                if (newState == STATE_ACTIVE) {
                    // Entering ACTIVE switches the renderer on through its OpenGL thread before
                    // the saved layout is re-sent to the native side; leaving ACTIVE for any other
                    // state switches it off.
                    mOpenGlRenderer.getOpenGlThread().postActionAndWait(mEnableOpenGlRendererAction);
                    updateViewLayout();
                } else {
                    mOpenGlRenderer.getOpenGlThread().postActionAndWait(mDisableOpenGlRendererAction);
                }
            }
            // Tracking
            {
                // The start events fire on every entry into ACTIVE, the usage events only on the
                // first; the presenter events need the presenter flag to turn on in the same
                // change that enters ACTIVE.
                if (newState != oldState && newState == STATE_ACTIVE) {
                    Tracker.getInstance().trackEvent("mc_video_start");
                    if (mTrackVideo) {
                        mTrackVideo = false;
                        Tracker.getInstance().trackEvent("mc_video_usage");
                    }
                    if ((oldFlags & STATE_FLAG_PRESENTER) == 0 && (newFlags & STATE_FLAG_PRESENTER) != 0) {
                        Tracker.getInstance().trackEvent("mc_video_presenter_start");
                        if (mTrackPresenter) {
                            mTrackPresenter = false;
                            Tracker.getInstance().trackEvent("mc_video_presenter_usage");
                        }
                    }
                }
            }
            for (WeakReference<Listener> listenerRef : mListeners) {
                Listener listener = listenerRef.get();
                // Listeners get decoded values from getState and getStateFlags, not the raw
                // compound int.
                if (listener != null)
                    listener.onStateChanged(getState(), getStateFlags());
            }
        }
    }

    ///////////////////////////////////////////////////
    //
    //
    //  ENABLING
    //
    //
    ///////////////////////////////////////////////////

    private void updateCameraResolution() {
        // Resolution is handed to the camera as a pixel count: quality 0 gives 76800, 1 gives
        // 307200 (640 x 480), 2 gives 921600 (1280 x 720); any other quality keeps the 76800
        // default set before the switch.
        if (isInitialized()) {
            int resolution = DoubleInt.decodeFirstInt(CAMERA_RESOLUTION_LOW) * DoubleInt.decodeSecondInt(CAMERA_RESOLUTION_LOW);
            switch (getJniClient().getJniMeetingSettings().getCameraQuality()) {
                case 0:
                    resolution = DoubleInt.decodeFirstInt(CAMERA_RESOLUTION_LOW) * DoubleInt.decodeSecondInt(CAMERA_RESOLUTION_LOW);
                    break;
                case 1:
                    resolution = DoubleInt.decodeFirstInt(CAMERA_RESOLUTION_MEDIUM) * DoubleInt.decodeSecondInt(CAMERA_RESOLUTION_MEDIUM);
                    break;
                case 2:
                    resolution = DoubleInt.decodeFirstInt(CAMERA_RESOLUTION_HIGH) * DoubleInt.decodeSecondInt(CAMERA_RESOLUTION_HIGH);
                    break;
            }
            CameraManager.getInstance().setResolution(resolution);
        }
    }

    /**
     * Needs media 2 enabled and mIsCameraSharingAllowed explicitly true; unlike
     * syncJniVideoControllerState, being moderator is not enough here. The local camera is set up
     * and marked attached first, and the native side is told to capture only through the posted
     * sync.
     */
    public void startCapture() {
        if(isInitialized())
            if (getJniClient().getJniMeetingSettings().isMediaEnabled(2) && mIsCameraSharingAllowed != null && mIsCameraSharingAllowed) {
                setEnabled(true);
                updateCameraResolution();
                CameraManager.getInstance().setFacing(1);
                CameraManager.getInstance().startCapturing(mCameraFramesListener);
                mIsCameraAttached = true;
                updateState();
                postSyncJniVideoControllerState(false);
            }
    }

    /**
     * Runs whenever initialized, even if no capture is attached, which is what the interruption,
     * disable, reject and hold paths rely on to force the detached state and resync the native
     * side.
     */
    public void stopCapture() {
        if(isInitialized()) {
            CameraManager.getInstance().stopCapturing(mCameraFramesListener);
            mIsCameraAttached = false;
            updateState();
            postSyncJniVideoControllerState(false);
        }
    }

    /**
     * Does nothing before the session is joined. When not allowed, native capture is stopped and
     * video stopped; when allowed but disabled, detached, during a presentation or without
     * moderator or camera permission, native capture stops and video runs without camera frames;
     * otherwise video starts with camera frames and then capture starts.
     */
    private void syncJniVideoControllerState() {
        if (isInitialized() && mIsSessionJoined) {
            final boolean isAllowedBySubscription = isAllowedBySubscription();
            final boolean isAllowedByBridge = isAllowedByBridge();
            final boolean isEnabledBySetting = isEnabled();
            if (isAllowedBySubscription && isAllowedByBridge) {
                if (isEnabledBySetting) {
                    if (mIsCameraAttached) {
                        // A screen-sharing state of 4 is taken as a presentation in progress,
                        // which keeps the camera off the native side even when every other check
                        // passes.
                        final boolean isPresentationInProgress = getJniClient().getJniScreenSharingController().getState() == 4;
                        final boolean isModerator = getJniClient().getJniSessionController().isModerator();
                        final boolean isCameraShareAllowed = mIsCameraSharingAllowed != null && mIsCameraSharingAllowed;
                        if (!isPresentationInProgress && (isModerator || isCameraShareAllowed)) {
                            jniStart(getJniObjectPtr(), true);
                            jniStartCapture(getJniObjectPtr());
                        } else {
                            jniStopCapture(getJniObjectPtr());
                            jniStart(getJniObjectPtr(), false);
                        }
                    } else {
                        jniStopCapture(getJniObjectPtr());
                        jniStart(getJniObjectPtr(), false);
                    }
                } else {
                    jniStopCapture(getJniObjectPtr());
                    jniStart(getJniObjectPtr(), false);
                }
            } else {
                jniStopCapture(getJniObjectPtr());
                jniStop(getJniObjectPtr());
            }
            updateState();
        }
    }

    private void postSyncJniVideoControllerState(boolean withDelay) {
        // The pending run is removed before posting, so a burst of requests inside one handler
        // cycle collapses into a single sync.
        mHandler.removeCallbacks(mSyncJniVideoControllerStateRunnable);
        mHandler.postDelayed(mSyncJniVideoControllerStateRunnable, withDelay ? STATE_SYNC_DELAY : 0);
    }

    ///////////////////////////////////////////////////
    //
    //
    //  VIEW
    //
    //
    ///////////////////////////////////////////////////

    public void setViewLayoutFlags(int flags) {
        if (isInitialized()) {
            jniSetViewLayoutFlags(getJniObjectPtr(), flags);
        }
    }

    /**
     * Stores the layout so updateViewLayout can re-send it the next time the state becomes ACTIVE,
     * sends it to the native side now and then tells listeners with true for the active-speaker
     * layout.
     */
    public void setActiveSpeakerView() {
        if (isInitialized()) {
            mViewLayout = VIEW_LAYOUT_ACTIVE_SPEAKER;
            updateViewLayout();
            for (WeakReference<Listener> listenerRef : mListeners) {
                Listener listener = listenerRef.get();
                if (listener != null)
                    listener.onViewLayoutChanged(true);
            }
        }
    }

    public void setGalleryView() {
        setGalleryViewWithPageSize(MAX_PAGE_SIZE_IN_GALLERY_VIEW);
    }

    /**
     * The page size is stored and forwarded without validation; listeners get false for the
     * gallery layout.
     */
    public void setGalleryViewWithPageSize(int pageSize) {
        if (isInitialized()) {
            mViewLayout = VIEW_LAYOUT_GALLERY_VIEW;
            mViewLayoutPageSize = pageSize;
            updateViewLayout();
            for (WeakReference<Listener> listenerRef : mListeners) {
                Listener listener = listenerRef.get();
                if (listener != null)
                    listener.onViewLayoutChanged(false);
            }
        }
    }

    /**
     * Has no initialization guard of its own; its callers check isInitialized, and
     * setCompoundState reaches it only on entering ACTIVE, which updateState produces only when
     * initialized.
     */
    private void updateViewLayout() {
        switch (mViewLayout) {
            case VIEW_LAYOUT_ACTIVE_SPEAKER:
                jniSetActiveSpeakerView(getJniObjectPtr());
                break;
            case VIEW_LAYOUT_GALLERY_VIEW:
                jniSetGalleryViewWithPageSize(getJniObjectPtr(), mViewLayoutPageSize);
                break;
        }
    }

    public void rewindSlots(int delta) {
        if (isInitialized()) {
            // The delta is forwarded unchanged; the native side interprets it.
            jniRewindSlots(getJniObjectPtr(), delta);
        }
    }

    /**
     * Counts sessions in the client's sub-conference, excluding the client's own session, whose
     * media type has any bit other than 0x20, and stops at the second: no or one such session
     * means empty, two or more means not empty.
     */
    private boolean isFeedEmpty() {
        final long clientSessionId = getJniClient().getJniSessionController().getClientSessionId();
        final long clientSubConferenceNumber = getJniClient().getJniSessionController().getClientSessionSubConferenceNumber();
        int sessionsCount = 0;
        final Attendees attendees = getJniClient().getJniAttendeeController().getAttendees();
        for (int attendeeIndex = 0; attendeeIndex < attendees.getCount(); attendeeIndex++) {
            final Attendee attendee = attendees.get(attendeeIndex);
            for (int sessionIndex = 0; sessionIndex < attendee.getSessionsCount(); sessionIndex++) {
                final Session session = attendee.getSessionAt(sessionIndex);
                if (session.getSubConfAttributes().mSubConfNumber == clientSubConferenceNumber &&
                        session.getBaseAttributes().mSessionId != clientSessionId &&
                        (session.getBaseAttributes().mMediaType & ~0x20) != 0) {
                    sessionsCount++;
                    if (sessionsCount > 1)
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Host-video mode is the video attribute being 1; for non-moderators listening modes 2 and 3
     * also switch it on.
     */
    private void updateViewLayoutFlag() {
        final int meetingFlow = getJniClient().getJniMeetingParams().getMeetingFlow();
        final boolean isHostVideo = getJniClient().getJniMeetingAttributes().getVideoAttribute() == 1;
        final boolean isModerator = getJniClient().getJniSessionController().isModerator();
        final boolean isHostVideoMode;
        if (isModerator) {
            isHostVideoMode = isHostVideo;
        } else {
            final int mode = getJniClient().getJniSessionController().getGroupsListeningMode();
            isHostVideoMode = isHostVideo || (mode == 2) || (mode == 3);
        }
        // The flags sent are 2 in host-video mode with the bullhorn meeting flow, 4 in host-video
        // mode with any other flow, and 0 outside host-video mode.
        setViewLayoutFlags(isHostVideoMode ? (meetingFlow == JniMeetingParams.MEETING_FLOW_BULLHORN ? 2 : 4) : 0);
    }

    ///////////////////////////////////////////////////
    //
    //
    //  NATIVE
    //
    //
    ///////////////////////////////////////////////////

    private native void jniEnableVideo(long objectPtr);
    /**
     * Every native method takes the pointer from getJniObjectPtr; the Java callers check
     * isInitialized before calling, except updateViewLayout, which relies on its callers.
     */
    private native void jniDisableVideo(long objectPtr);
    private native void jniEnableFeed(long objectPtr);
    private native void jniDisableFeed(long objectPtr);
    private native void jniEnableSelfViewStream(long objectPtr);
    private native void jniDisableSelfViewStream(long objectPtr);
    private native void jniStart(long objectPtr, boolean useCameraFrames);
    private native void jniStop(long objectPtr);
    private native void jniLockStream(long objectPtr, int source);
    private native void jniLockStreamBySessionId(long objectPtr, int source, long sessionId);
    private native void jniUnlockStream(long objectPtr, int source);
    private native void jniScrollFeed(long objectPtr, int offset);
    private native void jniStartCapture(long objectPtr);
    private native void jniStopCapture(long objectPtr);
    private native void jniSetViewLayoutFlags(long objectPtr, int viewLayoutFlags);
    private native void jniSetActiveSpeakerView(long objectPtr);
    private native void jniSetGalleryViewWithPageSize(long objectPtr, int pageSize);
    private native void jniRewindSlots(long objectPtr, int deltaFromPosition);

    ///////////////////////////////////////////////////
    //
    //
    //  LISTENERS
    //
    //
    ///////////////////////////////////////////////////

    private final JniMeetingClient.Listener mMeetingClientListener = new JniMeetingClient.ListenerImpl() {

        // Subscribes to the sub-controllers and camera state, applies the camera resolution and
        // starts the renderer, then seeds camera permission from the client session only if no
        // earlier event set it, and finally pushes the view layout flags.
        @Override
        public void onInitialized(JniMeetingClient jniClient) {
            jniClient.getJniSessionController().addListener(mSessionControllerListener);
            jniClient.getJniAttendeeController().addListener(mAttendeeControllerListener);
            jniClient.getJniScreenSharingController().addListener(mScreenSharingControllerListener);
            jniClient.getJniMeetingSettings().addListener(mMeetingSettingsListener);
            jniClient.getJniMeetingAttributes().addListener(mMeetingAttributesListener);
            CameraManager.getInstance().addStateListener(mCameraStateListener);
            updateCameraResolution();
            mOpenGlRenderer.start();
            if (mIsCameraSharingAllowed == null) {
                Session session = getJniClient().getJniSessionController().getClientSession();
                if (session != null)
                    mIsCameraSharingAllowed = session.getBaseAttributes().mIsCameraAllowed;
            }
            updateViewLayoutFlag();
        }

        // Computes the first compound state once initialization has finished.
        @Override
        public void onPostInitialized(JniMeetingClient jniClient) {
            updateState();
        }
    };

    private final JniSessionController.Listener mSessionControllerListener = new JniSessionController.ListenerImpl() {

        // syncJniVideoControllerState does nothing until this flag is set, so joining triggers the
        // first real native sync.
        @Override
        public void onSessionJoined() {
            mIsSessionJoined = true;
            postSyncJniVideoControllerState(false);
            updateState();
        }

        @Override
        public void onSessionListeningModeChanged(int listeningMode) {
            updateViewLayoutFlag();
        }
    };

    private final JniAttendeeController.Listener mAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
        // Actions 0 and 2 seed camera permission once when bit 1 of changes is set and latch
        // presenter detection; action 1 drops the stream showing that session; action 5 with bit 1
        // of changes resyncs the native side.
        @Override
        public void onAttendeeAction(Session session, int action, int changes) {
            switch (action) {
                case 0:
                case 2:
                    if (mIsCameraSharingAllowed == null && (changes & 1) != 0) {
                        mIsCameraSharingAllowed = session.getBaseAttributes().mIsCameraAllowed;
                    }
                    if (!mIsPresenterDetected && getJniClient().getJniAttendeeController().getAttendees().getVideoPresentersCount(0, false, true) > 0) {
                        mIsPresenterDetected = true;
                    }
                    updateState();
                    break;
                case 1:
                    // indexOfValue finds one stream showing the session; if the same session were
                    // mapped to several streams, only one is removed per event.
                    final int index = mStreamSessionIds.indexOfValue(session.getBaseAttributes().mSessionId);
                    if (index >= 0) {
                        // Removing the stream from the accessible mask also clears its available
                        // bit, because setAccessibleStreams intersects the two masks.
                        setAccessibleStreams(mAccessibleStreams & ~((int)mStreamSessionIds.keyAt(index)));
                        removeStreamSessionIdByIndex(index);
                    }
                    updateState();
                    break;
            }
            if (action == 5) {
                if ((changes & 1) != 0) {
                    postSyncJniVideoControllerState(false);
                    updateState();
                }
            }
        }
    };

    private final JniScreenSharingController.Listener mScreenSharingControllerListener = new JniScreenSharingController.ListenerImpl() {

        // Last observed presentation flag; null until the first callback, so the first
        // screen-sharing state change always triggers a sync.
        Boolean mIsPresentationInProgress = null;

        @Override
        public void onStateChanged(int compoundState, int compoundStateFlags) {
            final boolean isPresentationInProgress = getJniClient().getJniScreenSharingController().getState() == 4;
            if (mIsPresentationInProgress == null || mIsPresentationInProgress.booleanValue() != isPresentationInProgress) {
                mIsPresentationInProgress = isPresentationInProgress;
                postSyncJniVideoControllerState(false);
            }
        }
    };

    private final JniMeetingSettings.Listener mMeetingSettingsListener = new JniMeetingSettings.ListenerImpl() {

        @Override
        public void onEnabledProductsUpdated(int oldProducts, int newProducts) {
            // XOR isolates changed bits and only bit 2 matters: old 0b011 and new 0b001 give
            // 0b010, so the state is recomputed.
            if (((oldProducts ^ newProducts) & 2) != 0) {
                updateState();
            }
        }

        @Override
        public void onEnabledMediaUpdated(int oldMedia, int newMedia) {
            // Only a change of media bit 2 is forwarded, as an enable or disable request to the
            // native side.
            if (((oldMedia ^ newMedia) & 2) != 0) {
                setEnabled((newMedia & 2) != 0);
            }
        }

        @Override
        public void onCameraQualityUpdated(int oldQuality, int newQuality) {
            if (isInitialized()) {
                updateCameraResolution();
            }
        }
    };

    /**
     * Reacts only to video attributes, which feed into the host-video check of
     * updateViewLayoutFlag.
     */
    JniMeetingAttributes.Listener mMeetingAttributesListener = new JniMeetingAttributes.Listener() {
        @Override
        public void onAttributeUpdated(MeetingAttributes.Attribute attribute) {
            if (attribute instanceof MeetingAttributes.VideoAttribute) {
                JniVideoController.this.updateViewLayoutFlag();
            }
        }
    };

    /**
     * An interrupted camera is detached through stopCapture, which also resyncs the native side
     * and recomputes the state.
     */
    private final CameraManager.StateListener mCameraStateListener = new CameraManager.StateListenerImpl() {
        @Override
        public void onInterrupted() {
            if (mIsCameraAttached) {
                stopCapture();
            }
        }
    };

    private final CameraManager.FramesListener mCameraFramesListener = new CameraManager.FramesListener() {
        // Captured frames are not handled in this listener; the instance serves as the handle
        // passed to startCapturing and stopCapturing.
        @Override
        public void onFrameCaptured(final CameraConfiguration cameraConfiguration, final byte[] buffer) {
        }
    };

    /**
     * A single shared instance, so removeCallbacks in postSyncJniVideoControllerState can cancel a
     * pending run.
     */
    private final Runnable mSyncJniVideoControllerStateRunnable = new Runnable() {
        @Override
        public void run() {
            syncJniVideoControllerState();
        }
    };

    /**
     * Both actions run on the renderer's OpenGL thread and only toggle the renderer's enabled
     * flag.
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

    ///////////////////////////////////////////////////
    //
    //
    //  NATIVE CALLBACKS
    //
    //
    ///////////////////////////////////////////////////

    private void jniOnVideoStateChanged(final boolean isActive) {
        // When the engine goes inactive, every native video source gets an empty frame in the
        // renderer right away and an empty MSG_FRAME that clears its available bit; mIsActive
        // itself changes later on the handler.
        if (!isActive) {
            // Sending empty frames
            for (final int source : JniApi.VIDEO_SOURCES) {
                final int stream = Utils.sourceToStream(source);
                mOpenGlRenderer.updateFrame(stream, null, 0, 0);
                mHandler.sendMessage(Message.obtain(mHandler, MSG_FRAME, stream, 0));
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsActive = isActive;
                updateState();
            }
        });
    }

    private void jniOnVideoStreamSourcesChanged(final int sourceFlags) {
        // A zero source mask is ignored; otherwise STREAM_SELF is always added to the accessible
        // set on top of the mapped sources.
        if (sourceFlags != 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setAccessibleStreams(Utils.sourcesToStreams(sourceFlags) | STREAM_SELF);
                }
            });
        }
    }

    /**
     * A frame is valid when it has a buffer and positive dimensions. Valid non-empty frames always
     * pass; others pass only while mProcessEmptyFrames is true. The renderer is updated on the
     * calling thread, and availability follows through MSG_FRAME.
     */
    private void jniOnVideoFrameUpdated(int source, final ByteBuffer buffer, int width, int height, boolean isEmpty) {
        final int stream = Utils.sourceToStream(source);
        final boolean isValid = (buffer != null && width > 0 && height > 0);
        if (stream != STREAM_UNKNOWN && (isValid == true && isEmpty == false || mProcessEmptyFrames == true)) {
            if (stream == STREAM_SECONDARY_1 || stream == STREAM_SECONDARY_2 || stream == STREAM_SECONDARY_3 || stream == STREAM_SECONDARY_4 || stream == STREAM_SECONDARY_5) {
                // For secondary streams, a frame of at most 320 in both dimensions resets the
                // marker; a larger one logs once until a small frame arrives. For example, 640 x
                // 360 logs, a second 640 x 360 does not, and 320 x 180 re-arms the log.
                if (width <= 320 && height <= 320)
                    mLargeFrameStreams.put(stream, false);
                else if (!mLargeFrameStreams.get(stream, false)) {
                    mLargeFrameStreams.put(stream, true);
                    Log.e("Video frame with large resolution detected: " + "[stream: " + stream + ", " + width + " x " + height + "]");
                }
            }
            mOpenGlRenderer.updateFrame(stream, buffer, width, height);
            // arg2 is 1 only for a valid, non-empty frame, so an empty frame that passed because
            // of mProcessEmptyFrames clears the stream's available bit.
            mHandler.sendMessage(Message.obtain(mHandler, MSG_FRAME, stream, (isValid == true && isEmpty == false) ? 1 : 0));
        }
    }

    private void jniOnVideoEnabled() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is set before listeners run, so onEnabled sees isEnabled() return true.
                mIsEnabled = true;
                for (WeakReference<Listener> listenerRef : mListeners) {
                    Listener listener = listenerRef.get();
                    if (listener != null)
                        listener.onEnabled();
                }
                updateState();
            }
        });
    }

    /**
     * Disabling also detaches the camera and resyncs the native side through stopCapture; the
     * disabled event is tracked only the first time.
     */
    private void jniOnVideoDisabled() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsEnabled = false;
                for (WeakReference<Listener> listenerRef : mListeners) {
                    Listener listener = listenerRef.get();
                    if (listener != null)
                        listener.onDisabled();
                }
                stopCapture();
                updateState();
                if (mTrackDisabled) {
                    mTrackDisabled = false;
                    Tracker.getInstance().trackEvent("mc_video_disabled");
                }
            }
        });
    }

    private void jniOnVideoOveruseDetected(int sourceFlags) {
        // Sources are mapped to stream bits before posting, so the Runnable only captures the
        // final mask.
        final int streams = Utils.sourcesToStreams(sourceFlags);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<Listener> listenerRef : mListeners) {
                    Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onOveruseDetected(streams);
                    }
                }
            }
        });
    }

    private void jniOnVideoPresenterChanged(int source, final long sessionId) {
        // Unmapped sources are dropped; the value is copied to a final local so the posted
        // Runnable can capture it.
        int _stream = Utils.sourceToStream(source);
        if (_stream != STREAM_UNKNOWN) {
            final int stream = _stream;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setStreamSessionId(stream, sessionId);
                }
            });
        }
    }

    /**
     * Receives the native feed-reset callback and takes no action.
     */
    private void jniOnVideoFeedReset() {
    }

    private void jniOnVideoStreamLockStatusChanged(int source, final long sessionId, final boolean isLocked) {
        // Unmapped sources are dropped; the lock change is applied on the handler's thread.
        int _stream = Utils.sourceToStream(source);
        if (_stream != STREAM_UNKNOWN) {
            final int stream = _stream;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setLockedSessionId(stream, sessionId, isLocked);
                }
            });
        }
    }

    private void jniOnVideoStreamStatusChanged(final boolean isWatched) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Affects STATE_FLAG_WATCHED only while the client is the presenter and the state
                // is ACTIVE.
                mIsWatched = isWatched;
                updateState();
            }
        });
    }

    @SuppressWarnings("unused")
    private void jniOnVideoProposal(final long sessionId, final boolean isCameraSharingAllowed) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Applies only to this client's session and only when the value changes or was
                // unknown; a revoke stops capture, a grant schedules a sync so an attached camera
                // can start feeding the native side.
                if (getJniClient().getJniSessionController().getClientSessionId() == sessionId &&
                    (mIsCameraSharingAllowed == null || mIsCameraSharingAllowed != isCameraSharingAllowed)) {
                    mIsCameraSharingAllowed = isCameraSharingAllowed;
                    if (!mIsCameraSharingAllowed)
                        stopCapture();
                    else
                        postSyncJniVideoControllerState(false);
                    updateState();
                }
            }
        });
    }

    @SuppressWarnings("unused")
    private void jniOnVideoMediaOnHold(final boolean isOnHold, final int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsOnHold = isOnHold;
                // The hold type is kept only while on hold, so isAllowedByBridge and updateState
                // see type 0 once the hold ends; entering a hold detaches the camera, leaving it
                // resyncs.
                mHoldType = mIsOnHold ? type : 0;
                if (mIsOnHold) {
                    stopCapture();
                } else {
                    postSyncJniVideoControllerState(false);
                }
                updateState();
            }
        });
    }

    @SuppressWarnings("unused")
    private void jniOnVideoRejected() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Update capturing state
                stopCapture();
                for (WeakReference<Listener> listenerRef : mListeners) {
                    Listener listener = listenerRef.get();
                    if (listener != null)
                        listener.onRejected();
                }
            }
        });
    }

    /**
     * A weak reference keeps queued messages from holding the controller alive; messages handled
     * after the controller is collected are dropped.
     */
    private static class Handler extends JniHandler {

        private final WeakReference<JniVideoController> mControllerRef;

        public Handler(@NonNull JniVideoController controller) {
            mControllerRef = new WeakReference<JniVideoController>(controller);
        }

        @Override
        public void handleMessage(Message message) {
            final JniVideoController controller = mControllerRef.get();
            if (controller != null) {
                switch (message.what) {
                    case MSG_FRAME:
                        final int stream = message.arg1;
                        final boolean isEmpty = message.arg2 == 0;
                        if (!isEmpty) {
                            // Availability is set or cleared per frame message, and
                            // setAvailableStreams clips the result to the accessible mask.
                            controller.setAvailableStreams(controller.mAvailableStreams | stream);
                        } else {
                            controller.setAvailableStreams(controller.mAvailableStreams & ~stream);
                        }
                        // Listeners are told about every frame message, whether or not
                        // availability changed.
                        for (WeakReference<Listener> listenerRef : controller.mListeners) {
                            Listener listener = listenerRef.get();
                            if (listener != null)
                                listener.onFrameUpdated(message.arg1);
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
     * Native sources 0 to 5 and 256 map one-to-one onto the seven single-bit streams.
     */
    public static class Utils {
        static int sourceToStream(int source) {
            switch (source) {
                case 0:
                    return STREAM_PRIMARY;
                case 1:
                    return STREAM_SECONDARY_1;
                case 2:
                    return STREAM_SECONDARY_2;
                case 3:
                    return STREAM_SECONDARY_3;
                case 4:
                    return STREAM_SECONDARY_4;
                case 5:
                    return STREAM_SECONDARY_5;
                case 256:
                    return STREAM_SELF;
            }
            return STREAM_UNKNOWN;
        }

        static int streamToSource(int stream) {
            switch (stream) {
                case STREAM_PRIMARY:
                    return 0;
                case STREAM_SECONDARY_1:
                    return 1;
                case STREAM_SECONDARY_2:
                    return 2;
                case STREAM_SECONDARY_3:
                    return 3;
                case STREAM_SECONDARY_4:
                    return 4;
                case STREAM_SECONDARY_5:
                    return 5;
                case STREAM_SELF:
                    return 256;
            }
            // Zero, multi-bit masks and unknown bits all trip the assertion and yield -1, which
            // the lock methods check before calling native code.
            Assert.ASSERT();
            return -1;
        }

        /**
         * Source bits 0 to 5 land on the same bit positions as streams, so 0x05 becomes PRIMARY |
         * SECONDARY_2. Self is added only when sources equals exactly 256: 0x101 yields only
         * STREAM_PRIMARY.
         */
        static int sourcesToStreams(int sources) {
            int streams = STREAM_UNKNOWN;
            if ((sources & 0x01) != 0)
                streams |= STREAM_PRIMARY;
            if ((sources & 0x02) != 0)
                streams |= STREAM_SECONDARY_1;
            if ((sources & 0x04) != 0)
                streams |= STREAM_SECONDARY_2;
            if ((sources & 0x08) != 0)
                streams |= STREAM_SECONDARY_3;
            if ((sources & 0x10) != 0)
                streams |= STREAM_SECONDARY_4;
            if ((sources & 0x20) != 0)
                streams |= STREAM_SECONDARY_5;
            if (sources == 256)
                streams |= STREAM_SELF;
            return streams;
        }

        public static boolean isPresenterSession(Session session) {
            // The static helpers look up the client with Instance.get(-1) and return false when it
            // yields no client.
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get(-1);
            return jniClient != null ? jniClient.getJniVideoController().isPresenterSession(session) : false;
        }

        public static boolean isPresenterAttendeeSession(Session session) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get(-1);
            return jniClient != null ? jniClient.getJniVideoController().isPresenterAttendeeSession(session) : false;
        }

        public static boolean isPresenterAttendee(Attendee attendee) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get(-1);
            return jniClient != null ? jniClient.getJniVideoController().isPresenterAttendee(attendee) : false;
        }
    }

    /**
     * Blurs a camera frame off the calling thread: the frame is decoded into RGB, box-blurred
     * horizontally into the second int buffer and vertically back into the first, then encoded
     * into a YUV byte buffer returned in Result.
     */
    private static class BlurCameraFrameJob extends AsyncJob<Void, BlurCameraFrameJob.Result> {

        final int mFrameWidth;
        final int mFrameHeight;
        final byte[] mFrameBuffer;
        final int[] mRgbBlurredBuffer1;
        final int[] mRgbBlurredBuffer2;
        final byte[] mYuvBlurredBuffer;

        BlurCameraFrameJob(int frameWidth, int frameHeight, @NonNull byte[] frameBuffer) {
            mFrameWidth = frameWidth;
            mFrameHeight = frameHeight;
            // The frame is copied so the caller may reuse its buffer while the job runs.
            mFrameBuffer = Arrays.copyOf(frameBuffer, frameBuffer.length);
            mRgbBlurredBuffer1 = new int[mFrameWidth * mFrameHeight];
            mRgbBlurredBuffer2 = new int[mFrameWidth * mFrameHeight];
            // Sized at 1.5 bytes per pixel: 640 x 480 gives 460800 bytes.
            mYuvBlurredBuffer = new byte[mFrameWidth * mFrameHeight * 3 / 2];
        }

        @Override
        @NonNull
        protected Result doExecute(@Nullable AsyncTask<?, ?> asyncTask,
                                   @Nullable ProgressHandler<Void> progressHandler) throws Exception {
            final int texelsCount = mFrameWidth * mFrameHeight;
            // The blur radius grows with frame size: 640 x 480 has 307200 pixels, square root
            // about 554.3, divided by 32 about 17.3, rounded to 17; 320 x 240 gives 8.66, rounded
            // to 9.
            final int blurKernel = Math.round((float)Math.sqrt(texelsCount) / 32f);
            final long timeBefore = SystemClock.elapsedRealtime();
            // The steps short-circuit in order, so a failed decode or blur stops the pipeline
            // before encoding.
            if (CameraManager.Frame.decode(mFrameBuffer, mRgbBlurredBuffer1, mFrameWidth, mFrameHeight) &&
                    blurHorizontally(mRgbBlurredBuffer1, mRgbBlurredBuffer2, mFrameWidth, mFrameHeight, blurKernel) &&
                    blurVertically(mRgbBlurredBuffer2, mRgbBlurredBuffer1, mFrameWidth, mFrameHeight, blurKernel) &&
                    CameraManager.Frame.encode(mRgbBlurredBuffer1, mYuvBlurredBuffer, mFrameWidth, mFrameHeight)) {
                LOGGER.d("Camera frame blurring took " + (SystemClock.elapsedRealtime() - timeBefore) + "ms for resolution " + mFrameWidth + "x" + mFrameHeight);
                return new Result(mFrameWidth, mFrameHeight, mYuvBlurredBuffer);
            }
            // Any failed step, including cancellation, which the blur passes report as false, ends
            // the job with this exception instead of a Result.
            throw new IllegalArgumentException();
        }

        /**
         * Running-sum box blur per row: at x == 0 it sums pixels 0 to blurRadius - 1, then from x
         * > blurRadius it subtracts pixel x - blurRadius - 1 and, while x < width - blurRadius,
         * adds pixel x + blurRadius - 1, dividing each channel sum by numOfPixels.
         */
        private boolean blurHorizontally(@NonNull int[] sourceBuffer, @NonNull int[] destinationBuffer, int width, int height, int blurRadius) {
            try {
                int r1 = 0, g1 = 0, b1 = 0;
                for (int y = 0; y < height; y++) {
                    int sumR = 0, sumG = 0, sumB = 0;
                    for (int x = 0; x < width; x++) {
                        // Divisor counts the neighbours on each side clipped to the radius plus
                        // the centre: width 10 with radius 3 gives 0 + 3 + 1 = 4 at x = 0 and 3 +
                        // 3 + 1 = 7 at x = 5.
                        final int numOfPixels = Math.min(Math.max(x, 0), blurRadius) + Math.min(Math.max(width - x, 0), blurRadius) + 1;
                        final int offset = width * y;
                        if (x == 0) {
                            for (int futureX = Math.max(x - blurRadius, 0); futureX < x + blurRadius && futureX < width; futureX++) {
                                final int pixel = sourceBuffer[offset + futureX];
                                sumR += (pixel >> 16) & 0xFF;
                                sumG += (pixel >> 8) & 0xFF;
                                sumB += pixel & 0xFF;
                            }
                        } else if (x > blurRadius) {
                            final int pixel = sourceBuffer[offset + (x - blurRadius - 1)];
                            sumR -= (pixel >> 16) & 0xFF;
                            sumG -= (pixel >> 8) & 0xFF;
                            sumB -= pixel & 0xFF;
                        }
                        if (x < width - blurRadius) {
                            final int pixel = sourceBuffer[offset + (x + blurRadius - 1)];
                            sumR += (pixel >> 16) & 0xFF;
                            sumG += (pixel >> 8) & 0xFF;
                            sumB += pixel & 0xFF;
                        }
                        r1 = sumR / numOfPixels;
                        g1 = sumG / numOfPixels;
                        b1 = sumB / numOfPixels;
                        // Each channel is masked to 8 bits and the result is written with alpha
                        // forced to 0xFF.
                        final int pixel = 0xFF << 24 | (r1 & 0xFF) << 16 | (g1 & 0xFF) << 8 | b1 & 0xFF;
                        destinationBuffer[offset + x] = pixel;
                    }
                    // Cancellation is checked once per row and turned into an
                    // InterruptedException, which is swallowed silently so the method just returns
                    // false.
                    if (isCanceled()) {
                        throw new InterruptedException();
                    }
                }
                return true;
            }
            catch (InterruptedException exception) {

            }
            catch (Exception exception) {
                // Any other exception is logged and also reported as false.
                LOGGER.e("Failed to blur camera frame", exception);
            }
            return false;
        }

        /**
         * Same running-sum scheme as blurHorizontally, but over each column, with pixel (x, y) at
         * index width * y + x.
         */
        private boolean blurVertically(@NonNull int[] sourceBuffer, @NonNull int[] destinationBuffer, int width, int height, int blurRadius) {
            try {
                int r1 = 0, g1 = 0, b1 = 0;
                for (int x = 0; x < width; x++) {
                    int sumR = 0, sumG = 0, sumB = 0;
                    for (int y = 0; y < height; y++) {
                        final int numOfPixels = Math.min(Math.max(y, 0), blurRadius) + Math.min(Math.max(height - y, 0), blurRadius) + 1;
                        if (y == 0) {
                            for (int futureY = Math.max(y - blurRadius, 0); futureY < y + blurRadius && futureY < height; futureY++) {
                                final int pixel = sourceBuffer[width * futureY + x];
                                sumR += (pixel >> 16) & 0xFF;
                                sumG += (pixel >> 8) & 0xFF;
                                sumB += pixel & 0xFF;
                            }
                        } else if (y > blurRadius) {
                            final int pixel = sourceBuffer[width * (y - blurRadius - 1) + x];
                            sumR -= (pixel >> 16) & 0xFF;
                            sumG -= (pixel >> 8) & 0xFF;
                            sumB -= pixel & 0xFF;
                        }
                        if (y < height - blurRadius) {
                            final int pixel = sourceBuffer[width * (y + blurRadius - 1) + x];
                            sumR += (pixel >> 16) & 0xFF;
                            sumG += (pixel >> 8) & 0xFF;
                            sumB += pixel & 0xFF;
                        }
                        r1 = sumR / numOfPixels;
                        g1 = sumG / numOfPixels;
                        b1 = sumB / numOfPixels;
                        final int pixel = 0xFF << 24 | (r1 & 0xFF) << 16 | (g1 & 0xFF) << 8 | b1 & 0xFF;
                        destinationBuffer[width * y + x] = pixel;
                    }
                    // Cancellation is checked once per column here.
                    if (isCanceled()) {
                        throw new InterruptedException();
                    }
                }
                return true;
            }
            catch (InterruptedException exception) {

            }
            catch (Exception exception) {
                LOGGER.e("Failed to blur camera frame", exception);
            }
            return false;
        }

        /**
         * Holds the blurred frame; the buffer is the job's own YUV array, passed without copying.
         */
        public static class Result {

            final int mFrameWidth;
            final int mFrameHeight;
            final byte[] mFrameBuffer;

            private Result(int frameWidth, int frameHeight, @NonNull byte[] frameBuffer) {
                mFrameWidth = frameWidth;
                mFrameHeight = frameHeight;
                mFrameBuffer = frameBuffer;
            }
        }
    }
}
