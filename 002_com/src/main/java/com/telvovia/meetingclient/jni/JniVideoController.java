/*
 * Tracks a meeting's video state on top of native video calls and turns it into one compound state
 * value for UI listeners. Events from the meeting client, session, attendee, voice, settings and
 * camera listeners, plus the jniOn callbacks, update fields and then call updateState. updateState
 * recomputes state and flags and, through setCompoundState, toggles the OpenGL renderer, re-sends
 * the view layout and notifies listeners. Camera capture is split into a local request
 * (startCapture, stopCapture and tag locks) and a throttled sync step that tells the native side
 * to start or stop. Frames go straight to the renderer, while stream, size, lock and presenter
 * changes are relayed through mHandler before listeners hear of them.
 */
package com.telvovia.meetingclient.jni;

import android.content.Context;
import android.hardware.Camera;
import android.os.Message;
import android.os.SystemClock;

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
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.LongArrayList;
import com.telvovia.commonlib.utils.NumberUtils;
import com.telvovia.commonlib.utils.SparseLongArrayWithLongKey;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.Attendees;
import com.telvovia.meetingclient.jni.model.GroupAttributes;
import com.telvovia.meetingclient.jni.model.MeetingAttributes;
import com.telvovia.meetingclient.jni.model.MeetingSettings;
import com.telvovia.meetingclient.jni.model.Session;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/**
 * Many public queries return a neutral value (false, 0, null or STATE_IDLE) while isInitialized()
 * is false, and many setters do nothing then.
 */
public class JniVideoController extends JniController {
    /**
     * States are small values from 0 to 4, while every flag below sits in the top nine bits, so
     * updateState can OR a state and its flags into one int without overlap.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION = 2;
    public static final int STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE = 3;
    public static final int STATE_NOT_ENABLED = 4;

    /**
     * One flag per bit, from 0x80000000 down to 0x00800000; they reach callers through
     * getStateFlags and onStateChanged alongside the state.
     */
    public static final int STATE_FLAG_CAMERA_SHARING_ALLOWED = 0x80000000;
    public static final int STATE_FLAG_CAMERA_REQUESTED = 0x40000000;
    public static final int STATE_FLAG_CAMERA_ATTACHED = 0x20000000;
    public static final int STATE_FLAG_PRESENTER = 0x10000000;
    public static final int STATE_FLAG_WATCHED = 0x08000000;
    public static final int STATE_FLAG_FEED_ENABLED = 0x04000000;
    public static final int STATE_FLAG_FEED_CONTAINS_ITEMS = 0x02000000;
    public static final int STATE_FLAG_FEED_SCROLL_ALLOWED = 0x01000000;
    public static final int STATE_FLAG_RENDERING_OVERUSE_ENABLED = 0x00800000;

    /**
     * Chosen by setActiveSpeakerView, setGalleryView or the spotlight app data; updateViewLayout
     * maps each value to its own native call.
     */
    public static final int VIEW_LAYOUT_ACTIVE_SPEAKER = 0;
    public static final int VIEW_LAYOUT_GALLERY_VIEW = 1;
    public static final int VIEW_LAYOUT_SPOTLIGHT_VIEW = 2;

    public static final int STREAM_PRIMARY = 0;

    /**
     * Number of stream slots. Stream indexes are used as bit positions in the accessible and
     * available masks, so indexes 0 to 24 fit in an int. Also the default gallery page size, and
     * the count of accessible presenter streams at which feed scrolling is allowed.
     */
    public static final int STREAMS_COUNT = 25;

    /**
     * Width and height packed by DoubleInt; updateCameraResolutionAndFrameRate multiplies them
     * back into a pixel count, so 320 x 240 gives 76800.
     */
    public static final long CAMERA_RESOLUTION_LOW = DoubleInt.encode(320, 240);
    public static final long CAMERA_RESOLUTION_MEDIUM = DoubleInt.encode(640, 480);
    public static final long CAMERA_RESOLUTION_HIGH = DoubleInt.encode(1280, 720);

    /**
     * Callbacks from this controller; each is held only through a weak reference, so a listener
     * must be kept alive elsewhere to keep receiving them.
     */
    public interface Listener {
        void onStateChanged(int state, int flags);

        void onFrameUpdated(int streamIdx, long sessionId);

        void onFrameSize(int stream, long sessionId, int width, int height);

        void onStreamsUpdated(int oldVideoStreams, int newVideoStreams);

        void onStreamSessionsUpdated();

        void onLockedSessionUpdated(int stream, long sessionId, boolean isLocked);

        void onLockedSessionsUpdated();

        void onEnabled();

        void onDisabled();

        void onRejected();

        void onOveruseDetected(int streams);

        void onViewLayoutChanged(boolean activeSpeakerView);

        void onSpotlightSessionsUpdated();

        void onStatisticsUpdated();
    }

    /**
     * No-op adapter, so a listener can override only the callbacks it needs.
     */
    public static class ListenerImpl implements Listener {
        @Override
        public void onStateChanged(int state, int flags) {
        }

        @Override
        public void onFrameUpdated(int streamIdx, long sessionId) {
        }

        @Override
        public void onFrameSize(int stream, long sessionId, int width, int height) {
        }

        @Override
        public void onStreamsUpdated(int oldVideoStreams, int newVideoStreams) {
        }

        @Override
        public void onStreamSessionsUpdated() {
        }

        @Override
        public void onLockedSessionUpdated(
                int stream, long sessionId, boolean isLocked) {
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
        public void onViewLayoutChanged(boolean activeSpeakerView) {
        }

        @Override
        public void onSpotlightSessionsUpdated() {
        }

        @Override
        public void onStatisticsUpdated() {
        }
    }

    /**
     * Minimum gap in milliseconds between native capture syncs, enforced by
     * postSyncJniVideoControllerState.
     */
    private static final int STATE_SYNC_DELAY = 1000;

    // Messages
    private static final int MSG_FRAME = 1;
    /**
     * MSG_SIZE is queued before a frame goes to the renderer and MSG_FRAME after it, both carrying
     * the same FrameParams.
     */
    private static final int MSG_SIZE = 2;

    private static final Log.Logger LOGGER = new Log.Logger(JniVideoController.class);

    /**
     * Receives the posted runnables and the frame messages; it holds this controller only weakly.
     */
    private final Handler mHandler = new Handler(this);
    private final JniVideoOpenGlRenderer mOpenGlRenderer;

    /**
     * Iterated by every notify loop below; entries whose listener has been collected are skipped.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    /**
     * Maps stream index to presenting session id and is rebuilt whole by
     * jniOnVideoPresentersChanged, which never stores a zero id.
     */
    private final SparseLongArrayWithLongKey mStreamSessionIds = new SparseLongArrayWithLongKey();
    /**
     * Maps stream index to locked session id, maintained by setLockedSessionId; a session id of 0
     * is read as no lock.
     */
    private final SparseLongArrayWithLongKey mLockedSessionIds = new SparseLongArrayWithLongKey();
    /**
     * Tags that currently block camera start; while the set is non-empty, startCapture records the
     * request but does not open the camera.
     */
    private final HashSet<String> mCameraLocks = new HashSet<>();

    /**
     * Last value passed to setCompoundState, holding the state in the low values and the flags in
     * the high bits.
     */
    private int mCompoundState = 0;
    /**
     * Native activity reported by jniOnVideoStateChanged; either this or a camera request makes
     * updateState choose STATE_ACTIVE.
     */
    private boolean mIsActive = false;
    private boolean mIsEnabled = true;
    private boolean mIsOnHold = false;
    private int mHoldType = 0;
    /**
     * Read by updateState only when non-null and true, as a second way to get the camera sharing
     * flag besides the policy check.
     */
    private Boolean mIsCameraSharingAllowed = null;
    /**
     * Bitmask of streams that have a source. mAvailableStreams is always a subset of it, since
     * both setters AND the new available mask with the accessible one.
     */
    private int mAccessibleStreams = 0;
    private int mAvailableStreams = 0;
    private boolean mIsFeedEnabled = false;
    private boolean mIsFeedSuspended = false;
    private boolean mIsRenderingOveruseEnabled = false;
    /**
     * Sum of the offsets passed to scrollFeed; reset to 0 when the feed is turned off.
     */
    private int mFeedScrollOffset = 0;
    /**
     * elapsedRealtime of the last sync that reached the native calls;
     * postSyncJniVideoControllerState measures its delay from this value.
     */
    private long mSyncTime = 0;
    private boolean mIsWatched = false;
    private boolean mIsCameraRequested = false;
    /**
     * When true, frames that are invalid or flagged empty are still forwarded and clear their
     * stream's available bit; when false they are dropped.
     */
    private boolean mProcessEmptyFrames = true;

