/*
 * Adds a text value to the item filter that is kept trimmed and is written to and read back from a
 * Parcel. When the text changes, the subclass is told through onTextChanged, and then the bound
 * adapter is refiltered.
 */
package com.telvovia.commonlib.ui.views.recyclerviews;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvovia.commonlib.utils.TextUtils;

public abstract class AdapterItemsTextFilter<Item>
    extends AdapterItemsFilter<Item>
    implements Parcelable {

    private String mText = null;

    //
    //	Constructors:
    //
    public AdapterItemsTextFilter() {
        super();
    }

    public AdapterItemsTextFilter(final Parcel p, final ClassLoader classLoader) {
        super();

        // Reads the one string that writeToParcel writes, so both sides must stay in step.
        mText = p.readString();
    }

    //
    //	Methods to Override:
    //
    protected void onTextChanged() {
    }

    //
    //	public
    //
    public void setText(final String text) {
        final String effectiveText = TextUtils.trim(text);
        // Text that is equal after trimming leaves everything untouched, so the hook and the
        // refilter run only on a real change.
        if (!TextUtils.equals(mText, effectiveText)) {
            mText = effectiveText;

            onTextChanged();

            apply();
        }
    }

    public String getText() {
        return mText;
    }

    //
    //	Parcelable
    //
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(mText);
    }

}
