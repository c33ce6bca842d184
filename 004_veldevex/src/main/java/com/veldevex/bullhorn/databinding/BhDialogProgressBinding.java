/*
 * Wraps the inflated bh_dialog_progress layout. Both inflate forms end in bind, which casts the
 * root view to FrameLayout and keeps it as the only reference.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

/**
 * The progress dialog is one FrameLayout, dimmed or clear, with a spinner that has no ID.
 */
public final class BhDialogProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private BhDialogProgressBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhDialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhDialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; the view is added by hand when asked, and
    // attaching to a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.bh_dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhDialogProgressBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a FrameLayout.
    return new BhDialogProgressBinding((FrameLayout) rootView);
  }
}
