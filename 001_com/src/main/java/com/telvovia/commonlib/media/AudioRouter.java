/*
 * Keeps one main-thread AudioRouter that decides where audio plays (earpiece, speaker, wired
 * headset, bluetooth A2DP or SCO) and drives AudioManager to match. activate() creates the
 * bluetooth headset helper, registers headset and bluetooth connection receivers and starts
 * polling; deactivate() undoes all of that. Polling runs updateRoutes() on a Handler in a short
 * burst after each change and then every 3000 ms. Each run compares live AudioManager state with
 * the cached mRoutes/mRoute, moves to newly connected bluetooth or away from a lost device through
 * requestRoute(), and notifies weakly held listeners. getRoute() reports the single route in use
 * and getRoutesList() the ordered available routes, both derived from the stream type, the primary
 * bluetooth profile and AudioManager flags.
 */
package com.telvovia.commonlib.media;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouter;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Hardware;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;

import java.lang.ref.WeakReference;

/**
 * Reached through init() and getInstance(), and every entry point that asserts it is running on
 * the main thread. Route state is read from AudioManager on demand; only the last reported values
 * are cached.
 */
public class AudioRouter {

    /****************************************************************************************
     * Types
     ****************************************************************************************/

    public interface Listener {
        /**
         * routes is the ORed flags of every available route and currentRoute is one flag. The call
         * comes from updateRoutes() on the Handler's thread, and only when one of the two cached
         * values has changed.
         */
        void onRoutesUpdated(int routes, int currentRoute);
    }

    /****************************************************************************************
     * Constants
     ****************************************************************************************/

    // Routes are polled several times right after a change, then periodically
    private static final int ROUTES_INITIAL_UPDATE_DELAY = 30; // ms
    /**
     * Each burst delay is the previous one raised to this power and truncated, giving about 30,
     * 77, 259 and 1227 ms. The next value, about 8990, is not below 1500 (50 times the initial
     * delay), so the burst stops there.
     */
    private static final double ROUTES_UPDATE_POWER = 1.28;
    /**
     * Interval of the self-reposting update that keeps running while the router is active.
     */
    private static final int ROUTES_PERIODIC_UPDATE_DELAY = 3000; // ms

    /**
     * Gates logState() and logAction().
     */
    private static final boolean LOGGING_ENABLED = true;

    /**
     * Possible routes, as bit flags
     */
    public static final int ROUTE_EARPIECE = 0x01;
    public static final int ROUTE_SPEAKER = 0x02;
    public static final int ROUTE_HEADSET = 0x04;
    public static final int ROUTE_BLUETOOTH_A2DP = 0x08;
    /**
     * The five flags are distinct bits so they can be ORed into one int; routesToString() reports
     * any other bit as Unknown.
     */
    public static final int ROUTE_BLUETOOTH_SCO = 0x10;

    // Specifies bluetooth profile to be used by default if both bluetooth headset profiles available
    public static final int BLUETOOTH_PROFILE_A2DP = 0;
    /**
     * Compared only in switch statements. Any other value hits Assert.ASSERT(); getRoute() and
     * getRoutesList() then fall back to A2DP-primary behaviour, and updateRoutes() switches to
     * neither profile.
     */
    public static final int BLUETOOTH_PROFILE_SCO = 1;

    /**
     * The order inside each routes list matters: the fallback loops in deactivateSpeaker() and
     * updateRoutes() request entries first to last and stop at the first one accepted.
     */
    private static int[] ROUTES_LIST_DEFAULT = {
            ROUTE_SPEAKER
    };

    /**
     * The *_HEADSET variants are returned while a wired headset is plugged in, and they list
     * neither the speaker nor the wired headset.
     */
    private static int[] ROUTES_LIST_BLUETOOTH_ANY_HEADSET_A2DP_PRIMARY = {
            ROUTE_BLUETOOTH_A2DP,
            ROUTE_BLUETOOTH_SCO
    };

    private static int[] ROUTES_LIST_BLUETOOTH_ANY_A2DP_PRIMARY = {
            ROUTE_SPEAKER,
            ROUTE_BLUETOOTH_A2DP,
            ROUTE_BLUETOOTH_SCO
    };

    private static int[] ROUTES_LIST_BLUETOOTH_ANY_HEADSET_SCO_PRIMARY = {
            ROUTE_BLUETOOTH_SCO,
            ROUTE_BLUETOOTH_A2DP
    };

    private static int[] ROUTES_LIST_BLUETOOTH_ANY_SCO_PRIMARY = {
            ROUTE_SPEAKER,
            ROUTE_BLUETOOTH_SCO,
            ROUTE_BLUETOOTH_A2DP
    };

    private static int[] ROUTES_LIST_BLUETOOTH_A2DP_HEADSET = {
            ROUTE_BLUETOOTH_A2DP
    };

