/*
 * Base Application that stores itself as the process-wide instance in onCreate, sets logging,
 * assertions and tracking from the subclass's isProduction and isDebug, calls a fixed set of
 * library getInstance methods and empties the temp directory. Listeners are held weakly, and
 * activity events and foreground or background moves that reach onActivityEvent,
 * onMovedToForeground and onMovedToBackground fan out to every listener still alive. It also
 * supplies a per-install UUID persisted in SharedPreferences, app directory helpers that return
 * null on failure, UI-mode checks and memory-trim hooks. Services wraps service start and stop
 * calls so failures are logged rather than thrown.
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
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.commonlib.utils.Uuid;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class Application extends android.app.Application {
    public interface Listener extends ActivityExtension.LifecycleEventsListener {
        void onAppMovedToForeground();

        void onAppMovedToBackground();
    }

    /**
     * No-op defaults, so subclasses override only the callbacks they use.
     */
    public abstract static class ListenerImpl implements Listener {
        @Override
        public void onActivityLifecycleEvent(@NonNull Activity activity, int event) {
        }

        @Override
        public void onAppMovedToForeground() {
        }

        @Override
        public void onAppMovedToBackground() {
        }
    }

    private static final Log.Logger LOGGER = new Log.Logger(Application.class);
    public static final String SHARED_DIRECTORY_NAME = "public";
    private static final String PREF_UNIQUE_UUID = "app_unique_uuid";
    /**
     * Volatile because getInstance may be called from any thread after onCreate writes it.
     */
    private static volatile Application sInstance = null;

    /**
     * Weak references: a listener with no other strong reference can be collected and then
     * silently stops receiving callbacks, so callers must keep their own reference.
     */
    private final ArrayList<WeakReference<Listener>> mListeners;
    private final Activities mActivities;

    private String mUuid;

    public static class Services {
        public static void startService(Intent intent) {
            try {
                Application.getInstance().startService(intent);
            } catch (Exception e) {
                LOGGER.e("Failed to start service", e);
            }
        }

        /**
         * Below API 26 falls back to a plain startService; on any level a failure is only logged,
         * so callers get no signal that the service did not start.
         */
        public static void startForegroundService(Intent intent) {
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

    public Application() {
        super();

        mListeners = new ArrayList<>();
        mActivities = new Activities();

        mUuid = null;
    }

    @AnyThread
    @NonNull
    public static <T extends Application> T getInstance() {
        // Called before onCreate has run, this logs and ends the process instead of returning
        // null.
        if (sInstance == null) {
            LOGGER.e("No application instance found - terminating process...");
            System.exit(0);
        }
        // Unchecked cast: asking for a T that the running application is not yields a
        // ClassCastException at the caller.
        return ((T) sInstance);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so code run later in onCreate that calls getInstance finds it.
        sInstance = this;

        final boolean isProduction = isProduction();
        final boolean isDebug = isDebug();

        Log.setVerboseLoggingEnabled(isDebug);
        Assert.setEnabled(isDebug);
        // Tracking is on only for a production, non-debug build; production with debug, or
        // non-production, leaves it off.
        Tracker.getInstance().setEnabled(isProduction && !isDebug);

        // Runs after the instance and debug flags are set, so any of these built on first access
        // see those settings.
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

        //  Clean up temp directory
        FileUtils.deleteFiles(getTempDirectory(), FileUtils.Filter.Filters.RECURSIVE_FILTER, true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate and before classes from secondary dex
        // files are loaded.
        MultiDex.install(this);
    }

    public void addListener(Listener listener) {
        CommonUtils.addWeakObjectToList(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        CommonUtils.removeWeakObjectFromList(listener, mListeners);
    }

    public String getUuid() {
        // Cached in a field after the first call, so preferences are read at most once per process
        // while a value exists.
        if (mUuid == null) {
            final SharedPreferences sharedPrefs = getSharedPreferences(PREF_UNIQUE_UUID, MODE_PRIVATE);
            mUuid = sharedPrefs.getString(PREF_UNIQUE_UUID, null);
            if (TextUtils.contains(mUuid, "PHOUND:")) {
                // Discard a stored value with this marker and generate a new one
                mUuid = null;
            }
            if (mUuid == null) {
                mUuid = generateUuid();
                // apply() writes asynchronously; the in-memory value is returned immediately
                // either way.
                sharedPrefs.edit().putString(PREF_UNIQUE_UUID, mUuid).apply();
            }
        }
        return mUuid;
    }

    /**
     * Called only when no usable stored value exists; overriding it changes new IDs only, not ones
     * already saved.
     */
    protected String  generateUuid() {
        return Uuid.genUuid();
    }

    public void onActivityEvent(@NonNull Activity activity, int event) {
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

    public File getSharedDirectory() {
        // getExternalFilesDir returns null when external storage is unavailable, and then this
        // method returns null too.
        final File externalDir = getExternalFilesDir(null);
        if (externalDir != null) {
            final File directory = new File(externalDir, SHARED_DIRECTORY_NAME);
            // Unlike the cache and temp getters, the result of createDirectory is not checked
            // here.
            FileUtils.createDirectory(directory);
            return directory;
        }
        return null;
    }

    public File getCacheDirectory() {
        try {
            final File directory = getCacheDir();
            // Returns null when the directory cannot be created or an exception is thrown, so
            // callers must check for null.
            if (!FileUtils.createDirectory(directory)) {
                return null;
            }
            return directory;
        } catch (Exception e) {
            LOGGER.e("Failed to access cache directory", e);
        }
        return null;
    }

    public File getTempDirectory() {
        try {
            final File directory = new File(getFilesDir(), "temp");
            if (!FileUtils.createDirectory(directory)) {
                return null;
            }
            return directory;
        } catch (Exception e) {
            LOGGER.e("Failed to access temp directory", e);
        }
        return null;
    }

    public int getUiModeType() {
        final UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // Falls back to UI_MODE_TYPE_NORMAL when the UiModeManager service is unavailable.
        return ((uiModeManager != null) ? uiModeManager.getCurrentModeType() : Configuration.UI_MODE_TYPE_NORMAL);
    }

    public boolean isCarUiModeActive() {
        return (getUiModeType() == Configuration.UI_MODE_TYPE_CAR);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MemoryPool.reduceMemUsageInAllPools();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Every trim level gets the same response as onLowMemory.
        MemoryPool.reduceMemUsageInAllPools();
    }

    public abstract boolean isProduction();

    public abstract boolean isDebug();

    /**
     * The three notify methods share this pattern and skip listeners that have already been
     * collected.
     */
    private void notifyListenersOnEvent(@NonNull Activity activity, int event) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onActivityLifecycleEvent(activity, event);
            }
        }
    }

    private void notifyListenersOnMovedToForeground() {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onAppMovedToForeground();
            }
        }
    }

    private void notifyListenersOnMovedToBackground() {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onAppMovedToBackground();
            }
        }
    }
}
