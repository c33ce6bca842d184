/*
 * Binds the drop-down sheet, a CoordinatorLayout root containing a RecyclerView for the list of
 * values. bind resolves the list once. The binding only holds references and sets no adapter or
 * layout manager, so callers configure the list themselves.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhSheetDropDownBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView valuesList;

  private BhSheetDropDownBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView valuesList) {
    this.rootView = rootView;
    this.valuesList = valuesList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhSheetDropDownBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, which gives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhSheetDropDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the addView below is the only attach point. attachToParent
    // true needs a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.bh_sheet_drop_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhSheetDropDownBinding bind(@NonNull View rootView) {
    int id;
    // If values_list is not under rootView, the block is left with id set to it, and the code
    // below throws a NullPointerException naming that resource.
    missingId: {
      id = R.id.values_list;
      RecyclerView valuesList = ViewBindings.findChildViewById(rootView, id);
      if (valuesList == null) {
        break missingId;
      }

      return new BhSheetDropDownBinding((CoordinatorLayout) rootView, valuesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
