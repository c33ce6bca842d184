/*
 * Exposes the icon and title of an inflated bh_item_dialog_option row together with itemContent,
 * which is the root LinearLayout itself rather than a separate child. bind finds the icon and then
 * the title; only after both are found does the private constructor build the binding. As a
 * result, the fields are non-null whenever a binding is returned. If either child is missing, bind
 * throws a NullPointerException naming the first absent id.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhItemDialogOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemContent;

  @NonNull
  public final AppCompatImageView itemIcon;

  @NonNull
  public final AppCompatTextView itemTitle;

  private BhItemDialogOptionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemContent, @NonNull AppCompatImageView itemIcon,
      @NonNull AppCompatTextView itemTitle) {
    this.rootView = rootView;
    this.itemContent = itemContent;
    this.itemIcon = itemIcon;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhItemDialogOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemDialogOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; with attachToParent true the root is added through
    // addView, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.bh_item_dialog_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemDialogOptionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing leaves its id for the error below.
    int id;
    missingId: {
      // itemContent is the root cast to LinearLayout, so it needs no lookup and cannot reach the
      // missing-id path; itemContent and getRoot() return the same view object.
      LinearLayout itemContent = (LinearLayout) rootView;

      // id is first assigned here, so item_icon is the earliest id the error message can name; if
      // both children are absent, item_title is never checked.
      id = R.id.item_icon;
      AppCompatImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_title;
      AppCompatTextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      return new BhItemDialogOptionBinding((LinearLayout) rootView, itemContent, itemIcon,
          itemTitle);
    }
    // Turns the id of the first absent child into its resource name, e.g. "package:id/item_title",
    // so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
