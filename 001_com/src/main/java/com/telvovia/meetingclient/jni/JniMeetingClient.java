/*
 * Wraps a native meeting client in a Java object that keeps three local progress flags, folds them
 * into one meeting state and reports each change to weakly held listeners. It owns one controller
 * per feature, and each controller is bound to a native pointer taken from the descriptor that
 * jniCreate returns. Native session, attendee and settings events reach this class through
 * controller listeners, which update the flags, the server clock offset and the statistics, then
 * call updateState. The nested Instance holds at most one live client and re-attaches listeners
 * that were registered before it existed. It tears the client down after a configurable delay once
 * the state falls back to idle or a wait timeout fires. Construction and destruction must run on
 * the main looper thread.
 */
package com.telvovia.meetingclient.jni;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.telvovia.commonlib.tracker.Tracker;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.FileUtils;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.PlatformUtils;
import com.telvovia.commonlib.utils.ResourcesUtils;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.commonlib.utils.Version;
import com.telvovia.meetingclient.jni.model.Session;
import com.telvovia.meetingclient.jni.tracker.TrackerEvents;

import java.io.File;
import java.lang.ref.WeakReference;

public class JniMeetingClient {

	private static final Log.Logger LOGGER = new Log.Logger(JniMeetingClient.class);

	/**
	 * Each state is a distinct single bit, so callers can test one state against several accepted
	 * states at once with a mask, as Instance.get does.
	 */
	public static final int STATE_IDLE = 1;
	public static final int STATE_STARTING = 2;
	public static final int STATE_JOINING = 4;
	public static final int STATE_MEETING = 8;
	public static final int STATE_MEETING_IS_ON_HOLD = 16;

	/**
	 * Masks are ANDed with getState(). ANY matches every state. ACTIVE (8 | 16 = 24) matches only
	 * MEETING and MEETING_IS_ON_HOLD. NOT_IDLE (~1) matches every state except IDLE.
	 */
	public static final int STATE_MASK_ANY = 0xffffffff;
	public static final int STATE_MASK_ACTIVE = STATE_MEETING | STATE_MEETING_IS_ON_HOLD;
	public static final int STATE_MASK_NOT_IDLE = ~STATE_IDLE;

	/**
	 * Upper bound for getDuration results. It equals Integer.MAX_VALUE, so the clamped long
	 * duration can be cast to int without wrapping.
	 */
	private static final long MAX_DURATION = (long) 0x7fffffff; // in milliseconds

	private final JniHandler mHandler = new JniHandler();
	/**
	 * Listeners are held through WeakReference, so every dispatch loop in this class skips entries
	 * whose referent has already been collected.
	 */
	private final Listeners<WeakReference<Listener>> mListeners = new Listeners<WeakReference<Listener>>();

	private final JniMeetingParams mJniMeetingParams;
	private final JniMeetingClientDescriptor mJniDescriptor;
	private final JniAttendeeController mJniAttendeeController;
	private final JniChatController mJniChatController;
	private final JniNetworkInspectorController mJniNetworkInspectorController;
	private final JniScreenSharingController mJniScreenSharingController;
	private final JniSessionController mJniSessionController;
	private final JniVoiceController mJniVoiceController;
	private final JniBroadcastController mJniBroadcastController;
	private final JniVideoController mJniVideoController;
	private final JniMeetingAttributes mJniMeetingAttributes;
	private final JniMeetingSettings mJniMeetingSettings;
	private final JniMeetingStatistics mJniMeetingStatistics = new JniMeetingStatistics();

	/**
	 * Becomes true only when jniCreate yields a descriptor with a non-zero client pointer. The
	 * public meeting actions assert it and return early when it is false.
	 */
	private boolean mIsInitialized = false;
	/**
	 * updateState checks these three flags in the order joined, established, starting, so the most
	 * advanced flag that is set decides the state.
	 */
	private boolean mIsStarting = false;
	private boolean mIsEstablished = false;
	private boolean mIsJoined = false;
	/**
	 * Text from a bridge terminate notification. If it is non-null when the state drops to idle,
	 * Instance closes the session with BRIDGE_REASON_NORMAL and this text as the description.
	 */
	private String mTerminationReason = null;
	private int mCompoundState = STATE_IDLE;
	/**
	 * Client elapsed seconds minus server seconds. Long.MAX_VALUE means no offset has been learned
	 * yet, and getDuration returns 0 while it holds that value.
	 */
	private long mServerTimeShift = Long.MAX_VALUE;
	/**
	 * Only the first reason ever stored is kept; see setSessionCloseReason.
	 */
	private SessionCloseReason mSessionCloseReason = null;
	/**
	 * One-shot flag, set from the audio policy at construction and cleared by the first
	 * onSessionPinChanged.
	 */
	private boolean mStartTelephonyAudioMediaOnJoin = false;

