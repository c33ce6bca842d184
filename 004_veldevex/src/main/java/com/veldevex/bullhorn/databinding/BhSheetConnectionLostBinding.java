/*
 * Binds the connection-lost sheet: a CoordinatorLayout root holding a negative text button, a
 * positive text button and an icon. Creation goes through inflate into bind, which resolves the
 * three children in order and throws on the first one missing, so a binding exists only when every
 * field is non-null. Callers read the public fields to wire clicks or set content.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhSheetConnectionLostBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatTextView dialogNegativeBtn;

  @NonNull
  public final AppCompatTextView dialogPositiveBtn;

  @NonNull
  public final AppCompatImageView itemIcon;

  private BhSheetConnectionLostBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatTextView dialogNegativeBtn, @NonNull AppCompatTextView dialogPositiveBtn,
      @NonNull AppCompatImageView itemIcon) {
    this.rootView = rootView;
    this.dialogNegativeBtn = dialogNegativeBtn;
    this.dialogPositiveBtn = dialogPositiveBtn;
    this.itemIcon = itemIcon;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhSheetConnectionLostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhSheetConnectionLostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters, since attachToRoot is false; attaching happens in
    // the following if when it is asked for.
    View root = inflater.inflate(R.layout.bh_sheet_connection_lost, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhSheetConnectionLostBinding bind(@NonNull View rootView) {
    int id;
    // The three lookups run in the order negative button, positive button, icon, and each one
    // reassigns id before searching. For example, if both dialog_positive_btn and item_icon are
    // absent, the block is left at dialog_positive_btn, so only that name appears in the exception
    // even though the icon is missing too.
    missingId: {
      id = R.id.dialog_negative_btn;
      AppCompatTextView dialogNegativeBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogNegativeBtn == null) {
        break missingId;
      }

      id = R.id.dialog_positive_btn;
      AppCompatTextView dialogPositiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogPositiveBtn == null) {
        break missingId;
      }

      id = R.id.item_icon;
      AppCompatImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      return new BhSheetConnectionLostBinding((CoordinatorLayout) rootView, dialogNegativeBtn,
          dialogPositiveBtn, itemIcon);
    }
    // Converts the failing integer ID to a resource name of the form package:type/entry, so the
    // message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