    /**
     * One-shot guards, so each usage event is tracked at most once per controller instance.
     */
    private boolean mTrackVideo = true;
    private boolean mTrackPresenter = true;
    private boolean mTrackDisabled = true;

    private int mViewLayout = VIEW_LAYOUT_ACTIVE_SPEAKER;
    private int mViewLayoutPageSize = STREAMS_COUNT;
    /**
     * Session ids passed to the spotlight layout; never null, falling back to an empty array.
     */
    private long[] mViewLayoutSessionIds = CommonUtils.EMPTY_LONGS;
    /**
     * Last parsed spotlight ids, or null when the app data had no calls entry; null makes the
     * spotlight handler select the gallery layout.
     */
    private long[] mSpotlightSessionIds = null;
    private JniVideoStatistics mStatistics = new JniVideoStatistics();

    /**
     * Only the meeting client listener is registered here; the session, attendee, voice, settings,
     * attributes and camera listeners are added in onInitialized.
     */
    public JniVideoController(Context context, JniMeetingClient jniClient) {
        super(jniClient);
        mOpenGlRenderer = new JniVideoOpenGlRenderer(context, 2);
        getJniClient().addListener(mMeetingClientListener);
    }

    /**
     * Detaches every listener registered here or in onInitialized, stops capture and the renderer,
     * drops the UI listeners, destroys the handler and finally calls bind(0).
     */
    public void destroy() {
        getJniClient().removeListener(mMeetingClientListener);
        getJniClient().getJniSessionController().removeListener(mSessionControllerListener);
        getJniClient().getJniAttendeeController().removeListener(mAttendeeControllerListener);
        getJniClient().getJniVoiceController().removeListener(mVoiceControllerListener);
        getJniClient().getJniMeetingSettings().removeListener(mMeetingSettingsListener);
        getJniClient().getJniMeetingAttributes().removeListener(mMeetingAttributesListener);
        CameraManager.getInstance().removeStateListener(mCameraStateListener);
        CameraManager.getInstance().stopCapturing(mCameraFramesListener);
        mOpenGlRenderer.stop();
        mListeners.clear();
        mHandler.destroy();
        bind(0);
    }

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public JniVideoOpenGlRenderer getOpenGlRenderer() {
        return mOpenGlRenderer;
    }

    /**
     * Returns STATE_IDLE before initialization, whatever value is stored in mCompoundState.
     */
    public int getState() {
        return isInitialized() ? JniCompoundStatae.decodeState(mCompoundState) : STATE_IDLE;
    }

    public int getStateFlags() {
        return isInitialized() ? JniCompoundStatae.decodeFlags(mCompoundState) : 0;
    }

    /**
     * isAllowedBySubscription always returns true, so this reduces to isAllowedByBridge.
     */
    public boolean isAllowed() {
        return isAllowedBySubscription() && isAllowedByBridge();
    }

    /**
     * Reflects the last native enabled or disabled callback, not the last setEnabled call.
     */
    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * Only forwards the request; mIsEnabled is changed solely in jniOnVideoEnabled and
     * jniOnVideoDisabled.
     */
    public void setEnabled(boolean enable) {
        if (isInitialized()) {
            if (enable) {
                jniEnableVideo(getJniObjectPtr());
            } else {
                jniDisableVideo(getJniObjectPtr());
            }
        }
    }

    /**
     * Enabling re-applies the layout by type: active speaker stays active speaker, while gallery
     * and spotlight both go through setGalleryView. Disabling calls the native disable instead.
     * Either way updateState then refreshes FEED_ENABLED.
     */
    public void setFeedEnabled(boolean enable) {
        if (isInitialized() && mIsFeedEnabled != enable) {
            mIsFeedEnabled = enable;
            // The offset survives only while the feed is enabled; turning it off zeroes it.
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

    /**
     * Guarded by the cached value, so repeating the same value does not reach the native side.
     */
    public void setFeedSuspended(boolean suspended) {
        if (isInitialized() && mIsFeedSuspended != suspended) {
            mIsFeedSuspended = suspended;
            jniSuspendFeed(getJniObjectPtr(), suspended);
        }
    }

    public boolean isFeedEnabled() {
        return isInitialized() && mIsFeedEnabled;
    }

    /**
     * Same guard as setFeedSuspended; updateState then refreshes the RENDERING_OVERUSE_ENABLED
     * flag.
     */
    public void setRenderingOveruseEnabled(boolean enable) {
        if (isInitialized() && mIsRenderingOveruseEnabled != enable) {
            mIsRenderingOveruseEnabled = enable;
            if (mIsRenderingOveruseEnabled) {
                jniEnableRenderingOveruse(getJniObjectPtr());
            } else {
                jniDisableRenderingOveruse(getJniObjectPtr());
            }
            updateState();
        }
    }

    public boolean isRenderingOveruse() {
        return isInitialized() && mIsRenderingOveruseEnabled;
    }

    public void requestStreamQualities(long[] requests) {
        if (isInitialized()) {
            jniSelectStreamQualities(getJniObjectPtr(), requests);
        }
    }

    public void resetStreamsQualities() {
        if (isInitialized()) {
            jniResetStreamsQuality(getJniObjectPtr());
        }
    }

    public void setSelfViewStreamEnabled(boolean enable) {
        if (isInitialized()) {
            if (enable) {
                jniEnableSelfViewStream(getJniObjectPtr());
            } else {
                jniDisableSelfViewStream(getJniObjectPtr());
            }
        }
    }

    /**
     * Replacing the accessible mask also drops available bits for streams that are no longer
     * accessible. For example, available 0b0101 with a new accessible mask of 0b0011 leaves
     * available 0b0001.
     */
    private void setAccessibleStreams(int streams) {
        setStreams(streams, (streams & mAvailableStreams));
    }

    /**
     * The new available mask is clipped to the accessible one, so a frame on a stream without a
     * source does not mark it available. For example, accessible 0b0111 and streams 0b1001 give
     * 0b0001.
     */
    private void setAvailableStreams(int streams) {
        setStreams(mAccessibleStreams, (mAccessibleStreams & streams));
    }

    /**
     * Logs both masks in binary, tells listeners and recomputes state, but only when either mask
     * actually changed.
     */
    private void setStreams(int accessibleStreams, int availableStreams) {
        if (mAccessibleStreams != accessibleStreams || mAvailableStreams != availableStreams) {
            mAccessibleStreams = accessibleStreams;
            mAvailableStreams = availableStreams;
            LOGGER.i("Video streams: " + Integer.toBinaryString(mAccessibleStreams) + "/"
                    + Integer.toBinaryString(mAvailableStreams));
            for (final WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onStreamsUpdated(mAccessibleStreams, mAvailableStreams);
                }
            }
            updateState();
        }
    }

    /**
     * A negative index from indexOfKey is ignored by removeStreamSessionIdByIndex, so removing an
     * absent stream notifies nobody.
     */
    private void removeStreamSessionIdByStream(int stream) {
        removeStreamSessionIdByIndex(mStreamSessionIds.indexOfKey(stream));
    }

    private void removeStreamSessionIdByIndex(int index) {
        if (index >= 0) {
            mStreamSessionIds.removeAt(index);
            for (final WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onStreamSessionsUpdated();
                }
            }
            updateState();
        }
    }