    private static int[] ROUTES_LIST_BLUETOOTH_A2DP = {
            ROUTE_SPEAKER,
            ROUTE_BLUETOOTH_A2DP
    };

    private static int[] ROUTES_LIST_BLUETOOTH_SCO_HEADSET = {
            ROUTE_BLUETOOTH_SCO
    };

    private static int[] ROUTES_LIST_BLUETOOTH_SCO = {
            ROUTE_SPEAKER,
            ROUTE_BLUETOOTH_SCO
    };

    private static int[] ROUTES_LIST_HEADSET = {
            ROUTE_HEADSET
    };

    /**
     * Because the speaker comes before the earpiece, a fallback on a voice-call stream with
     * nothing attached lands on the speaker.
     */
    private static int[] ROUTES_LIST_VOICE_CALL = {
            ROUTE_SPEAKER,
            ROUTE_EARPIECE
    };

    /**
     * Used when the primary profile is unknown, so the profile loop in updateRoutes() requests
     * nothing.
     */
    private static int[] BLUETOOTH_ROUTES_NONE = new int[0];

    /**
     * Primary profile first, so the loop in updateRoutes() tries A2DP and only falls to SCO if
     * A2DP is rejected.
     */
    private static int[] BLUETOOTH_ROUTES_A2DP = {
            ROUTE_BLUETOOTH_A2DP,
            ROUTE_BLUETOOTH_SCO
    };

    /**
     * Mirror of BLUETOOTH_ROUTES_A2DP with SCO tried first.
     */
    private static int[] BLUETOOTH_ROUTES_SCO = {
            ROUTE_BLUETOOTH_SCO,
            ROUTE_BLUETOOTH_A2DP
    };

    /****************************************************************************************
     * Static objects
     ****************************************************************************************/

    private static final Log.Logger LOGGER = new Log.Logger(AudioRouter.class);
    /**
     * Stays null until init() runs, and getInstance() returns it as is.
     */
    private static AudioRouter INSTANCE;

    /****************************************************************************************
     * Class Members
     ****************************************************************************************/

    private final Context mContext;
    private final AudioManager mAudioManager;
    /**
     * The Handler binds to the looper of the thread that builds the object, which the constructor
     * asserts is the main thread. Every scheduled update and receiver therefore runs on the main
     * thread, and the fields need no locking.
     */
    private final Handler mHandler = new Handler();
    /**
     * Weak references, so a registered listener is not kept alive by the router; cleared
     * references are skipped when notifying.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * Only STREAM_VOICE_CALL enables the earpiece route, SCO routing and MODE_IN_COMMUNICATION;
     * any other stream is treated like music.
     */
    private int mAudioStreamType = AudioManager.STREAM_MUSIC;
    /**
     * Exists only between activate() and deactivate(). While it is null, both bluetooth connection
     * checks return false, so no bluetooth route is offered.
     */
    private BluetoothHeadset.BluetoothHeadsetItf mBluetoothHeadset = null;
    /**
     * Three states: TRUE or FALSE force the speaker on or off in activate(), and null expresses no
     * preference.
     */
    private Boolean mActivateSpeakerByDefault = null;
    /**
     * Written by every requestRoute() call, including the automatic ones from updateRoutes(). It
     * is cleared to null only by resetSpeakerActivationToDefault().
     */
    private Boolean mActivateSpeakerByActivation = null;
    private int mPrimaryBluetoothProfile = BLUETOOTH_PROFILE_A2DP;

    /**
     * Last reported values, compared by updateRoutes(). activate() and deactivate() zero them so
     * that the first update after activation always counts as a change.
     */
    private int mRoutes = 0;
    private int mRoute = 0;
    private boolean mIsActive = false;
    /**
     * Keeps AudioManager.startBluetoothSco() and stopBluetoothSco() paired, so repeated requests
     * neither start SCO twice nor stop it when it was never started.
     */
    private boolean mIsBluetoothScoStarted = false;

    /****************************************************************************************
     * Ctor
     ****************************************************************************************/

    private AudioRouter(Context context) {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The initial speaker preference comes from Hardware.isTabletFormFactor(context) and can
        // be overridden later with setActivateSpeakerByDefault().
        mActivateSpeakerByDefault = Hardware.isTabletFormFactor(context);
    }

    /****************************************************************************************
     * Init
     ****************************************************************************************/

    public static void init(Context context) {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        // Each call builds a fresh instance and replaces the previous one, without calling
        // deactivate() on it.
        INSTANCE = new AudioRouter(context);
    }

    /****************************************************************************************
     * Getters
     ****************************************************************************************/

    public static AudioRouter getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    /****************************************************************************************
     * Activation
     ****************************************************************************************/

