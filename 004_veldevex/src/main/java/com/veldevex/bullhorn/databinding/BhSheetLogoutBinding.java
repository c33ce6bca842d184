/*
 * Binds the logout sheet, a CoordinatorLayout root with a single DialogOptionsItemView for the
 * logout option. A binding is produced only through inflate or bind, and bind refuses to build one
 * unless that option view is found under the root.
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

public final class BhSheetLogoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final DialogOptionsItemView optionLogout;

  private BhSheetLogoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull DialogOptionsItemView optionLogout) {
    this.rootView = rootView;
    this.optionLogout = optionLogout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhSheetLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: null parent and no attach, so the caller receives a detached root to
    // add wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhSheetLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by an explicit addView. The add happens only when attachToParent
    // is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.bh_sheet_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhSheetLogoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.option_logout;
      DialogOptionsItemView optionLogout = ViewBindings.findChildViewById(rootView, id);
      if (optionLogout == null) {
        break missingId;
      }

      return new BhSheetLogoutBinding((CoordinatorLayout) rootView, optionLogout);
    }
    // Reached only when option_logout is missing; the numeric ID is turned into its resource name
    // so the exception states which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