	/**
	 * Builds every controller, prepares the resource and temp folders, creates the native client
	 * and binds each controller to its native pointer. On failure the client is left uninitialized
	 * rather than throwing.
	 */
	private JniMeetingClient(Context context, JniMeetingParams meetingParams) {

		LOGGER.d("Creating jni meeting client...");

		// Construction must happen on the main looper thread; Instance.create is expected to be
		// called from there.
		Assert.ASSERT(Thread.currentThread() == Looper.getMainLooper().getThread());

		mJniMeetingParams = new JniMeetingParams(meetingParams);

		mJniAttendeeController = new JniAttendeeController(this);
		mJniChatController = new JniChatController(this);
		mJniNetworkInspectorController = new JniNetworkInspectorController(this);
		mJniScreenSharingController = new JniScreenSharingController(context, this);
		mJniSessionController = new JniSessionController(this);
		mJniVoiceController = new JniVoiceController(this);
		mJniBroadcastController = new JniBroadcastController(this);
		mJniVideoController = new JniVideoController(context, this);
		mJniMeetingAttributes = new JniMeetingAttributes(this);
		mJniMeetingSettings = new JniMeetingSettings(this);

		mStartTelephonyAudioMediaOnJoin = mJniMeetingParams.getAudioPolicy() == JniMeetingParams.AUDIO_POLICY_TELEPHONY;

		String resPath = null;
		String tempPath = null;

		// Folder creation errors are logged and swallowed. The paths then stay null and are handed
		// to jniCreate as null.
		try {
			final File resDir = new File(context.getFilesDir(), "voip_res");
			final File tempDir = new File(context.getCacheDir(), "temp");
			resDir.mkdirs();
			tempDir.mkdirs();
			resPath = resDir.getAbsolutePath();
			tempPath = tempDir.getAbsolutePath();
		} catch (Exception e) {
			LOGGER.e("Failed to create JNI folders", e);
		}

		// jniCreate receives this object along with the app name, version name, platform name and
		// the two folder paths, and returns the descriptor that holds every native pointer used
		// below.
		mJniDescriptor = jniCreate(this, context, mJniMeetingParams.getAppName(), Version.getVersionName(context), PlatformUtils.getPlatformName(), resPath, tempPath);

		// A null descriptor or a zero client pointer leaves mIsInitialized false. The controllers
		// then stay unbound, and startMeeting and the other actions stop at their assertion.
		if ((mJniDescriptor == null) || (mJniDescriptor.getMeetingClientPtr() == 0L)) {
			Assert.ASSERT();
		} else {

			mIsInitialized = true;

			// Every controller is bound to its own native pointer before any internal listener is
			// attached to it.
			mJniAttendeeController.bind(mJniDescriptor.getAttendeeControllerPtr());
			mJniChatController.bind(mJniDescriptor.getChatControllerPtr());
			mJniNetworkInspectorController.bind(mJniDescriptor.getNetworkInspectorControllerPtr());
			mJniScreenSharingController.bind(mJniDescriptor.getScreenSharingControllerPtr());
			mJniSessionController.bind(mJniDescriptor.getSessionControllerPtr());
			mJniVoiceController.bind(mJniDescriptor.getVoiceControllerPtr());
			mJniBroadcastController.bind(mJniDescriptor.getBroadcastControllerPtr());
			mJniVideoController.bind(mJniDescriptor.getVideoControllerPtr());

			// These internal listeners feed attendee, session and settings events back into this
			// client's flags, statistics and timers.
			mJniAttendeeController.addListener(mAttendeeControllerListener);
			mJniSessionController.addListener(mSessionControllerListener);
			mJniMeetingSettings.addListener(mMeetingSettingsListener);

			for (final WeakReference<Listener> weakRef : mListeners) {
				final Listener listener = weakRef.get();
				if (listener != null) {
					listener.onInitialized(this);
				}
			}

			for (final WeakReference<Listener> weakRef : mListeners) {
				final Listener listener = weakRef.get();
				if (listener != null) {
					listener.onPostInitialized(this);
				}
			}
		}

		LOGGER.d("Jni meeting client created");
	}

	/**
	 * Tears down listeners, controllers and finally the native client. The mIsInitialized guard
	 * makes a second call only log, and it must run on the main looper thread.
	 */
	private void destroy() {

		LOGGER.d("Destroying jni meeting client... [" + mSessionCloseReason + "]");

		Assert.ASSERT(Thread.currentThread() == Looper.getMainLooper().getThread());

		if (mIsInitialized) {

			mIsInitialized = false;

			// Listeners are cleared first, so none of them is told about changes made during
			// teardown.
			mListeners.clear();

			mHandler.destroy();

			mJniAttendeeController.removeListener(mAttendeeControllerListener);
			mJniSessionController.removeListener(mSessionControllerListener);
			mJniMeetingSettings.removeListener(mMeetingSettingsListener);

			// Every controller is destroyed before jniDestroy releases the native client whose
			// pointers the controllers were bound to.
			mJniAttendeeController.destroy();
			mJniChatController.destroy();
			mJniNetworkInspectorController.destroy();
			mJniScreenSharingController.destroy();
			mJniSessionController.destroy();
			mJniVoiceController.destroy();
			mJniBroadcastController.destroy();
			mJniVideoController.destroy();
			mJniMeetingAttributes.destroy();
			// Statistics are reset here, after Instance.destroy has already read them for
			// tracking.
			mJniMeetingStatistics.reset();

			jniDestroy(mJniDescriptor.getMeetingClientPtr());
		}

		LOGGER.d("Jni meeting client destroyed");
	}

	/**
	 * First write wins and the method returns true only when it stores the reason. For example,
	 * endMeetingAndDestroy stores CLIENT_REASON_NORMAL, then endMeeting drops the state to idle
	 * and the instance listener tries CLIENT_REASON_SESSION_TERMINATED, which is refused with
	 * false.
	 */
	boolean setSessionCloseReason(SessionCloseReason reason) {
		if (mSessionCloseReason == null) {
			mSessionCloseReason = reason;
			return true;
		}
		return false;
	}

	public SessionCloseReason getSessionCloseReason() {
		return mSessionCloseReason;
	}

	boolean isInitialized() {
		// Stricter than the field alone, because it also requires the descriptor and its client
		// pointer to be present.
		return mIsInitialized && (mJniDescriptor != null) && (mJniDescriptor.getMeetingClientPtr() != 0L);
	}

	/**
	 * Returns IDLE when the client is uninitialized, whatever mCompoundState holds; otherwise the
	 * state is decoded from mCompoundState by JniCompoundStatae.
	 */
	public int getState() {
		return mIsInitialized ? JniCompoundStatae.decodeState(mCompoundState) : STATE_IDLE;
	}

	/**
	 * Returns 0 when the client is uninitialized; otherwise the flags are decoded from
	 * mCompoundState by JniCompoundStatae.
	 */
	public int getStateFlags() {
		return mIsInitialized ? JniCompoundStatae.decodeFlags(mCompoundState) : 0;
	}

	/**
	 * Measured from the session creation time that the session controller reports; the result is 0
	 * until a server offset is known.
	 */
	public int getSessionDuration() {
		return getDuration(mJniSessionController.getSessionCreationTime());
	}

	/**
	 * Same calculation as getSessionDuration, but measured from the conference creation time.
	 */
	public int getMeetingDuration() {
		return getDuration(mJniSessionController.getConferenceCreationTime());
	}

	/**
	 * Converts a server timestamp in seconds into elapsed milliseconds. The current client seconds
	 * are shifted into server time with mServerTimeShift. Example: with a shift of 4000 and a
	 * client elapsed time of 5600 s, server now is 1600; a timestamp of 1300 gives 300 s, so the
	 * method returns 300000.
	 */
	private int getDuration(long timestampInSeconds) {
		// Returns 0 when the session controller is not established or no offset has been learned
		// yet.
		if (mJniSessionController.isEstablished() && (mServerTimeShift != Long.MAX_VALUE)) {

			// SystemClock.elapsedRealtime counts since boot and includes deep sleep, the same base
			// used when the offset is learned in onAttendeeAction.
			final long clientNowInSeconds = SystemClock.elapsedRealtime() / 1000;
			final long serverNowInSeconds = clientNowInSeconds - mServerTimeShift;
			final long durationInSeconds = serverNowInSeconds - timestampInSeconds;
			final long durationInMilliseconds = durationInSeconds * 1000;
			// A negative duration, where the timestamp lies after the computed server now, becomes
			// 0. Anything above MAX_VALUE is capped so the int cast stays exact.
			final long output = Math.min(Math.max(durationInMilliseconds, 0), MAX_DURATION);
			return (int) output;
		}
		return 0;
	}

	String getTerminationReason() {
		return mTerminationReason;
	}

