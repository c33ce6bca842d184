/*
 * Keeps track of the dialogs shown under integer ids so they can be rebuilt after their host is
 * recreated. A Factory, held only weakly, builds a dialog from an id and an argument Bundle.
 * showDialog records a weak reference to the dialog and its args under the id, and hideDialog
 * drops both and dismisses the dialog. saveState writes the id, args and saved dialog state of
 * each dialog still showing into one Bundle. restoreState first hides all current dialogs, then
 * asks the factory to rebuild each saved id. The caller must keep the factory reachable elsewhere.
 */
package com.telvovia.commonlib.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;

import com.telvovia.commonlib.ui.activities.ActivityExtension;
import com.telvovia.commonlib.utils.ActivityUtils;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;

import java.lang.ref.WeakReference;

public class DialogsController {

    public interface Factory {
        Dialog createDialog(int dialogId, Bundle args);
    }

    private static final String IDS_KEY = "IDS_KEY";
    /**
     * Per-dialog entries use a prefix plus the id, so id 7 is stored under "ARGS_KEY_7" and
     * "STATE_KEY_7".
     */
    private static final String DIALOG_ARGS_KEY_PREFIX = "ARGS_KEY_";
    private static final String DIALOG_STATE_KEY_PREFIX = "STATE_KEY_";

    /**
     * If the factory has been collected, createDialog asserts and returns null, and nothing is
     * shown or restored.
     */
    private final WeakReference<Factory> mFactoryRef;
    /**
     * Entries whose dialog has been collected stay in the map until hidden; saveState and
     * isDialogShown treat them as not showing.
     */
    private final SparseArray<WeakReference<Dialog>> mDialogsMap = new SparseArray<>();
    private final SparseArray<Bundle> mArgsMap = new SparseArray<>();

    public DialogsController(Factory factory) {
        mFactoryRef = new WeakReference<>(factory);
    }

    public Bundle saveState() {
        final Bundle bundle = new Bundle();
        // Sized for every tracked entry, but arrayIdx counts only the showing ones; with three
        // tracked and two showing, two ids end up saved.
        final int[] visibleDialogIds = new int[mDialogsMap.size()];
        int arrayIdx = 0;

        for (int i = 0; i < mDialogsMap.size(); i++) {
            final int id = mDialogsMap.keyAt(i);
            final WeakReference<Dialog> dialogRef = mDialogsMap.valueAt(i);
            final Dialog dialog = dialogRef.get();

            if (dialog != null && dialog.isShowing()) {
                visibleDialogIds[arrayIdx++] = id;

                final Bundle dialogArgs = mArgsMap.get(id);
                bundle.putBundle(DIALOG_ARGS_KEY_PREFIX + id, dialogArgs);
                final Bundle dialogState = dialog.onSaveInstanceState();
                bundle.putBundle(DIALOG_STATE_KEY_PREFIX + id, dialogState);
            }
        }

        final int[] ids = (int[]) CommonUtils.resizeArray(visibleDialogIds, arrayIdx);
        bundle.putIntArray(IDS_KEY, ids);
        return bundle;
    }

    public void restoreState(Bundle bundle) {
        // Close all dialogs
        hideDialogs();

        // Clear arrays
        mDialogsMap.clear();
        mArgsMap.clear();

        // Restore dialogs
        if (bundle != null) {
            final int[] ids = bundle.getIntArray(IDS_KEY);
            if (ids != null) {
                for (final int id : ids) {
                    final Bundle dialogArgs = bundle.getBundle(DIALOG_ARGS_KEY_PREFIX + id);
                    final Bundle dialogState = bundle.getBundle(DIALOG_STATE_KEY_PREFIX + id);
                    final Dialog dialog = createDialog(id, dialogArgs);
                    if (dialog != null) {
                        mDialogsMap.append(id, new WeakReference<>(dialog));
                        mArgsMap.append(id, dialogArgs);

                        // Dialog.onRestoreInstanceState shows the dialog again if its saved state
                        // says it was showing; without saved state it is shown directly.
                        if (dialogState != null) {
                            dialog.onRestoreInstanceState(dialogState);
                        } else {
                            dialog.show();
                        }
                    }
                }
            }
        }
    }

    public void showDialog(int dialogId) {
        showDialog(dialogId, null);
    }

    public void showDialog(int dialogId, Bundle args) {
        showDialog(dialogId, createDialog(dialogId, args), args);
    }

    public void showDialog(int dialogId, Dialog dialog, Bundle args) {
        // Any dialog already under this id is dismissed and its entries removed first, so each id
        // maps to at most one dialog.
        hideDialog(dialogId);

        if (dialog != null) {
            final Activity activity = ActivityUtils.resolveActivity(dialog.getContext());
            // A dialog whose context does not resolve to an ExtensibleActivity is neither shown
            // nor recorded.
            if (activity instanceof ActivityExtension.ExtensibleActivity) {
                mDialogsMap.append(dialogId, new WeakReference<>(dialog));
                mArgsMap.append(dialogId, args);
                dialog.show();
            }
        } else {
            Assert.ASSERT();
        }
    }

    public void hideDialog(int dialogId) {
        final WeakReference<Dialog> dialogRef = mDialogsMap.get(dialogId);
        // Entries are removed even when the weak reference has already been cleared, so stale ids
        // do not linger.
        mDialogsMap.remove(dialogId);
        mArgsMap.remove(dialogId);

        if (dialogRef != null) {
            final Dialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public void hideDialogs() {
        // Each hideDialog call removes the key at index 0, so the map shrinks until it is empty
        // and the loop ends.
        while (mDialogsMap.size() > 0) {
            hideDialog(mDialogsMap.keyAt(0));
        }
    }

    public boolean isDialogShown(int dialogId) {
        final WeakReference<Dialog> dialogRef = mDialogsMap.get(dialogId);
        final Dialog dialog = dialogRef != null ? dialogRef.get() : null;
        // False for an unknown id, a collected dialog, or a dialog dismissed by other means while
        // still recorded here.
        return dialog != null && dialog.isShowing();
    }

    private Dialog createDialog(int id, Bundle args) {
        final Factory factory = mFactoryRef.get();
        if (factory != null) {
            return factory.createDialog(id, args);
        } else {
            Assert.ASSERT();
        }
        return null;
    }
}
