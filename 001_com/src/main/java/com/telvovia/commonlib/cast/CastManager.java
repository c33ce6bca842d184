/*
 * Wraps the Android MediaRouter and Cast framework in a main-thread singleton that must be
 * initialized with a context before anything works; until then every query returns null or false
 * and every action does nothing. Listeners are held weakly. The first one added registers a single
 * internal MediaRouter callback with discovery, and removing the last one unregisters it. That
 * callback hands each raw router event to listeners that are themselves MediaRouter.Callback
 * subclasses, then fans out coarse routes, selected-route and providers notifications to every
 * live listener. The receiver app id comes from a string resource, and the options provider reads
 * it the same way.
 */
package com.telvovia.commonlib.cast;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressWarnings("unused")
public class CastManager {
    /**
     * The notifications carry no arguments, so the current routes, selection or providers have to
     * be read back from CastManager.
     */
    public interface Listener {
        void onRoutesUpdated();

        void onSelectedRouteUpdated();

        void onProvidersUpdated();
    }

    /**
     * No-op adapter, so a caller overrides only the notifications it needs.
     */
    public static class ListenerImpl implements Listener {
        @Override
        public void onRoutesUpdated() {
        }

        @Override
        public void onSelectedRouteUpdated() {
        }

        @Override
        public void onProvidersUpdated() {
        }
    }

    /**
     * Because this is also a MediaRouter.Callback, the internal callback's instanceof checks pass
     * every raw route and provider event to it before the coarse notifications.
     */
    public static class ExtendedListenerImpl extends MediaRouter.Callback implements Listener {
        @Override
        public void onRoutesUpdated() {
        }

        @Override
        public void onSelectedRouteUpdated() {
        }

        @Override
        public void onProvidersUpdated() {
        }
    }

    private static final Log.Logger LOGGER = new Log.Logger(CastManager.class);
    private static final String APP_ID_RES_ID = "google_cast_app_id";
    /**
     * Eager singleton created when the class loads, so the constructor's main-thread assertion
     * holds only if the class is first touched on the main thread.
     */
    private static final CastManager INSTANCE = new CastManager();

    /**
     * Static helpers that read the singleton and give false or null while it is not initialized.
     */
    public static class Utils {
        public static boolean isCasting() {
            if (getInstance().isInitialized()) {
                final MediaRouter.RouteInfo routeInfo = getInstance().getSelectedRoute();
                // The selected route counts as casting only if it matches the cast selector; a
                // route without the cast control category, such as the local default route, gives
                // false.
                return (routeInfo != null) && routeInfo.matchesSelector(getInstance().getMediaRouteSelector());
            }
            return false;
        }

        public static boolean isConnecting() {
            if (getInstance().isInitialized()) {
                final MediaRouter.RouteInfo routeInfo = getInstance().getSelectedRoute();
                // Unlike isCasting, the selector is not checked here, so any selected route that
                // is connecting counts.
                return (routeInfo != null) && routeInfo.isConnecting();
            }
            return false;
        }

        public static MediaRouter.RouteInfo getCastingRouteInfo() {
            if (getInstance().isInitialized()) {
                final MediaRouter.RouteInfo routeInfo = getInstance().getSelectedRoute();
                // Same test as isCasting, but returns the matching route instead of a flag.
                if ((routeInfo != null) && routeInfo.matchesSelector(getInstance().getMediaRouteSelector())) {
                    return routeInfo;
                }
            }
            return null;
        }
    }

    /**
     * Registered with the router only while the listener list is non-empty (see addListener and
     * removeListener); each override first passes the raw event to extended listeners, then sends
     * the coarse notifications.
     */
    private final MediaRouter.Callback mMediaRouterCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteAdded(final MediaRouter router, final MediaRouter.RouteInfo route) {
            for (WeakReference<Listener> weakListener : mListeners) {
                final Listener listener = weakListener.get();
                // A cleared weak reference yields null, which fails instanceof, so collected
                // listeners are skipped without a separate null check.
                if (listener instanceof MediaRouter.Callback) {
                    ((MediaRouter.Callback) listener).onRouteAdded(router, route);
                }
            }
            notifyOnRoutesUpdated();
            // Selected-route listeners hear of this only when the affected route is the selected
            // one; changes to other routes raise only onRoutesUpdated.
            if (route.isSelected()) {
                notifyOnSelectedRouteUpdated();
            }
        }