	/**
	 * The listener is stored weakly, so the caller must keep its own strong reference or callbacks
	 * stop once the listener is collected.
	 */
	void addListener(Listener listener) {
		Listeners.addWeakListener(listener, mListeners);
	}

	void removeListener(Listener listener) {
		Listeners.removeWeakListener(listener, mListeners);
	}

	public JniMeetingClientDescriptor getJniDescriptor() {
		return mJniDescriptor;
	}

	public JniMeetingParams getJniMeetingParams() {
		return mJniMeetingParams;
	}

	public JniAttendeeController getJniAttendeeController() {
		return mJniAttendeeController;
	}

	public JniChatController getJniChatController() {
		return mJniChatController;
	}

	public JniNetworkInspectorController getJniNetworkInspectorController() {
		return mJniNetworkInspectorController;
	}

	public JniScreenSharingController getJniScreenSharingController() {
		return mJniScreenSharingController;
	}

	public JniSessionController getJniSessionController() {
		return mJniSessionController;
	}

	public JniVoiceController getJniVoiceController() {
		return mJniVoiceController;
	}

	public JniBroadcastController getJniBroadcastController() {
		return mJniBroadcastController;
	}

	public JniVideoController getJniVideoController() {
		return mJniVideoController;
	}

	public JniMeetingAttributes getJniMeetingAttributes() {
		return mJniMeetingAttributes;
	}

	public JniMeetingSettings getJniMeetingSettings() {
		return mJniMeetingSettings;
	}

	public JniMeetingStatistics getJniMeetingStatistics() {
		return mJniMeetingStatistics;
	}

	/**
	 * Only acts from IDLE, so calling it again while starting or in a meeting does nothing. It
	 * clears the progress flags, the termination text and the clock offset, and restarts the
	 * statistics before the native start.
	 */
	public void startMeeting() {

		if (!Assert.ASSERT(mIsInitialized)) {
			return;
		}

		if (getState() == JniMeetingClient.STATE_IDLE) {

			mIsStarting = true;
			mIsEstablished = false;
			mIsJoined = false;
			mTerminationReason = null;
			// Restoring the sentinel makes getDuration return 0 until the first attendee event
			// with flag bit 1 supplies a fresh offset for this meeting.
			mServerTimeShift = Long.MAX_VALUE;

			mJniMeetingStatistics.reset();
			mJniMeetingStatistics.setMeetingStartTime();

			// The native start runs before updateState. With only mIsStarting set, updateState
			// then moves the state from IDLE to STARTING and notifies listeners.
			jniStartMeeting(mJniDescriptor.getMeetingClientPtr(), mJniMeetingParams);

			updateState();
		}
	}

	/**
	 * Clears every progress flag, so updateState lands on IDLE. This reaches the instance
	 * listener, which asks for a delayed destroy.
	 */
	public void endMeeting() {

		if (!Assert.ASSERT(mIsInitialized)) {
			return;
		}

		if (getState() != JniMeetingClient.STATE_IDLE) {

			mIsStarting = false;
			mIsEstablished = false;
			mIsJoined = false;
			mTerminationReason = null;

			mJniMeetingStatistics.setMeetingStopTime();

			// Ends the meeting natively. This and stopMeeting differ only in which native call
			// they make.
			jniEndMeeting(mJniDescriptor.getMeetingClientPtr());

			updateState();
		}
	}

	/**
	 * Same flag reset and stop-time capture as endMeeting, but calls jniStopMeeting instead of
	 * jniEndMeeting.
	 */
	public void stopMeeting() {

		if (!Assert.ASSERT(mIsInitialized)) {
			return;
		}

		if (getState() != JniMeetingClient.STATE_IDLE) {

			mIsStarting = false;
			mIsEstablished = false;
			mIsJoined = false;
			mTerminationReason = null;

			mJniMeetingStatistics.setMeetingStopTime();

			jniStopMeeting(mJniDescriptor.getMeetingClientPtr());

			updateState();
		}
	}

	/**
	 * Only resets local state and records the stop time; unlike endMeeting and stopMeeting it
	 * makes no native call.
	 */
	public void leaveMeeting() {

		if (!Assert.ASSERT(mIsInitialized)) {
			return;
		}

		if (getState() != JniMeetingClient.STATE_IDLE) {

			mIsStarting = false;
			mIsEstablished = false;
			mIsJoined = false;
			mTerminationReason = null;

			mJniMeetingStatistics.setMeetingStopTime();

			updateState();
		}
	}

	/**
	 * Listeners hear only about real changes. Setting the same compound value twice, for example
	 * from onSessionTerminated after a terminate notification already produced IDLE, notifies
	 * nobody the second time.
	 */
	private void setCompoundState(int compoundState) {
		if (mCompoundState != compoundState) {
			mCompoundState = compoundState;

			for (final WeakReference<Listener> weakRef : mListeners) {
				final Listener listener = weakRef.get();
				if (listener != null) {
					listener.onStateChanged(this, getState(), getStateFlags());
				}
			}
		}
	}

	/**
	 * Derives the state from the flags in priority order: joined gives MEETING, or
	 * MEETING_IS_ON_HOLD when the client session reports mHoldActual; established gives JOINING;
	 * starting gives STARTING; no flag gives IDLE. Example: established true and joined false
	 * yields JOINING even while mIsStarting is still true.
	 */
	private void updateState() {

		int state = STATE_IDLE;
		int stateFlag = 0;

		if (mIsJoined) {
			final Session session = mJniSessionController.getClientSession();
			// A null client session falls back to MEETING rather than the on-hold state.
			state = (session != null) && session.getBaseAttributes().mHoldActual ? STATE_MEETING_IS_ON_HOLD : STATE_MEETING;
		} else if (mIsEstablished) {
			state = STATE_JOINING;
		} else if (mIsStarting) {
			state = STATE_STARTING;
		}

		setCompoundState(state | stateFlag);
	}

	// Classes
	public static class SessionCloseReason {

		/**
		 * Reason codes carry the initiator in bit 30. Client codes are small integers, and bridge
		 * codes add this mask, so BRIDGE_REASON_UNKNOWN_ERROR is 0x40000001.
		 */
		public static final int INITIATOR_BRIDGE_MASK = (1 << 30);
		public static final int INITIATOR_CLIENT = 0;
		public static final int INITIATOR_BRIDGE = 1;

		public static final int CLIENT_REASON_NORMAL = 0;
		public static final int CLIENT_REASON_INTERNAL_ERROR = 1;
		public static final int CLIENT_REASON_SESSION_TERMINATED = 2;
		public static final int CLIENT_REASON_BACKGROUND_TIMEOUT = 3;

		public static final int BRIDGE_REASON_NORMAL = INITIATOR_BRIDGE_MASK + 0;
		public static final int BRIDGE_REASON_UNKNOWN_ERROR = INITIATOR_BRIDGE_MASK + 1;