    public void activate() {

        // A repeated activate() does nothing, so receivers are never registered twice.
        if (!mIsActive) {

            mIsActive = true;

            // Zeroed so that updateRoutes() treats every available bluetooth bit as newly
            // connected. For example, prevRoutes 0 and routes 0x08 mark A2DP as connected, which
            // makes the first update switch to it.
            mRoutes = 0;
            mRoute = 0;

            // Must exist before the receivers and updates run, because the bluetooth connection
            // checks read it.
            mBluetoothHeadset = BluetoothHeadset.createBluetoothHeadset(mContext);

            // Both receivers only reschedule an update; the intent contents are not read.
            mContext.registerReceiver(mHeadsetPlugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            mContext.registerReceiver(mBluetoothPlugReceiver, new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));

            // Sets the AudioManager mode for the route currently in use, before any speaker change
            // below.
            updateAudioManagerMode();
            // Only posts work; the first updateRoutes() runs after activate() returns, on the next
            // looper turn.
            scheduleRoutesUpdate();

            // A bluetooth route already in use wins over both speaker preferences.
            if (getRoute() != ROUTE_BLUETOOTH_A2DP && getRoute() != ROUTE_BLUETOOTH_SCO) {
                // The two preferences are ORed, so either one being TRUE turns the speaker on. For
                // example, activation FALSE with default TRUE still calls activateSpeaker().
                if ((mActivateSpeakerByActivation != null && mActivateSpeakerByActivation) ||
                        (mActivateSpeakerByDefault != null && mActivateSpeakerByDefault)) {
                    activateSpeaker();
                } else if (mActivateSpeakerByActivation != null || mActivateSpeakerByDefault != null) {
                    deactivateSpeaker();
                }
            }

            logState();
        }
    }

    public void deactivate() {

        if (mIsActive) {

            mIsActive = false;

            mRoutes = 0;
            mRoute = 0;

            // Runs before the headset helper is destroyed, while the SCO flag still reflects what
            // was started.
            stopBluetoothSco();

            mBluetoothHeadset.destroy();
            mBluetoothHeadset = null;

            // The receivers must be unregistered here because activate() registers them again on
            // the next activation.
            mContext.unregisterReceiver(mHeadsetPlugReceiver);
            mContext.unregisterReceiver(mBluetoothPlugReceiver);

            // Leaves MODE_IN_COMMUNICATION whatever the stream type is.
            mAudioManager.setMode(AudioManager.MODE_NORMAL);

            // Clears the burst and the periodic runnable; without this the periodic runnable would
            // keep reposting itself.
            mHandler.removeCallbacksAndMessages(null);

            logState();
        }
    }

    public boolean isActive() {
        return mIsActive;
    }

    /****************************************************************************************
     * Initial speaker activation settings
     ****************************************************************************************/

    public void setActivateSpeakerByDefault(Boolean activate) {
        // Read only by activate(), so a change takes effect at the next activation.
        mActivateSpeakerByDefault = activate;
    }

    public Boolean getActivateSpeakerByDefault() {
        return mActivateSpeakerByDefault;
    }

    /**
     * After this call, activate() follows only the default preference.
     */
    public void resetSpeakerActivationToDefault() {
        mActivateSpeakerByActivation = null;
    }

    /****************************************************************************************
     * Bluetooth-related settings
     ****************************************************************************************/

    public void setPrimaryBluetoothProfile(int bluetoothProfile) {
        // The router is restarted so that the cached routes reset to 0. The next updateRoutes()
        // then sees both bluetooth profiles as newly connected and picks the new primary one.
        if (mPrimaryBluetoothProfile != bluetoothProfile) {
            mPrimaryBluetoothProfile = bluetoothProfile;
            if (mIsActive) {
                deactivate();
                activate();
            }
        }
    }

    public int getPrimaryBluetoothProfile() {
        return mPrimaryBluetoothProfile;
    }

    /****************************************************************************************
     * Listeners
     ****************************************************************************************/

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /****************************************************************************************
     * Audio stream
     ****************************************************************************************/

    /**
     * E.g AudioManager.STREAM_RING, AudioManager.STREAM_VOICE_CALL
     *
     * @param streamType AudioManager stream type
     */
    public void setAudioStreamType(int streamType) {
        // An unchanged value does nothing. While inactive, the new type is only stored and applied
        // at the next activate().
        if (mAudioStreamType != streamType) {
            mAudioStreamType = streamType;
            if (mIsActive) {
                // The mode depends on the stream type, and a stream change also changes which
                // routes are listed, so an update is scheduled.
                updateAudioManagerMode();
                scheduleRoutesUpdate();
                logState();
            }
        }
    }

    public int getAudioStreamType() {
        return mAudioStreamType;
    }

    /****************************************************************************************
     * Current route
     ****************************************************************************************/

