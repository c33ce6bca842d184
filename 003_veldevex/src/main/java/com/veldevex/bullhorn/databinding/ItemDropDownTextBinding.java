/*
 * Wraps the item_drop_down_text layout, whose root is itself a single AppCompatTextView, so bind
 * has no child to look up and only checks and casts the root.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class ItemDropDownTextBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView text1;

  private ItemDropDownTextBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDropDownTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDropDownTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_drop_down_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDropDownTextBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root is the only case checked, and it is rejected with the
    // parameter's name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 and rootView are the same view object, so changes through either field affect the one
    // text view; a root of another type fails this cast.
    AppCompatTextView text1 = (AppCompatTextView) rootView;

    return new ItemDropDownTextBinding((AppCompatTextView) rootView, text1);
  }
}