		// Members
		private final int mReason;
		private final String mReasonDescription;

		// Ctors
		public SessionCloseReason(int reason) {
			this(reason, null);
		}

		/**
		 * The description is optional; the single-argument constructor passes null.
		 */
		public SessionCloseReason(int reason, String reasonDescription) {
			mReason = reason;
			mReasonDescription = reasonDescription;
		}

		/**
		 * Tests only bit 30. For example, 0x40000000 reports INITIATOR_BRIDGE and 3 reports
		 * INITIATOR_CLIENT.
		 */
		public int getInitiator() {
			final int output = (mReason & INITIATOR_BRIDGE_MASK) == 0 ? INITIATOR_CLIENT : INITIATOR_BRIDGE;
			return output;
		}

		public int getReason() {
			return mReason;
		}

		public String getReasonDescription() {
			return mReasonDescription;
		}

		/**
		 * Maps each known reason code to the name used in tracking events. Any other code yields
		 * unknown_reason and fires an assertion.
		 */
		public String getTrackerIdentifier() {

			String output = null;

			switch (mReason) {

			case SessionCloseReason.BRIDGE_REASON_NORMAL:
				output = "bridge_normal_disconnect";
				break;

			case SessionCloseReason.BRIDGE_REASON_UNKNOWN_ERROR:
				output = "bridge_unknown_error";
				break;

			case SessionCloseReason.CLIENT_REASON_NORMAL:
				output = "client_normal_disconnect";
				break;

			case SessionCloseReason.CLIENT_REASON_INTERNAL_ERROR:
				output = "client_internal_error";
				break;

			case SessionCloseReason.CLIENT_REASON_SESSION_TERMINATED:
				output = "client_session_terminated";
				break;

			case SessionCloseReason.CLIENT_REASON_BACKGROUND_TIMEOUT:
				output = "client_background_timeout";
				break;

			default:
				output = "unknown_reason";
				Assert.ASSERT();
				break;
			}

			return output;
		}

		@Override
		public String toString() {
			return "SessionCloseReason [" + getTrackerIdentifier() + ", " + mReasonDescription + "]";
		}
	}

	/**
	 * Static holder for the single live client. It keeps per-controller listener registries, so
	 * listeners added before a client exists are attached to it when create runs. It also
	 * schedules the delayed teardown.
	 */
	public static class Instance {

		/**
		 * Copies the bundled sounds and model into the files folder. The version-code marker file
		 * decides whether existing sound files are overwritten.
		 */
		public static void init(Context context) {
			final File resDir = new File(context.getFilesDir(), "voip_res");
			// The marker is named after the app version code. A new version code therefore finds
			// no marker, which forces a refresh.
			final File verFile = new File(resDir, Version.getVersionCode(context) + ".ver");
			boolean resOverwrite = false;

			// With no marker, the folder is created, emptied through FileUtils.deleteFiles and
			// given a fresh marker. Any failure is logged, and the copies below still run with
			// resOverwrite set to true.
			if (!verFile.exists()) {

				resOverwrite = true;

				try {
					if (!FileUtils.createDirectory(resDir)) {
						LOGGER.e("Failed to create resources directory: " + resDir);
					} else {

						FileUtils.deleteFiles(resDir, null, false);

						if (!verFile.createNewFile()) {
							LOGGER.e("Failed to create version file: " + verFile);
						}
					}
				} catch (Exception e) {
					LOGGER.e("Failed to create resources directory: " + resDir + ", " + verFile, e);
				}
			}

			// Sound files are overwritten only when the marker was missing.
			ResourcesUtils.copyResource(context, com.veldevex.bullhorn.R.raw.line_mute, new File(resDir, "line_mute.wav"), resOverwrite);
			ResourcesUtils.copyResource(context, com.veldevex.bullhorn.R.raw.line_unmute, new File(resDir, "line_unmute.wav"), resOverwrite);
			ResourcesUtils.copyResource(context, com.veldevex.bullhorn.R.raw.welcome, new File(resDir, "welcome.wav"), resOverwrite);
			ResourcesUtils.copyResource(context, com.veldevex.bullhorn.R.raw.busy_tone, new File(resDir, "busy_tone.wav"), resOverwrite);
			ResourcesUtils.copyResource(context, com.veldevex.bullhorn.R.raw.ringing_tone, new File(resDir, "ringback.wav"), resOverwrite);
			// The model file is always copied with overwrite set to true, whatever the marker
			// says.
			ResourcesUtils.copyResource(context, com.veldevex.bullhorn.R.raw.model_i420p, new File(resDir, "model_i420p.tflite"), true);
		}

		// Data
		private static JniMeetingClient sJniMeetingClient = null;
		/**
		 * Guards postDestroy so repeated close calls do not schedule more than one destroy;
		 * cancelPostDestroy clears it.
		 */
		private static boolean sIsDestroyingScheduled = false;
		/**
		 * Created with the no-argument constructor, so it posts to the looper of the thread that
		 * first initializes Instance.
		 */
		private static final Handler sHandler = new Handler();
		/**
		 * These registries outlive any one client. Each add or remove updates the registry and, if
		 * a client exists, that client directly.
		 */
		private static final Listeners<WeakReference<InstanceListener>> sListeners = new Listeners<WeakReference<InstanceListener>>();
		private static final Listeners<WeakReference<JniAttendeeController.Listener>> sAttendeeControllerListeners = new Listeners<WeakReference<JniAttendeeController.Listener>>();
		private static final Listeners<WeakReference<JniChatController.Listener>> sChatControllerListeners = new Listeners<WeakReference<JniChatController.Listener>>();
		private static final Listeners<WeakReference<JniNetworkInspectorController.Listener>> sNetworkInspectorControllerListeners = new Listeners<WeakReference<JniNetworkInspectorController.Listener>>();
		private static final Listeners<WeakReference<JniScreenSharingController.Listener>> sScreenSharingControllerListeners = new Listeners<WeakReference<JniScreenSharingController.Listener>>();
		private static final Listeners<WeakReference<JniSessionController.Listener>> sSessionControllerListeners = new Listeners<WeakReference<JniSessionController.Listener>>();
		private static final Listeners<WeakReference<JniVoiceController.Listener>> sVoiceControllerListeners = new Listeners<WeakReference<JniVoiceController.Listener>>();
		private static final Listeners<WeakReference<JniBroadcastController.Listener>> sBroadcastControllerListeners = new Listeners<WeakReference<JniBroadcastController.Listener>>();
		private static final Listeners<WeakReference<JniVideoController.Listener>> sVideoControllerListeners = new Listeners<WeakReference<JniVideoController.Listener>>();
		private static final Listeners<WeakReference<JniMeetingAttributes.Listener>> sMeetingAttributesListeners = new Listeners<WeakReference<JniMeetingAttributes.Listener>>();
		private static final Listeners<WeakReference<JniMeetingSettings.Listener>> sMeetingSettingsListeners = new Listeners<WeakReference<JniMeetingSettings.Listener>>();

