/*
 * Gives typed access to the bh_sheet_user_options layout: a CoordinatorLayout root holding two
 * DialogOptionsItemView rows, one for report and one for share. Both inflate overloads build the
 * view tree and then hand it to bind. bind looks up the two rows, and the constructor receives
 * them only when both were found.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.bottom.base.DialogOptionsItemView;

@SuppressWarnings("all")
public final class BhSheetUserOptionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final DialogOptionsItemView optionReport;

  @NonNull
  public final DialogOptionsItemView optionShare;

  private BhSheetUserOptionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull DialogOptionsItemView optionReport, @NonNull DialogOptionsItemView optionShare) {
    this.rootView = rootView;
    this.optionReport = optionReport;
    this.optionShare = optionShare;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhSheetUserOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the new root gets no layout params from a container and stays detached,
    // so the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhSheetUserOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent only supplies layout params, and attaching by
    // hand below means the inflater returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.bh_sheet_user_options, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhSheetUserOptionsBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the throw after this block. id is reassigned before each lookup,
    // so the message names the first view that was not found.
    missingId: {
      id = R.id.option_report;
      DialogOptionsItemView optionReport = ViewBindings.findChildViewById(rootView, id);
      if (optionReport == null) {
        break missingId;
      }

      id = R.id.option_share;
      DialogOptionsItemView optionShare = ViewBindings.findChildViewById(rootView, id);
      if (optionShare == null) {
        break missingId;
      }

      // The root must really be a CoordinatorLayout; any other type makes this cast throw
      // ClassCastException.
      return new BhSheetUserOptionsBinding((CoordinatorLayout) rootView, optionReport, optionShare);
    }
    // getResourceName turns the int id into its package:type/entry form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
