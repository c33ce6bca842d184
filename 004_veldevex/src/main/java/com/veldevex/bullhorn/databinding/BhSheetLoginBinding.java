/*
 * Binds the login sheet, which needs just one child: the positive button text view inside a
 * CoordinatorLayout root. Both inflate overloads end in bind, which checks that the button exists
 * before constructing the binding.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhSheetLoginBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Uses the same ID, dialog_positive_btn, as the button in the connection-lost sheet binding.
   * Each binding searches only under its own root, so the shared name does not collide.
   */
  @NonNull
  public final AppCompatTextView dialogPositiveBtn;

  private BhSheetLoginBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatTextView dialogPositiveBtn) {
    this.rootView = rootView;
    this.dialogPositiveBtn = dialogPositiveBtn;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhSheetLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhSheetLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflater from attaching. A non-null parent still supplies
    // layout parameters, and attaching is left to the following if.
    View root = inflater.inflate(R.layout.bh_sheet_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhSheetLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_positive_btn;
      AppCompatTextView dialogPositiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogPositiveBtn == null) {
        break missingId;
      }

      // The cast assumes the inflated or supplied root is a CoordinatorLayout; a different root
      // throws ClassCastException.
      return new BhSheetLoginBinding((CoordinatorLayout) rootView, dialogPositiveBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