    /**
     * Emits per-stream events in a fixed order: when replacing, an unlock for the old session,
     * then a lock for the new one, then one onLockedSessionsUpdated. Locking the same session
     * again and unlocking a stream with no entry both do nothing.
     */
    private void setLockedSessionId(int stream, long sessionId, boolean locked) {
        final int index = mLockedSessionIds.indexOfKey(stream);
        // 0 stands for no previous lock, so replacing an entry whose old id is 0 sends no unlock
        // event.
        final long oldSessionId = index >= 0 ? mLockedSessionIds.valueAt(index) : 0;

        if (locked) {
            if (index < 0 || oldSessionId != sessionId) {
                mLockedSessionIds.put(stream, sessionId);
                if (oldSessionId != 0) {
                    for (final WeakReference<Listener> ref : mListeners) {
                        final Listener listener = ref.get();
                        if (listener != null) {
                            listener.onLockedSessionUpdated(stream, oldSessionId, false);
                        }
                    }
                }
                for (final WeakReference<Listener> ref : mListeners) {
                    final Listener listener = ref.get();
                    if (listener != null) {
                        listener.onLockedSessionUpdated(stream, sessionId, true);
                    }
                }
                for (final WeakReference<Listener> ref : mListeners) {
                    final Listener listener = ref.get();
                    if (listener != null) {
                        listener.onLockedSessionsUpdated();
                    }
                }
                updateState();
            }
        } else if (index >= 0) {
            mLockedSessionIds.removeAt(index);
            for (final WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onLockedSessionUpdated(stream, oldSessionId, false);
                }
            }
            for (final WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onLockedSessionsUpdated();
                }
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
     * Tests bit number stream of the mask; meaningful for indexes 0 to STREAMS_COUNT - 1.
     */
    public boolean isStreamAccessible(int stream) {
        return (mAccessibleStreams & (1 << stream)) != 0;
    }

    public boolean isStreamAvailable(int stream) {
        return (mAvailableStreams & (1 << stream)) != 0;
    }

    /**
     * 0 means no session on that stream; the lookups below check for it before searching the
     * attendees.
     */
    public long getStreamSessionId(int stream) {
        return isInitialized() ? mStreamSessionIds.get(stream) : 0;
    }

    /**
     * Resolves the stream's session id through the attendee list; null when the stream has no id
     * or no session matches it.
     */
    public Session getStreamSession(int stream) {
        if (isInitialized()) {
            final long sessionId = getStreamSessionId(stream);
            if (sessionId != 0) {
                return getJniClient().getJniAttendeeController().getAttendees()
                        .findSessionBySessionId(sessionId);
            }
        }
        return null;
    }

    public Attendee getStreamAttendee(int stream) {
        if (isInitialized()) {
            final long sessionId = getStreamSessionId(stream);
            if (sessionId != 0) {
                return getJniClient().getJniAttendeeController().getAttendees()
                        .findAttendeeBySessionId(sessionId);
            }
        }
        return null;
    }

    /**
     * Scans the presenter map and counts a match only if that stream's bit is set in the
     * accessible mask; the key is narrowed to int before shifting.
     */
    public boolean isAccessibleStreamSession(long sessionId) {
        if (isInitialized()) {
            for (int i = 0; i < mStreamSessionIds.size(); i++) {
                if ((mAccessibleStreams & (1 << (int) mStreamSessionIds.keyAt(i))) != 0) {
                    if (mStreamSessionIds.valueAt(i) == sessionId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isAccessibleStreamSession, but against the available mask, meaning streams that
     * have also delivered a non-empty frame.
     */
    public boolean isAvailableStreamSession(long sessionId) {
        if (isInitialized()) {
            for (int i = 0; i < mStreamSessionIds.size(); i++) {
                if ((mAvailableStreams & (1 << (int) mStreamSessionIds.keyAt(i))) != 0) {
                    if (mStreamSessionIds.valueAt(i) == sessionId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isStreamSession(int stream, long sessionId) {
        return isInitialized() ? getStreamSessionId(stream) == sessionId : false;
    }

    /**
     * True only when the stream's session id appears among the attendee's own sessions; a null
     * attendee or an empty stream gives false.
     */
    public boolean isStreamAttendee(int stream, Attendee attendee) {
        if (isInitialized() && attendee != null) {
            final long sessionId = getStreamSessionId(stream);
            if (sessionId != 0) {
                final int i = attendee.findSessionIndexBySessionId(sessionId);
                return i != -1;
            }
        }
        return false;
    }

    /**
     * A stream is identified when its session's media type has any bit besides
     * MEDIA_TYPE_CONTROLLING; a session with only that bit, or no session at all, gives false.
     */
    public boolean isStreamIdentified(int stream) {
        if (isInitialized()) {
            final Session session = getStreamSession(stream);
            if (session != null) {
                final int flags = session.getBaseAttributes().mMediaType;
                return (flags & ~JniApi.MEDIA_TYPE_CONTROLLING) != 0;
            }
        }
        return false;
    }

    /**
     * Builds a mask by testing each index from 0 to STREAMS_COUNT - 1; identified streams 0 and 2,
     * for example, give 0b101.
     */
    public int getIdentifiedStreams() {
        int streams = 0;
        if (isInitialized()) {
            for (int i = 0; i < STREAMS_COUNT; i++) {
                if (isStreamIdentified(i)) {
                    streams |= (1 << i);
                }
            }
        }
        return streams;
    }

    /**
     * Checks the session's own media type for the presenter bit.
     */
    public boolean isPresenterSession(Session session) {
        if (isInitialized() && session != null) {
            final int flags = session.getBaseAttributes().mMediaType;
            return (flags & JniApi.MEDIA_TYPE_VIDEO_PRESENTER) != 0;
        }
        return false;
    }

    /**
     * Finds the attendee that owns the session and checks the attendee's media type instead of the
     * session's.
     */
    public boolean isPresenterAttendeeSession(Session session) {
        if (isInitialized() && session != null) {
            final Attendee attendee = getJniClient().getJniAttendeeController().getAttendees()
                    .findAttendeeBySessionId(session.getBaseAttributes().mSessionId);
            return isPresenterAttendee(attendee);
        }
        return false;
    }

    public boolean isPresenterAttendee(Attendee attendee) {
        if (isInitialized() && attendee != null) {
            final int type = attendee.getMediaType();
            return (type & JniApi.MEDIA_TYPE_VIDEO_PRESENTER) != 0;
        }
        return false;
    }

    public boolean isPresenterStream(int stream) {
        final Session session = getStreamSession(stream);
        return session != null ? isPresenterSession(session) : false;
    }

    /**
     * Applies the session-level presenter check to the client's own session; updateState uses it
     * for STATE_FLAG_PRESENTER.
     */
    public boolean isPresenter() {
        if (isInitialized()) {
            return isPresenterSession(getJniClient().getJniSessionController().getClientSession());
        } else {
            return false;
        }
    }

    public boolean isAllowedBySubscription() {
        return true;
    }

    /**
     * Blocked only while on hold with a nonzero hold type; jniOnVideoMediaOnHold stores type 0
     * whenever the hold ends.
     */
    public boolean isAllowedByBridge() {
        return !mIsOnHold || mHoldType == 0 ? true : false;
    }

    /**
     * Picks the moderator or speaker group and takes its video policy, using false when the group
     * is missing. It then passes the client session id and that value to findVideoMediaOverride,
     * whose answer is the result.
     */
    public boolean isAllowedByPolicy() {
        final int roleType = getJniClient().getJniSessionController().isModerator()
                ? JniApi.ROLE_TYPE_MODERATOR : JniApi.ROLE_TYPE_SPEAKER;
        final GroupAttributes groupAttributes = getJniClient().getJniSessionController()
                .findGroupAttributes(roleType);
        final boolean allowed = groupAttributes != null ? groupAttributes.mVideoPolicy
                : false;
        return getJniClient().getJniSessionController().findVideoMediaOverride(
                getJniClient().getJniSessionController().getClientSessionId(), allowed);
    }

    public int getViewLayout() {
        return mViewLayout;
    }

    public JniVideoStatistics getStatistics() {
        return mStatistics;
    }

    /**
     * Lock and unlock requests only go to the native side; mLockedSessionIds changes when
     * jniOnVideoStreamLockStatusChanged reports the result.
     */
    public void lockStream(int stream) {
        if (isInitialized()) {
            jniLockStream(getJniObjectPtr(), stream);
        }
    }

    public void lockStream(int stream, long sessionId) {
        if (isInitialized()) {
            jniLockStreamBySessionId(getJniObjectPtr(), stream, sessionId);
        }
    }

    public void unlockStream(int stream) {
        if (isInitialized()) {
            jniUnlockStream(getJniObjectPtr(), stream);
        }
    }

    /**
     * Works only while the current flags allow scrolling. Offsets accumulate, so +1, +1 and then
     * -1 leave 1.
     */
    public void scrollFeed(int offset) {
        if (isInitialized() && offset != 0) {
            if ((getStateFlags() & STATE_FLAG_FEED_SCROLL_ALLOWED) != 0) {
                mFeedScrollOffset += offset;
                jniScrollFeed(getJniObjectPtr(), offset);
                updateState();
            }
        }
    }

    public int getFeedScrollOffset() {
        return isInitialized() ? mFeedScrollOffset : 0;
    }

    /**
     * Reads the locked map; a missing or zero id counts as unlocked.
     */
    public boolean isStreamLocked(int stream) {
        return isInitialized() ? mLockedSessionIds.get(stream) != 0 : false;
    }

    public long getLockedStreamSessionId(int stream) {
        return isInitialized() ? mLockedSessionIds.get(stream) : 0;
    }

    public Session getLockedStreamSession(int stream) {
        if (isInitialized()) {
            final long sessionId = mLockedSessionIds.get(stream);
            if (sessionId != 0) {
                return getJniClient().getJniAttendeeController().getAttendees()
                        .findSessionBySessionId(sessionId);
            }
        }
        return null;
    }

    public Attendee getLockedStreamAttendee(int stream) {
        if (isInitialized()) {
            final long sessionId = mLockedSessionIds.get(stream);
            if (sessionId != 0) {
                return getJniClient().getJniAttendeeController().getAttendees()
                        .findAttendeeBySessionId(sessionId);
            }
        }
        return null;
    }

    /**
     * Read by jniOnVideoFrameUpdated on each frame to decide whether empty or invalid frames are
     * forwarded.
     */
    public void setProcessEmptyFrames(boolean processEmptyFrames) {
        mProcessEmptyFrames = processEmptyFrames;
    }

    public boolean getProcessEmptyFrames() {
        return mProcessEmptyFrames;
    }

    /**
     * Returns a copy, so callers cannot alter the stored ids.
     */
    @Nullable
    public long[] getSpotlightSessionIds() {
        return mSpotlightSessionIds != null ? Arrays.copyOf(mSpotlightSessionIds,
                mSpotlightSessionIds.length) : null;
    }


    /**
     * Recomputes everything from fields on each call, so any handler can call it after changing a
     * single input.
     */
    private void updateState() {
        int state = STATE_IDLE;
        int flags = 0;

        final boolean isAllowedByPolicy = isAllowedByPolicy();

        // Branches in priority order: subscription, enabled, bridge hold, then activity. Only the
        // active branch adds the presenter, watched and feed flags.
        if (isInitialized()) {
            if (!isAllowedBySubscription()) {
                state = STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION;
            } else if (!mIsEnabled) {
                state = STATE_NOT_ENABLED;
            } else if (!isAllowedByBridge()) {
                // Hold types 1 and 2 are reported as a subscription restriction, and any other
                // nonzero type as a bridge restriction.
                state = mHoldType == 1
                        || mHoldType == 2
                        ? STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION
                        : STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE;
            } else if (mIsActive || mIsCameraRequested) {
                state = STATE_ACTIVE;
                if (isPresenter()) {
                    flags |= STATE_FLAG_PRESENTER;
                    if (mIsWatched) {
                        flags |= STATE_FLAG_WATCHED;
                    }
                }

                // Counts presenter entries on accessible streams; reaching STREAMS_COUNT of them
                // allows scrolling, and the loop stops there.
                if (!isFeedEmpty()) {
                    flags |= STATE_FLAG_FEED_CONTAINS_ITEMS;

                    int availableStreams = 0;
                    for (int i = 0; i < mStreamSessionIds.size(); i++) {
                        if ((mAccessibleStreams & (1 << (int) mStreamSessionIds.keyAt(i))) != 0) {
                            availableStreams += 1;
                            if (availableStreams >= STREAMS_COUNT) {
                                flags |= STATE_FLAG_FEED_SCROLL_ALLOWED;
                                break;
                            }
                        }
                    }
                }
            }
            // Camera flags are set outside the state chain, so they can accompany any state once
            // initialized, including idle. For example, policy allowed, a camera request and one
            // lock held give SHARING_ALLOWED and REQUESTED but not ATTACHED.
            if (isAllowedByPolicy
                    || mIsCameraSharingAllowed != null && mIsCameraSharingAllowed) {
                flags |= STATE_FLAG_CAMERA_SHARING_ALLOWED;
                if (mIsCameraRequested) {
                    flags |= STATE_FLAG_CAMERA_REQUESTED;
                    if (mCameraLocks.isEmpty()) {
                        flags |= STATE_FLAG_CAMERA_ATTACHED;
                    }
                }
            }
            if (mIsFeedEnabled) {
                flags |= STATE_FLAG_FEED_ENABLED;
            }
            if (mIsRenderingOveruseEnabled) {
                flags |= STATE_FLAG_RENDERING_OVERUSE_ENABLED;
            }
        }

        // State and flags are combined into one value; setCompoundState decides whether anything
        // changed.
        setCompoundState(state | flags);
    }

    /**
     * Does nothing when the value is unchanged, so listeners see only real transitions.
     */
    private void setCompoundState(int compoundState) {
        if (mCompoundState != compoundState) {
            final int oldState = JniCompoundStatae.decodeState(mCompoundState);
            final int oldFlags = JniCompoundStatae.decodeFlags(mCompoundState);
            final int newState = JniCompoundStatae.decodeState(compoundState);
            final int newFlags = JniCompoundStatae.decodeFlags(compoundState);
            mCompoundState = compoundState;

            LOGGER.i("State changed: " + oldState + "/" + Integer.toBinaryString(oldFlags)
                    + " -> " + newState + "/" + Integer.toBinaryString(newFlags));

            // On becoming active, the renderer is enabled on its OpenGL thread, waiting until that
            // is done, and the current layout is re-sent to native code. Leaving the active state
            // disables the renderer the same way.
            if (newState != oldState) {
                if (newState == STATE_ACTIVE) {
                    mOpenGlRenderer.getOpenGlThread().postActionAndWait(mEnableOpenGlRendererAction);
                    updateViewLayout();
                } else {
                    mOpenGlRenderer.getOpenGlThread()
                            .postActionAndWait(mDisableOpenGlRendererAction);
                }
            }

            // Losing the camera sharing flag stops capture. The call is posted so that
            // stopCapture's own updateState does not run inside this call before listeners are
            // notified.
            if (newFlags != oldFlags) {
                final boolean wasAllowed = (oldFlags & STATE_FLAG_CAMERA_SHARING_ALLOWED) != 0;
                final boolean nowAllowed = (newFlags & STATE_FLAG_CAMERA_SHARING_ALLOWED) != 0;
                if (wasAllowed && !nowAllowed) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopCapture();
                        }
                    });
                }
            }

            // Start events fire on every transition into STATE_ACTIVE while tracking is enabled,
            // the usage events only the first time. The presenter start event is checked only on
            // this same transition.
            if (newState != oldState && newState == STATE_ACTIVE) {
                if (getJniClient().getJniMeetingSettings().getTrackerEnabled()) {
                    Tracker.getInstance().trackEvent("mc_video_start");
                    if (mTrackVideo) {
                        mTrackVideo = false;
                        Tracker.getInstance().trackEvent("mc_video_usage");
                    }
                }
                if ((oldFlags & STATE_FLAG_PRESENTER) == 0
                        && (newFlags & STATE_FLAG_PRESENTER) != 0
                        && getJniClient().getJniMeetingSettings().getTrackerEnabled()) {
                    Tracker.getInstance().trackEvent("mc_video_presenter_start");
                    if (mTrackPresenter) {
                        mTrackPresenter = false;
                        Tracker.getInstance().trackEvent("mc_video_presenter_usage");
                    }
                }
            }

            // Listeners get the decoded values from getState and getStateFlags, not the raw
            // compound int.
            for (final WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onStateChanged(getState(), getStateFlags());
                }
            }
        }
    }

    /**
     * Maps camera quality to a pixel count: low 76800, medium 307200 and high 921600, with any
     * unlisted quality keeping the low value. The frame rate from settings is passed on unchanged.
     */
    private void updateCameraResolutionAndFrameRate() {
        if (isInitialized()) {
            int resolution = DoubleInt.decodeFirstInt(CAMERA_RESOLUTION_LOW)
                    * DoubleInt.decodeSecondInt(CAMERA_RESOLUTION_LOW);
            final int frameRate = getJniClient().getJniMeetingSettings().getCameraFrameRate();

            switch (getJniClient().getJniMeetingSettings().getCameraQuality()) {
                case MeetingSettings.CAMERA_QUALITY_LOW:
                    resolution = DoubleInt.decodeFirstInt(CAMERA_RESOLUTION_LOW)
                            * DoubleInt.decodeSecondInt(CAMERA_RESOLUTION_LOW);
                    break;
                case MeetingSettings.CAMERA_QUALITY_MEDIUM:
                    resolution = DoubleInt.decodeFirstInt(CAMERA_RESOLUTION_MEDIUM)
                            * DoubleInt.decodeSecondInt(CAMERA_RESOLUTION_MEDIUM);
                    break;
                case MeetingSettings.CAMERA_QUALITY_HIGH:
                    resolution = DoubleInt.decodeFirstInt(CAMERA_RESOLUTION_HIGH)
                            * DoubleInt.decodeSecondInt(CAMERA_RESOLUTION_HIGH);
                    break;
            }

            CameraManager.getInstance().setResolution(resolution);
            CameraManager.getInstance().setFrameRate(frameRate);
        }
    }

    /**
     * Needs video media enabled in settings and the sharing flag already set; otherwise nothing
     * changes. The request is recorded even while locks exist, so the last unlockCameraStart can
     * start the camera.
     */
    public void startCapture() {
        if (isInitialized()) {
            if (getJniClient().getJniMeetingSettings()
                    .isMediaEnabled(MeetingSettings.MEDIA_VIDEO)) {
                if ((getStateFlags() & STATE_FLAG_CAMERA_SHARING_ALLOWED) != 0) {
                    mIsCameraRequested = true;
                    if (mCameraLocks.isEmpty()) {
                        // Asks native code to enable video before the camera is configured and
                        // opened.
                        setEnabled(true);
                        updateCameraResolutionAndFrameRate();
                        CameraManager.getInstance().setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
                        CameraManager.getInstance().startCapturing(mCameraFramesListener);
                    }
                    // State and the native sync follow even when a lock prevented opening the
                    // camera.
                    updateState();
                    postSyncJniVideoControllerState();
                }
            }
        }
    }

    /**
     * Clears the request, unlike lockCameraStart, so a later unlock does not restart the camera.
     */
    public void stopCapture() {
        if (isInitialized()) {
            mIsCameraRequested = false;
            doStopCapture();
        }
    }

    /**
     * Stops local capture but leaves mIsCameraRequested as it is, which lockCameraStart relies on.
     */
    private void doStopCapture() {
        if (isInitialized()) {
            CameraManager.getInstance().stopCapturing(mCameraFramesListener);
            updateState();
            postSyncJniVideoControllerState();
        }
    }

    /**
     * Locks are tags in a set, so a tag added twice is removed by one unlock, and unknown tags are
     * ignored. Capture restarts only after the last lock is gone and only if it is still
     * requested.
     */
    public void unlockCameraStart(String tag) {
        if (isInitialized()) {
            mCameraLocks.remove(tag);
            LOGGER.i("Camera locks updated: " + mCameraLocks);
            if (mIsCameraRequested && mCameraLocks.isEmpty()) {
                startCapture();
            }
        }
    }

    /**
     * Each lock stops the camera at once, even when earlier locks already did.
     */
    public void lockCameraStart(String tag) {
        if (isInitialized()) {
            mCameraLocks.add(tag);
            LOGGER.i("Camera locks updated: " + mCameraLocks);
            doStopCapture();
        }
    }

    /**
     * Acts only when initialized, joined, and the voice controller is either not active or has
     * played its welcome. Then, by priority: not allowed stops capture and calls jniStop; disabled
     * stops capture and calls jniStart with false; requested without locks and allowed for
     * moderators or by flag calls jniStart with true and starts capture; any other case stops
     * capture with jniStart false.
     */
    private void syncJniVideoControllerState() {
        final boolean hasSession = getJniClient().getJniSessionController().isJoined();
        final boolean hasMedia = getJniClient().getJniVoiceController().getState()
                != JniVoiceController.STATE_ACTIVE
                || (getJniClient().getJniVoiceController().getStateFlags()
                & JniVoiceController.STATE_FLAG_WELCOME_PLAYED) != 0;

        if (isInitialized() && hasSession && hasMedia) {
            final boolean isAllowedBySubscription = isAllowedBySubscription();
            final boolean isAllowedByBridge = isAllowedByBridge();
            final boolean isEnabled = isEnabled();

            // Stamped before the native calls, so the next post is delayed from this point.
            mSyncTime = SystemClock.elapsedRealtime();

            if (isAllowedBySubscription && isAllowedByBridge) {
                if (isEnabled) {
                    if (mIsCameraRequested && mCameraLocks.isEmpty()) {
                        final boolean isModerator = getJniClient().getJniSessionController()
                                .isModerator();
                        final boolean isCameraAllowed =
                                (getStateFlags() & STATE_FLAG_CAMERA_SHARING_ALLOWED) != 0;
                        if (isModerator || isCameraAllowed) {
                            LOGGER.i("Camera sync: requesting capture start");
                            jniStart(getJniObjectPtr(), true);
                            jniStartCapture(getJniObjectPtr());
                        } else {
                            LOGGER.i("Camera sync: requesting capture stop: capture is not allowed");
                            jniStopCapture(getJniObjectPtr());
                            jniStart(getJniObjectPtr(), false);
                        }
                    } else {
                        LOGGER.i("Camera sync: requesting capture stop: capture is not active"
                                + " [camera requested: " + mIsCameraRequested
                                + ", camera locks: " + mCameraLocks + "]");
                        jniStopCapture(getJniObjectPtr());
                        jniStart(getJniObjectPtr(), false);
                    }
                } else {
                    LOGGER.i("Camera sync: requesting capture stop: video is disabled by bridge - keep video media alive");
                    jniStopCapture(getJniObjectPtr());
                    jniStart(getJniObjectPtr(), false);
                }
            } else {
                LOGGER.i("Camera sync: requesting capture stop: video either is not allowed in account or disabled by bridge");
                jniStopCapture(getJniObjectPtr());
                jniStop(getJniObjectPtr());
            }

            // The native calls above can change the inputs that updateState reads, so state is
            // recomputed afterwards.
            updateState();
        } else {
            LOGGER.i("Camera sync: skipping capture syncs: not initialized or not joined or media is not allowed");
        }
    }

    /**
     * Cancels any pending sync and reposts, so at most one is queued, spaced STATE_SYNC_DELAY
     * after the last sync. If the last sync was at 10000 ms and now is 10300 ms, the delay is 700
     * ms; at 11500 ms it is 0.
     */
    private void postSyncJniVideoControllerState() {
        final long time = SystemClock.elapsedRealtime();
        final long delay = Math.max(mSyncTime + STATE_SYNC_DELAY - time, 0);
        mHandler.removeCallbacks(mSyncJniVideoControllerStateRunnable);
        mHandler.postDelayed(mSyncJniVideoControllerStateRunnable, delay);
    }

    public void setViewLayoutFlags(int flags) {
        if (isInitialized()) {
            jniSetViewLayoutFlags(getJniObjectPtr(), flags);
        }
    }

    /**
     * The layout is sent to native code before listeners get onViewLayoutChanged(true).
     */
    public void setActiveSpeakerView() {
        if (isInitialized()) {
            mViewLayout = VIEW_LAYOUT_ACTIVE_SPEAKER;
            updateViewLayout();
            for (final WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onViewLayoutChanged(true);
                }
            }
        }
    }

    public void setGalleryView() {
        if (isInitialized()) {
            mViewLayout = VIEW_LAYOUT_GALLERY_VIEW;
            updateViewLayout();
            for (final WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onViewLayoutChanged(false);
                }
            }
        }
    }

    /**
     * Stores the array it is given without copying; only the spotlight app data handler calls it.
     */
    private void setSpotlightView(long[] sessionIds) {
        if (isInitialized()) {
            mViewLayout = VIEW_LAYOUT_SPOTLIGHT_VIEW;
            mViewLayoutSessionIds = sessionIds != null ? sessionIds : CommonUtils.EMPTY_LONGS;
            updateViewLayout();
            for (final WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onViewLayoutChanged(false);
                }
            }
        }
    }

    public int getViewLayoutPageSize() {
        return mViewLayoutPageSize;
    }

    /**
     * A changed size re-sends the current layout when initialized; before that, only the stored
     * value changes.
     */
    public void setViewLayoutPageSize(int pageSize) {
        if (mViewLayoutPageSize != pageSize) {
            mViewLayoutPageSize = pageSize;
            if (isInitialized()) {
                updateViewLayout();
            }
        }
    }

    /**
     * Gallery and spotlight use mViewLayoutPageSize; the active speaker call takes no size.
     */
    private void updateViewLayout() {
        switch (mViewLayout) {
            case VIEW_LAYOUT_ACTIVE_SPEAKER:
                jniSetActiveSpeakerView(getJniObjectPtr());
                break;
            case VIEW_LAYOUT_GALLERY_VIEW:
                jniSetGalleryView(getJniObjectPtr(), mViewLayoutPageSize);
                break;
            case VIEW_LAYOUT_SPOTLIGHT_VIEW:
                jniSetSpotlightView(getJniObjectPtr(), mViewLayoutPageSize, mViewLayoutSessionIds);
                break;
        }
    }

    public void rewindSlots(int type) {
        if (isInitialized()) {
            jniRewindSlots(getJniObjectPtr(), type);
        }
    }

    public void requestStatistics() {
        if (isInitialized()) {
            jniRequestStatistics(getJniObjectPtr());
        }
    }

    /**
     * Scans every attendee's sessions and counts those in the client's sub conference, excluding
     * the client session, with media other than controlling. Returns false as soon as a second one
     * is found, so a single such session still counts as empty.
     */
    private boolean isFeedEmpty() {
        final long clientSessionId = getJniClient().getJniSessionController().getClientSessionId();
        final long clientSubConferenceNumber = getJniClient().getJniSessionController()
                .getClientSessionSubConferenceNumber();
        final Attendees attendees = getJniClient().getJniAttendeeController().getAttendees();
        int identifiedSessionsCount = 0;
        for (int i = 0; i < attendees.getCount(); i++) {
            final Attendee attendee = attendees.get(i);
            for (int j = 0; j < attendee.getSessionsCount(); j++) {
                final Session session = attendee.getSessionAt(j);
                if (session.getSubConfAttributes().mSubConfNumber == clientSubConferenceNumber
                        && session.getBaseAttributes().mSessionId != clientSessionId
                        && (session.getBaseAttributes().mMediaType & ~JniApi.MEDIA_TYPE_CONTROLLING)
                        != 0) {
                    identifiedSessionsCount += 1;
                    if (identifiedSessionsCount > 1) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private native void jniEnableVideo(long controller);

    private native void jniDisableVideo(long controller);

    private native void jniEnableFeed(long controller);

    private native void jniDisableFeed(long controller);

    private native void jniSuspendFeed(long controller, boolean value);

    private native void jniEnableRenderingOveruse(long controller);

    private native void jniDisableRenderingOveruse(long controller);

    private native void jniSelectStreamQualities(long controller,
                                                 long[] streamsQualities);

    private native void jniResetStreamsQuality(long controller);

    private native void jniEnableSelfViewStream(long controller);

    private native void jniDisableSelfViewStream(long controller);

    private native void jniStart(long controller, boolean playSamples);

    private native void jniStop(long controller);

    private native void jniLockStream(long controller, int streamIdx);

    private native void jniLockStreamBySessionId(long controller, int streamIdx, long sessionId);

    private native void jniUnlockStream(long controller, int streamIdx);

    private native void jniScrollFeed(long controller, int offset);

    private native void jniStartCapture(long controller);

    private native void jniStopCapture(long controller);

    private native void jniSetViewLayoutFlags(long controller, int flags);

    private native void jniSetActiveSpeakerView(long controller);

    private native void jniSetGalleryView(long controller, int pageSize);

    private native void jniSetSpotlightView(long controller, int pageSize, long[] sessionIds);

    private native void jniRewindSlots(long controller, int type);

    private native void jniRequestStatistics(long controller);

    /**
     * onInitialized registers the remaining listeners, pushes the camera settings and starts the
     * renderer; onPostInitialized then computes the first state.
     */
    private final JniMeetingClient.Listener mMeetingClientListener =
            new JniMeetingClient.ListenerImpl() {
                @Override
                public void onInitialized(JniMeetingClient jniClient) {
                    jniClient.getJniSessionController().addListener(mSessionControllerListener);
                    jniClient.getJniAttendeeController().addListener(mAttendeeControllerListener);
                    jniClient.getJniVoiceController().addListener(mVoiceControllerListener);
                    jniClient.getJniMeetingSettings().addListener(mMeetingSettingsListener);
                    jniClient.getJniMeetingAttributes().addListener(mMeetingAttributesListener);
                    CameraManager.getInstance().addStateListener(mCameraStateListener);
                    updateCameraResolutionAndFrameRate();
                    mOpenGlRenderer.start();
                }

                @Override
                public void onPostInitialized(JniMeetingClient jniClient) {
                    updateState();
                }
            };

    /**
     * Joining triggers a capture sync, since syncJniVideoControllerState skips while not joined;
     * group and override changes alter isAllowedByPolicy and so recompute state.
     */
    private final JniSessionController.Listener mSessionControllerListener =
            new JniSessionController.ListenerImpl() {
                @Override
                public void onSessionJoined() {
                    postSyncJniVideoControllerState();
                }

                @Override
                public void onSessionGroupAttributesChanged() {
                    updateState();
                }

                @Override
                public void onSessionMediaOverridesChanged() {
                    updateState();
                }

                // Parses the comma-separated calls entry. Each piece is trimmed and parsed, and
                // values that fail to parse or are zero are dropped, so "12, 34,x" gives [12, 34].
                @Override
                public void onSessionSpotlightAppDataChanged(Map<String, String> appData) {
                    final String calls = appData.get("calls");
                    final LongArrayList sessionIdsList;
                    if (calls != null) {
                        sessionIdsList = new LongArrayList();
                        final String[] sessionIdsArray = calls.split(",");
                        for (String sessionIdStr : sessionIdsArray) {
                            final long sessionId = NumberUtils
                                    .parseLong(TextUtils.trim(sessionIdStr), 0);
                            if (sessionId != 0) {
                                sessionIdsList.add(sessionId);
                            }
                        }
                    } else {
                        sessionIdsList = null;
                    }
                    LOGGER.i("Spotlight session IDs received: "
                            + (sessionIdsList != null ? Arrays.toString(sessionIdsList.toArray())
                            : "NULL"));

                    // Stores and notifies only when the list changed, including a change between
                    // null and non-null.
                    if ((sessionIdsList != null && (mSpotlightSessionIds == null
                            || !Arrays.equals(mSpotlightSessionIds, sessionIdsList.toArray())))
                            || sessionIdsList == null && mSpotlightSessionIds != null) {
                        mSpotlightSessionIds =
                                sessionIdsList != null ? sessionIdsList.toArray() : null;
                        for (final WeakReference<Listener> ref : mListeners) {
                            final Listener listener = ref.get();
                            if (listener != null) {
                                listener.onSpotlightSessionsUpdated();
                            }
                        }
                    }
                    LOGGER.i("Spotlight session IDs updated: " + Arrays
                            .toString(mSpotlightSessionIds));
                    // The layout is applied on every callback, changed or not: spotlight when ids
                    // exist, gallery otherwise.
                    if (mSpotlightSessionIds != null) {
                        setSpotlightView(mSpotlightSessionIds);
                    } else {
                        setGalleryView();
                    }
                }
            };

    /**
     * Join, drop and base attribute updates all recompute state, since they feed isFeedEmpty and
     * the presenter checks.
     */
    private final JniAttendeeController.Listener mAttendeeControllerListener =
            new JniAttendeeController.ListenerImpl() {
                @Override
                public void onAttendeeAfterAction(Session session, int action, int flags) {
                    switch (action) {
                        case JniAttendeeController.ACTION_JOIN:
                            updateState();
                            break;
                        case JniAttendeeController.ACTION_DROP:
                            updateState();
                            break;
                        case JniAttendeeController.ACTION_UPDATE_BASE_ATTRIBUTES:
                            updateState();
                            break;
                    }

                    // A sub conference change on the client session also re-syncs capture, since
                    // isFeedEmpty compares sub conference numbers.
                    if (action == JniAttendeeController.ACTION_UPDATE_SUB_CONFERENCE_ATTRIBUTES
                            && (flags
                            & JniAttendeeController.ACTION_FLAG_CLIENT_SESSION) != 0) {
                        postSyncJniVideoControllerState();
                        updateState();
                    }
                }
            };

    private final JniVoiceController.Listener mVoiceControllerListener =
            new JniVoiceController.ListenerImpl() {
                // Last computed media-allowed value; null until the first callback, so the first
                // callback always posts a sync.
                Boolean mIsMediaAllowed = null;

                @Override
                public void onStateChanged(int state, int flags) {
                    final boolean isMediaAllowed = state != JniVoiceController.STATE_ACTIVE
                            || (flags & JniVoiceController.STATE_FLAG_WELCOME_PLAYED) != 0;
                    if (mIsMediaAllowed == null || mIsMediaAllowed != isMediaAllowed) {
                        mIsMediaAllowed = isMediaAllowed;
                        postSyncJniVideoControllerState();
                    }
                }
            };

    private final JniMeetingSettings.Listener mMeetingSettingsListener =
            new JniMeetingSettings.ListenerImpl() {
                @Override
                public void onEnabledMediaUpdated(int oldMedia, int newMedia) {
                    // XOR isolates the changed bits, so only a change of the video bit reaches
                    // setEnabled.
                    if (((oldMedia ^ newMedia) & MeetingSettings.MEDIA_VIDEO) != 0) {
                        final boolean videoMediaEnabled = (newMedia
                                & MeetingSettings.MEDIA_VIDEO) != 0;
                        setEnabled(videoMediaEnabled);
                    }
                }

                // Quality and frame rate changes both recompute the camera settings from scratch.
                @Override
                public void onCameraQualityUpdated(int oldValue, int newValue) {
                    if (isInitialized()) {
                        updateCameraResolutionAndFrameRate();
                    }
                }

                @Override
                public void onCameraFrameRateUpdated(int oldValue, int newValue) {
                    if (isInitialized()) {
                        updateCameraResolutionAndFrameRate();
                    }
                }
            };

    JniMeetingAttributes.Listener mMeetingAttributesListener = new JniMeetingAttributes.Listener() {
        @Override
        public void onAttributeUpdated(MeetingAttributes.Attribute attribute) {
            if (attribute instanceof MeetingAttributes.VideoAttribute) {
            }
        }
    };

    private final CameraManager.StateListener mCameraStateListener =
            new CameraManager.StateListenerImpl() {
                @Override
                public void onInterrupted() {
                    // Interruption clears the request, so the camera does not restart on a later
                    // unlock.
                    if (mIsCameraRequested) {
                        stopCapture();
                    }
                }
            };

    private final CameraManager.FramesListener mCameraFramesListener =
            new CameraManager.FramesListener() {
                @Override
                public void onFrameCaptured(CameraConfiguration configuration, byte[] buffer) {
                }
            };

    /**
     * A single runnable instance, so removeCallbacks in postSyncJniVideoControllerState finds the
     * pending one.
     */
    private final Runnable mSyncJniVideoControllerStateRunnable = new Runnable() {
        @Override
        public void run() {
            syncJniVideoControllerState();
        }
    };

    /**
     * Run on the renderer's OpenGL thread through postActionAndWait from setCompoundState.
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
     * Snapshot of one frame callback's metadata, carried by both MSG_SIZE and MSG_FRAME; mIsEmpty
     * is true for empty or invalid frames.
     */
    private static class FrameParams {
        final int mStream;
        final long mSessionId;
        final int mWidth;
        final int mHeight;
        final boolean mIsEmpty;

        public FrameParams(int stream, long sessionId, int width, int height, boolean isEmpty) {
            mStream = stream;
            mSessionId = sessionId;
            mWidth = width;
            mHeight = height;
            mIsEmpty = isEmpty;
        }
    }

    /**
     * Posts the change to mHandler, so the field and updateState are touched there and not on the
     * caller's thread.
     */
    private void jniOnVideoStateChanged(final boolean isActive) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsActive = isActive;
                updateState();
            }
        });
    }

    /**
     * A zero mask is ignored, so accessible streams are never cleared through this path.
     */
    private void jniOnVideoStreamSourcesChanged(final int streams) {
        if (streams != 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setAccessibleStreams(streams);
                }
            });
        }
    }

