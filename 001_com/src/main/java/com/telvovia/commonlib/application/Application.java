/*
 * Base application object that the rest of the library reaches through the static getInstance. Its
 * onCreate stores the instance and sets logging, assertions and tracking from the subclass's
 * production and debug flags. It then calls each module's getInstance and empties the temp
 * directory. Activity lifecycle events and foreground/background moves arrive through the
 * onActivityEvent and onMovedTo* methods and are passed to every listener still held in a weak
 * list. It also offers a UUID kept in preferences, storage directory helpers, UI mode checks,
 * memory-trim forwarding and Services helpers that log service start and stop failures instead of
 * throwing them.
 */
package com.telvovia.commonlib.application;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.telvovia.commonlib.async.AsyncTasks;
import com.telvovia.commonlib.cache.mem.MemoryPool;
import com.telvovia.commonlib.camera.CameraManager;
import com.telvovia.commonlib.cast.CastManager;
import com.telvovia.commonlib.chat.ChatStickers;
import com.telvovia.commonlib.contacts.ContactPhotoLoader;
import com.telvovia.commonlib.contacts.ContactsProvider;
import com.telvovia.commonlib.io.ImageLoader;
import com.telvovia.commonlib.io.UrlLoader;
import com.telvovia.commonlib.media.AudioFocus;
import com.telvovia.commonlib.media.AudioRouter;
import com.telvovia.commonlib.media.MediaPlayers;
import com.telvovia.commonlib.media.recorder.AudioRecorders;
import com.telvovia.commonlib.messaging.TextMessageManager;
import com.telvovia.commonlib.permissions.PermissionsController;
import com.telvovia.commonlib.screencapture.ScreenCaptureController;
import com.telvovia.commonlib.tracker.Tracker;
import com.telvovia.commonlib.ui.PopupWindowManager;
import com.telvovia.commonlib.ui.ToastWindowManager;
import com.telvovia.commonlib.ui.activities.Activities;
import com.telvovia.commonlib.ui.activities.ActivityExtension;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.FileUtils;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.MemoryLeaksManager;
import com.telvovia.commonlib.utils.Uuid;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class Application extends android.app.Application {

    private static final Log.Logger LOGGER = new Log.Logger(Application.class);

    private static final String PREF_UNIQUE_UUID = "app_unique_uuid";

    public static final String SHARED_DIRECTORY_NAME = "public";

    /**
     * Set once in onCreate; volatile so any thread calling getInstance sees the stored value.
     */
    private static volatile Application sInstance = null;

    /**
     * Weak references, so registering does not keep a listener alive; referents that have been
     * collected are skipped when notifying.
     */
    private final ArrayList<WeakReference<Listener>> mListeners = new ArrayList<>();
    private final Activities mActivities = new Activities();
    /**
     * Lazily filled by getUuid and then reused for the life of the process.
     */
    private String mUuid = null;

    public interface Listener extends ActivityExtension.LifecycleEventsListener {
        void onAppMovedToForeground();

        void onAppMovedToBackground();
    }

    /**
     * No-op defaults, so a subclass overrides only the callbacks it needs.
     */
    public static abstract class ListenerImpl implements Listener {

        @Override
        public void onActivityLifecycleEvent(@NonNull final Activity activity, int event) {
        }

        @Override
        public void onAppMovedToForeground() {
        }

        @Override
        public void onAppMovedToBackground() {
        }
    }

    @AnyThread
    @NonNull
    public static <T extends Application> T getInstance() {
        // Called before onCreate has stored the instance, this ends the process instead of
        // returning null, so callers never see null.
        if (sInstance == null) {
            LOGGER.e("No application instance found - terminating process...");
            System.exit(0);
        }
        //noinspection unchecked
        return (T) sInstance;
    }

    abstract public boolean isProduction();

    abstract public boolean isDebug();

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the modules below are touched, so any of them can already call
        // getInstance.
        sInstance = this;

        final boolean production = isProduction();
        final boolean debugging = isDebug();
        
        // Initialise modules

        Log.setVerboseLoggingEnabled(debugging);
        Assert.setEnabled(debugging);
        // Tracking is on only for a production build that is not debugging; production=true with
        // debug=true leaves it off.
        Tracker.getInstance().setEnabled(production && !debugging);

        // Each return value is discarded; these calls run only for what getInstance does, in this
        // fixed order, during startup.
        AsyncTasks.getInstance();
        AudioFocus.getInstance();
        AudioRecorders.getInstance();
        AudioRouter.getInstance();
        CameraManager.getInstance();
        CastManager.getInstance();
        ChatStickers.getInstance();
        ContactPhotoLoader.getInstance();
        ContactsProvider.getInstance();
        ImageLoader.getInstance();
        MediaPlayers.getInstance();
        MemoryLeaksManager.getInstance();
        PermissionsController.getInstance();
        PopupWindowManager.getInstance();
        ScreenCaptureController.getInstance();
        TextMessageManager.getInstance();
        ToastWindowManager.getInstance();
        Tracker.getInstance();
        UrlLoader.getInstance();

        // Clear the temp directory
        FileUtils.deleteFiles(getTempDirectory(), FileUtils.Filter.Filters.RECURSIVE_FILTER, true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes kept in secondary dex files can
        // be loaded by the time modules are created.
        MultiDex.install(this);
    }

    public void addListener(Listener listener) {
        CommonUtils.addWeakObjectToList(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        CommonUtils.removeWeakObjectFromList(listener, mListeners);
    }

    /**
     * The first call reads the preference file and key, both named PREF_UNIQUE_UUID. If nothing is
     * stored, it generates an id and saves it with apply, which writes asynchronously. Later calls
     * return the cached value without touching preferences.
     */
    public String getUuid() {
        if (mUuid == null) {
            final SharedPreferences sharedPrefs = getSharedPreferences(PREF_UNIQUE_UUID, Context.MODE_PRIVATE);
            mUuid = sharedPrefs.getString(PREF_UNIQUE_UUID, null);
            if (mUuid == null) {
                mUuid = Uuid.genUuid();
                sharedPrefs.edit().putString(PREF_UNIQUE_UUID, mUuid).apply();
            }
        }
        return mUuid;
    }

    /**
     * Entry points that feed lifecycle and foreground/background changes to the registered
     * listeners.
     */
    public void onActivityEvent(@NonNull final Activity activity, int event) {
        notifyListenersOnEvent(activity, event);
    }

    public void onMovedToForeground() {
        notifyListenersOnMovedToForeground();
    }

    public void onMovedToBackground() {
        notifyListenersOnMovedToBackground();
    }

    public boolean isInForeground() {
        return mActivities.isAppInForeground();
    }

    @NonNull
    public Activities getActivities() {
        return mActivities;
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable, and then this returns
     * null. The result of createDirectory is not checked here.
     */
    public File getSharedDirectory() {
        final File dir = getExternalFilesDir(null);
        if (dir != null) {
            final File sharedDir = new File(dir, SHARED_DIRECTORY_NAME);
            FileUtils.createDirectory(sharedDir);
            return sharedDir;
        }
        return null;
    }

    /**
     * Returns null either when the directory cannot be created or when accessing it throws.
     */
    public File getCacheDirectory() {
        try {
            final File cacheDir = getCacheDir();
            if (! FileUtils.createDirectory(cacheDir)) {
                return null;
            } else {
                return cacheDir;
            }
        } catch (Exception e) {
            LOGGER.e("Failed to access cache directory", e);
        }
        return null;
    }

    /**
     * Lives under the internal files directory and is emptied on every onCreate, so nothing in it
     * outlasts a process start.
     */
    public File getTempDirectory() {
        try {
            final File tempDir = new File(getFilesDir(), "temp");
            if (! FileUtils.createDirectory(tempDir)) {
                return null;
            } else {
                return tempDir;
            }
        } catch (Exception e) {
            LOGGER.e("Failed to access temp directory", e);
        }
        return null;
    }

    public int getUiModeType() {
        final UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // Falls back to a normal UI mode when the service is not available.
        return (uiModeManager != null) ?  uiModeManager.getCurrentModeType() : Configuration.UI_MODE_TYPE_NORMAL;
    }

    public boolean isCarUiModeActive() {
        final int currentMode = getUiModeType();
        return (currentMode == Configuration.UI_MODE_TYPE_CAR);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MemoryPool.reduceMemUsageInAllPools();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Every trim level gets the same pool reduction as onLowMemory; the level value is not
        // examined.
        MemoryPool.reduceMemUsageInAllPools();
    }

    /**
     * Iterates the list directly; entries whose listener has been collected are skipped but not
     * removed.
     */
    private void notifyListenersOnEvent(@NonNull final Activity activity, int event) {
        for (final WeakReference<Listener> globalListenerRef : mListeners) {
            final Listener globalListener = globalListenerRef.get();
            if (globalListener != null) {
                globalListener.onActivityLifecycleEvent(activity, event);
            }
        }
    }

    private void notifyListenersOnMovedToForeground() {
        for (final WeakReference<Listener> globalListenerRef : mListeners) {
            final Listener globalListener = globalListenerRef.get();
            if (globalListener != null) {
                globalListener.onAppMovedToForeground();
            }
        }
    }

    private void notifyListenersOnMovedToBackground() {
        for (final WeakReference<Listener> globalListenerRef : mListeners) {
            final Listener globalListener = globalListenerRef.get();
            if (globalListener != null) {
                globalListener.onAppMovedToBackground();
            }
        }
    }

    /////////////////////////////////////////////////////////////////////
    // Services class

    public static class Services {

        /**
         * Any exception from the platform call, for example a start refused by the system, is
         * logged and swallowed, so callers get no failure signal.
         */
        public static void startService(Intent intent) {
            try {
                Application.getInstance().startService(intent);
            } catch (Exception e) {
                LOGGER.e("Failed to start service", e);
            }
        }

        public static void startForegroundService(Intent intent) {
            // startForegroundService exists only from API 26; older platforms fall back to a plain
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Application.getInstance().startForegroundService(intent);
                } catch (Exception e) {
                    LOGGER.e("Failed to start service", e);
                }
            } else {
                startService(intent);
            }
        }

        public static void stopService(Intent intent) {
            try {
                Application.getInstance().stopService(intent);
            } catch (Exception e) {
                LOGGER.e("Failed to stop service", e);
            }
        }
    }
}
