/*
 * Binds the reset sheet layout, under a CoordinatorLayout root, to typed fields for its button
 * text view, its form container and its circular progress indicator. Inflation and binding follow
 * one path: inflate builds the view tree, then bind resolves reset_btn, reset_form and
 * reset_progress in that order. It fails on the first missing view and reports that view's
 * resource name.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class SheetResetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as AppCompatTextView, so the element with id reset_btn must be that type or a subclass.
   * Any other type fails with a ClassCastException at the assignment in bind.
   */
  @NonNull
  public final AppCompatTextView resetBtn;

  @NonNull
  public final LinearLayout resetForm;

  @NonNull
  public final CircularProgressIndicator resetProgress;

  private SheetResetBinding(@NonNull CoordinatorLayout rootView, @NonNull AppCompatTextView resetBtn,
      @NonNull LinearLayout resetForm, @NonNull CircularProgressIndicator resetProgress) {
    this.rootView = rootView;
    this.resetBtn = resetBtn;
    this.resetForm = resetForm;
    this.resetProgress = resetProgress;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the sheet root. Passing true would return the
    // parent, and bind would then search and cast the parent instead.
    View root = inflater.inflate(R.layout.sheet_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetResetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so it can be reported by name.
    int id;
    missingId: {
      id = R.id.reset_btn;
      AppCompatTextView resetBtn = rootView.findViewById(id);
      if (resetBtn == null) {
        break missingId;
      }

      id = R.id.reset_form;
      LinearLayout resetForm = rootView.findViewById(id);
      if (resetForm == null) {
        break missingId;
      }

      id = R.id.reset_progress;
      CircularProgressIndicator resetProgress = rootView.findViewById(id);
      if (resetProgress == null) {
        break missingId;
      }

      // Reached only when all three views were found. The root cast needs a CoordinatorLayout.
      return new SheetResetBinding((CoordinatorLayout) rootView, resetBtn, resetForm,
          resetProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