    /**
     * Returns a single current route flag
     *
     * @return current route flag
     */
    public int getRoute() {

        final boolean On = true;
        final boolean Off = false;

        // Reads live AudioManager flags on every call; nothing is cached here.
        final boolean isSpeakerOn = mAudioManager.isSpeakerphoneOn() ? On : Off;
        final boolean isA2dpOn = mAudioManager.isBluetoothA2dpOn() ? On : Off;
        final boolean isScoOn = mAudioManager.isBluetoothScoOn() ? On : Off;
        final boolean isHeadsetOn = mAudioManager.isWiredHeadsetOn() ? On : Off;
        final boolean isVoiceCallStream = (mAudioStreamType == AudioManager.STREAM_VOICE_CALL);

        // Priority order is speaker, then bluetooth, then wired headset, then earpiece. For
        // example, speakerphone on with a wired headset plugged in returns ROUTE_SPEAKER.
        if (isSpeakerOn) {
            return ROUTE_SPEAKER;
        }

        // With both bluetooth profiles active, the primary profile decides which one is reported.
        if (isA2dpOn && isScoOn) {
            switch (mPrimaryBluetoothProfile) {
                case BLUETOOTH_PROFILE_A2DP: {
                    return ROUTE_BLUETOOTH_A2DP;
                }
                case BLUETOOTH_PROFILE_SCO: {
                    return ROUTE_BLUETOOTH_SCO;
                }
                default: {
                    Assert.ASSERT();
                    return ROUTE_BLUETOOTH_A2DP;
                }
            }
        }

        if (isA2dpOn) {
            return ROUTE_BLUETOOTH_A2DP;
        }

        if (isScoOn) {
            return ROUTE_BLUETOOTH_SCO;
        }

        if (isHeadsetOn) {
            return ROUTE_HEADSET;
        }

        // The earpiece is reported only for the voice-call stream when nothing else is active.
        if (isVoiceCallStream) {
            return ROUTE_EARPIECE;
        }

        // With a non-voice stream and nothing attached, the speaker is reported even if the
        // speakerphone flag is off.
        return ROUTE_SPEAKER;
    }

    /****************************************************************************************
     * Available routes
     ****************************************************************************************/

    public int[] getRoutesList() {

        final boolean isVoiceCallStream = (mAudioStreamType == AudioManager.STREAM_VOICE_CALL);
        final boolean isHeadset = isHeadsetConnected();
        final boolean isBluetoothA2dp = isBluetoothA2dpConnected();
        final boolean isBluetoothSco = isBluetoothScoConnected();

        // Combined bluetooth lists apply only to the voice-call stream, because SCO is offered
        // only for that stream.
        if (isBluetoothA2dp && isBluetoothSco && isVoiceCallStream) {
            switch (mPrimaryBluetoothProfile) {
                case BLUETOOTH_PROFILE_A2DP: {
                    return isHeadset ? ROUTES_LIST_BLUETOOTH_ANY_HEADSET_A2DP_PRIMARY : ROUTES_LIST_BLUETOOTH_ANY_A2DP_PRIMARY;
                }
                case BLUETOOTH_PROFILE_SCO: {
                    return isHeadset ? ROUTES_LIST_BLUETOOTH_ANY_HEADSET_SCO_PRIMARY : ROUTES_LIST_BLUETOOTH_ANY_SCO_PRIMARY;
                }
                default: {
                    Assert.ASSERT();
                    return isHeadset ? ROUTES_LIST_BLUETOOTH_ANY_HEADSET_A2DP_PRIMARY : ROUTES_LIST_BLUETOOTH_ANY_A2DP_PRIMARY;
                }
            }
        }

        // A2DP is offered for any stream type. On a non-voice stream with SCO also connected, SCO
        // is not listed.
        if (isBluetoothA2dp) {
            return isHeadset ? ROUTES_LIST_BLUETOOTH_A2DP_HEADSET : ROUTES_LIST_BLUETOOTH_A2DP;
        }

        // SCO on its own is offered only for the voice-call stream.
        if (isBluetoothSco && isVoiceCallStream) {
            return isHeadset ? ROUTES_LIST_BLUETOOTH_SCO_HEADSET : ROUTES_LIST_BLUETOOTH_SCO;
        }

        if (isHeadset) {
            return ROUTES_LIST_HEADSET;
        }

        if (isVoiceCallStream) {
            return ROUTES_LIST_VOICE_CALL;
        }

        // A non-voice stream with nothing attached can only use the speaker.
        return ROUTES_LIST_DEFAULT;
    }

    /****************************************************************************************
     * Available routes (available route flags in one flag value)
     ****************************************************************************************/

    /**
     * @return all available routes, flags ORed into one field
     */
    public int getRoutes() {
        // OR of the ordered list; requestRoute() uses it to check whether a route is available.
        return routesListToRoutes(getRoutesList());
    }

    /**
     * For example, {ROUTE_SPEAKER, ROUTE_EARPIECE} gives 0x02 | 0x01 = 0x03, and an empty array
     * gives 0.
     */
    public static int routesListToRoutes(int[] routesList) {
        int routes = 0;
        for (int route : routesList) {
            routes |= route;
        }
        return routes;
    }

