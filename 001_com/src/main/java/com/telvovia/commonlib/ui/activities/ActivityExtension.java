/*
 * Connects an activity that implements ExtensibleActivity to shared app services through one
 * helper object it owns. The activity forwards its framework callbacks to the handleOn* methods,
 * which keep created, paused and destroyed flags and pass events on to weakly held registered
 * listeners, to views in the decor tree that implement the listener or back-key interfaces, and to
 * application-wide controllers. The helper also keeps progress dialogs keyed by caller ids, a
 * popups overlay added over the content, a DialogsController, and named Parcelable fields that are
 * saved with instance state and read back from saved state, new intents and successful activity
 * results. handleOnActivityCreate must run first: every other handler returns early until it has,
 * and again once handleOnActivityDestroy has run.
 */
package com.telvovia.commonlib.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.async.AsyncTasks;
import com.telvovia.commonlib.contacts.ContactsService;
import com.telvovia.commonlib.facebook.FacebookSdk;
import com.telvovia.commonlib.permissions.PermissionsController;
import com.telvovia.commonlib.screencapture.ScreenCaptureController;
import com.telvovia.commonlib.ui.PopupWindowManager;
import com.telvovia.commonlib.ui.ToastWindowManager;
import com.telvovia.commonlib.ui.dialogs.DialogsController;
import com.telvovia.commonlib.ui.views.PopupsLayout;
import com.telvovia.commonlib.utils.ActivityUtils;
import com.telvovia.commonlib.utils.KeyboardUtils;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.MutableReference;
import com.telvovia.commonlib.utils.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The double bound lets the helper call framework methods such as getText and addContentView and
 * also the extension callbacks on the same object.
 */
public class ActivityExtension<ExtendedActivity extends Activity & ActivityExtension.ExtensibleActivity> {

    public static final String EXTRA_EXHAUSTED_INTENT = "EXHAUSTED_INTENT";

    /**
     * The DialogsController state and every bound Parcelable field are written into the same
     * outgoing Bundle, so a field key equal to this one would replace the dialog state, since
     * fields are written after it.
     */
    private static final String KEY_DIALOGS_CONTROLLER_STATE = "KEY_DIALOGS_CONTROLLER_STATE";

    /**
     * Event codes passed to LifecycleEventsListener implementations and to the application's
     * activity tracker.
     */
    public static final int EVENT_ON_CREATE = 0;
    public static final int EVENT_ON_DESTROY = 1;
    public static final int EVENT_ON_RESUME = 2;
    public static final int EVENT_ON_PAUSE = 3;

    /**
     * Callbacks the helper makes into its activity: the progress dialog factory, the
     * DialogsController factory, permission results, the notice after bound fields are restored,
     * and the fallback back-key handler.
     */
    public interface ExtensibleActivity<ExtendedActivity extends Activity & ExtensibleActivity> {

        @NonNull
        ActivityExtension<ExtendedActivity> getExtension();

        @Nullable
        Dialog createCustomProgressDialog(@Nullable CharSequence message);

        @Nullable
        Dialog createDialog(int dialogId, @Nullable Bundle state);

        void onPermissionsReviewed(int requestId, @Nullable Bundle state, @NonNull String[] grantedPermissions);

        void onParcelableFieldsRestored();

        boolean handleBackKeyPress();
    }

    /**
     * Registered listeners get these events, and so does any view in the decor tree that
     * implements this interface, even if it never registered.
     */
    public interface LifecycleEventsListener<ExtendedActivity extends Activity & ExtensibleActivity> {

        void onActivityLifecycleEvent(@NonNull ExtendedActivity activity, int event);
    }

    /**
     * The extra callbacks reach only registered listeners that implement this subinterface; views
     * in the decor tree only get the basic lifecycle event.
     */
    public interface ExtendedLifecycleEventsListener<ExtendedActivity extends Activity & ExtensibleActivity>
            extends LifecycleEventsListener<ExtendedActivity> {

        void onActivitySaveInstanceState(@NonNull ExtendedActivity activity, @Nullable Bundle out);

        void onActivityRestoreInstanceState(@NonNull ExtendedActivity activity, @Nullable Bundle state);

        void onActivityResult(@NonNull ExtendedActivity activity, int requestCode, int resultCode, Intent data);

        void onConfigurationChanged(@NonNull ExtendedActivity activity, Configuration newConfig);

        void onPictureInPictureModeChanged(@NonNull ExtendedActivity activity, boolean isInPictureInPictureMode, Configuration newConfig);
    }

