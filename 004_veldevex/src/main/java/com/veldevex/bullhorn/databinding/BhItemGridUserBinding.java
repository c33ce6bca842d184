/*
 * Binds an inflated bh_item_grid_user layout, exposing the icon, subtitle and title, plus
 * userRoot, which is the ConstraintLayout root itself. bind looks up the icon, the subtitle and
 * the title in that order. It calls the private constructor only after all three are found, so
 * every field of a returned binding is set. The first child found missing ends the search, and
 * bind throws a NullPointerException naming its id.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class BhItemGridUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView userIcon;

  @NonNull
  public final ConstraintLayout userRoot;

  @NonNull
  public final AppCompatTextView userSubtitle;

  @NonNull
  public final AppCompatTextView userTitle;

  private BhItemGridUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView userIcon, @NonNull ConstraintLayout userRoot,
      @NonNull AppCompatTextView userSubtitle, @NonNull AppCompatTextView userTitle) {
    this.rootView = rootView;
    this.userIcon = userIcon;
    this.userRoot = userRoot;
    this.userSubtitle = userSubtitle;
    this.userTitle = userTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhItemGridUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemGridUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation; the root is attached by the addView
    // below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bh_item_grid_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemGridUserBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing leaves its id for the error below.
    int id;
    missingId: {
      // user_icon is looked up first, so if every child is missing the error names user_icon.
      id = R.id.user_icon;
      ShapeableImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      // userRoot is the root cast to ConstraintLayout, not a lookup, so it needs no id and shares
      // its object with getRoot(); a different root type fails here before the subtitle and title
      // are checked.
      ConstraintLayout userRoot = (ConstraintLayout) rootView;

      id = R.id.user_subtitle;
      AppCompatTextView userSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (userSubtitle == null) {
        break missingId;
      }

      id = R.id.user_title;
      AppCompatTextView userTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTitle == null) {
        break missingId;
      }

      return new BhItemGridUserBinding((ConstraintLayout) rootView, userIcon, userRoot,
          userSubtitle, userTitle);
    }
    // For example, with the icon and subtitle found but the title absent, id is R.id.user_title
    // and the message ends with a "package:id/user_title" style name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