    /****************************************************************************************
     * Routes controlling methods
     ****************************************************************************************/

    public boolean activateSpeaker() {
        return requestRoute(ROUTE_SPEAKER);
    }

    public boolean deactivateSpeaker() {
        // getRoute() returns ROUTE_SPEAKER whenever the speakerphone flag is on, so this branch
        // runs only when the speakerphone is already off.
        final int currentRoute = getRoute();
        // Requesting the current non-speaker route again records the non-speaker choice and
        // reapplies the mode for that route.
        if (currentRoute != ROUTE_SPEAKER && requestRoute(currentRoute)) {
            return true;
        }
        // Tries the available routes in list order, skipping the speaker, until one is accepted.
        final int[] routes = getRoutesList();
        for (int route : routes) {
            if (route == ROUTE_SPEAKER) {
                continue;
            }
            if (requestRoute(route)) {
                return true;
            }
        }
        // For example, with a non-voice stream and nothing attached the list is {ROUTE_SPEAKER},
        // so every entry is skipped and the result is false.
        return false;
    }

    public boolean toggleSpeaker() {
        // The decision is based on the live route, not on the cached mRoute.
        return getRoute() != ROUTE_SPEAKER ? activateSpeaker() : deactivateSpeaker();
    }

    /**
     * @param route route needs to be activated
     * @return true if requested route has been successfully
     * accepted for activation
     */
    private boolean requestRoute(int route) {

        boolean requestAccepted = false;

        logState();
        logAction("Route request received: " + routesToString(route));

        // Remember user activation command
        mActivateSpeakerByActivation = (route == ROUTE_SPEAKER);

        // When inactive the request is rejected. The speaker choice above is still recorded, and
        // the rejection branch below still sets the AudioManager mode.
        if (mIsActive) {

            // Check if device can be activated at this time
            final int routes = getRoutes();
            // The route flag must be present in the available-routes mask. For example,
            // ROUTE_HEADSET (0x04) against routes 0x03 gives 0, so the request is rejected.
            if ((routes & route) != 0) {

                // The mode is set for the target route before switching: normal for A2DP, and
                // communication for the other routes on a voice-call stream.
                updateAudioManagerMode(route);

                switch (route) {

                    // Headset and earpiece are chosen the same way, by turning off the speaker and
                    // SCO; AudioManager then falls back to the wired headset or the earpiece.
                    case ROUTE_HEADSET:
                    case ROUTE_EARPIECE: {
                        requestAccepted = true;
                        mAudioManager.setBluetoothScoOn(false);
                        mAudioManager.setSpeakerphoneOn(false);
                        stopBluetoothSco();
                    }
                    break;

                    case ROUTE_SPEAKER: {
                        requestAccepted = true;
                        // Turns on the speakerphone and stops SCO, but does not call
                        // setBluetoothScoOn(false).
                        mAudioManager.setSpeakerphoneOn(true);
                        stopBluetoothSco();
                    }
                    break;

                    case ROUTE_BLUETOOTH_A2DP: {
                        // Checked again so that an A2DP device that has disappeared is rejected
                        // even if the cached availability still lists it.
                        if (isBluetoothA2dpConnected()) {
                            requestAccepted = true;
                            mAudioManager.setBluetoothScoOn(false);
                            mAudioManager.setSpeakerphoneOn(false);
                            stopBluetoothSco();
                            // HACK: Enable bluetooth A2DP profile over AndroidMediaRouter
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                // On Jelly Bean and later, also selects the media router's
                                // bluetooth route when one exists.
                                final MediaRouter.RouteInfo bluetoothRoute = MediaRouter.getInstance(mContext).getBluetoothRoute();
                                if (bluetoothRoute != null) {
                                    MediaRouter.getInstance(mContext).selectRoute(bluetoothRoute);
                                }
                            }
                        }
                    }
                    break;

                    case ROUTE_BLUETOOTH_SCO: {
                        // Activate bluetooth SCO only if it is connected
                        // and stream supports SCO
                        if (isBluetoothScoConnected() && mAudioStreamType == AudioManager.STREAM_VOICE_CALL) {
                            requestAccepted = true;
                            mAudioManager.setBluetoothScoOn(true);
                            // Both SCO steps are needed: the flag for routing and the started SCO
                            // link, which stopBluetoothSco() later undoes.
                            startBluetoothSco();
                        }
                    }
                    break;

                    default: {
                        // Reached only for a value that is not one of the five flags but still
                        // shares a bit with the available routes; the request is then rejected.
                        Assert.ASSERT();
                    }
                    break;
                }
            }
        }