		// Ctors
		private Instance() {
		}

		// Listeners
		public static void addListener(InstanceListener listener) {
			// The registry copy lets create re-attach this listener to every later client.
			Listeners.addWeakListener(listener, sListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.addListener(listener);
			}
		}

		public static void removeListener(InstanceListener listener) {
			Listeners.removeWeakListener(listener, sListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.removeListener(listener);
			}
		}

		public static void addAttendeeControllerListener(JniAttendeeController.Listener listener) {
			Listeners.addWeakListener(listener, sAttendeeControllerListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniAttendeeController().addListener(listener);
			}
		}

		public static void removeAttendeeControllerListener(JniAttendeeController.Listener listener) {
			Listeners.removeWeakListener(listener, sAttendeeControllerListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniAttendeeController().removeListener(listener);
			}
		}

		public static void addChatControllerListener(JniChatController.Listener listener) {
			Listeners.addWeakListener(listener, sChatControllerListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniChatController().addListener(listener);
			}
		}

		public static void removeChatControllerListener(JniChatController.Listener listener) {
			Listeners.removeWeakListener(listener, sChatControllerListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniChatController().removeListener(listener);
			}
		}

		public static void addNetworkInspectorControllerListener(JniNetworkInspectorController.Listener listener) {
			Listeners.addWeakListener(listener, sNetworkInspectorControllerListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniNetworkInspectorController().addListener(listener);
			}
		}

		public static void removeNetworkInspectorControllerListener(JniNetworkInspectorController.Listener listener) {
			Listeners.removeWeakListener(listener, sNetworkInspectorControllerListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniNetworkInspectorController().removeListener(listener);
			}
		}

		public static void addScreenSharingControllerListener(JniScreenSharingController.Listener listener) {
			Listeners.addWeakListener(listener, sScreenSharingControllerListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniScreenSharingController().addListener(listener);
			}
		}

		public static void removeScreenSharingControllerListener(JniScreenSharingController.Listener listener) {
			Listeners.removeWeakListener(listener, sScreenSharingControllerListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniScreenSharingController().removeListener(listener);
			}
		}

		public static void addSessionControllerListener(JniSessionController.Listener listener) {
			Listeners.addWeakListener(listener, sSessionControllerListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniSessionController().addListener(listener);
			}
		}

		public static void removeSessionControllerListener(JniSessionController.Listener listener) {
			Listeners.removeWeakListener(listener, sSessionControllerListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniSessionController().removeListener(listener);
			}
		}

		public static void addVoiceControllerListener(JniVoiceController.Listener listener) {
			Listeners.addWeakListener(listener, sVoiceControllerListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniVoiceController().addListener(listener);
			}
		}

		public static void removeVoiceControllerListener(JniVoiceController.Listener listener) {
			Listeners.removeWeakListener(listener, sVoiceControllerListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniVoiceController().removeListener(listener);
			}
		}

		public static void addBroadcastControllerListener(JniBroadcastController.Listener listener) {
			Listeners.addWeakListener(listener, sBroadcastControllerListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniBroadcastController().addListener(listener);
			}
		}

		public static void removeBroadcastControllerListener(JniBroadcastController.Listener listener) {
			Listeners.removeWeakListener(listener, sBroadcastControllerListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniBroadcastController().removeListener(listener);
			}
		}

		public static void addVideoControllerListener(JniVideoController.Listener listener) {
			Listeners.addWeakListener(listener, sVideoControllerListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniVideoController().addListener(listener);
			}
		}

		public static void removeVideoControllerListener(JniVideoController.Listener listener) {
			Listeners.removeWeakListener(listener, sVideoControllerListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniVideoController().removeListener(listener);
			}
		}

		public static void addMeetingAttributesListener(JniMeetingAttributes.Listener listener) {
			Listeners.addWeakListener(listener, sMeetingAttributesListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniMeetingAttributes().addListener(listener);
			}
		}

		public static void removeMeetingAttributesListener(JniMeetingAttributes.Listener listener) {
			Listeners.removeWeakListener(listener, sMeetingAttributesListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniMeetingAttributes().removeListener(listener);
			}
		}

		public static void addMeetingSettingsListener(JniMeetingSettings.Listener listener) {
			Listeners.addWeakListener(listener, sMeetingSettingsListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniMeetingSettings().addListener(listener);
			}
		}

		public static void removeMeetingSettingsListener(JniMeetingSettings.Listener listener) {
			Listeners.removeWeakListener(listener, sMeetingSettingsListeners);
			if (sJniMeetingClient != null) {
				sJniMeetingClient.getJniMeetingSettings().removeListener(listener);
			}
		}

		// Meeting client
		public static JniMeetingClient createAndStartMeeting(Context context, JniMeetingParams meetingParams) {
			// Creates a client, starts it and records open events. A non-empty moderator PIN
			// counts the open as host, anything else as participant.
			final JniMeetingClient jniClient = create(context, meetingParams);
			jniClient.startMeeting();
			Tracker.getInstance().trackEvent("mc_session_open");
			if (!TextUtils.isEmpty(meetingParams.getModeratorPin())) {
				Tracker.getInstance().trackEvent("mc_session_open_host");
			} else {
				Tracker.getInstance().trackEvent("mc_session_open_participant");
			}
			return jniClient;
		}

