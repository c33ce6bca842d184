/*
 * Keeps dialogs keyed by integer id and creates them through a weakly held Factory. It remembers
 * each dialog's argument Bundle so that dialogs still showing can be rebuilt after a state save.
 * showDialog registers and shows a dialog, and hideDialog dismisses it and forgets it. saveState
 * writes the ids, args and dialog state only for dialogs that are still showing. restoreState
 * first dismisses everything, then recreates each saved id through the factory with its saved
 * args. Every method that adds or removes an id updates both maps together, so they always hold
 * the same keys.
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
        Dialog createDialog(int id, Bundle args);
    }

    private static final String DIALOG_ARGS_KEY_PREFIX = "ARGS_KEY_";
    private static final String DIALOG_STATE_KEY_PREFIX = "STATE_KEY_";
    private static final String IDS_KEY = "IDS_KEY";

    /**
     * Held weakly, so once the factory has been collected createDialog asserts and yields null,
     * and nothing new can be shown or restored.
     */
    private final WeakReference<Factory> mFactoryRef;
    /**
     * Dialogs are held weakly; a collected dialog counts as not shown and is skipped when state is
     * saved.
     */
    private final SparseArray<WeakReference<Dialog>> mDialogsMap = new SparseArray<>();
    private final SparseArray<Bundle> mArgsMap = new SparseArray<>();

    //--------------------------------------------
    // Constructor
    //--------------------------------------------

    public DialogsController(final Factory factory) {
        mFactoryRef = new WeakReference<>(factory);
    }

    //--------------------------------------------
    // Methods
    //--------------------------------------------

    public Bundle saveState() {
        final Bundle bundle = new Bundle();

        // Sized for every registered id but filled only for showing dialogs. With ids 5, 7 and 9
        // registered and only 7 showing, idx ends at 1 and only ARGS_KEY_7 and STATE_KEY_7 are
        // written.
        final int[] ids = new int[mDialogsMap.size()];
        int idx = 0;
        for (int i = 0; i < mDialogsMap.size(); ++i) {
            final int id = mDialogsMap.keyAt(i);
            final Dialog dialog = mDialogsMap.valueAt(i).get();
            if (dialog != null && dialog.isShowing()) {
                ids[idx++] = id;
                bundle.putBundle(DIALOG_ARGS_KEY_PREFIX + id, mArgsMap.get(id));
                bundle.putBundle(DIALOG_STATE_KEY_PREFIX + id, dialog.onSaveInstanceState());
            }
        }

        bundle.putIntArray(IDS_KEY, CommonUtils.resizeArray(ids, idx));

        return bundle;
    }

    public void restoreState(final Bundle bundle) {
        // Existing dialogs are dismissed and forgotten first, so dialogs registered before the
        // restore never sit alongside the restored ones.
        hideDialogs();
        mDialogsMap.clear();
        mArgsMap.clear();
        if (bundle == null) {
            return;
        }

        final int[] ids = bundle.getIntArray(IDS_KEY);
        if (ids == null) {
            return;
        }

        for (int id : ids) {
            final Bundle args = bundle.getBundle(DIALOG_ARGS_KEY_PREFIX + id);
            final Bundle state = bundle.getBundle(DIALOG_STATE_KEY_PREFIX + id);
            final Dialog dialog = createDialog(id, args);
            if (dialog != null) {
                mDialogsMap.append(id, new WeakReference<>(dialog));
                mArgsMap.append(id, args);
                // A dialog that has saved state is handed that state; a dialog without it is
                // simply shown.
                if (state != null) {
                    dialog.onRestoreInstanceState(state);
                } else {
                    dialog.show();
                }
            }
        }
    }

    public void showDialog(final int id) {
        showDialog(id, (Bundle) null);
    }

    public void showDialog(final int id, final Bundle args) {
        showDialog(id, createDialog(id, args), args);
    }

    public void showDialog(final int id, final Dialog dialog, final Bundle args) {
        // Any dialog already registered under this id is dismissed first, so an id maps to at most
        // one dialog, even when the new dialog turns out to be null.
        hideDialog(id);
        if (dialog == null) {
            Assert.ASSERT();
            return;
        }

        final Activity activity = ActivityUtils.resolveActivity(dialog.getContext());
        // A dialog whose context does not resolve to an ExtensibleActivity is neither registered
        // nor shown.
        if (!(activity instanceof ActivityExtension.ExtensibleActivity)) {
            return;
        }

        mDialogsMap.append(id, new WeakReference<>(dialog));
        mArgsMap.append(id, args);
        dialog.show();
    }

    public void hideDialog(final int id) {
        final WeakReference<Dialog> dialogRef = mDialogsMap.get(id);
        mDialogsMap.remove(id);
        mArgsMap.remove(id);
        final Dialog dialog = (dialogRef != null) ? dialogRef.get() : null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void hideDialogs() {
        // hideDialog removes the key it is given, so repeatedly taking the first key drains the
        // map; walking by index would skip entries as they shift down.
        while (mDialogsMap.size() > 0) {
            hideDialog(mDialogsMap.keyAt(0));
        }
    }

    public boolean isDialogShown(final int id) {
        final WeakReference<Dialog> dialogRef = mDialogsMap.get(id);
        final Dialog dialog = (dialogRef != null) ? dialogRef.get() : null;
        return ((dialog != null) && dialog.isShowing());
    }

    private Dialog createDialog(final int id, final Bundle args) {
        final Factory factory = mFactoryRef.get();
        if (factory != null) {
            return factory.createDialog(id, args);
        } else {
            Assert.ASSERT();
            return null;
        }
    }

}