        if (requestAccepted) {
            // Restarts the update burst so that listeners hear about the new route once
            // AudioManager reflects it.
            scheduleRoutesUpdate(); // to notify observers
            logAction("Route request accepted: " + routesToString(route));
        } else {
            // Undoes the mode set for the rejected route and restores the mode that matches the
            // route actually in use.
            updateAudioManagerMode(); // force current
            logAction("Route request rejected: " + routesToString(route));
        }

        return requestAccepted;
    }

    private void updateAudioManagerMode() {
        updateAudioManagerMode(getRoute());
    }

    /**
     * For example, a voice-call stream routed to SCO gets MODE_IN_COMMUNICATION, while the same
     * stream on A2DP gets MODE_NORMAL.
     */
    private void updateAudioManagerMode(int route) {
        if (route == ROUTE_BLUETOOTH_A2DP) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            final boolean isVoiceCall = (mAudioStreamType == AudioManager.STREAM_VOICE_CALL);
            mAudioManager.setMode(isVoiceCall ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        }
    }

    /****************************************************************************************
     * Bluetooth
     ****************************************************************************************/

    private boolean isBluetoothA2dpConnected() {
        // A2DP counts as connected if the headset helper reports A2DP devices or AudioManager
        // already routes to A2DP; it is false while the helper is null.
        return (mBluetoothHeadset != null && (mBluetoothHeadset.hasA2dpConnectedDevices() || mAudioManager.isBluetoothA2dpOn()));
    }

    private boolean isBluetoothScoConnected() {
        // SCO counts as connected when off-call SCO is supported and SCO devices exist, or when
        // SCO is already on; it is false while the helper is null.
        return (mBluetoothHeadset != null && ((mAudioManager.isBluetoothScoAvailableOffCall() && mBluetoothHeadset.hasScoConnectedDevices()) || mAudioManager.isBluetoothScoOn()));
    }

    private boolean isHeadsetConnected() {
        return mAudioManager.isWiredHeadsetOn();
    }

    /****************************************************************************************
     * Notifications and updates
     ****************************************************************************************/

    private void updateRoutes() {
        // Both values are computed live and compared with the cached ones; when nothing changed,
        // only the SCO check at the end runs.
        final int routes = getRoutes();
        final int route = getRoute();

        if (mRoutes != routes || mRoute != route) {

            final int prevRoutes = mRoutes;
            final int prevRoute = mRoute;
            // A profile counts as newly connected only when its bit was absent before and is
            // present now, so a bluetooth device that stays connected triggers no switch.
            final boolean bluetoothA2dpConnected = ((prevRoutes & ROUTE_BLUETOOTH_A2DP) == 0 && (routes & ROUTE_BLUETOOTH_A2DP) != 0);
            final boolean bluetoothScoConnected = ((prevRoutes & ROUTE_BLUETOOTH_SCO) == 0 && (routes & ROUTE_BLUETOOTH_SCO) != 0);

            // The cache is updated before any request, so the updates those requests schedule
            // compare against these new values.
            mRoutes = routes;
            mRoute = route;

            logAction("Devices status:");
            logAction("* Speaker: " + (mAudioManager.isSpeakerphoneOn() ? "On" : "Off"));
            logAction("* Bluetooth A2dp: " + (mAudioManager.isBluetoothA2dpOn() ? "On" : "Off"));
            logAction("* Bluetooth Sco: " + (mAudioManager.isBluetoothScoOn() ? "On" : "Off"));
            logAction("* Headset: " + (mAudioManager.isWiredHeadsetOn() ? "On" : "Off"));
            logAction("Routes before update: [" + routesToString(prevRoute) + "], [" + routesToString(prevRoutes) + "]");
            logAction("Routes after update: [" + routesToString(mRoute) + "], [" + routesToString(mRoutes) + "]");

            boolean routeSwitched = false;

            // When both profiles appear together, they are tried in primary-first order, and each
            // one must be in mRoutes to be requested.
            if (bluetoothA2dpConnected && bluetoothScoConnected) {
                // Both bluetooth types are connected, switching to primary profile
                int[] bluetoothRoutes = BLUETOOTH_ROUTES_NONE;
                switch (mPrimaryBluetoothProfile) {
                    case BLUETOOTH_PROFILE_A2DP: {
                        bluetoothRoutes = BLUETOOTH_ROUTES_A2DP;
                        break;
                    }
                    case BLUETOOTH_PROFILE_SCO: {
                        bluetoothRoutes = BLUETOOTH_ROUTES_SCO;
                        break;
                    }
                    default: {
                        Assert.ASSERT();
                        break;
                    }
                }
                // For example, with primary SCO and mRoutes 0x1A, SCO (0x10) is requested first;
                // A2DP (0x08) is tried only if SCO is rejected.
                for (int bluetoothRoute : bluetoothRoutes) {
                    if ((mRoutes & bluetoothRoute) != 0) {
                        routeSwitched = requestRoute(bluetoothRoute);
                    }
                    if (routeSwitched) {
                        break;
                    }
                }

            } else if (bluetoothA2dpConnected) {
                // A2DP connected, switching to bluetooth
                if (mPrimaryBluetoothProfile == BLUETOOTH_PROFILE_A2DP || mRoute != ROUTE_BLUETOOTH_SCO) {
                    // Switches to A2DP unless SCO is already in use and SCO is the primary
                    // profile.
                    routeSwitched = requestRoute(ROUTE_BLUETOOTH_A2DP);
                }
            } else if (bluetoothScoConnected) {
                // SCO connected, switching to bluetooth
                if (mPrimaryBluetoothProfile == BLUETOOTH_PROFILE_SCO || mRoute != ROUTE_BLUETOOTH_A2DP) {
                    // Switches to SCO unless A2DP is already in use and A2DP is the primary
                    // profile.
                    routeSwitched = requestRoute(ROUTE_BLUETOOTH_SCO);
                }
            }

            if (!routeSwitched) {
                // Switch to alternative device on headset disconnect
                if (!mAudioManager.isWiredHeadsetOn() && prevRoute == ROUTE_HEADSET) {
                    // The wired headset was in use and is now unplugged, so the first accepted
                    // route from the list is taken, skipping the headset.
                    final int[] routes2 = getRoutesList();
                    for (int route2 : routes2) {
                        if (route2 == ROUTE_HEADSET) {
                            continue;
                        }
                        if (requestRoute(route2)) {
                            routeSwitched = true;
                            break;
                        }
                    }
                }
            }

            if (!routeSwitched) {
                // Switch to alternative device on bluetooth disconnect
                if (!mAudioManager.isBluetoothA2dpOn() && prevRoute == ROUTE_BLUETOOTH_A2DP) {
                    // A2DP was in use and is now off, so both bluetooth routes are skipped to
                    // avoid reselecting bluetooth.
                    final int[] routes3 = getRoutesList();
                    for (int route3 : routes3) {
                        if (route3 == ROUTE_BLUETOOTH_A2DP || route3 == ROUTE_BLUETOOTH_SCO) {
                            continue;
                        }
                        if (requestRoute(route3)) {
                            routeSwitched = true;
                            break;
                        }
                    }
                }
            }

            if (!routeSwitched) {
                // Switch to alternative device on bluetooth disconnect
                if (!mAudioManager.isBluetoothScoOn() && prevRoute == ROUTE_BLUETOOTH_SCO) {
                    // Same fallback for a lost SCO route; again both bluetooth routes are skipped.
                    final int[] routes3 = getRoutesList();
                    for (int route3 : routes3) {
                        if (route3 == ROUTE_BLUETOOTH_A2DP || route3 == ROUTE_BLUETOOTH_SCO) {
                            continue;
                        }
                        if (requestRoute(route3)) {
                            routeSwitched = true;
                            break;
                        }
                    }
                }
            }

            // This is the last resort when the cached route is no longer in the mask. For example,
            // route ROUTE_HEADSET (0x04) with routes 0x08 gives 0, so A2DP is requested.
            if (!routeSwitched && (mRoutes & mRoute) == 0) {
                // Current route is no longer available, pick the first one that works
                final int[] routes3 = getRoutesList();
                for (int route3 : routes3) {
                    if (requestRoute(route3)) {
                        break;
                    }
                }
            }

            // Listeners receive the values cached above. A switch requested here shows up in a
            // later update, which notifies again.
            for (WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onRoutesUpdated(mRoutes, mRoute);
                }
            }

            logState();
        }

        // Runs on every update, even when nothing changed, and stops SCO once no SCO device
        // remains.
        if (mBluetoothHeadset == null || !mBluetoothHeadset.hasScoConnectedDevices()) {
            // Stop bluetooth sco if it is started but there are no SCO connected devices
            stopBluetoothSco();
        }
    }

    private void scheduleRoutesUpdate() {

        // Removing the pending runnables first restarts the burst instead of stacking a second one
        // on top of it.
        mHandler.removeCallbacks(mRoutesUpdateRunnable);
        mHandler.post(mRoutesUpdateRunnable);

        // Update routes several times right after initial update notification
        for (int ms = ROUTES_INITIAL_UPDATE_DELAY; ms < (ROUTES_INITIAL_UPDATE_DELAY * 50); ms = (int) Math.pow(ms, ROUTES_UPDATE_POWER)) {
            // Posts the delayed burst updates at about 30, 77, 259 and 1227 ms after the immediate
            // one.
            mHandler.postDelayed(mRoutesUpdateRunnable, ms);
        }

        // Also pushes the periodic update 3000 ms into the future.
        schedulePeriodicRoutesUpdate();
    }

    private void schedulePeriodicRoutesUpdate() {
        // Only one periodic update is ever pending.
        mHandler.removeCallbacks(mPeriodicRoutesUpdateRunnable);
        mHandler.postDelayed(mPeriodicRoutesUpdateRunnable, ROUTES_PERIODIC_UPDATE_DELAY);
    }

    private void startBluetoothSco() {
        // Skipped if already started, so stopBluetoothSco() needs a single call to undo it.
        if (!mIsBluetoothScoStarted) {
            mIsBluetoothScoStarted = true;
            mAudioManager.startBluetoothSco();
        }
    }

    private void stopBluetoothSco() {
        // Does nothing unless this router started SCO itself.
        if (mIsBluetoothScoStarted) {
            mIsBluetoothScoStarted = false;
            mAudioManager.stopBluetoothSco();
        }
    }

    /*****************************************************************************
     * Debug
     ****************************************************************************/

    @Override
    public String toString() {
        // Queries the live route and available routes, so each call reads AudioManager.
        return "AudioRouter [" + (mIsActive ? "Active" : "Inactive") + "], [" + streamTypeToString(mAudioStreamType) + "], [" + routesToString(getRoute()) + "], [" + routesToString(getRoutes()) + "]";
    }

    private String streamTypeToString(int streamType) {
        // Any stream type not listed here prints as Unknown.
        switch (streamType) {
            case AudioManager.STREAM_RING: {
                return "Ring";
            }
            case AudioManager.STREAM_ACCESSIBILITY: {
                return "Accessibility";
            }
            case AudioManager.STREAM_ALARM: {
                return "Alarm";
            }
            case AudioManager.STREAM_DTMF: {
                return "DTMF";
            }
            case AudioManager.STREAM_MUSIC: {
                return "Music";
            }
            case AudioManager.STREAM_NOTIFICATION: {
                return "Notification";
            }
            case AudioManager.STREAM_SYSTEM: {
                return "System";
            }
            case AudioManager.STREAM_VOICE_CALL: {
                return "Voice call";
            }
        }
        return "Unknown";
    }

    private String routesToString(int routes) {

        // Joins the appended names with ", ".
        class Builder {
            private StringBuilder mBuilder = new StringBuilder();

            private void append(String str) {
                if (mBuilder.length() > 0) {
                    mBuilder.append(", ");
                }
                mBuilder.append(str);
            }

            @Override
            public String toString() {
                return mBuilder.toString();
            }
        }

        final Builder builder = new Builder();

        // Each known bit is cleared after it is named. For example, 0x06 prints "Speaker,
        // Headset", and 0 prints an empty string.
        if ((routes & ROUTE_EARPIECE) != 0) {
            routes &= ~ROUTE_EARPIECE;
            builder.append("Earpiece");
        }

        if ((routes & ROUTE_SPEAKER) != 0) {
            routes &= ~ROUTE_SPEAKER;
            builder.append("Speaker");
        }

        if ((routes & ROUTE_HEADSET) != 0) {
            routes &= ~ROUTE_HEADSET;
            builder.append("Headset");
        }

        if ((routes & ROUTE_BLUETOOTH_A2DP) != 0) {
            routes &= ~ROUTE_BLUETOOTH_A2DP;
            builder.append("A2DP Bluetooth");
        }

        if ((routes & ROUTE_BLUETOOTH_SCO) != 0) {
            routes &= ~ROUTE_BLUETOOTH_SCO;
            builder.append("SCO Bluetooth");
        }

        // Any bits left over are printed in binary. For example, 0x22 prints "Speaker, Unknown
        // [100000]".
        if (routes != 0) {
            builder.append("Unknown [" + Integer.toBinaryString(routes) + "]");
        }

        return builder.toString();
    }

    private void logState() {
        if (LOGGING_ENABLED) {
            LOGGER.d(toString());
        }
    }

    private void logAction(String message) {
        if (LOGGING_ENABLED) {
            LOGGER.d(message);
        }
    }

    /****************************************************************************************
     * Runnables
     ****************************************************************************************/

    private final Runnable mRoutesUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Both the immediate post and the burst posts run this same runnable, which is why
            // removeCallbacks() cancels all of them at once.
            updateRoutes();
        }
    };

    private final Runnable mPeriodicRoutesUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateRoutes();
            // Reposts itself after each run, so this runnable keeps the periodic loop alive until
            // deactivate() clears the Handler.
            schedulePeriodicRoutesUpdate();
        }
    };

    /****************************************************************************************
     * Receivers
     ****************************************************************************************/

    private final BroadcastReceiver mHeadsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against a broadcast that arrives after the router has been deactivated.
            if (!mIsActive) {
                return;
            }
            // A plug change may take a moment to show in AudioManager, so the whole update burst
            // is restarted.
            scheduleRoutesUpdate();
        }
    };

    private final BroadcastReceiver mBluetoothPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!mIsActive) {
                return;
            }
            // Treated exactly like a wired headset change.
            scheduleRoutesUpdate();
        }
    };
}