    /**
     * Empty implementation so a listener can override only the callbacks it needs.
     */
    public static class ExtendedLifecycleEventsListenerImpl<ExtendedActivity extends Activity & ExtensibleActivity>
            implements ExtendedLifecycleEventsListener<ExtendedActivity> {

        @Override
        public void onActivityLifecycleEvent(@NonNull ExtendedActivity activity, int event) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull ExtendedActivity activity, @Nullable Bundle out) {
        }

        @Override
        public void onActivityRestoreInstanceState(@NonNull ExtendedActivity activity, @Nullable Bundle state) {
        }

        @Override
        public void onActivityResult(@NonNull ExtendedActivity activity, int requestCode, int resultCode, @Nullable Intent data) {
        }

        @Override
        public void onConfigurationChanged(@NonNull ExtendedActivity activity, Configuration newConfig) {
        }

        @Override
        public void onPictureInPictureModeChanged(@NonNull ExtendedActivity activity, boolean isInPictureInPictureMode, Configuration newConfig) {
        }
    }

    /**
     * Receives each MotionEvent passed to handleOnActivityDispatchTouchEvent; only registered
     * listeners are called, not views.
     */
    public interface TouchEventsListener<ExtendedActivity extends Activity & ExtensibleActivity> {

        void onActivityTouchEvent(@NonNull ExtendedActivity activity, @NonNull MotionEvent motionEvent);
    }

    /**
     * Views in the decor tree that implement this get asked before the activity; returning true
     * ends the back-key dispatch.
     */
    public interface BackKeyEventsConsumer {

        boolean onActivityBackKeyPress();
    }

    /**
     * detachAsyncTasks passes this interface's class to removeListeners on a configuration change;
     * ActivityAsyncTaskListener does not extend it, while ViewAsyncTaskListener does.
     */
    public interface AsyncTaskListener<ProgressType, ResultType>
            extends AsyncTask.Listener<ProgressType, ResultType> {
    }

    /**
     * Empty implementation of all three callbacks.
     */
    public static class AsyncTaskListenerImpl<ProgressType, ResultType>
            implements AsyncTaskListener<ProgressType, ResultType> {

        @Override
        public void onAsyncTaskStateChanged(@NonNull AsyncTask<ProgressType, ResultType> task, int newState) {
        }

        @Override
        public void onAsyncTaskProgress(@NonNull AsyncTask<ProgressType, ResultType> task, @NonNull ProgressType progress) {
        }

        @Override
        public void onAsyncTaskFinished(@NonNull AsyncTask<ProgressType, ResultType> task, @NonNull AsyncJob.Result<ResultType> result) {
        }
    }

    /**
     * Separate from AsyncTaskListener, so it is not the class named in the configuration-change
     * removal.
     */
    public interface ActivityAsyncTaskListener<ProgressType, ResultType>
            extends AsyncTask.Listener<ProgressType, ResultType> {
    }

    /**
     * Empty implementation of all three callbacks.
     */
    public static class ActivityAsyncTaskListenerImpl<ProgressType, ResultType>
            implements ActivityAsyncTaskListener<ProgressType, ResultType> {

        @Override
        public void onAsyncTaskStateChanged(@NonNull AsyncTask<ProgressType, ResultType> task, int newState) {
        }

        @Override
        public void onAsyncTaskProgress(@NonNull AsyncTask<ProgressType, ResultType> task, @NonNull ProgressType progress) {
        }

        @Override
        public void onAsyncTaskFinished(@NonNull AsyncTask<ProgressType, ResultType> task, @NonNull AsyncJob.Result<ResultType> result) {
        }
    }

    /**
     * Extends AsyncTaskListener rather than the base AsyncTask.Listener.
     */
    public interface ViewAsyncTaskListener<ProgressType, ResultType>
            extends AsyncTaskListener<ProgressType, ResultType> {
    }

    /**
     * Empty implementation of all three callbacks.
     */
    public static class ViewAsyncTaskListenerImpl<ProgressType, ResultType>
            implements ViewAsyncTaskListener<ProgressType, ResultType> {

        @Override
        public void onAsyncTaskStateChanged(@NonNull AsyncTask<ProgressType, ResultType> task, int newState) {
        }

        @Override
        public void onAsyncTaskProgress(@NonNull AsyncTask<ProgressType, ResultType> task, @NonNull ProgressType progress) {
        }

        @Override
        public void onAsyncTaskFinished(@NonNull AsyncTask<ProgressType, ResultType> task, @NonNull AsyncJob.Result<ResultType> result) {
        }
    }

    /**
     * Static helpers that start from a Context, resolve it to an activity and do nothing when that
     * activity is not an ExtensibleActivity.
     */
    public static class Utils {

        /**
         * Lets code holding only a Context, such as a view, register with its activity's helper;
         * the listener is held weakly, so the caller must keep its own strong reference.
         */
        public static <ExtendedActivity extends Activity & ExtensibleActivity> void addLifecycleEventsListener(@NonNull Context context, @NonNull LifecycleEventsListener<ExtendedActivity> listener) {
            final Activity activity = ActivityUtils.resolveActivity(context);
            if (activity instanceof ExtensibleActivity) {
                //noinspection unchecked
                ((ExtensibleActivity<ExtendedActivity>)activity).getExtension().addLifecycleEventsListener(listener);
            }
        }

        public static <ExtendedActivity extends Activity & ExtensibleActivity> void removeLifecycleEventsListener(@NonNull Context context, @NonNull LifecycleEventsListener<ExtendedActivity> listener) {
            final Activity activity = ActivityUtils.resolveActivity(context);
            if (activity instanceof ExtensibleActivity) {
                //noinspection unchecked
                ((ExtensibleActivity<ExtendedActivity>)activity).getExtension().removeLifecycleEventsListener(listener);
            }
        }

        /**
         * When the context does not resolve to an ExtensibleActivity (instanceof is also false for
         * null), the result is true, so unknown contexts count as resumed; an extensible activity
         * before its first resume reports false because the paused flag starts true.
         */
        public static boolean isActivityResumedForContext(@Nullable Context context) {
            final Activity activity = ActivityUtils.resolveActivity(context);
            if (activity instanceof ExtensibleActivity) {
                final ExtensibleActivity<?> extensibleActivity = (ExtensibleActivity<?>)activity;
                return !extensibleActivity.getExtension().isActivityPaused();
            }
            return true;
        }

        /**
         * A null view gives false, unlike a null context, which gives true.
         */
        public static boolean isActivityResumedForView(@Nullable View view) {
            return (view != null) && isActivityResumedForContext(view.getContext());
        }
    }

    private final ExtendedActivity mActivity;
    /**
     * Listeners sit behind WeakReference, so registering does not keep them alive; cleared
     * references are skipped when notifying.
     */
    private final Listeners<WeakReference<LifecycleEventsListener<ExtendedActivity>>> mLifecycleEventsListeners = new Listeners<>();
    private final Listeners<WeakReference<TouchEventsListener<ExtendedActivity>>> mTouchEventsListeners = new Listeners<>();
    /**
     * One dialog per caller-chosen id; entries are removed when the dialog is hidden or dismissed.
     */
    private final SparseArray<Dialog> mProgressDialogs = new SparseArray<>();
    /**
     * Key in the state Bundle mapped to the reference that is read on save and written on restore.
     */
    private final HashMap<String, ParcelableFieldRef> mParcelableFields = new HashMap<>();
    /**
     * Stays null until handleOnActivityCreate, as does mDialogsController, so their getters should
     * only be used after creation.
     */
    private PopupsLayout mPopupsLayout = null;
    private boolean mIsActivityCreated = false;
    /**
     * Starts true so an activity that is created but not yet resumed counts as paused.
     */
    private boolean mIsActivityPaused = true;
    private boolean mIsActivityDestroyed = false;
    private DialogsController mDialogsController = null;

    /**
     * Only stores the activity; the popups layout and dialogs controller are built in
     * handleOnActivityCreate.
     */
    public ActivityExtension(@NonNull ExtendedActivity activity) {
        mActivity = activity;
    }

    @NonNull
    public ExtendedActivity getActivity() {
        return mActivity;
    }

    /**
     * Listeners.addWeakListener stores the listener behind a WeakReference in
     * mLifecycleEventsListeners.
     */
    public void addLifecycleEventsListener(@NonNull LifecycleEventsListener<ExtendedActivity> listener) {
        Listeners.addWeakListener(listener, mLifecycleEventsListeners);
    }

    public void removeLifecycleEventsListener(@NonNull LifecycleEventsListener<ExtendedActivity> listener) {
        Listeners.removeWeakListener(listener, mLifecycleEventsListeners);
    }

    public void addTouchEventsListener(@NonNull TouchEventsListener<ExtendedActivity> listener) {
        Listeners.addWeakListener(listener, mTouchEventsListeners);
    }

    public void removeTouchEventsListener(@NonNull TouchEventsListener<ExtendedActivity> listener) {
        Listeners.removeWeakListener(listener, mTouchEventsListeners);
    }

    public boolean isActivityDestroyed() {
        return mIsActivityDestroyed;
    }

    public boolean isActivityPaused() {
        return mIsActivityPaused;
    }

    @NonNull
    public PopupsLayout getPopupsLayout() {
        return mPopupsLayout;
    }

    @NonNull
    public DialogsController getDialogsController() {
        return mDialogsController;
    }

    /**
     * Looks up the string resource through the activity and shows it with the CharSequence
     * overload.
     */
    public void showProgressDialog(final int id, int stringId, boolean cancelable, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        final CharSequence message = mActivity.getText(stringId);
        showProgressDialog(id, message, cancelable, onCancelListener);
    }

    /**
     * Asks the activity for a custom dialog and, when it returns null, uses a platform
     * ProgressDialog with the message; the dialog is stored under the id and shown at once.
     */
    public void showProgressDialog(final int id, CharSequence message, boolean cancelable, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        Dialog progressDialog = mActivity.createCustomProgressDialog(message);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mActivity);
            ((ProgressDialog) progressDialog).setMessage(message);
        }

        // Hides any dialog already under this id first; otherwise put would replace the entry and
        // leave the old dialog on screen with nothing holding it.
        hideProgressDialog(id);

        mProgressDialogs.put(id, progressDialog);

        progressDialog.setCancelable(cancelable);
        // Touches outside never cancel, even when cancelable is true; back-key cancelling follows
        // the cancelable flag.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(onCancelListener);
        // Keeps the map in step when the dialog is dismissed by other means, such as cancel, by
        // removing its entry.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideProgressDialog(id);
            }
        });
        progressDialog.show();
    }

    /**
     * Dismisses and removes the dialog stored under id; an unknown id does nothing. The loop runs
     * backwards so removeAt does not shift entries not yet visited.
     */
    public void hideProgressDialog(int id) {
        final int count = mProgressDialogs.size();
        for (int i = count - 1; i >= 0; i--) {
            if (mProgressDialogs.keyAt(i) == id) {
                // Clearing the dismiss listener first keeps the dismissal from calling back into
                // this method for the same id.
                mProgressDialogs.valueAt(i).setOnDismissListener(null);
                mProgressDialogs.valueAt(i).dismiss();
                mProgressDialogs.removeAt(i);
            }
        }
    }

    /**
     * A linear scan over the keys; true only while a dialog for this id is stored.
     */
    public boolean isProgressDialogShown(int id) {
        final int count = mProgressDialogs.size();
        for (int i = count - 1; i >= 0; i--) {
            if (mProgressDialogs.keyAt(i) == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dismisses every stored dialog with its dismiss listener cleared, then empties the map in one
     * step instead of removing each entry.
     */
    public void hideAllProgressDialogs() {
        final int count = mProgressDialogs.size();
        for (int i = count - 1; i >= 0; i--) {
            mProgressDialogs.valueAt(i).setOnDismissListener(null);
            mProgressDialogs.valueAt(i).dismiss();
        }
        mProgressDialogs.clear();
    }

    /**
     * Binding the same key again replaces the earlier reference; a null ref is allowed, but such a
     * field is skipped on restore and saved as null.
     */
    public <T extends Parcelable> void bindParcelableField(@NonNull String key, @Nullable MutableReference<T> ref) {
        //noinspection unchecked
        mParcelableFields.put(key, new ParcelableFieldRef((MutableReference<Parcelable>)ref));
    }

    public void unbindParcelableField(@NonNull String key) {
        mParcelableFields.remove(key);
    }

    public void unbindParcelableFields() {
        mParcelableFields.clear();
    }

    /**
     * Does nothing for a null bundle or when no fields are bound; otherwise sets each bound
     * reference whose key is in the bundle and then notifies the activity once, even if no key
     * matched. For example, with "a" and "b" bound and a bundle holding only "a", only a's
     * reference changes and b keeps its value.
     */
    public void restoreParcelableFields(@Nullable Bundle state) {
        if (state == null || mParcelableFields.isEmpty()) {
            return;
        }

        for (Map.Entry<String, ParcelableFieldRef> entry : mParcelableFields.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            if (!state.containsKey(entry.getKey())) {
                continue;
            }
            if (entry.getValue() == null) {
                continue;
            }
            if (entry.getValue().mReference == null) {
                continue;
            }
            // A key saved with a null value is present, so the reference is set to null instead of
            // being left as it was.
            entry.getValue().mReference.set(state.getParcelable(entry.getKey()));
        }
        mActivity.onParcelableFieldsRestored();
    }

    /**
     * Runs once: a repeat call, or a call after destroy, returns at once. The overlay and
     * controller are built before the flag is set, bound fields are restored before listeners see
     * EVENT_ON_CREATE, so fields must be bound before this call to be restored from
     * savedInstanceState.
     */
    public void handleOnActivityCreate(Bundle state) {

        if (mIsActivityCreated || mIsActivityDestroyed) {
            return;
        }

        mPopupsLayout = new PopupsLayout(mActivity);
        mDialogsController = new DialogsController(mDialogsControllerFactory);
        mIsActivityCreated = true;
        setupPopupViewsLayout();
        restoreParcelableFields(state);
        // The same listener instance is removed in handleOnActivityDestroy.
        PermissionsController.getInstance().addListener(mPermissionsControllerListener);
        notifyListenersOnLifecycleEvent(EVENT_ON_CREATE);
        Application.getInstance().getActivities().handleActivityEvent(mActivity, EVENT_ON_CREATE);
    }

    /**
     * Runs once and only after create.
     */
    public void handleOnActivityDestroy() {

        if (!mIsActivityCreated || mIsActivityDestroyed) {
            return;
        }

        // Set before the teardown steps so that any handler reached during teardown returns early.
        mIsActivityDestroyed = true;
        // Cancels or detaches this activity's async tasks before the UI it may touch is hidden.
        detachAsyncTasks();
        PermissionsController.getInstance().removeListener(mPermissionsControllerListener);
        mPopupsLayout.hidePopups();
        mDialogsController.hideDialogs();
        PopupWindowManager.getInstance().hidePopups(mActivity);
        ToastWindowManager.getInstance().hideToasts(mActivity);
        hideAllProgressDialogs();
        // Listeners and views get EVENT_ON_DESTROY after the popups, dialogs, toasts and progress
        // dialogs are already hidden.
        notifyListenersOnLifecycleEvent(EVENT_ON_DESTROY);
        Application.getInstance().getActivities().handleActivityEvent(mActivity, EVENT_ON_DESTROY);
    }

    /**
     * Extras of a new intent can carry values for bound keys; no listener is notified here.
     */
    public void handleOnNewIntent(Intent intent) {
        if (!mIsActivityCreated || mIsActivityDestroyed) {
            return;
        }
        if (intent != null) {
            restoreParcelableFields(intent.getExtras());
        }
    }

    /**
     * Writes the dialog controller state first and then every bound field, and notifies extended
     * listeners even when out is null.
     */
    public void handleOnActivitySaveInstanceState(@Nullable Bundle out) {
        if (!mIsActivityCreated || mIsActivityDestroyed) {
            return;
        }
        if (out != null) {
            out.putBundle(KEY_DIALOGS_CONTROLLER_STATE, mDialogsController.saveState());
            for (Map.Entry<String, ParcelableFieldRef> entry : mParcelableFields.entrySet()) {
                // A missing holder or reference is saved as null, so on restore the key is present
                // and the field is reset to null.
                final Parcelable value = (entry.getValue() != null && entry.getValue().mReference != null) ? entry.getValue().mReference.get() : null;
                out.putParcelable(entry.getKey(), value);
            }
        }
        notifyListenersOnSaveInstanceState(out);
    }

    /**
     * Restores dialog controller state and bound fields from the same keys written on save;
     * listeners are notified even for a null bundle.
     */
    public void handleOnActivityRestoreInstanceState(@Nullable Bundle state) {
        if (!mIsActivityCreated || mIsActivityDestroyed) {
            return;
        }
        if (state != null) {
            mDialogsController.restoreState(state.getBundle(KEY_DIALOGS_CONTROLLER_STATE));
            restoreParcelableFields(state);
        }
        notifyListenersOnRestoreInstanceState(state);
    }

    /**
     * Clears the paused flag before notifying, so listeners that call isActivityPaused see the
     * resumed state.
     */
    public void handleOnActivityResume() {
        if (!mIsActivityCreated || mIsActivityDestroyed) {
            return;
        }
        mIsActivityPaused = false;
        notifyListenersOnLifecycleEvent(EVENT_ON_RESUME);
        Application.getInstance().getActivities().handleActivityEvent(mActivity, EVENT_ON_RESUME);
    }

    /**
     * Hides the soft keyboard before listeners hear of the pause.
     */
    public void handleOnActivityPause() {
        if (!mIsActivityCreated || mIsActivityDestroyed) {
            return;
        }
        mIsActivityPaused = true;
        KeyboardUtils.hideSoftKeyboard(mActivity);
        notifyListenersOnLifecycleEvent(EVENT_ON_PAUSE);
        Application.getInstance().getActivities().handleActivityEvent(mActivity, EVENT_ON_PAUSE);
    }

    /**
     * Call after the activity's content changes, so the popups overlay is attached again as the
     * last content child.
     */
    public void handleOnActivityContentViewChange() {

        if (!mIsActivityCreated || mIsActivityDestroyed) {
            return;
        }

        setupPopupViewsLayout();
    }

    /**
     * Returns true when a view consumed the press or the activity's own handler did; views are
     * asked first, and before create or after destroy the result is false.
     */
    public boolean handleOnActivityBackPress() {

        if (!mIsActivityCreated || mIsActivityDestroyed) {
            return false;
        }

        return dispatchBackKeyPress(ActivityUtils.getDecorView(mActivity)) || mActivity.handleBackKeyPress();
    }

    /**
     * Asks a view before its children, and children from the last index down, so within a parent
     * later-added children such as the popups overlay are asked before earlier ones; the first
     * true stops the walk.
     */
    private boolean dispatchBackKeyPress(@Nullable View view) {

        if (view instanceof BackKeyEventsConsumer) {
            if (((BackKeyEventsConsumer)view).onActivityBackKeyPress()) {
                return true;
            }
        }

        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup)view;
            final int numberOfChildren = viewGroup.getChildCount();
            for (int i = numberOfChildren - 1; i >= 0; i--) {
                if (dispatchBackKeyPress(viewGroup.getChildAt(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The checks are not exclusive: one result can reach the screen-capture controller, the
     * Facebook callback manager, bound-field restore and the extended listeners.
     */
    public void handleOnActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (!mIsActivityCreated || mIsActivityDestroyed) {
            return;
        }

        if (requestCode == ScreenCaptureController.PERMISSION_REQUEST_CODE) {
            ScreenCaptureController.getInstance().onScreenCapturePermissionReviewed(resultCode, data);
        }

        if (FacebookSdk.getInstance().isInitialized()) {
            FacebookSdk.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }

        // Only a successful result with data restores bound fields, so a launched activity can
        // return values under the same keys.
        if ((resultCode == Activity.RESULT_OK) && (data != null)) {
            restoreParcelableFields(data.getExtras());
        }
        notifyListenersOnActivityResult(requestCode, resultCode, data);
    }

    public void handleOnActivityRequestPermissionsResult(int requestCode, @NonNull String[] permissions) {

        if (!mIsActivityCreated || mIsActivityDestroyed) {
            return;
        }

        // Only the request code and permission names are forwarded, then ContactsService is told
        // that permissions may have changed.
        PermissionsController.getInstance().handleReviewedPermissions(requestCode, permissions);
        ContactsService.handlePermissionsChange();
    }

    /**
     * Forwards to registered touch listeners only.
     */
    public void handleOnActivityDispatchTouchEvent(@NonNull MotionEvent motionEvent) {
        if (!mIsActivityCreated || mIsActivityDestroyed) {
            return;
        }
        notifyListenersOnTouchEvent(motionEvent);
    }

    public void handleOnActivityConfigurationChanged(Configuration newConfig) {
        if (!mIsActivityCreated || mIsActivityDestroyed) {
            return;
        }
        notifyListenersOnConfigurationChanged(newConfig);
    }

    public void handleOnActivityPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        if (!mIsActivityCreated || mIsActivityDestroyed) {
            return;
        }
        notifyListenersOnPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    /**
     * Moves the overlay so it is the last child added through addContentView; a first call, with
     * no parent, only adds it. If its parent is not a ViewGroup it cannot be removed, so the
     * method returns without adding it again.
     */
    private void setupPopupViewsLayout() {

        final ViewParent viewParent = mPopupsLayout.getParent();
        final ViewGroup viewParentViewGroup = (viewParent instanceof ViewGroup ? (ViewGroup)viewParent : null);
        if ((viewParent != null) && (viewParentViewGroup == null)) {
            return;
        }

        if (viewParentViewGroup != null) {
            // Removing first is required because a view with a parent cannot be added again.
            viewParentViewGroup.removeView(mPopupsLayout);
        }
        mActivity.addContentView(mPopupsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * For this activity's tasks, a configuration change only strips listeners of the
     * AsyncTaskListener class so the task keeps running; any other destroy cancels the task.
     */
    private void detachAsyncTasks() {

        AsyncTasks.getInstance().iterateOverTasks(new AsyncTasks.Iterator() {

            @Override
            public boolean onIteration(@NonNull AsyncTask<?, ?> task) {
                if (task.getActivity() == mActivity) {
                    if (mActivity.isChangingConfigurations()) {
                        task.removeListeners(AsyncTaskListener.class);

                    } else {
                        task.cancel();
                    }
                }
                // True for every task, so each task is passed to onIteration.
                return true;
            }
        });
    }

    /**
     * Registered listeners are called first, then every matching view in the decor tree.
     */
    private void notifyListenersOnLifecycleEvent(int event) {
        for (WeakReference<LifecycleEventsListener<ExtendedActivity>> listenerRef : mLifecycleEventsListeners) {
            final LifecycleEventsListener<ExtendedActivity> listener = listenerRef.get();
            if (listener != null) {
                listener.onActivityLifecycleEvent(mActivity, event);
            }
        }
        notifyViewsOnLifecycleEvent(ActivityUtils.getDecorView(mActivity), event);
    }

    /**
     * Visits a view before its children, with children in index order, the reverse of back-key
     * order.
     */
    private void notifyViewsOnLifecycleEvent(@Nullable View view, int event) {
        if (view instanceof LifecycleEventsListener) {
            ((LifecycleEventsListener<ExtendedActivity>)view).onActivityLifecycleEvent(mActivity, event);
        }
        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            final int numberOfChildren = viewGroup.getChildCount();
            for (int i = 0; i < numberOfChildren; i++) {
                notifyViewsOnLifecycleEvent(viewGroup.getChildAt(i), event);
            }
        }
    }

    /**
     * Only registered listeners implementing ExtendedLifecycleEventsListener get this; the view
     * tree is not walked.
     */
    private void notifyListenersOnSaveInstanceState(@Nullable Bundle out) {
        for (WeakReference<LifecycleEventsListener<ExtendedActivity>> listenerRef : mLifecycleEventsListeners) {
            final LifecycleEventsListener<ExtendedActivity> listener = listenerRef.get();
            if (listener instanceof ExtendedLifecycleEventsListener) {
                ((ExtendedLifecycleEventsListener<ExtendedActivity>)listener).onActivitySaveInstanceState(mActivity, out);
            }
        }
    }

    private void notifyListenersOnRestoreInstanceState(@Nullable Bundle state) {
        for (WeakReference<LifecycleEventsListener<ExtendedActivity>> listenerRef : mLifecycleEventsListeners) {
            final LifecycleEventsListener<ExtendedActivity> listener = listenerRef.get();
            if (listener instanceof ExtendedLifecycleEventsListener) {
                ((ExtendedLifecycleEventsListener<ExtendedActivity>)listener).onActivityRestoreInstanceState(mActivity, state);
            }
        }
    }

    private void notifyListenersOnActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        for (WeakReference<LifecycleEventsListener<ExtendedActivity>> listenerRef : mLifecycleEventsListeners) {
            final LifecycleEventsListener<ExtendedActivity> listener = listenerRef.get();
            if (listener instanceof ExtendedLifecycleEventsListener) {
                ((ExtendedLifecycleEventsListener<ExtendedActivity>)listener).onActivityResult(mActivity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Listeners whose weak reference has been cleared are skipped.
     */
    private void notifyListenersOnTouchEvent(@NonNull MotionEvent motionEvent) {
        for (WeakReference<TouchEventsListener<ExtendedActivity>> listenerRef : mTouchEventsListeners) {
            final TouchEventsListener<ExtendedActivity> listener = listenerRef.get();
            if (listener != null) {
                listener.onActivityTouchEvent(mActivity, motionEvent);
            }
        }
    }

    private void notifyListenersOnConfigurationChanged(Configuration newConfig) {
        for (WeakReference<LifecycleEventsListener<ExtendedActivity>> listenerRef : mLifecycleEventsListeners) {
            final LifecycleEventsListener<ExtendedActivity> listener = listenerRef.get();
            if (listener instanceof ExtendedLifecycleEventsListener) {
                ((ExtendedLifecycleEventsListener<ExtendedActivity>)listener).onConfigurationChanged(mActivity, newConfig);
            }
        }
    }

    private void notifyListenersOnPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        for (WeakReference<LifecycleEventsListener<ExtendedActivity>> listenerRef : mLifecycleEventsListeners) {
            final LifecycleEventsListener<ExtendedActivity> listener = listenerRef.get();
            if (listener instanceof ExtendedLifecycleEventsListener) {
                ((ExtendedLifecycleEventsListener<ExtendedActivity>)listener).onPictureInPictureModeChanged(mActivity, isInPictureInPictureMode, newConfig);
            }
        }
    }

    /**
     * Java runs field initializers before the constructor body, so this factory exists when
     * handleOnActivityCreate builds the DialogsController; dialog creation goes to the activity.
     */
    private final DialogsController.Factory mDialogsControllerFactory = new DialogsController.Factory() {

        @Override
        public Dialog createDialog(int dialogId, Bundle state) {
            return mActivity.createDialog(dialogId, state);
        }
    };

    /**
     * Held in a field so the same instance can be added on create and removed on destroy.
     */
    private final PermissionsController.Listener mPermissionsControllerListener = new PermissionsController.Listener() {

        @Override
        public void onPermissionsReviewed(int requestId, Bundle state, String[] grantedPermissions) {
            mActivity.onPermissionsReviewed(requestId, state, grantedPermissions);
        }
    };

    /**
     * Holds the bound reference for a key; the reference may be null, which save and restore check
     * for.
     */
    private static class ParcelableFieldRef {
        public final MutableReference<Parcelable> mReference;

        public ParcelableFieldRef(MutableReference<Parcelable> ref) {
            mReference = ref;
        }
    }
}
