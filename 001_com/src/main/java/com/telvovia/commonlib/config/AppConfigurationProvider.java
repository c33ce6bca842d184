/*
 * Holds the main-thread singleton copy of the app configuration. On initialize it loads the last
 * saved configuration from a file, then starts a background download through a factory class. A
 * successful download replaces the held configuration when it differs, schedules a save back to
 * the same file and notifies weak listeners. A failed download schedules retries with doubling
 * delays and, while offline, also listens for connectivity changes so it can retry at once. State
 * moves to update-in-progress when a download task starts and back to idle when it finishes.
 */
package com.telvovia.commonlib.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.async.AsyncTasks;
import com.telvovia.commonlib.io.SerializableBundle;
import com.telvovia.commonlib.io.SerializableInputStream;
import com.telvovia.commonlib.io.SerializableItf;
import com.telvovia.commonlib.io.SerializableOutputStream;
import com.telvovia.commonlib.ui.activities.ActivityExtension;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Runnables;
import com.telvovia.commonlib.utils.TextUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class AppConfigurationProvider {

    /**
     * State reported by getState: idle between downloads, update in progress while a pull task
     * runs.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_UPDATE_IN_PROGRESS = 1;

    public interface Listener {
        void onStateChanged();
        void onAppConfigurationUpdated();
    }

    /**
     * File used both to restore the configuration at startup and to save it after each change.
     */
    private static final String APP_CONFIG_FILE_NAME = "app_configuration.dat";

    private static final Log.Logger LOGGER = new Log.Logger(AppConfigurationProvider.class);

    /**
     * Created when the class loads; the constructor asserts the main thread, so the class must
     * first be touched there.
     */
    private static final AppConfigurationProvider INSTANCE = new AppConfigurationProvider();

    /**
     * Writes the bundle from mSerializableBundleProvider to APP_CONFIG_FILE_NAME each time
     * scheduleSerialization is called.
     */
    private final SerializableBundle.FileSystem.Serializer mSerializer;
    /**
     * Listeners are held weakly, so one that has been garbage collected is skipped during
     * notification rather than kept alive.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private boolean mIsInitialized = false;
    private int mState = STATE_IDLE;
    private Class<? extends AppConfiguration> mAppConfigurationClass = null;
    private Class<? extends AppConfigurationFactory> mAppConfigurationFactoryClass = null;
    private AppConfiguration mAppConfiguration = null;
    /**
     * Uuid of the last started pull task, used to avoid starting a second one while it still runs.
     */
    private long mPullAppConfigurationTaskUuid = 0;

    @NonNull
    public static AppConfigurationProvider getInstance() {
        // Only the main thread may obtain the instance, which keeps all field access on one thread
        // without locking.
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    /**
     * Must be called once before the other methods do anything. A second call or a null class
     * fails the assertion and returns with nothing changed. The configuration class is stored
     * before deserializing because AppConfigurationBundle.readFromStream reads it to know which
     * type to create.
     */
    public void initialize(final Class<? extends AppConfiguration> configurationClass,
                           final Class<? extends AppConfigurationFactory> configurationFactoryClass) {
        if (!Assert.ASSERT(!mIsInitialized)) {
            return;
        }

        if (!Assert.ASSERT(configurationClass != null)) {
            return;
        }

        if (!Assert.ASSERT(configurationFactoryClass != null)) {
            return;
        }

        mAppConfigurationClass = configurationClass;
        mAppConfigurationFactoryClass = configurationFactoryClass;
        mAppConfiguration = AppConfigurationBundle.deserialize().mAppConfiguration;

        // Must be true by the time the task result arrives, because setAppConfiguration ignores
        // values while uninitialized.
        mIsInitialized = true;

        startPullAppConfigurationTask();
    }

    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public int getState() {
        return mState;
    }

    /**
     * Returns null before initialization or when no configuration is held; otherwise returns a
     * duplicate, so callers cannot change the held object. The cast is unchecked, so asking for a
     * type other than the configured class fails with ClassCastException at the caller.
     */
    public <T extends AppConfiguration> T getAppConfiguration() {
        if (!mIsInitialized) {
            return null;
        }
        if (mAppConfiguration == null) {
            return null;
        }
        return (T)mAppConfiguration.duplicate();
    }

    /**
     * Resetting the iterator restarts the retry delay from its first step; the start is skipped if
     * a pull task is already running.
     */
    public void pullAppConfiguration() {
        if (!mIsInitialized) {
            return;
        }
        mPullAppConfigurationRunnable.resetIterator();
        startPullAppConfigurationTask();
    }

    /**
     * Clearing the held configuration notifies listeners and schedules a save only if one was
     * held; a fresh pull follows.
     */
    public void reset() {
        if (!mIsInitialized) {
            return;
        }
        setAppConfiguration(null);
        mPullAppConfigurationRunnable.resetIterator();
        startPullAppConfigurationTask();
    }

    /**
     * Listeners hear only real changes; setting the same state again is silent.
     */
    private void setState(final int state) {
        if (mState != state) {
            mState = state;
            notifyListenersOnStateChange();
        }
    }

    /**
     * Nothing happens when the new value equals the old one by AppConfiguration.equalsTo, so an
     * identical download causes no save and no notification. A duplicate is stored so later
     * changes to the caller's object do not reach the held one.
     */
    private void setAppConfiguration(final AppConfiguration appConfiguration) {
        if (!mIsInitialized) {
            return;
        }

        if (!AppConfiguration.equalsTo(mAppConfiguration, appConfiguration)) {
            mAppConfiguration = (appConfiguration != null) ? appConfiguration.duplicate() : null;
            mSerializer.scheduleSerialization();
            LOGGER.d("App configuration has been updated");
            notifyListenersOnConfigurationUpdate();
        }
    }

    /**
     * Stopping the retry runnable first cancels any pending retry and its network receiver, so a
     * retry timer cannot start a second task. The timeout is 1 * 60 * 1000 = 60000.
     */
    private void startPullAppConfigurationTask() {
        if (!AsyncTasks.getInstance().isTaskRunning(mPullAppConfigurationTaskUuid)) {
            mPullAppConfigurationRunnable.stop();

            final AsyncTask<Void, AppConfiguration> task = (new AsyncTask.Builder<Void, AppConfiguration>())
                    .setJob(new PullAppConfigurationJob(mAppConfigurationFactoryClass))
                    .setTimeout(1 * 60 * 1000)
                    .build()
                    .addListener(mPullAppConfigurationTaskListener)
                    .execute();
            mPullAppConfigurationTaskUuid = task.getUuid();

            setState(STATE_UPDATE_IN_PROGRESS);
        }
    }

    private void notifyListenersOnStateChange() {
        for (final WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onStateChanged();
            }
        }
    }

    private void notifyListenersOnConfigurationUpdate() {
        for (final WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onAppConfigurationUpdated();
            }
        }
    }

    /**
     * Gives the serializer a snapshot of the current configuration; AppConfigurationBundle
     * duplicates it, so later changes do not alter a bundle being written.
     */
    private final SerializableBundle.FileSystem.Serializer.SerializableBundleProvider mSerializableBundleProvider =
            new SerializableBundle.FileSystem.Serializer.SerializableBundleProvider() {
                @NonNull
                @Override
                public SerializableBundle getSerializableBundle() {
                    return new AppConfigurationBundle(mAppConfiguration);
                }
            };

    /**
     * A non-null result with no exception is applied, and retries are cancelled with the delay
     * reset. A null result or an exception starts the retry runnable instead. State returns to
     * idle in both cases.
     */
    private final AsyncTask.Listener<Void, AppConfiguration> mPullAppConfigurationTaskListener = new ActivityExtension.ActivityAsyncTaskListenerImpl<Void, AppConfiguration>() {
        @Override
        public void onAsyncTaskFinished(@NonNull AsyncTask<Void, AppConfiguration> task, @NonNull AsyncJob.Result<AppConfiguration> result) {
            if ((result.mResult != null) && (result.mException == null)) {
                setAppConfiguration(result.mResult);
                mPullAppConfigurationRunnable.stop();
                mPullAppConfigurationRunnable.resetIterator();
            } else {
                mPullAppConfigurationRunnable.start();
            }
            setState(STATE_IDLE);
        }
    };

    /**
     * Retry timer for failed pulls; each run starts a new pull task.
     */
    private final Runnables.IterativeRunnable mPullAppConfigurationRunnable = new Runnables.IterativeRunnable() {

        private static final int DELAY = 5 * 1000;
        private static final int MAX_POWER = 7;

        @Override
        public void start() {
            super.start();
            registerNetworkStateReceiver();
        }

        @Override
        public void stop() {
            super.stop();
            unregisterNetworkStateReceiver();
        }

        @Override
        public void run() {
            startPullAppConfigurationTask();
        }

        @Override
        protected int getDelay(final int iteration) {
            // The delay doubles per iteration up to a factor of 2^7. Iteration 0 gives 5000,
            // iteration 3 gives 40000, and any iteration of 7 or more gives 5000 * 128 = 640000.
            return (DELAY * (int)Math.pow(2, Math.min(iteration, MAX_POWER)));
        }

        // Registers for connectivity broadcasts only when no network is connected, so a retry can
        // begin as soon as the device comes back online.
        private void registerNetworkStateReceiver() {
            final ConnectivityManager cm = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetwork = (cm != null) ? cm.getActiveNetworkInfo() : null;
            final boolean isConnected = (activeNetwork != null) && activeNetwork.isConnected();
            if (!isConnected) {
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                Application.getInstance().registerReceiver(mNetworkStateBroadcastReceiver, intentFilter);
            }
        }

        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered. The exception is swallowed, so stop works whether or not registration
        // happened.
        private void unregisterNetworkStateReceiver() {
            try
            {
                Application.getInstance().unregisterReceiver(mNetworkStateBroadcastReceiver);
            }
            catch (Exception e) {
            }
        }

    };

    /**
     * When a connectivity change leaves the device connected, this resets the retry delay and
     * starts a pull immediately instead of waiting for the timer. Starting the pull stops the
     * runnable, which also unregisters this receiver.
     */
    private final BroadcastReceiver mNetworkStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                final boolean isConnectivityChanged = TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION);
                if (isConnectivityChanged) {
                    final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    final NetworkInfo activeNetwork = (cm != null) ? cm.getActiveNetworkInfo() : null;
                    final boolean isConnected = (activeNetwork != null) && activeNetwork.isConnected();
                    if (isConnected) {
                        mPullAppConfigurationRunnable.resetIterator();
                        startPullAppConfigurationTask();
                    }
                }
            }
        }
    };

    /**
     * Saved file layout: the base bundle's data, then a one-byte format version, then the
     * configuration written through writeSerializableObject.
     */
    private static class AppConfigurationBundle extends SerializableBundle {

        /* Version 1 */
        private static final byte SERIALIZABLE_FORMAT_VERSION_1 = 1;

        private AppConfiguration mAppConfiguration = null;

        public AppConfigurationBundle() {
            super();
        }

        public AppConfigurationBundle(AppConfiguration appConfiguration) {
            // Duplicated so the bundle keeps its own copy while it is serialized.
            mAppConfiguration = (appConfiguration != null) ? appConfiguration.duplicate() : null;
        }

        @NonNull
        private static AppConfigurationBundle deserialize() {
            final AppConfigurationBundle bundle = new AppConfigurationBundle();
            SerializableBundle.FileSystem.DeserializationJob.deserialize(bundle, AppConfigurationProvider.APP_CONFIG_FILE_NAME);
            return bundle;
        }

        @Override
        public void writeToStream(@NonNull SerializableOutputStream stream) throws IOException {
            super.writeToStream(stream);
            SerializableItf.Utils.serializeDataFormatVersion(stream, SERIALIZABLE_FORMAT_VERSION_1);
            stream.writeSerializableObject(mAppConfiguration);
        }

        @Override
        public void readFromStream(@NonNull SerializableInputStream stream) throws IOException {
            super.readFromStream(stream);
            SerializableItf.Utils.deserializeDataFormatVersion(stream, SERIALIZABLE_FORMAT_VERSION_1);
            // The concrete class comes from the singleton, so initialize must set
            // mAppConfigurationClass before this runs.
            mAppConfiguration = stream.readSerializableObject(AppConfigurationProvider.getInstance().mAppConfigurationClass);
        }
    }

    /**
     * Background job that builds a new factory from its class and runs the blocking download on
     * it; exceptions from either step propagate out of doExecute.
     */
    private static class PullAppConfigurationJob extends AsyncJob<Void, AppConfiguration>
    {
        private final Class<? extends AppConfigurationFactory> mFactoryClass;

        PullAppConfigurationJob(final Class<? extends AppConfigurationFactory> factoryClass) {
            mFactoryClass = factoryClass;
        }

        @NonNull
        @Override
        public AppConfiguration doExecute(@Nullable AsyncTask<?, ?> asyncTask, @Nullable ProgressHandler<Void> progressHandler) throws Exception {
            final AppConfigurationFactory factory = CommonUtils.createClassInstance(mFactoryClass);
            return factory.loadConfiguration();
        }
    }

    /**
     * Private, so INSTANCE is the only instance. Field initializers such as
     * mSerializableBundleProvider run before this body, so the serializer receives a non-null
     * provider.
     */
    private AppConfigurationProvider() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        mSerializer = new SerializableBundle.FileSystem.Serializer(mSerializableBundleProvider, APP_CONFIG_FILE_NAME);
    }

}