		public static JniMeetingClient create(Context context, JniMeetingParams meetingParams) {

			// Any pending delayed destroy is cancelled, and the previous client is destroyed at
			// once, so only one native client exists at a time.
			cancelPostDestroy();
			destroy();

			sJniMeetingClient = new JniMeetingClient(context, meetingParams);
			// This internal listener turns a drop to idle or a wait timeout into a delayed
			// teardown of this client.
			sJniMeetingClient.addListener(sMeetingClientListener);

			// InstanceListener extends Listener, so registry entries are also added as ordinary
			// client listeners.
			for (final WeakReference<InstanceListener> weakRef : sListeners) {
				final InstanceListener listener = weakRef.get();
				if (listener != null) {
					sJniMeetingClient.addListener(listener);
				}
			}

			// Each feature registry is replayed onto the matching controller of the new client.
			// Collected weak entries are skipped.
			for (final WeakReference<JniAttendeeController.Listener> weakRef : sAttendeeControllerListeners) {
				final JniAttendeeController.Listener listener = weakRef.get();
				if (listener != null) {
					sJniMeetingClient.getJniAttendeeController().addListener(listener);
				}
			}

			for (final WeakReference<JniChatController.Listener> weakRef : sChatControllerListeners) {
				final JniChatController.Listener listener = weakRef.get();
				if (listener != null) {
					sJniMeetingClient.getJniChatController().addListener(listener);
				}
			}

			for (final WeakReference<JniNetworkInspectorController.Listener> weakRef : sNetworkInspectorControllerListeners) {
				final JniNetworkInspectorController.Listener listener = weakRef.get();
				if (listener != null) {
					sJniMeetingClient.getJniNetworkInspectorController().addListener(listener);
				}
			}

			for (final WeakReference<JniScreenSharingController.Listener> weakRef : sScreenSharingControllerListeners) {
				final JniScreenSharingController.Listener listener = weakRef.get();
				if (listener != null) {
					sJniMeetingClient.getJniScreenSharingController().addListener(listener);
				}
			}

			for (final WeakReference<JniSessionController.Listener> weakRef : sSessionControllerListeners) {
				final JniSessionController.Listener listener = weakRef.get();
				if (listener != null) {
					sJniMeetingClient.getJniSessionController().addListener(listener);
				}
			}

			for (final WeakReference<JniVoiceController.Listener> weakRef : sVoiceControllerListeners) {
				final JniVoiceController.Listener listener = weakRef.get();
				if (listener != null) {
					sJniMeetingClient.getJniVoiceController().addListener(listener);
				}
			}

			for (final WeakReference<JniBroadcastController.Listener> weakRef : sBroadcastControllerListeners) {
				final JniBroadcastController.Listener listener = weakRef.get();
				if (listener != null) {
					sJniMeetingClient.getJniBroadcastController().addListener(listener);
				}
			}

			for (final WeakReference<JniVideoController.Listener> weakRef : sVideoControllerListeners) {
				final JniVideoController.Listener listener = weakRef.get();
				if (listener != null) {
					sJniMeetingClient.getJniVideoController().addListener(listener);
				}
			}

			for (final WeakReference<JniMeetingAttributes.Listener> weakRef : sMeetingAttributesListeners) {
				final JniMeetingAttributes.Listener listener = weakRef.get();
				if (listener != null) {
					sJniMeetingClient.getJniMeetingAttributes().addListener(listener);
				}
			}

			for (final WeakReference<JniMeetingSettings.Listener> weakRef : sMeetingSettingsListeners) {
				final JniMeetingSettings.Listener listener = weakRef.get();
				if (listener != null) {
					sJniMeetingClient.getJniMeetingSettings().addListener(listener);
				}
			}

			// Created callbacks fire only after every listener has been attached, so a handler can
			// rely on the new client being fully wired.
			for (final WeakReference<InstanceListener> weakRef : sListeners) {
				final InstanceListener listener = weakRef.get();
				if (listener != null) {
					listener.onJniMeetingClientCreated(sJniMeetingClient);
				}
			}

			return sJniMeetingClient;
		}

		/**
		 * Records CLIENT_REASON_NORMAL before ending, so the reason the instance listener supplies
		 * when the state turns idle is refused.
		 */
		public static void endMeetingAndDestroy() {
			if (sJniMeetingClient != null) {
				sJniMeetingClient.setSessionCloseReason(new SessionCloseReason(SessionCloseReason.CLIENT_REASON_NORMAL));
				sJniMeetingClient.endMeeting();
				postDestroy();
			}
		}

		/**
		 * Same as endMeetingAndDestroy but uses stopMeeting for the native call.
		 */
		public static void stopMeetingAndDestroy() {
			if (sJniMeetingClient != null) {
				sJniMeetingClient.setSessionCloseReason(new SessionCloseReason(SessionCloseReason.CLIENT_REASON_NORMAL));
				sJniMeetingClient.stopMeeting();
				postDestroy();
			}
		}

		/**
		 * The caller's reason is stored before leaveMeeting. If a reason is already set, this one
		 * is ignored, but a destroy is still scheduled.
		 */
		public static void leaveMeetingAndDestroy(SessionCloseReason reason) {
			if (sJniMeetingClient != null) {
				sJniMeetingClient.setSessionCloseReason(reason);
				sJniMeetingClient.leaveMeeting();
				postDestroy();
			}
		}

		/**
		 * Immediate teardown. It cancels any pending delayed destroy, and with no live client it
		 * does nothing else.
		 */
		public static void destroy() {

			cancelPostDestroy();

			if (sJniMeetingClient != null) {

				// The close reason and statistics are read before the client's destroy resets the
				// statistics.
				final SessionCloseReason sessionCloseReason = sJniMeetingClient.mSessionCloseReason;
				final JniMeetingStatistics statistics = sJniMeetingClient.mJniMeetingStatistics;

				// Close tracking happens only when a reason was recorded. A client destroyed by
				// create replacing it without any close call sends no close events.
				if (sessionCloseReason != null) {

					final long meetingStartTime = statistics.getMeetingStartTime();
					final long meetingStopTime = statistics.getMeetingStopTime();
					final int maxAttendeesCount = statistics.getMaxAttendeesCount();
					final int media = statistics.getMedia();

					Tracker.getInstance().trackEvent(TrackerEvents.getSessionCloseEvent(sessionCloseReason.getTrackerIdentifier()));

					// Duration is reported in whole minutes and only for a valid start before
					// stop. Example: a start of 1000 and a stop of 151000 give 150000 ms, which
					// divided by 60000 is 2.
					if ((meetingStartTime > 0) && (meetingStopTime > 0) && (meetingStartTime < meetingStopTime)) {
						Tracker.getInstance().trackEvent(TrackerEvents.getSessionDurationEvent((int) (meetingStopTime - meetingStartTime) / (60 * 1000)));
					}

					// Attendee and media events are sent only when the statistics saw at least one
					// non-service attendee.
					if (maxAttendeesCount > 0) {
						Tracker.getInstance().trackEvent(TrackerEvents.getSessionAttendeesEvent(maxAttendeesCount));
						Tracker.getInstance().trackEvent(TrackerEvents.getSessionMediaEvent(media));
					}
				}

				// Terminated fires while the client is still alive and queryable. Destroyed fires
				// after the native client is released and the static reference is cleared.
				for (final WeakReference<InstanceListener> weakRef : sListeners) {
					final InstanceListener listener = weakRef.get();
					if (listener != null) {
						listener.onJniMeetingClientTerminated(sJniMeetingClient);
					}
				}

				sJniMeetingClient.destroy();
				sJniMeetingClient = null;

				for (final WeakReference<InstanceListener> weakRef : sListeners) {
					final InstanceListener listener = weakRef.get();
					if (listener != null) {
						listener.onJniMeetingClientDestroyed();
					}
				}

				if (sessionCloseReason != null) {
					Tracker.getInstance().trackEvent("mc_session_close_complete");
				}
			}
		}

		/**
		 * Returns the client only when its current state bit is in the mask, otherwise null.
		 * Example: get(STATE_MASK_ACTIVE) returns null while the state is JOINING.
		 */
		public static JniMeetingClient get(int stateMask) {
			if ((sJniMeetingClient != null) && ((sJniMeetingClient.getState() & stateMask) != 0)) {
				return sJniMeetingClient;
			}
			return null;
		}