        @Override
        public void onRouteRemoved(final MediaRouter router, final MediaRouter.RouteInfo route) {
            for (WeakReference<Listener> weakListener : mListeners) {
                final Listener listener = weakListener.get();
                if (listener instanceof MediaRouter.Callback) {
                    ((MediaRouter.Callback) listener).onRouteRemoved(router, route);
                }
            }
            notifyOnRoutesUpdated();
            if (route.isSelected()) {
                notifyOnSelectedRouteUpdated();
            }
        }

        @Override
        public void onRouteChanged(final MediaRouter router, final MediaRouter.RouteInfo route) {
            for (WeakReference<Listener> weakListener : mListeners) {
                final Listener listener = weakListener.get();
                if (listener instanceof MediaRouter.Callback) {
                    ((MediaRouter.Callback) listener).onRouteChanged(router, route);
                }
            }
            notifyOnRoutesUpdated();
            if (route.isSelected()) {
                notifyOnSelectedRouteUpdated();
            }
        }

        @Override
        public void onRouteSelected(final MediaRouter router, final MediaRouter.RouteInfo route) {
            for (WeakReference<Listener> weakListener : mListeners) {
                final Listener listener = weakListener.get();
                if (listener instanceof MediaRouter.Callback) {
                    ((MediaRouter.Callback) listener).onRouteSelected(router, route);
                }
            }
            notifyOnRoutesUpdated();
            if (route.isSelected()) {
                notifyOnSelectedRouteUpdated();
            }
        }

        @Override
        public void onRouteUnselected(final MediaRouter router, final MediaRouter.RouteInfo route) {
            for (WeakReference<Listener> weakListener : mListeners) {
                final Listener listener = weakListener.get();
                if (listener instanceof MediaRouter.Callback) {
                    ((MediaRouter.Callback) listener).onRouteUnselected(router, route);
                }
            }
            // After an unselect the route is no longer selected, so listeners hear of the new
            // selection.
            notifyOnRoutesUpdated();
            if (!route.isSelected()) {
                notifyOnSelectedRouteUpdated();
            }
        }

        @Override
        public void onProviderAdded(final MediaRouter router, final MediaRouter.ProviderInfo provider) {
            for (WeakReference<Listener> weakListener : mListeners) {
                final Listener listener = weakListener.get();
                if (listener instanceof MediaRouter.Callback) {
                    ((MediaRouter.Callback) listener).onProviderAdded(router, provider);
                }
            }
            // Provider events raise only the providers notification, never the route ones.
            notifyOnProvidersUpdated();
        }

        @Override
        public void onProviderRemoved(final MediaRouter router, final MediaRouter.ProviderInfo provider) {
            for (WeakReference<Listener> weakListener : mListeners) {
                final Listener listener = weakListener.get();
                if (listener instanceof MediaRouter.Callback) {
                    ((MediaRouter.Callback) listener).onProviderRemoved(router, provider);
                }
            }
            notifyOnProvidersUpdated();
        }

