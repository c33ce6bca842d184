/*
 * Binds the sheet_user_options layout, which holds a report row and a share row of the same item
 * class, into an object along with the CoordinatorLayout root. Both inflate paths end in bind,
 * which requires option_report and then option_share and throws a NullPointerException naming the
 * first one missing.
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

public final class SheetUserOptionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Both rows share one class, so a swapped ID in the layout would go undetected here.
   */
  @NonNull
  public final DialogOptionsItemView optionReport;

  @NonNull
  public final DialogOptionsItemView optionShare;

  private SheetUserOptionsBinding(@NonNull CoordinatorLayout rootView,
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
  public static SheetUserOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetUserOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Manual attachment after inflation: a null parent with attachToParent true throws from
    // addView.
    View root = inflater.inflate(R.layout.sheet_user_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetUserOptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Lookups run report first, then share, so if both are missing the error names option_report.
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

      // The cast requires the layout root to be a CoordinatorLayout.
      return new SheetUserOptionsBinding((CoordinatorLayout) rootView, optionReport, optionShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
