/*
 * Binds the item_grid_user layout, a ConstraintLayout root with a shaped icon, a title and a
 * subtitle, to typed references. inflate builds the tree and calls bind, which looks up each child
 * by id, takes the root itself as userRoot, and throws a NullPointerException naming the first
 * absent child.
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

public final class ItemGridUserBinding implements ViewBinding {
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

  private ItemGridUserBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemGridUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGridUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root, which bind needs; the view
    // is added to parent only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_grid_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridUserBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // The check order is user_icon, user_subtitle, user_title, so a layout missing the subtitle
    // reports user_subtitle even if user_title is also gone. A wrong root type is caught by the
    // cast that runs between the first and second lookups, so a missing user_icon is reported
    // before it.
    missingId: {
      id = R.id.user_icon;
      ShapeableImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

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

      return new ItemGridUserBinding((ConstraintLayout) rootView, userIcon, userRoot, userSubtitle,
          userTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
