package com.telvovia.commonlib.media;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Hardware;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Helper class that handles audio routes.
 */
public class AudioRouter {

    /**
     * Delay in ms before the first retry. Each retry doubles it while it stays under 30 times this
     * value.
     */
    private static final int ROUTES_UPDATE_DELAY = 50;
    /**
     * Interval in ms between periodic passes. Only these passes may switch to a fallback route.
     */
    private static final int ROUTES_PERIODIC_UPDATE_DELAY = 3 * 1000;

    private static final boolean LOGGING_ENABLED = true;

    /**
     * Earpiece
     */
    public static final int ROUTE_EARPIECE = (1 << 0);
    /**
     * Speaker
     */
    public static final int ROUTE_SPEAKER = (1 << 1);
    /**
     * Headset
     */
    public static final int ROUTE_HEADSET = (1 << 2);
    /**
     * Bluetooth A2DP
     */
    public static final int ROUTE_BLUETOOTH_A2DP = (1 << 3);
    /**
     * Bluetooth SCO.
     */
    public static final int ROUTE_BLUETOOTH_SCO = (1 << 4);

    /**
     * A2DP bluetooth profile.
     */
    public static final int BLUETOOTH_PROFILE_A2DP = 0;
    /**
     * SCO bluetooth profile.
     */
    public static final int BLUETOOTH_PROFILE_SCO = 1;

    /**
     * Lists returned by getRoutesList, ordered by preference with the first entry tried first. The
     * headset variants leave out the speaker.
     */
    private static int[] ROUTES_LIST_DEFAULT = {
            ROUTE_SPEAKER,
    };

    private static int[] ROUTES_LIST_BLUETOOTH_ANY_HEADSET_A2DP_PRIMARY = {
            ROUTE_BLUETOOTH_A2DP,
            ROUTE_BLUETOOTH_SCO,
    };

    private static int[] ROUTES_LIST_BLUETOOTH_ANY_A2DP_PRIMARY = {
            ROUTE_SPEAKER,
            ROUTE_BLUETOOTH_A2DP,
            ROUTE_BLUETOOTH_SCO,
    };

    private static int[] ROUTES_LIST_BLUETOOTH_ANY_HEADSET_SCO_PRIMARY = {
            ROUTE_BLUETOOTH_SCO,
            ROUTE_BLUETOOTH_A2DP,
    };

    private static int[] ROUTES_LIST_BLUETOOTH_ANY_SCO_PRIMARY = {
            ROUTE_SPEAKER,
            ROUTE_BLUETOOTH_SCO,
            ROUTE_BLUETOOTH_A2DP,
    };

    private static int[] ROUTES_LIST_BLUETOOTH_A2DP_HEADSET = {
            ROUTE_BLUETOOTH_A2DP,
    };

    private static int[] ROUTES_LIST_BLUETOOTH_A2DP = {
            ROUTE_SPEAKER,
            ROUTE_BLUETOOTH_A2DP,
    };

    private static int[] ROUTES_LIST_BLUETOOTH_SCO_HEADSET = {
            ROUTE_BLUETOOTH_SCO,
    };

    private static int[] ROUTES_LIST_BLUETOOTH_SCO = {
            ROUTE_SPEAKER,
            ROUTE_BLUETOOTH_SCO,
    };

    private static int[] ROUTES_LIST_HEADSET = {
            ROUTE_HEADSET,
    };

    private static int[] ROUTES_LIST_VOICE_CALL = {
            ROUTE_SPEAKER,
            ROUTE_EARPIECE,
    };

    /**
     * Try orders for updateRoutes when A2DP and SCO appear in the same update; the primary profile
     * comes first.
     */
    private static int[] BLUETOOTH_ROUTES_NONE = {};

    private static int[] BLUETOOTH_ROUTES_A2DP = {
            ROUTE_BLUETOOTH_A2DP,
            ROUTE_BLUETOOTH_SCO,
    };

    private static int[] BLUETOOTH_ROUTES_SCO = {
            ROUTE_BLUETOOTH_SCO,
            ROUTE_BLUETOOTH_A2DP,
    };

    /**
     * Null until init runs.
     */
    private static AudioRouter INSTANCE;

    private static final Log.Logger LOGGER = new Log.Logger(AudioRouter.class);

