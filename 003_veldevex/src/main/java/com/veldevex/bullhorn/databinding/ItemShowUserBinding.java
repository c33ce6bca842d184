/*
 * Binds a user row: a ConstraintLayout root with a title, a badge text view, an icon and a
 * FrameLayout icon area. Both inflate overloads end in bind. bind checks badge, icon, icon area
 * and title in that order, then either builds the binding or throws a NullPointerException
 * carrying the first missing view's resource name. userRoot and getRoot refer to the same view.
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

public final class ItemShowUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView userBadge;

  /**
   * userIcon and userIconArea are each looked up from the root on their own, so the icon is
   * reached without going through the area.
   */
  @NonNull
  public final ShapeableImageView userIcon;

  @NonNull
  public final FrameLayout userIconArea;

  /**
   * Taken from the root by a cast, so it equals rootView.
   */
  @NonNull
  public final ConstraintLayout userRoot;

  @NonNull
  public final AppCompatTextView userTitle;

  private ItemShowUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView userBadge, @NonNull ShapeableImageView userIcon,
      @NonNull FrameLayout userIconArea, @NonNull ConstraintLayout userRoot,
      @NonNull AppCompatTextView userTitle) {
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
  public static ItemShowUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShowUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; passing true would make the inflater return the
    // parent instead of this row.
    View root = inflater.inflate(R.layout.item_show_user, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShowUserBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first view that was not found.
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

      // The cast comes after three lookups, so a missing badge, icon or area is reported before a
      // non-ConstraintLayout root could fail the cast.
      ConstraintLayout userRoot = (ConstraintLayout) rootView;

      id = R.id.user_title;
      AppCompatTextView userTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTitle == null) {
        break missingId;
      }

      return new ItemShowUserBinding((ConstraintLayout) rootView, userBadge, userIcon, userIconArea,
          userRoot, userTitle);
    }
    // getResourceName yields the package-qualified name of the missing id, for example the title's
    // id when only user_title was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
