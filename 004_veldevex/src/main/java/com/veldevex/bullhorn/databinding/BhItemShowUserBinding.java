/*
 * Binds the user row layout's views into typed fields, so callers reach the badge, icon, icon area
 * and title without repeated lookups. Either inflate overload builds the view tree and hands its
 * root to bind. bind looks up each required child by id in a fixed order and stores the results
 * through the private constructor. The root also serves as userRoot, so either field reaches the
 * same ConstraintLayout. A missing child ends bind with an exception naming the first absent id.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class BhItemShowUserBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as userRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView userBadge;

  @NonNull
  public final ShapeableImageView userIcon;

  @NonNull
  public final FrameLayout userIconArea;

  @NonNull
  public final ConstraintLayout userRoot;

  @NonNull
  public final AppCompatTextView userTitle;

  private BhItemShowUserBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView userBadge,
      @NonNull ShapeableImageView userIcon, @NonNull FrameLayout userIconArea,
      @NonNull ConstraintLayout userRoot, @NonNull AppCompatTextView userTitle) {
    this.rootView = rootView;
    this.userBadge = userBadge;
    this.userIcon = userIcon;
    this.userIconArea = userIconArea;
    this.userRoot = userRoot;
    this.userTitle = userTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhItemShowUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemShowUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; attaching is a separate step afterwards, so bind receives the
    // layout's own root rather than the parent. The parent still supplies the root's layout
    // params. When attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.bh_item_show_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemShowUserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.user_badge;
      AppCompatTextView userBadge = ViewBindings.findChildViewById(rootView, id);
      if (userBadge == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ShapeableImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_icon_area;
      FrameLayout userIconArea = ViewBindings.findChildViewById(rootView, id);
      if (userIconArea == null) {
        break missingId;
      }

      // userRoot is the root view itself, so it is cast rather than searched for among the
      // children. A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout userRoot = (ConstraintLayout) rootView;

      id = R.id.user_title;
      AppCompatTextView userTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTitle == null) {
        break missingId;
      }

      return new BhItemShowUserBinding((ConstraintLayout) rootView, userBadge, userIcon,
          userIconArea, userRoot, userTitle);
    }
    // getResourceName gives the package-qualified form, as in com.veldevex.bullhorn:id/user_title,
    // which tells layouts apart in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