    private final Context mContext;
    private final AudioManager mAudioManager;
    private final AudioRouterBluetoothDevicesObserver.AudioRouterBluetoothDevicesObserverItf mBluetoothDevicesObserver;
    /**
     * Bound to the looper of the constructing thread, which the constructor asserts is the main
     * one. So every posted update runs on the main thread.
     */
    private final Handler mHandler = new Handler();
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    private int mAudioStreamType = AudioManager.STREAM_MUSIC;
    private boolean mActivateSpeakerByDefault;
    private int mPrimaryBluetoothProfile = BLUETOOTH_PROFILE_A2DP;
    /**
     * Last seen available set and route. Both zero means no update has run since activate or
     * deactivate.
     */
    private int mRoutes = 0;
    private int mRoute = 0;
    private boolean mIsActive = false;
    /**
     * Tracks only this class's own startBluetoothSco call, so each start is paired with exactly
     * one stop.
     */
    private boolean mIsBluetoothScoStarted = false;

    private AudioRouter(Context context) {

        super();

        // Ensure we are on the main looper
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());

        // Init
        mContext = context;
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        mBluetoothDevicesObserver = AudioRouterBluetoothDevicesObserver.create(context);
        // Tablets start with speaker by default; setActivateSpeakerByDefault overrides this.
        mActivateSpeakerByDefault = Hardware.isTabletFormFactor(context);
    }

    /**
     * Returns the instance.
     * @return The instance.
     */
    public static AudioRouter getInstance() {

        // Ensure we are on the main looper
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());

        // Return the instance
        return INSTANCE;
    }

    /**
     * Creates the instance.
     */
    public static void init(Context context) {
        // Replaces any earlier instance. Must run on the main thread, which the constructor
        // asserts.
        INSTANCE = new AudioRouter(context);
    }

    /**
     * Activates routes management for the caller.
     */
    public void activate() {

        // Just return if already active
        if (mIsActive) {
            // This guard keeps the receivers and device callback from being registered twice.
            return;
        }

        log("Activate requested");

        // Mark as active
        mIsActive = true;

        // Reset data
        mRoutes = 0;
        // Zeroing both marks the next update as the first, which enables the speaker or earpiece
        // default.
        mRoute = 0;

        // Register receivers
        mContext.registerReceiver(mHeadsetPlugReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
        mContext.registerReceiver(mBluetoothPlugReceiver, new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));

        // Register our device callback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The callback is delivered on mHandler, so on the main thread.
            mAudioManager.registerAudioDeviceCallback(mAudioDeviceCallback, mHandler);
        }

        // Update audio mode
        updateAudioManagerMode();

        // Schedule routes update
        scheduleRoutesUpdate();

        // Dump the current state
        logState();
    }

    /**
     * Deactivates routes management for the caller.
     */
    public void deactivate() {

        // Just return if already inactive
        if (!mIsActive) {
            return;
        }

        log("Deactivate requested");

        // Mark as inactive
        mIsActive = false;

        // Reset data
        mRoutes = 0;
        mRoute = 0;

        // Ensure we turn off anything we turned on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Undo the route selection this class made: the communication device on API 31+, SCO
            // below.
            mAudioManager.clearCommunicationDevice();
        } else {
            stopBluetoothSco();
        }

        // Unregister receivers
        mContext.unregisterReceiver(mHeadsetPlugReceiver);
        mContext.unregisterReceiver(mBluetoothPlugReceiver);

        // Unregister our device callback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mAudioManager.unregisterAudioDeviceCallback(mAudioDeviceCallback);
        }

        // Reset the mode
        mAudioManager.setMode(AudioManager.MODE_NORMAL);

        // Remove all pending jobs
        mHandler.removeCallbacksAndMessages(null);

        // Dump the current state
        logState();
    }

    /**
     * Tests to see if routes management is active.
     * @return True if routes management is active.
     */
    public boolean isActive() {
        return mIsActive;
    }

    /**
     * If set, speaker is requested on the first routes update instead of earpiece.
     * Defaults to true for tablets.
     * @param activate True to activate speaker by default.
     */
    public void setActivateSpeakerByDefault(boolean activate) {
        mActivateSpeakerByDefault = activate;
    }

    /**
     * Returns true if speaker should be activated by default.
     * @return True if speaker should be activated by default.
     */
    public boolean getActivateSpeakerByDefault() {
        return mActivateSpeakerByDefault;
    }

    /**
     * Sets the primary bluetooth profile to use.
     * Can be one of the next profiles:
     * BLUETOOTH_PROFILE_A2DP
     * BLUETOOTH_PROFILE_SCO
     * @param profile The profile to use.
     */
    public void setPrimaryBluetoothProfile(int profile) {

        // If there is a change and activated - relaunch it to let the new settings to take place
        if (mPrimaryBluetoothProfile != profile) {

            // Set the value
            mPrimaryBluetoothProfile = profile;

            // Need to relaunch if activated
            if (mIsActive) {
                // Restarting zeroes the cached routes. The next update then counts as the first,
                // and the new Bluetooth preference is applied afresh.
                deactivate();
                activate();
            }
        }
    }

    /**
     * Returns the primary bluetooth profile.
     * @return The primary bluetooth profile.
     */
    public int getPrimaryBluetoothProfile() {
        return mPrimaryBluetoothProfile;
    }

    /**
     * Adds a listener to get notifications about the audio routes changes.
     * @param listener The listener to add.
     */
    public void addListener(Listener listener) {
        // Listeners are kept only through weak references, so the caller must keep its own
        // reference.
        Listeners.addWeakListener(listener, mListeners);
    }

    /**
     * Removes a listener that gets notifications about the audio routes changes.
     * @param listener The listener to remove.
     */
    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Sets the audio stream type.
     * @param audioStreamType The AudioManager stream type.
     */
    public void setAudioStreamType(int audioStreamType) {

        log("Audio stream request received: " + audioStreamType);

        // The stream type decides the audio mode and whether SCO and the earpiece are offered. A
        // change while active therefore re-applies the mode and reschedules updates.
        if (mAudioStreamType != audioStreamType) {

            // Set the new type and relaunch if active
            mAudioStreamType = audioStreamType;

            log("Audio stream updated: " + mAudioStreamType);

            if (mIsActive) {

                // Update audio mode
                updateAudioManagerMode();

                // Update the current route
                scheduleRoutesUpdate();

                log("Audio stream applied: " + mAudioStreamType);
            }

            // Dump the current state
            logState();
        }
    }

    /**
     * Returns the audio stream type last set by the setAudioStreamType method.
     * @return The audio stream type last set by the setAudioStreamType method.
     */
    public int getAudioStreamType() {
        return mAudioStreamType;
    }

    /**
     * Returns the current active route.
     * @return The current active route.
     */
    public int getRoute() {

        // Get the manager states
        boolean speaker = mAudioManager.isSpeakerphoneOn();
        boolean a2dp = mAudioManager.isBluetoothA2dpOn();
        boolean sco = mAudioManager.isBluetoothScoOn();
        boolean headset = mAudioManager.isWiredHeadsetOn();

        // On Android 12+ use the active communication device instead
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            // Get the active device ( can be null )
            final AudioDeviceInfo activeDevice = mAudioManager.getCommunicationDevice();
            // On API 31+ a non-null communication device replaces all four legacy flags. With no
            // device set, the legacy flags stay in use.
            if (activeDevice != null) {
                speaker = activeDevice.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
                a2dp = activeDevice.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP;
                sco = activeDevice.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO;
                headset = activeDevice.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || activeDevice.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || activeDevice.getType() == AudioDeviceInfo.TYPE_USB_HEADSET;
            }
        }

        // Priority is speaker, then Bluetooth, then headset. The primary profile decides when both
        // Bluetooth profiles are on. Earpiece is the fallback when nothing else is on.
        if (speaker) {
            return ROUTE_SPEAKER;
        }

        if (a2dp && sco) {
            switch (mPrimaryBluetoothProfile) {
                case BLUETOOTH_PROFILE_A2DP:
                    return ROUTE_BLUETOOTH_A2DP;
                case BLUETOOTH_PROFILE_SCO:
                    return ROUTE_BLUETOOTH_SCO;
                default:
                    // An unknown profile asserts, then is treated as A2DP.
                    Assert.ASSERT();
                    return ROUTE_BLUETOOTH_A2DP;
            }
        }

        if (a2dp) {
            return ROUTE_BLUETOOTH_A2DP;
        }

        if (sco) {
            return ROUTE_BLUETOOTH_SCO;
        }

        if (headset) {
            return ROUTE_HEADSET;
        }

        return ROUTE_EARPIECE;
    }

    /**
     * Returns the list of available routes.
     * @return The list of available routes.
     */
    public int[] getRoutesList() {

        final boolean voiceCall = mAudioStreamType == AudioManager.STREAM_VOICE_CALL;
        final boolean headset = isHeadsetConnected();
        final boolean a2dp = isBluetoothA2dpConnected();
        final boolean sco = isBluetoothScoConnected();

        // List order matters, because deactivateSpeaker and the periodic fallback try entries
        // first to last. A wired headset removes the speaker from every Bluetooth list. Earpiece
        // is offered only for the voice call stream with nothing else connected; any other stream
        // then gets the speaker alone.
        if (a2dp && sco) {
            switch (mPrimaryBluetoothProfile) {
                case BLUETOOTH_PROFILE_A2DP:
                    return headset
                            ? ROUTES_LIST_BLUETOOTH_ANY_HEADSET_A2DP_PRIMARY
                            :ROUTES_LIST_BLUETOOTH_ANY_A2DP_PRIMARY;
                case BLUETOOTH_PROFILE_SCO:
                    return headset
                            ? ROUTES_LIST_BLUETOOTH_ANY_HEADSET_SCO_PRIMARY
                            :ROUTES_LIST_BLUETOOTH_ANY_SCO_PRIMARY;
                default:
                    Assert.ASSERT();
                    return headset
                            ? ROUTES_LIST_BLUETOOTH_ANY_HEADSET_A2DP_PRIMARY
                            : ROUTES_LIST_BLUETOOTH_ANY_A2DP_PRIMARY;
            }
        }

        if (a2dp) {
            return headset
                    ? ROUTES_LIST_BLUETOOTH_A2DP_HEADSET
                    : ROUTES_LIST_BLUETOOTH_A2DP;
        }

        if (sco) {
            return headset
                    ? ROUTES_LIST_BLUETOOTH_SCO_HEADSET
                    : ROUTES_LIST_BLUETOOTH_SCO;
        }

        if (headset) {
            return ROUTES_LIST_HEADSET;
        }

        if (voiceCall) {
            return ROUTES_LIST_VOICE_CALL;
        }

        return ROUTES_LIST_DEFAULT;
    }

    /**
     * Returns the available routes as ORed flags.
     * @return The available routes as ORed flags.
     */
    public int getRoutes() {
        return routesListToRoutes(getRoutesList());
    }

    /**
     * Converts the routes list array into the ORable value.
     * @param list The routes list.
     * @return The ORable value.
     */
    public static int routesListToRoutes(int[] list) {

        // Routes are single bits, so the list ORs into one value. For example, {ROUTE_SPEAKER,
        // ROUTE_BLUETOOTH_SCO} gives 2 | 16 = 18, and an empty list gives 0. Duplicate entries do
        // not change the result.
        int routes = 0;
        for (int n = 0; n < list.length; ++n) {
            routes |= list[n];
        }
        return routes;
    }

    /**
     * Exposed method to activate speaker.
     * @return True if activated or scheduled.
     */
    public boolean activateSpeaker() {
        return requestRoute(ROUTE_SPEAKER);
    }

    /**
     * Exposed method to deactivate speaker.
     * @return True if deactivated or scheduled.
     */
    public boolean deactivateSpeaker() {

        // The current route is re-requested first when it is not the speaker, so a wired or
        // Bluetooth route in use is kept. Otherwise the first non-speaker entry of the list is
        // tried. This returns false when the list holds only the speaker, as with the default
        // list.
        int route = getRoute();
        if (route != ROUTE_SPEAKER) {
            if (requestRoute(route)) {
                return true;
            }
        }

        for (int listRoute : getRoutesList()) {
            if (listRoute != ROUTE_SPEAKER) {
                if (requestRoute(listRoute)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Exposed method to toggle speaker.
     * @return True if toggled or scheduled.
     */
    public boolean toggleSpeaker() {
        return getRoute() != ROUTE_SPEAKER
                ? activateSpeaker()
                : deactivateSpeaker();
    }

    /**
     * Requests a new route.
     * @param route The route to use.
     * @return True if the request was accepted.
     */
    private boolean requestRoute(int route) {

        boolean isRequestAccepted = false;

        log("Route request received: " + routesToString(route));
        logState();

        // Requests are accepted only while active and only for a route in the current available
        // set. For example, earpiece is rejected while a wired headset is connected, because the
        // headset list holds only ROUTE_HEADSET.
        if (mIsActive && (getRoutes() & route) != 0) {

            // Change the mode if necessary
            updateAudioManagerMode(route);

            // Process the route request
            switch (route) {

                case ROUTE_EARPIECE:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        isRequestAccepted = activateAudioDevice(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE);
                    } else {
                        isRequestAccepted = true;
                        mAudioManager.setBluetoothScoOn(false);
                        mAudioManager.setSpeakerphoneOn(false);
                        stopBluetoothSco();
                    }
                    break;

                case ROUTE_SPEAKER:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        isRequestAccepted = activateAudioDevice(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
                    } else {
                        isRequestAccepted = true;
                        mAudioManager.setSpeakerphoneOn(true);
                        stopBluetoothSco();
                    }
                    break;

                case ROUTE_HEADSET:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        final List<AudioDeviceInfo> list = mAudioManager.getAvailableCommunicationDevices();
                        // On API 31+ the first wired or USB headset device that is accepted ends
                        // the search. Below 31 the request turns speaker and SCO off and is always
                        // accepted.
                        for (int n = 0; n < list.size(); n += 1) {
                            final AudioDeviceInfo device = list.get(n);
                            if (device != null
                                    && (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                                            || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                                            || device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET)) {
                                isRequestAccepted = activateAudioDevice(device.getType());
                                if (isRequestAccepted) {
                                    break;
                                }
                            }
                        }
                    } else {
                        isRequestAccepted = true;
                        mAudioManager.setBluetoothScoOn(false);
                        mAudioManager.setSpeakerphoneOn(false);
                        stopBluetoothSco();
                    }
                    break;

                case ROUTE_BLUETOOTH_A2DP:
                    if (isBluetoothA2dpConnected()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            isRequestAccepted = activateAudioDevice(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP);
                        } else {
                            isRequestAccepted = true;
                            mAudioManager.setSpeakerphoneOn(false);
                            mAudioManager.setBluetoothScoOn(false);
                            stopBluetoothSco();
                        }
                    }
                    break;

                case ROUTE_BLUETOOTH_SCO:
                    // SCO is offered only for the voice call stream. With any other stream this
                    // request is always rejected.
                    if (isBluetoothScoConnected() && mAudioStreamType == AudioManager.STREAM_VOICE_CALL) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            isRequestAccepted = activateAudioDevice(AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
                        } else {
                            isRequestAccepted = true;
                            mAudioManager.setSpeakerphoneOn(false);
                            mAudioManager.setBluetoothScoOn(true);
                            startBluetoothSco();
                        }
                    }
                    break;

                default:
                    Assert.ASSERT();
                    break;
            }
        }

        if (isRequestAccepted) {

            // Trigger update on the next message loop
            scheduleRoutesUpdate();

            log("Route request accepted: " + routesToString(route));
        } else {
            // On rejection the mode is recomputed from the actual route. This replaces the mode
            // set earlier for the requested route.
            updateAudioManagerMode();
            log("Route request rejected: " + routesToString(route));
        }

        // Return the result
        return isRequestAccepted;
    }

    /**
     * Updates mode value for the audio manager.
     */
    private void updateAudioManagerMode() {
        updateAudioManagerMode(getRoute());
    }

    /**
     * Updates mode value for the audio manager.
     * @param route Expected route to be set.
     */
    private void updateAudioManagerMode(int route) {

        final boolean isAndroid12 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;

        // Below API 31 an A2DP route always uses MODE_NORMAL, even for the voice call stream.
        // Otherwise the voice call stream gets MODE_IN_COMMUNICATION and every other stream
        // MODE_NORMAL.
        if (route == ROUTE_BLUETOOTH_A2DP && !isAndroid12) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            mAudioManager.setMode(mAudioStreamType == AudioManager.STREAM_VOICE_CALL
                    ? AudioManager.MODE_IN_COMMUNICATION
                    : AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Returns true if Bluetooth A2DP devices is connected.
     * @return True if Bluetooth A2DP devices is connected.
     */
    private boolean isBluetoothA2dpConnected() {
        // On API 31+ an available A2DP communication device also counts, even when the observer
        // reports none.
        return mBluetoothDevicesObserver.a2dpDevicesConnected()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && findAudioDevice(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) != null);
    }

    /**
     * Returns true if Bluetooth SCO devices is connected.
     * @return True if Bluetooth SCO devices is connected.
     */
    private boolean isBluetoothScoConnected() {
        return mBluetoothDevicesObserver.scoDevicesConnected()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && findAudioDevice(AudioDeviceInfo.TYPE_BLUETOOTH_SCO) != null);
    }

    /**
     * Returns true if a headset is connected.
     * @return True if a headset is connected.
     */
    private boolean isHeadsetConnected() {
        return mAudioManager.isWiredHeadsetOn()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && (findAudioDevice(AudioDeviceInfo.TYPE_WIRED_HEADSET) != null
                    || findAudioDevice(AudioDeviceInfo.TYPE_WIRED_HEADPHONES) != null
                    || findAudioDevice(AudioDeviceInfo.TYPE_USB_HEADSET) != null
        ));
    }

    /**
     * Updates routes and sends notifications if any.
     */
    private void updateRoutes(boolean activateRoute) {

        // Get the actual numbers
        final int routes = getRoutes();
        final int route = getRoute();

        // Check to see if anything is changed
        if (mRoutes != routes || mRoute != route) {

            // Cache the previous values
            final int previousRoutes = mRoutes;
            final int previousRoute = mRoute;

            // Calculate local flags
            final boolean firstUpdate = previousRoutes == 0 && previousRoute == 0;
            // Both cached values are zero only on the first update after activate, since activate
            // and deactivate reset them. That is when the speaker or earpiece default applies. The
            // three connected flags mean a route bit that is newly present compared with the
            // previous update, not merely present.
            final boolean activateSpeaker = firstUpdate && mActivateSpeakerByDefault;
            final boolean bluetoothA2dpConnected = (previousRoutes & ROUTE_BLUETOOTH_A2DP) == 0 && (routes & ROUTE_BLUETOOTH_A2DP) != 0;
            final boolean bluetoothScoConnected = (previousRoutes & ROUTE_BLUETOOTH_SCO) == 0 && (routes & ROUTE_BLUETOOTH_SCO) != 0;
            final boolean headsetConnected = (previousRoutes & ROUTE_HEADSET) == 0 && (routes & ROUTE_HEADSET) != 0;

            // Update our data
            mRoutes = routes;
            mRoute = route;

            log("Routes before update: [" + routesToString(previousRoute) + "], [" + routesToString(previousRoutes) + "]");
            log("Routes after update: [" + routesToString(mRoute) + "], [" + routesToString(mRoutes) + "]");

            // Dump the new state
            logState();
            logDevicesState();

            // Process device changes
            boolean routeRequested = false;
            // Speaker by default on the first update wins. Otherwise a new wired headset is chosen
            // only when no Bluetooth route appeared in the same update.
            if (activateSpeaker) {
                routeRequested = requestRoute(ROUTE_SPEAKER);
            } else if (!bluetoothA2dpConnected && !bluetoothScoConnected) {
                if (headsetConnected) {
                    routeRequested = requestRoute(ROUTE_HEADSET);
                } else if (firstUpdate) {
                    routeRequested = requestRoute(ROUTE_EARPIECE);
                }
            } else if (bluetoothA2dpConnected && bluetoothScoConnected) {
                // This stays empty for an unknown profile, so nothing is tried in that case. Each
                // candidate must still be in mRoutes, and the loop stops at the first accepted
                // request.
                int[] bluetoothRoutes = BLUETOOTH_ROUTES_NONE;
                switch (mPrimaryBluetoothProfile) {
                    case BLUETOOTH_PROFILE_A2DP:
                        bluetoothRoutes = BLUETOOTH_ROUTES_A2DP;
                        break;
                    case BLUETOOTH_PROFILE_SCO:
                        bluetoothRoutes = BLUETOOTH_ROUTES_SCO;
                        break;
                    default:
                        Assert.ASSERT();
                        break;
                }

                // Try bluetooth options in the right order
                for (int bluetoothRoute : bluetoothRoutes) {
                    if ((mRoutes & bluetoothRoute) != 0) {
                        routeRequested = requestRoute(bluetoothRoute);
                    }
                    if (routeRequested) {
                        break;
                    }
                }
            } else if (bluetoothA2dpConnected) {
                // A new A2DP route does not take over an SCO route already in use while SCO is
                // primary.
                if (mPrimaryBluetoothProfile == BLUETOOTH_PROFILE_A2DP
                        || mRoute != ROUTE_BLUETOOTH_SCO) {
                    routeRequested = requestRoute(ROUTE_BLUETOOTH_A2DP);
                }
            } else if (bluetoothScoConnected) {
                // Mirror rule: a new SCO route does not take over an A2DP route already in use
                // while A2DP is primary.
                if (mPrimaryBluetoothProfile == BLUETOOTH_PROFILE_SCO
                        || mRoute != ROUTE_BLUETOOTH_A2DP)
                routeRequested = requestRoute(ROUTE_BLUETOOTH_SCO);
            }

            // Activate new route if it was not handled and no selected routes are available
            if (!routeRequested && (mRoutes & mRoute) == 0 && activateRoute) {
                // Only the periodic pass calls with activateRoute true. So when the current route
                // drops out of the available set, a replacement is chosen at most about 3 s later.
                // Entries are tried in list order until one is accepted.
                for (int listRoute : getRoutesList()) {
                    if (requestRoute(listRoute)) {
                        break;
                    }
                }
            }

            // Notify clients about the route update
            for (WeakReference<Listener> listenerRef : mListeners) {
                // Listeners are held weakly, so one that nothing else keeps alive is skipped once
                // collected.
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onRoutesUpdated(mRoutes, mRoute);
                }
            }

            // Dump the state
            logState();
        }

        // This runs on every pass, changed or not. Below API 31, an SCO link this class started is
        // stopped as soon as the observer reports no SCO devices.
        if (!mBluetoothDevicesObserver.scoDevicesConnected() && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            stopBluetoothSco();
        }
    }

    /**
     * Schedules routes update.
     */
    private void scheduleRoutesUpdate() {
        // Clearing first cancels every pending run of this runnable, including delayed ones, so a
        // burst of events leaves only the newest series queued.
        mHandler.removeCallbacks(mRoutesUpdateRunnable);
        mHandler.post(mRoutesUpdateRunnable);
        int delay = ROUTES_UPDATE_DELAY;
        // The first pass runs at once, then retries follow at 50, 100, 200, 400 and 800 ms. 1600
        // is not below 1500, so there are six runs in all.
        while (delay < ROUTES_UPDATE_DELAY * 30) {
            mHandler.postDelayed(mRoutesUpdateRunnable, delay);
            delay *= 2;
        }
        // Any scheduled update also pushes the next periodic pass back to a full 3 s.
        schedulePeriodicRoutesUpdate();
    }

    /**
     * Schedules periodic routes update.
     */
    private void schedulePeriodicRoutesUpdate() {
        mHandler.removeCallbacks(mPeriodicRoutesUpdateRunnable);
        mHandler.postDelayed(mPeriodicRoutesUpdateRunnable, ROUTES_PERIODIC_UPDATE_DELAY);
    }

    /**
     * Handles the activation of the SCO.
     */
    private void startBluetoothSco() {
        if (!mIsBluetoothScoStarted) {
            mIsBluetoothScoStarted = true;
            mAudioManager.startBluetoothSco();
        }
    }

    /**
     * Handles the deactivation of the SCO.
     */
    private void stopBluetoothSco() {
        if (mIsBluetoothScoStarted) {
            mIsBluetoothScoStarted = false;
            mAudioManager.stopBluetoothSco();
        }
    }

    /**
     * Sets the active audio device.
     * @param audioDeviceType The device type.
     * @return True if set and false otherwise.
     */
    private boolean activateAudioDevice(int audioDeviceType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            // Below API 31 this always returns false.
            log("Device request received: " + audioDeviceType);

            // Try to set the device
            final AudioDeviceInfo device = findAudioDevice(audioDeviceType);
            // setCommunicationDevice may refuse the device, and that also counts as rejection.
            if (device != null && mAudioManager.setCommunicationDevice(device)) {

                // If set - return
                log("Device request accepted: " + device.getType());
                return true;
            }

            // Device was not there or not set - return false
            log("Device request rejected: " + audioDeviceType);
        }

        return false;
    }

    /**
     * Returns the audio device or null if not found.
     * @param audioDeviceType The device type.
     * @return The audio device or null if not found.
     */
    private AudioDeviceInfo findAudioDevice(int audioDeviceType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            // Try to find the device of the given type
            final List<AudioDeviceInfo> list = mAudioManager.getAvailableCommunicationDevices();
            // Returns the first available communication device of that type. Returns null below
            // API 31 or when none matches.
            for (int n = 0; n < list.size(); n += 1) {
                final AudioDeviceInfo device = list.get(n);
                if (device != null && device.getType() == audioDeviceType) {
                    return device;
                }
            }
        }

        return null;
    }

    @Override
    public String toString() {
        // Queries AudioManager on each call, through getRoute and getRoutes.
        return "AudioRouter ["
                + (mIsActive ? "Active" : "Inactive")
                + "], ["
                + streamTypeToString(mAudioStreamType)
                + "], ["
                + routesToString(getRoute())
                + "], ["
                + routesToString(getRoutes())
                + "]";
    }

    /**
     * Converts the stream type int value into the string.
     *
     * @param streamType The streamtype.
     * @return The string representation.
     */
    private String streamTypeToString(int streamType) {

        switch (streamType) {
            case AudioManager.STREAM_ACCESSIBILITY:
                return "Accessibility";

            case AudioManager.STREAM_ALARM:
                return "Alarm";

            case AudioManager.STREAM_DTMF:
                return "DTMF";

            case AudioManager.STREAM_MUSIC:
                return "Music";

            case AudioManager.STREAM_NOTIFICATION:
                return "Notification";

            case AudioManager.STREAM_RING:
                return "Ring";

            case AudioManager.STREAM_SYSTEM:
                return "System";

            case AudioManager.STREAM_VOICE_CALL:
                return "Voice call";

            default:
                return "Unknown";
        }
    }

    /**
     * Converts the routes int value into the string.
     *
     * @param routes The routes.
     * @return The string representation.
     */
    private String routesToString(int routes) {

        final LogBuilder builder = new LogBuilder();

        // Each known bit is cleared once named, so any leftover bits print in binary. For example,
        // 34 prints "Speaker, Unknown [100000]". A value of 0 gives an empty string.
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

        if (routes != 0) {
            builder.append("Unknown [" + Integer.toBinaryString(routes) + "]");
        }

        return builder.toString();
    }

    /**
     * Helper method to log the current state.
     */
    private void logState() {
        log(toString());
    }

    /**
     * Logs the devices state.
     */
    private void logDevicesState() {

        boolean speakerOn = mAudioManager.isSpeakerphoneOn();
        boolean a2dpOn = mAudioManager.isBluetoothA2dpOn();
        boolean scoOn = mAudioManager.isBluetoothScoOn();
        boolean headsetOn = mAudioManager.isWiredHeadsetOn();

        // Print status
        log("Devices status:");

        // On Android 12+ use the communication devices instead
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            final LogBuilder builder = new LogBuilder();
            final List<AudioDeviceInfo> list = mAudioManager.getAvailableCommunicationDevices();
            final AudioDeviceInfo activeDevice = mAudioManager.getCommunicationDevice();
            // Build a list of devices
            for (int n = 0; n < list.size(); n += 1) {
                final AudioDeviceInfo device = list.get(n);
                if (device != null) {
                    builder.append(String.valueOf(device.getType()));
                }
            }
            // Print a list of devices
            log("* Connected devices: " + builder);
            // Get the active device ( can be null )
            if (activeDevice != null) {
                log("* Active device: " + activeDevice.getType());
                // Same override as in getRoute, so the log matches the route getRoute reports.
                speakerOn = activeDevice.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
                a2dpOn = activeDevice.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP;
                scoOn = activeDevice.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO;
                headsetOn = activeDevice.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || activeDevice.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || activeDevice.getType() == AudioDeviceInfo.TYPE_USB_HEADSET;
            } else {
                log("* Active device: none");
            }
        }

        // Print status
        log("* Speaker: " + (speakerOn ? "On" : "Off"));
        log("* Bluetooth A2DP: " + (a2dpOn ? "On" : "Off") + ", connected: " + isBluetoothA2dpConnected());
        log("* Bluetooth SCO: " + (scoOn ? "On" : "Off") + ", connected: " + isBluetoothScoConnected());
        log("* Headset: " + (headsetOn ? "On" : "Off"));
    }

    /**
     * Helper method to log info.
     */
    private void log(String message) {
        if (LOGGING_ENABLED) {
            LOGGER.d(message);
        }
    }

    /**
     * Routes update runnable.
     */
    private final Runnable mRoutesUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateRoutes(false);
        }
    };

    /**
     * Periodic routes update runnable.
     */
    private final Runnable mPeriodicRoutesUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // This reschedules itself, so periodic passes continue until deactivate clears the
            // handler.
            updateRoutes(true);
            schedulePeriodicRoutesUpdate();
        }
    };

    /**
     * Receiver for the 'headset plugged/unplugged' event.
     */
    private final BroadcastReceiver mHeadsetPlugReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's content is ignored; any headset event triggers a full re-read of the
            // routes.
            if (mIsActive) {
                scheduleRoutesUpdate();
            }
        }
    };

    /**
     * Receiver for the 'bluetooth plugged/unplugged' event.
     */
    private final BroadcastReceiver mBluetoothPlugReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mIsActive) {
                scheduleRoutesUpdate();
            }
        }
    };

    /**
     * Handles audio events for Android 12+.
     */
    private final AudioDeviceCallback mAudioDeviceCallback = new AudioDeviceCallback() {

        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            if (mIsActive) {
                scheduleRoutesUpdate();
            }
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            if (mIsActive) {
                scheduleRoutesUpdate();
            }
        }
    };

    /**
     * Helper class to format log messages
     */
    private class LogBuilder {

        private StringBuilder mBuilder = new StringBuilder();

        private void append(String value) {
            // The separator goes only between entries, never before the first.
            if (mBuilder.length() > 0) {
                mBuilder.append(", ");
            }
            mBuilder.append(value);
        }

        @Override
        public String toString() {
            return mBuilder.toString();
        }
    }

    /**
     * Listener to get notification when audio routes changes.
     */
    public interface Listener {
        void onRoutesUpdated(int routes, int route);
    }
}