        @Override
        public void onProviderChanged(final MediaRouter router, final MediaRouter.ProviderInfo provider) {
            for (WeakReference<Listener> weakListener : mListeners) {
                final Listener listener = weakListener.get();
                if (listener instanceof MediaRouter.Callback) {
                    ((MediaRouter.Callback) listener).onProviderChanged(router, provider);
                }
            }
            notifyOnProvidersUpdated();
        }
    };

    /**
     * The resource is looked up by name at runtime, so an app sets its own id just by defining
     * that string; getIdentifier returns 0 when it is absent, which keeps the built-in default.
     */
    public static String getAppId(Context context) {
        String appId = "CC1AD845";
        final int resId = context.getResources().getIdentifier(APP_ID_RES_ID, "string", context.getPackageName());
        if (resId != 0) {
            appId = context.getString(resId);
        }
        return appId;
    }

    /**
     * Kept for isRouteAvailable, which needs the activity service from it.
     */
    private Context mContext = null;
    private boolean mIsInitialized = false;
    /**
     * True while mMediaRouterCallback is registered, so the callback is added once and removed
     * only if it was added.
     */
    private boolean mIsCallbackSet = false;
    private CastContext mCastContext = null;
    private MediaRouter mMediaRouter = null;
    private MediaRouteSelector mMediaRouteSelector = null;
    /**
     * Weak references, so registering here alone does not keep a listener alive.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    private CastManager() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
    }

    @NonNull
    public static CastManager getInstance() {
        // Every access is asserted to be on the main thread because none of the state here is
        // synchronized.
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    public void initialize(Context context) {
        // A repeated call is ignored once setup has succeeded; after a failure the flag stays
        // false, so a later call tries again.
        if (mIsInitialized) {
            return;
        }
        mContext = context;
        final String appId = getAppId(context);

        // Cast setup is skipped before Lollipop or when the resource holds an empty id, which
        // leaves the manager uninitialized.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && !TextUtils.isEmpty(appId)) {
            try {
                mCastContext = CastContext.getSharedInstance(context);
                mMediaRouter = MediaRouter.getInstance(context);
                mMediaRouteSelector = new MediaRouteSelector.Builder()
                        .addControlCategory(CastMediaControlIntent.categoryForCast(appId))
                        .build();
            } catch (Exception ex) {
                // The exception is logged and not rethrown; the check below decides the outcome
                // from which objects were created.
                LOGGER.e("Failed to initialize cast manager", ex);
            }

            // Both the cast context and the router are required. If setup fails after one of them
            // was set, the manager stays uninitialized, but that field keeps its value.
            mIsInitialized = (mCastContext != null) && (mMediaRouter != null);
        }
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public void addListener(Listener listener) {
        // Listeners added before a successful initialize are dropped, not queued.
        if (mIsInitialized) {
            Listeners.addWeakListener(listener, mListeners);
            // Registers the router callback only for the first listener, so discovery is requested
            // only while someone is listening.
            if ((mListeners.size() != 0) && !mIsCallbackSet) {
                mIsCallbackSet = true;
                // CALLBACK_FLAG_REQUEST_DISCOVERY is passed to MediaRouter.addCallback as its callback
                // flags value.
                mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
            }
        }
    }

    public void removeListener(Listener listener) {
        if (mIsInitialized) {
            Listeners.removeWeakListener(listener, mListeners);
            // Once the last listener is gone the callback is removed, which also drops its
            // discovery request.
            if ((mListeners.size() == 0) && mIsCallbackSet) {
                mIsCallbackSet = false;
                mMediaRouter.removeCallback(mMediaRouterCallback);
            }
        }
    }

    /**
     * Each notify method skips listeners whose weak reference has been cleared.
     */
    private void notifyOnRoutesUpdated() {
        for (WeakReference<Listener> weakListener : mListeners) {
            final Listener listener = weakListener.get();
            if (listener != null) {
                listener.onRoutesUpdated();
            }
        }
    }

    private void notifyOnSelectedRouteUpdated() {
        for (WeakReference<Listener> weakListener : mListeners) {
            final Listener listener = weakListener.get();
            if (listener != null) {
                listener.onSelectedRouteUpdated();
            }
        }
    }

    private void notifyOnProvidersUpdated() {
        for (WeakReference<Listener> weakListener : mListeners) {
            final Listener listener = weakListener.get();
            if (listener != null) {
                listener.onProvidersUpdated();
            }
        }
    }

    public MediaRouteSelector getMediaRouteSelector() {
        return mIsInitialized ? mMediaRouteSelector : null;
    }

    public boolean isRouteAvailable() {
        if (mIsInitialized) {
            final ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // The local default route is always ignored, so a device with no matching remote route
            // reports false.
            int mediaRouterFlags = MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE;
            // Only devices on KitKat and later that are not flagged low-RAM also add the
            // require-match flag; low-RAM devices get just the ignore-default flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (activityManager != null) && !activityManager.isLowRamDevice()) {
                mediaRouterFlags |= MediaRouter.AVAILABILITY_FLAG_REQUIRE_MATCH;
            }

            return mMediaRouter.isRouteAvailable(mMediaRouteSelector, mediaRouterFlags);
        }
        return false;
    }

    public MediaRouter.RouteInfo getSelectedRoute() {
        return mIsInitialized ? mMediaRouter.getSelectedRoute() : null;
    }

    public CastDevice getSelectedDevice() {
        // Reads the cast device from the selected route's extras; the result is null when those
        // extras hold no cast device, as for a non-cast route.
        return mIsInitialized ? CastDevice.getFromBundle(mMediaRouter.getSelectedRoute().getExtras()) : null;
    }

    public MediaRouter.RouteInfo getDefaultRoute() {
        return mIsInitialized ? mMediaRouter.getDefaultRoute() : null;
    }

    public void selectRoute(MediaRouter.RouteInfo routeInfo) {
        if (mIsInitialized) {
            mMediaRouter.selectRoute(routeInfo);
        }
    }

    public void selectDefaultRoute() {
        if (mIsInitialized) {
            // There is no direct select of the default route: unselecting with the stopped reason
            // makes the router return to its default route.
            mMediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
        }
    }

    public List<MediaRouter.RouteInfo> getRoutes() {
        return mIsInitialized ? mMediaRouter.getRoutes() : null;
    }

    public List<MediaRouter.ProviderInfo> getProviders() {
        return mIsInitialized ? mMediaRouter.getProviders() : null;
    }
}