		public static int getState() {
			// Reports IDLE when no client exists.
			return sJniMeetingClient != null ? sJniMeetingClient.getState() : STATE_IDLE;
		}

		// Others
		private static void cancelPostDestroy() {
			sIsDestroyingScheduled = false;
			sHandler.removeCallbacks(sDestroyRunnable);
		}

		/**
		 * Schedules at most one destroy, delayed by the client's leave-meeting delay. Calls made
		 * while one is pending, or with no client, do nothing.
		 */
		private static void postDestroy() {
			if (!sIsDestroyingScheduled) {
				if (sJniMeetingClient != null) {
					sIsDestroyingScheduled = true;
					final long delay = sJniMeetingClient.getJniMeetingParams().getLeaveMeetingDelay();
					sHandler.postDelayed(sDestroyRunnable, delay);
				}
			}
		}

		private static final Runnable sDestroyRunnable = new Runnable() {
			@Override
			public void run() {
				Instance.destroy();
			}
		};

		/**
		 * Drives automatic teardown. Any change to IDLE and any wait-participants timeout both
		 * lead to leaveMeetingAndDestroy.
		 */
		private static final Listener sMeetingClientListener = new ListenerImpl() {
			@Override
			public void onStateChanged(JniMeetingClient jniClient, int state, int flags) {
				// A stored termination text means the bridge ended the session, so the close
				// reason becomes BRIDGE_REASON_NORMAL carrying that text; otherwise it becomes
				// CLIENT_REASON_SESSION_TERMINATED. Either one is dropped if a reason was already
				// recorded.
				if (state == STATE_IDLE) {
					if (jniClient.mTerminationReason != null) {
						leaveMeetingAndDestroy(new SessionCloseReason(SessionCloseReason.BRIDGE_REASON_NORMAL, jniClient.mTerminationReason));
					} else {
						leaveMeetingAndDestroy(new SessionCloseReason(SessionCloseReason.CLIENT_REASON_SESSION_TERMINATED));
					}
				}
			}

			@Override
			public void onWaitParticipantsTimeout(JniMeetingClient jniClient) {
				leaveMeetingAndDestroy(new SessionCloseReason(SessionCloseReason.CLIENT_REASON_NORMAL));
			}
		};
	}

	/**
	 * Empty adapter, so subclasses override only the callbacks they need.
	 */
	public static class ListenerImpl implements Listener {
		@Override
		public void onInitialized(JniMeetingClient jniClient) {

		}

		@Override
		public void onPostInitialized(JniMeetingClient jniClient) {

		}

		@Override
		public void onStateChanged(JniMeetingClient jniClient, int state, int flags) {

		}

		@Override
		public void onWaitParticipantsTimeout(JniMeetingClient jniClient) {

		}
		
		@Override
		public void onTelephonyAudioMediaRequested(JniMeetingClient jniClient) {
			
		}
	}

	/**
	 * Empty adapter covering both the per-client callbacks and the Instance lifecycle callbacks.
	 */
	public static class InstanceListenerImpl implements InstanceListener {
		@Override
		public void onInitialized(JniMeetingClient jniClient) {

		}

		@Override
		public void onPostInitialized(JniMeetingClient jniClient) {

		}

		@Override
		public void onStateChanged(JniMeetingClient jniClient, int state, int flags) {

		}

		@Override
		public void onWaitParticipantsTimeout(JniMeetingClient jniClient) {

		}
		
		@Override
		public void onTelephonyAudioMediaRequested(JniMeetingClient jniClient) {
			
		}

		@Override
		public void onJniMeetingClientCreated(JniMeetingClient jniClient) {

		}

		@Override
		public void onJniMeetingClientTerminated(JniMeetingClient jniClient) {

		}

		@Override
		public void onJniMeetingClientDestroyed() {

		}
	}

	/**
	 * Adds lifecycle callbacks fired by Instance: created after wiring, terminated just before
	 * teardown, and destroyed once the client is gone.
	 */
	public static interface InstanceListener extends Listener {
		public void onJniMeetingClientCreated(JniMeetingClient jniClient);

		public void onJniMeetingClientTerminated(JniMeetingClient jniClient);

		public void onJniMeetingClientDestroyed();
	}

	/**
	 * Callbacks dispatched by the client through its weak listener list.
	 */
	public static interface Listener {
		public void onInitialized(JniMeetingClient jniClient);

		public void onPostInitialized(JniMeetingClient jniClient);

		public void onStateChanged(JniMeetingClient jniClient, int state, int flags);

		public void onWaitParticipantsTimeout(JniMeetingClient jniClient);
		
		public void onTelephonyAudioMediaRequested(JniMeetingClient jniClient);
	}

	// JNI
	private static native JniMeetingClientDescriptor jniCreate(JniMeetingClient jniClient, Context context, String appName, String appVersion, String platformName, String resPath, String tempPath);

	/**
	 * Each of these takes the native client pointer from the descriptor.
	 */
	private static native void jniDestroy(long jniPtr);

	private static native void jniStartMeeting(long jniPtr, JniMeetingParams meetingParams);

	private static native void jniStopMeeting(long jniPtr);

	private static native void jniEndMeeting(long jniPtr);