    /**
     * Valid non-empty frames always pass; others pass only with mProcessEmptyFrames. A null frame
     * with mProcessEmptyFrames true gets mIsEmpty true and clears the stream's available bit; with
     * it false, nothing happens.
     */
    private void jniOnVideoFrameUpdated(
            int stream, long sessionId, ByteBuffer frame, int width, int height, boolean isEmpty) {
        final boolean frameValid = frame != null && width > 0 && height > 0;
        if ((frameValid && !isEmpty) || mProcessEmptyFrames) {
            final boolean isFrameInvalidOrEmpty = !frameValid || isEmpty;
            final FrameParams frameParams =
                    new FrameParams(stream, sessionId, width, height, isFrameInvalidOrEmpty);
            mHandler.sendMessage(Message.obtain(mHandler, MSG_SIZE, frameParams));
            // The renderer gets the buffer directly on the calling thread; only the listener
            // notifications are deferred.
            mOpenGlRenderer.updateFrame(stream, sessionId, frame, width, height);
            mHandler.sendMessage(Message.obtain(mHandler, MSG_FRAME, frameParams));
        }
    }

    /**
     * Both enable callbacks set mIsEnabled on the handler, notify listeners and recompute state.
     */
    private void jniOnVideoEnabled() {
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
     * Listeners get onDisabled before capture stops and state updates; mc_video_disabled is
     * tracked only once.
     */
    private void jniOnVideoDisabled() {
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
                stopCapture();
                updateState();

                if (getJniClient().getJniMeetingSettings().getTrackerEnabled() && mTrackDisabled) {
                    mTrackDisabled = false;
                    Tracker.getInstance().trackEvent("mc_video_disabled");
                }
            }
        });
    }

    /**
     * Forwards the overuse mask as is; no state field changes.
     */
    private void jniOnVideoOveruseDetected(final int sources) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<Listener> ref : mListeners) {
                    Listener listener = ref.get();
                    if (listener != null) {
                        listener.onOveruseDetected(sources);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the map only when it differs. Zero session ids are skipped, so a stream mapped to 0
     * ends up with no entry.
     */
    private void jniOnVideoPresentersChanged(final Map<Integer, Long> presenters) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!comparePresenters(mStreamSessionIds, presenters)) {
                    final StringBuilder b = new StringBuilder();
                    mStreamSessionIds.clear();
                    for (Map.Entry<Integer, Long> presenter : presenters.entrySet()) {
                        if (presenter.getValue() != 0) {
                            if (b.length() > 0) {
                                b.append(", ");
                            }
                            b.append(presenter.getKey()).append(" -> ").append(presenter.getValue());
                            mStreamSessionIds.put(presenter.getKey(), presenter.getValue());
                        }
                    }
                    LOGGER.i("Video presenters: " + b);
                    for (final WeakReference<Listener> ref : mListeners) {
                        final Listener listener = ref.get();
                        if (listener != null) {
                            listener.onStreamSessionsUpdated();
                        }
                    }
                    updateState();
                }
            }

            // Equal only with equal sizes and every old key present with the same value; the key
            // is narrowed to int for the lookup. Since zero entries are never stored, a new map
            // containing a zero value never compares equal.
            boolean comparePresenters(SparseLongArrayWithLongKey oldMap,
                                      Map<Integer, Long> newMap) {
                if (oldMap.size() != newMap.size()) {
                    return false;
                }
                for (int i = 0; i < oldMap.size(); i++) {
                    final long key = oldMap.keyAt(i);
                    final long value = oldMap.valueAt(i);
                    final Long newValue = newMap.get((int) key);
                    if (newValue == null || newValue != value) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    private void jniOnVideoFeedReset() {

    }

    /**
     * Lock results go through setLockedSessionId on the handler, which emits the lock events.
     */
    private void jniOnVideoStreamLockStatusChanged(final int stream, final long sessionId,
                                                   final boolean isLocked) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setLockedSessionId(stream, sessionId, isLocked);
            }
        });
    }

    /**
     * Watched only contributes STATE_FLAG_WATCHED when this client is also a presenter.
     */
    private void jniOnVideoStreamStatusChanged(final boolean isWatched) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsWatched = isWatched;
                updateState();
            }
        });
    }

    private void jniOnVideoProposal(long sessionId, final boolean isCameraSharingAllowed) {


    }

    /**
     * The hold type is kept only while on hold. Starting a hold stops capture and clears the
     * request; ending one posts a sync instead.
     */
    private void jniOnVideoMediaOnHold(final boolean isOnHold, final int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsOnHold = isOnHold;
                mHoldType = mIsOnHold ? type : 0;

                if (mIsOnHold) {
                    stopCapture();
                } else {
                    postSyncJniVideoControllerState();
                }

                updateState();
            }
        });
    }

    /**
     * Capture is stopped before listeners hear onRejected.
     */
    private void jniOnVideoRejected() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stopCapture();
                for (final WeakReference<Listener> ref : mListeners) {
                    final Listener listener = ref.get();
                    if (listener != null) {
                        listener.onRejected();
                    }
                }
            }
        });
    }

    /**
     * Replaces the stored reference; getStatistics returns that same object.
     */
    private void jniOnVideoStatisticsUpdated(final JniVideoStatistics statistics) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mStatistics = statistics;
                for (final WeakReference<Listener> ref : mListeners) {
                    final Listener listener = ref.get();
                    if (listener != null) {
                        listener.onStatisticsUpdated();
                    }
                }
            }
        });
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the controller alive; messages
     * handled after it is collected are dropped.
     */
    private static class Handler extends JniHandler {
        private final WeakReference<JniVideoController> mControllerRef;

        public Handler(JniVideoController controller) {
            mControllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            final JniVideoController controller = mControllerRef.get();
            if (controller != null) {
                switch (msg.what) {
                    case MSG_FRAME: {
                        final FrameParams params = (FrameParams) msg.obj;
                        if (params != null) {
                            // A non-empty frame sets the stream's available bit and an empty or
                            // invalid one clears it, before onFrameUpdated is sent.
                            if (!params.mIsEmpty) {
                                controller.setAvailableStreams(controller.mAvailableStreams
                                        | (1 << params.mStream));
                            } else {
                                controller.setAvailableStreams(controller.mAvailableStreams
                                        & ~(1 << params.mStream));
                            }
                            for (final WeakReference<Listener> ref : controller.mListeners) {
                                final Listener listener = ref.get();
                                if (listener != null) {
                                    listener.onFrameUpdated(params.mStream, params.mSessionId);
                                }
                            }
                        }
                        break;
                    }
                    case MSG_SIZE: {
                        final FrameParams params = (FrameParams) msg.obj;
                        if (params != null) {
                            for (final WeakReference<Listener> ref : controller.mListeners) {
                                final Listener listener = ref.get();
                                if (listener != null) {
                                    listener.onFrameSize(params.mStream, params.mSessionId,
                                            params.mWidth, params.mHeight);
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        // Only MSG_FRAME and MSG_SIZE are sent to this handler.
                        Assert.ASSERT();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Static shortcuts that go through the current client instance and return false when there is
     * none.
     */
    public static class Utils {
        public static boolean isPresenterSession(Session session) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
            return jniClient != null
                    ? jniClient.getJniVideoController().isPresenterSession(session)
                    : false;
        }

        public static boolean isPresenterAttendeeSession(Session session) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
            return jniClient != null
                    ? jniClient.getJniVideoController().isPresenterAttendeeSession(session)
                    : false;
        }

        public static boolean isPresenterAttendee(Attendee attendee) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
            return jniClient != null
                    ? jniClient.getJniVideoController().isPresenterAttendee(attendee)
                    : false;
        }
    }

    /**
     * Box-blurs a camera frame in the background. It decodes into RGB ints, blurs rows into the
     * second buffer, blurs columns back into the first, then encodes to YUV. Any failing step,
     * including cancellation, ends in IllegalArgumentException.
     */
    private static class BlurCameraFrameJob extends AsyncJob<Void, BlurCameraFrameJob.Result> {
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

        final int mFrameWidth;
        final int mFrameHeight;
        final byte[] mFrameBuffer;
        final int[] mRgbBlurredBuffer1;
        final int[] mRgbBlurredBuffer2;
        final byte[] mYuvBlurredBuffer;

        BlurCameraFrameJob(int frameWidth, int frameHeight, byte[] frameBuffer) {
            mFrameWidth = frameWidth;
            mFrameHeight = frameHeight;
            // The input is copied, so the job keeps its own pixels while the caller's buffer can
            // be reused.
            mFrameBuffer = Arrays.copyOf(frameBuffer, frameBuffer.length);
            mRgbBlurredBuffer1 = new int[frameWidth * frameHeight];
            mRgbBlurredBuffer2 = new int[frameWidth * frameHeight];
            // width * height * 3 / 2 bytes, the size of a 4:2:0 YUV frame; 640 x 480 gives 460800.
            mYuvBlurredBuffer = new byte[frameWidth * frameHeight * 3 / 2];
        }

        @NonNull
        @Override
        protected Result doExecute(
                @Nullable AsyncTask<?, ?> parentTask,
                @Nullable ProgressHandler<Void> progressHandler) throws Exception {
            final int frameArea = mFrameWidth * mFrameHeight;
            final float WEIGHT_FACTOR = 32;
            // The blur radius grows with frame size: 640 x 480 has area 307200, a square root of
            // about 554.3, divided by 32 gives 17.3, rounded to 17.
            int weight = Math.round((float) Math.sqrt(frameArea) / WEIGHT_FACTOR);

            final long time = SystemClock.elapsedRealtime();
            if (!CameraManager.Frame.decode(mFrameBuffer, mRgbBlurredBuffer1, mFrameWidth, mFrameHeight)
                    || !blurHorizontally(mRgbBlurredBuffer1, mRgbBlurredBuffer2,
                    mFrameWidth, mFrameHeight, weight)
                    || !blurVertically(mRgbBlurredBuffer2, mRgbBlurredBuffer1,
                    mFrameWidth, mFrameHeight, weight)
                    || !CameraManager.Frame.encode(mRgbBlurredBuffer1, mYuvBlurredBuffer,
                    mFrameWidth, mFrameHeight)) {
                throw new IllegalArgumentException();
            }

            LOGGER.d("Camera frame blurring took " + (SystemClock.elapsedRealtime() - time)
                    + "ms for resolution " + mFrameWidth + "x" + mFrameHeight);

            return new Result(mFrameWidth, mFrameHeight, mYuvBlurredBuffer);
        }

        /**
         * Keeps running channel sums per row. At x 0 it seeds them from the row's first pixels;
         * after that it subtracts the pixel leaving on the left once x exceeds weight, and adds
         * one on the right while x is below width - weight. Alpha is always 0xff. Returns false on
         * cancellation or on any exception.
         */
        private boolean blurHorizontally(int[] inBuffer, int[] outBuffer, int width, int height,
                                         int weight) {
            try {
                int a, r = 0, g = 0, b = 0;

                int[] sums = new int[4];

                for (int y = 0; y < height; y++) {
                    sums[0] = sums[1] = sums[2] = sums[3] = 0;
                    for (int x = 0; x < width; x++) {
                        // Window size
                        int kl = Math.min(Math.max(x, 0), weight); // left
                        // The divisor is the clipped window on each side plus one; with weight 17
                        // in a 640-wide row, x 0 gives k 18 and x 100 gives 35.
                        int kr = Math.min(Math.max(width - x, 0), weight); // right
                        int k = kl + kr + 1;

                        int rgb;
                        int rowIndex = y * width;
                        if (x == 0) {
                            for (int i = Math.max(x - weight, 0); i < x + weight && i < width; i++) {
                                rgb = inBuffer[rowIndex + i];
                                sums[0] += (rgb >> 16) & 0xff;    // r
                                sums[1] += (rgb >> 8) & 0xff;  // g
                                sums[2] += rgb & 0xff;     // b
                            }
                        } else if (x > weight) {
                            rgb = inBuffer[rowIndex + x - weight - 1];
                            sums[0] -= (rgb >> 16) & 0xff;    // r
                            sums[1] -= (rgb >> 8) & 0xff;  // g
                            sums[2] -= rgb & 0xff;     // b
                        }
                        if (x < width - weight) {
                            rgb = inBuffer[rowIndex + x + weight - 1];
                            sums[0] += (rgb >> 16) & 0xff;    // r
                            sums[1] += (rgb >> 8) & 0xff;  // g
                            sums[2] += rgb & 0xff;     // b
                        }

                        // Blur
                        a = 0xff;
                        r = sums[0] / k;
                        g = sums[1] / k;
                        b = sums[2] / k;
                        int index = y * width + x;
                        outBuffer[index] = ((a & 0xff) << 24)
                                | ((r & 0xff) << 16)
                                | ((g & 0xff) << 8)
                                | (b & 0xff);
                    }
                    // Cancellation is checked once per row; the throw lands in the catch that
                    // returns false.
                    if (isCanceled()) {
                        throw new InterruptedException();
                    }
                }
            } catch (InterruptedException ignored) {
                return false;
            } catch (Exception e) {
                LOGGER.e("Failed to blur camera frame", e);
                return false;
            }
            return true;
        }

        /**
         * Same sliding sums as blurHorizontally, but down each column, stepping by width through
         * the buffer.
         */
        private boolean blurVertically(int[] inBuffer, int[] outBuffer, int width, int height,
                                       int weight) {
            try {
                int a, r = 0, g = 0, b = 0;

                int[] sums = new int[4];

                for (int x = 0; x < width; x++) {
                    sums[0] = sums[1] = sums[2] = sums[3] = 0;
                    for (int y = 0; y < height; y++) {
                        // Window size
                        int kh = Math.min(Math.max(y, 0), weight); // top
                        // Same clipped window as the horizontal pass, measured against height;
                        // with weight 17, y 0 gives k 18.
                        int kb = Math.min(Math.max(height - y, 0), weight); // bottom
                        int k = kh + kb + 1;

                        int rgb;
                        if (y == 0) {
                            for (int i = Math.max(y - weight, 0); i < y + weight && i < height; i++) {
                                rgb = inBuffer[width * i + x];
                                sums[0] += (rgb >> 16) & 0xff;    // r
                                sums[1] += (rgb >> 8) & 0xff;  // g
                                sums[2] += rgb & 0xff;     // b
                            }
                        } else if (y > weight) {
                            rgb = inBuffer[width * (y - weight - 1) + x];
                            sums[0] -= (rgb >> 16) & 0xff;    // r
                            sums[1] -= (rgb >> 8) & 0xff;  // g
                            sums[2] -= rgb & 0xff;     // b
                        }
                        if (y < height - weight) {
                            rgb = inBuffer[width * (y + weight - 1) + x];
                            sums[0] += (rgb >> 16) & 0xff;    // r
                            sums[1] += (rgb >> 8) & 0xff;  // g
                            sums[2] += rgb & 0xff;     // b
                        }

                        // Blur
                        a = 0xff;
                        r = sums[0] / k;
                        g = sums[1] / k;
                        b = sums[2] / k;
                        outBuffer[width * y + x] = ((a & 0xff) << 24)
                                | ((r & 0xff) << 16)
                                | ((g & 0xff) << 8)
                                | (b & 0xff);
                    }
                    // Checked once per column, so cancellation is noticed after at most one full
                    // column.
                    if (isCanceled()) {
                        throw new InterruptedException();
                    }
                }
            } catch (InterruptedException ignored) {
                return false;
            } catch (Exception e) {
                LOGGER.e("Failed to blur camera frame", e);
                return false;
            }
            return true;
        }
    }
}
