/*
 * Binds the sheet_connection_lost layout: a CoordinatorLayout root holding two text views and an
 * image view. inflate creates the tree and optionally attaches it. bind then resolves the three
 * children in a fixed order (negative button, positive button, icon) and returns a binding only
 * when all three are present. The first missing view stops the search, and its resource name goes
 * into the thrown NullPointerException.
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

public final class SheetConnectionLostBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatTextView dialogNegativeBtn;

  @NonNull
  public final AppCompatTextView dialogPositiveBtn;

  @NonNull
  public final AppCompatImageView itemIcon;

  private SheetConnectionLostBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatTextView dialogNegativeBtn,
      @NonNull AppCompatTextView dialogPositiveBtn, @NonNull AppCompatImageView itemIcon) {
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
  public static SheetConnectionLostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetConnectionLostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the returned view the layout's own root rather than
    // the parent. bind relies on this for the CoordinatorLayout cast.
    View root = inflater.inflate(R.layout.sheet_connection_lost, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetConnectionLostBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.dialog_negative_btn;
      AppCompatTextView dialogNegativeBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogNegativeBtn == null) {
        break missingId;
      }

      // Example: if dialog_negative_btn is found but dialog_positive_btn is not, id still holds
      // R.id.dialog_positive_btn at the break. The message therefore names that id, and the
      // item_icon lookup never runs.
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

      return new SheetConnectionLostBinding((CoordinatorLayout) rootView, dialogNegativeBtn,
          dialogPositiveBtn, itemIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
