/*
 * Binds the item_featured_user layout, whose ConstraintLayout root contains an icon, a title and a
 * subtitle. inflate inflates the layout and passes the result to bind. bind finds the three
 * children by ID, throwing on the first one missing, and stores the root both as rootView and as
 * userRoot, so userRoot and getRoot() return the same object.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class ItemFeaturedUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView userIcon;

  @NonNull
  public final ConstraintLayout userRoot;

  @NonNull
  public final AppCompatTextView userSubtitle;

  @NonNull
  public final AppCompatTextView userTitle;

  private ItemFeaturedUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView userIcon, @NonNull ConstraintLayout userRoot,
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
  public static ItemFeaturedUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeaturedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout parameters. Attaching is done by addView below, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_featured_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeaturedUserBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.user_icon;
      AppCompatImageView userIcon = rootView.findViewById(id);
      if (userIcon == null) {
        break missingId;
      }

      // userRoot is the root itself, cast rather than looked up, so no ID is checked for it. A
      // root that is not a ConstraintLayout fails here with ClassCastException rather than with
      // the missing-view message.
      ConstraintLayout userRoot = (ConstraintLayout) rootView;

      id = R.id.user_subtitle;
      AppCompatTextView userSubtitle = rootView.findViewById(id);
      if (userSubtitle == null) {
        break missingId;
      }

      id = R.id.user_title;
      AppCompatTextView userTitle = rootView.findViewById(id);
      if (userTitle == null) {
        break missingId;
      }

      return new ItemFeaturedUserBinding((ConstraintLayout) rootView, userIcon, userRoot,
          userSubtitle, userTitle);
    }
    // Reached only through a break, when id holds the ID of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
