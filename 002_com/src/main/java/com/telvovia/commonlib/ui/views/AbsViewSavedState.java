package com.telvovia.commonlib.ui.views;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Base of the library views' saved states: keeps the state of the view's superclass, which
 * getSuperState() returns for the superclass's onRestoreInstanceState, and writes it to the
 * parcel before the subclass's own fields.
 */
public abstract class AbsViewSavedState extends View.BaseSavedState {

    protected AbsViewSavedState(final Parcelable superState) {
        super(superState);
    }

    protected AbsViewSavedState(final Parcel source, final ClassLoader loader) {
        super(source, loader);
    }
}
