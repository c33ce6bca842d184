/*
 * Wraps one cell built from the bh_item_grid_user layout, giving typed access to its logo,
 * subtitle, title and root, one field more than the feed row binding. bind checks user_logo,
 * user_subtitle and user_title beneath the root in that order and throws with the first missing
 * one's resource name. It reuses the root itself as userRoot, so userRoot and getRoot() are one
 * object.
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
import com.veldevex.bullhorn.ui.view.PictureLogoView;

public final class BhItemGridUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PictureLogoView userLogo;

  @NonNull
  public final ConstraintLayout userRoot;

  @NonNull
  public final AppCompatTextView userSubtitle;

  @NonNull
  public final AppCompatTextView userTitle;

  private BhItemGridUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull PictureLogoView userLogo, @NonNull ConstraintLayout userRoot,
      @NonNull AppCompatTextView userSubtitle, @NonNull AppCompatTextView userTitle) {
    this.rootView = rootView;
    this.userLogo = userLogo;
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
    // parent is given only so LayoutInflater can derive layout params; attaching is done by hand
    // below, so bind always receives the cell's own root.
    View root = inflater.inflate(R.layout.bh_item_grid_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemGridUserBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id left in "id".
    int id;
    // The first null lookup breaks out with its id left in id; nothing after that point is looked
    // up.
    missingId: {
      id = R.id.user_logo;
      PictureLogoView userLogo = ViewBindings.findChildViewById(rootView, id);
      if (userLogo == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so userRoot never fails the checks; a root that
      // is not a ConstraintLayout fails the cast instead.
      ConstraintLayout userRoot = (ConstraintLayout) rootView;

      // Checked between the logo and the title, so if the subtitle and title are both absent,
      // user_subtitle is the id reported.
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

      // Reached only when all three lookups found a view; the same root object is passed both as
      // rootView and as userRoot.
      return new BhItemGridUserBinding((ConstraintLayout) rootView, userLogo, userRoot, userSubtitle,
          userTitle);
    }
    // getResourceName turns the failing id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
