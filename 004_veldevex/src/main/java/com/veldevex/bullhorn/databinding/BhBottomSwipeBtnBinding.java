/*
 * Wraps the bh_bottom_swipe_btn layout, a single view with no children to look up; the root itself
 * is exposed as swipeBtn.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class BhBottomSwipeBtnBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View swipeBtn;

  private BhBottomSwipeBtnBinding(@NonNull View rootView, @NonNull View swipeBtn) {
    this.rootView = rootView;
    this.swipeBtn = swipeBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BhBottomSwipeBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhBottomSwipeBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_bottom_swipe_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhBottomSwipeBtnBinding bind(@NonNull View rootView) {
    // With no child lookup to fail, this explicit check is the only guard. It turns a null
    // argument into a NullPointerException with the message "rootView" instead of a binding
    // holding nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // swipeBtn and getRoot return the same View object.
    View swipeBtn = rootView;

    return new BhBottomSwipeBtnBinding(rootView, swipeBtn);
  }
}
