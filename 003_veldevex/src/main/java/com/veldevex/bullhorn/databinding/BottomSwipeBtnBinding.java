/*
 * Wraps the bottom_swipe_btn layout, whose root view is itself the swipe button, so the binding
 * exposes the same View under two names. Inflate creates the root and hands it to bind, which only
 * checks it for null.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class BottomSwipeBtnBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View swipeBtn;

  private BottomSwipeBtnBinding(@NonNull View rootView, @NonNull View swipeBtn) {
    this.rootView = rootView;
    this.swipeBtn = swipeBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSwipeBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSwipeBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; when attachToParent is true the parent must be non-null for the addView
    // below.
    View root = inflater.inflate(R.layout.bottom_swipe_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSwipeBtnBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup: the button is the root itself, so swipeBtn and getRoot return the same
    // object.
    View swipeBtn = rootView;

    return new BottomSwipeBtnBinding(rootView, swipeBtn);
  }
}
