/*
 * Binds the category options sheet, whose CoordinatorLayout root holds two DialogOptionsItemView
 * entries, a report option and a share option. inflate builds the layout and passes the root to
 * bind, which finds both entries in a fixed order and fails on the first one that is absent. The
 * resulting binding is immutable and gives callers direct access to both options without further
 * lookups.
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

public final class BhSheetCategoryOptionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final DialogOptionsItemView optionReport;

  @NonNull
  public final DialogOptionsItemView optionShare;

  private BhSheetCategoryOptionsBinding(@NonNull CoordinatorLayout rootView,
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
  public static BhSheetCategoryOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhSheetCategoryOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater never attaches; the if below does that instead, so a
    // null parent is only valid when attachToParent is false.
    View root = inflater.inflate(R.layout.bh_sheet_category_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhSheetCategoryOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run report first, then share. If option_report is missing, the share lookup is
    // skipped and id still equals R.id.option_report when the message is built.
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

      // rootView must be a CoordinatorLayout for this cast to succeed.
      return new BhSheetCategoryOptionsBinding((CoordinatorLayout) rootView, optionReport,
          optionShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