	/**
	 * Posted by the attendee listener and by onSessionEstablished, and cancelled by the attendee
	 * listener. Running it tells every listener that the wait for participants ran out.
	 */
	private final Runnable mWaitParticipantsTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			for (final WeakReference<Listener> weakRef : mListeners) {
				final Listener listener = weakRef.get();
				if (listener != null) {
					listener.onWaitParticipantsTimeout(JniMeetingClient.this);
				}
			}
		}
	};

	/**
	 * Handles attendee events. It learns the server clock offset, updates the statistics and
	 * state, and arms or cancels the wait-participants timeout as the non-service attendee count
	 * crosses one.
	 */
	private final JniAttendeeController.Listener mAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {

		// Starts false, so the first presence check made while alone changes nothing; the initial
		// wait comes from onSessionEstablished instead.
		private boolean mIsAnotherAttendeeInMeeting = false;

		@Override
		public void onAttendeeAction(Session session, int event, int flags) {

			// Event codes other than 0, 1 and 2 are ignored.
			switch (event) {

			case 1: {
				updateAnotherAttendeePresence();
			}
				break;

			case 2: {
				doUpdate(session, event, flags);
			}
				break;

			case 0: {

				// The attendee's creation time is reported in server seconds
				if ((flags & 1) != 0) {
					final long clientNowInSeconds = SystemClock.elapsedRealtime() / 1000;
					// Example: a client elapsed time of 5000 s and an attendee creation time of
					// 1000 give a shift of 4000, which getDuration later subtracts.
					mServerTimeShift = clientNowInSeconds - session.getBaseAttributes().mCreationTime;
				}

				doUpdate(session, event, flags);
				updateAnotherAttendeePresence();
			}
				break;
			}
		}

		// Updates the statistics from an attendee event and recomputes the state when either of
		// the two lowest flag bits is set.
		private void doUpdate(Session session, int event, int flags) {

			// Keeps the highest count of non-service attendees seen so far, so a later drop in
			// attendance never lowers it.
			mJniMeetingStatistics.setMaxAttendeesCount(Math.max(mJniMeetingStatistics.getMaxAttendeesCount(), mJniAttendeeController.getAttendees().getCount() - mJniAttendeeController.getAttendees().getServiceAttendeesCount()));

			// Media statistics are added only when flag bit 2 is set. The audio type becomes 2
			// when the attendee's client type is 2, and 1 otherwise.
			if ((flags & 2) != 0) {
				mJniMeetingStatistics.addMedia(session.getBaseAttributes().mMediaType);

				if ((session.getBaseAttributes().mMediaType & 1) != 0) {
					final int audioType = session.getBaseAttributes().mClientType == 2 ? 2 : 1;
					mJniMeetingStatistics.addAudioType(audioType);
				}
			}

			// Example: flags 1, 2 or 3 trigger updateState, while flags 4 alone do not.
			if ((flags & 3) != 0) {
				updateState();
			}
		}

		// Acts only on transitions of the non-service attendee count across one. A count going
		// from 2 to 1 cancels any pending timeout and posts the following timeout when it is
		// positive; going from 1 to 2 cancels the pending one, including the initial timeout.
		private void updateAnotherAttendeePresence() {

			final int attendeesCount = mJniAttendeeController.getAttendees().getCount() - mJniAttendeeController.getAttendees().getServiceAttendeesCount();
			// More than one non-service attendee counts as company. A count of 1 or 0 counts as
			// alone.
			final boolean isAnotherAttendeeInMeeting = attendeesCount > 1;
			final int timeout = mJniMeetingParams.getWaitParticipantsFollowingTimeout();

			if (mIsAnotherAttendeeInMeeting != isAnotherAttendeeInMeeting) {
				mIsAnotherAttendeeInMeeting = isAnotherAttendeeInMeeting;
				mHandler.removeCallbacks(mWaitParticipantsTimeoutRunnable);
				if (!mIsAnotherAttendeeInMeeting && (timeout > 0)) {
					mHandler.postDelayed(mWaitParticipantsTimeoutRunnable, timeout);
				}
			}
		}
	};

	/**
	 * Turns session lifecycle events into flag changes, applies the camera and microphone policies
	 * on join, and records termination text.
	 */
	private final JniSessionController.Listener mSessionControllerListener = new JniSessionController.ListenerImpl() {

		// Enables screen sharing and video according to the meeting settings. It then marks the
		// session established, which yields JOINING unless it is already joined, and arms the
		// initial wait timeout when that timeout is positive.
		@Override
		public void onSessionEstablished(long sessionId) {

			mJniScreenSharingController.setEnabled(mJniMeetingSettings.isMediaEnabled(1));
			mJniVideoController.setEnabled(mJniMeetingSettings.isMediaEnabled(2));

			mIsEstablished = true;

			updateState();

			if (mJniMeetingParams.getWaitParticipantsInitialTimeout() > 0) {
				mHandler.postDelayed(mWaitParticipantsTimeoutRunnable, mJniMeetingParams.getWaitParticipantsInitialTimeout());
			}
		}

		// Joining clears mIsStarting and the termination text, and sets the state to MEETING or
		// MEETING_IS_ON_HOLD before the camera and microphone policies are applied.
		@Override
		public void onSessionJoined() {

			mIsStarting = false;
			mIsEstablished = true;
			mIsJoined = true;
			mTerminationReason = null;

			updateState();

			if (mJniMeetingParams.getCameraPolicy() == JniMeetingParams.CAMERA_POLICY_ON) {
				// With the camera policy on, video attribute 1 starts capture only for a
				// moderator, and 2, 3 and 4 always start capture. Any other value leaves capture
				// unchanged.
				switch (mJniMeetingAttributes.getVideoAttribute()) {

				case 1: {
					if (getJniSessionController().isModerator()) {
						mJniVideoController.startCapture();
					}
				}
					break;

				case 2:
				case 3:
				case 4: {
					mJniVideoController.startCapture();
				}
					break;
				}
			} else {
				mJniVideoController.stopCapture();
			}

			// The microphone is muted on join only when the policy is off; other policies leave it
			// as it is.
			if (mJniMeetingParams.getMicrophonePolicy() == JniMeetingParams.MICROPHONE_POLICY_OFF) {
				JniMuteController.getInstance().mute(getJniSessionController().getClientSession());
			}
		}
		
		// The first PIN change after a telephony audio policy asks listeners to start telephony
		// audio once; later PIN changes do nothing.
		@Override
		public void onSessionPinChanged(String pin) {
			if (mStartTelephonyAudioMediaOnJoin) {
				mStartTelephonyAudioMediaOnJoin = false;
				for (final WeakReference<Listener> weakRef : mListeners) {
					final Listener listener = weakRef.get();
					if (listener != null) {
						listener.onTelephonyAudioMediaRequested(JniMeetingClient.this);
					}
				}
			}
		}

		// Leaves mTerminationReason as it is, so text from an earlier terminate notification still
		// decides the close reason.
		@Override
		public void onSessionTerminated() {
			mIsStarting = false;
			mIsEstablished = false;
			mIsJoined = false;
			updateState();
		}

		// Stores the bridge's text before updateState, so the instance listener sees it when the
		// state becomes IDLE.
		@Override
		public void onSessionTerminateNotificationReceived(String reason) {
			mIsStarting = false;
			mIsEstablished = false;
			mIsJoined = false;
			mTerminationReason = reason;
			updateState();
		}
	};

	/**
	 * Pushes name and email changes to the attendee controller for the client's own session.
	 */
	private final JniMeetingSettings.Listener mMeetingSettingsListener = new JniMeetingSettings.ListenerImpl() {
		@Override
		public void onAttendeeNameUpdated(String nameBefore, String nameAfter) {
			// Sends the new name together with the email currently held in settings, and the email
			// handler does the reverse, so both values always travel together.
			mJniAttendeeController.setIdentityForSession(mJniSessionController.getClientSessionId(), nameAfter, mJniMeetingSettings.getAttendeeEmail());
		}

		@Override
		public void onAttendeeEmailUpdated(String emailBefore, String emailAfter) {
			mJniAttendeeController.setIdentityForSession(mJniSessionController.getClientSessionId(), mJniMeetingSettings.getAttendeeName(), emailAfter);
		}
	};
}
