/*
 * Wraps one row built from the bh_item_feed_user layout and gives typed access to its logo, title
 * and root. inflate builds the row and calls bind, which requires user_logo and user_title beneath
 * the root and otherwise throws with the missing view's resource name. The root itself serves as
 * userRoot, so that field and getRoot() are the same object.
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

public final class BhItemFeedUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PictureLogoView userLogo;

  @NonNull
  public final ConstraintLayout userRoot;

  @NonNull
  public final AppCompatTextView userTitle;

  private BhItemFeedUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull PictureLogoView userLogo, @NonNull ConstraintLayout userRoot,
      @NonNull AppCompatTextView userTitle) {
    this.rootView = rootView;
    this.userLogo = userLogo;
    this.userRoot = userRoot;
    this.userTitle = userTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhItemFeedUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemFeedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; when attachToParent is false, the row comes back
    // unattached and the caller places it.
    View root = inflater.inflate(R.layout.bh_item_feed_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemFeedUserBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id left in "id".
    int id;
    // Same single-exit pattern: the first failing check breaks out with its id still in id, and
    // user_logo is checked before user_title.
    missingId: {
      id = R.id.user_logo;
      PictureLogoView userLogo = ViewBindings.findChildViewById(rootView, id);
      if (userLogo == null) {
        break missingId;
      }

      // userRoot is not looked up; the root itself is used, so it cannot be missing, but the cast
      // throws ClassCastException if the layout's top view is not a ConstraintLayout.
      ConstraintLayout userRoot = (ConstraintLayout) rootView;

      id = R.id.user_title;
      AppCompatTextView userTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTitle == null) {
        break missingId;
      }

      return new BhItemFeedUserBinding((ConstraintLayout) rootView, userLogo, userRoot, userTitle);
    }
    // id holds whichever of user_logo or user_title failed first; when both are absent, user_logo
    // is the one named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
