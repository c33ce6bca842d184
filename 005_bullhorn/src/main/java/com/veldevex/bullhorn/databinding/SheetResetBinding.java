/*
 * Gives typed access to the sheet_reset layout: a CoordinatorLayout root with a text-view reset
 * button, a LinearLayout form and a circular progress indicator. inflate turns
 * R.layout.sheet_reset into views and passes the root to bind. bind resolves the three children in
 * order (button, form, indicator) and returns them together, or throws for the first one missing.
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
    View root = inflater.inflate(R.layout.sheet_reset, parent, false);
    // The root is added only after inflation has finished without attaching, so bind always
    // receives the layout's own root, whichever attach mode the caller chose.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetResetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.reset_btn;
      AppCompatTextView resetBtn = (AppCompatTextView) rootView.findViewById(id);
      if (resetBtn == null) {
        break missingId;
      }

      id = R.id.reset_form;
      LinearLayout resetForm = (LinearLayout) rootView.findViewById(id);
      if (resetForm == null) {
        break missingId;
      }

      id = R.id.reset_progress;
      // This is the last check before construction. Reaching the return means all three lookups
      // gave non-null views, which is what the @NonNull fields promise.
      CircularProgressIndicator resetProgress = (CircularProgressIndicator) rootView.findViewById(id);
      if (resetProgress == null) {
        break missingId;
      }

      return new SheetResetBinding((CoordinatorLayout) rootView, resetBtn, resetForm, resetProgress);
    }
    // If resetForm is missing, id holds R.id.reset_form here, and the message names that resource,
    // not the button checked before it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
