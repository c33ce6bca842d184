/*
 * Holds typed references to the sheet_connection_lost layout's CoordinatorLayout root, two
 * text-view buttons and an icon. inflate builds the tree and passes the root to bind. bind checks
 * each required child by ID in a fixed order. It then either returns a holder with all of them or
 * throws, naming the first one it could not find.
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
  public static SheetConnectionLostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetConnectionLostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sheet_connection_lost, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetConnectionLostBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id before searching, so breaking out of the labelled block
    // leaves id naming the missing view. For example, if the positive button is absent, id still
    // holds R.id.dialog_positive_btn and the exception reports that name.
    missingId: {
      id = R.id.dialog_negative_btn;
      AppCompatTextView dialogNegativeBtn = (AppCompatTextView) rootView.findViewById(id);
      if (dialogNegativeBtn == null) {
        break missingId;
      }

      id = R.id.dialog_positive_btn;
      AppCompatTextView dialogPositiveBtn = (AppCompatTextView) rootView.findViewById(id);
      if (dialogPositiveBtn == null) {
        break missingId;
      }

      id = R.id.item_icon;
      AppCompatImageView itemIcon = (AppCompatImageView) rootView.findViewById(id);
      if (itemIcon == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, so bind only accepts a root of that type; any other
      // root throws ClassCastException.
      return new SheetConnectionLostBinding((CoordinatorLayout) rootView, dialogNegativeBtn,
          dialogPositiveBtn, itemIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
