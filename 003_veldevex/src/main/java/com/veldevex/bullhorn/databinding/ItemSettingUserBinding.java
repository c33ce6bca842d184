/*
 * Holds typed references to a user settings row: an icon, a title and a SwitchCompat under a
 * ConstraintLayout root. inflate loads the layout, attaches it to a parent only when asked, and
 * hands the root to bind. bind resolves the three children by id in order and fails with an
 * exception naming the first missing one. The root appears both as getRoot and as
 * notificationRoot.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemSettingUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a separate child: bind fills it by casting the root, so it is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout notificationRoot;

  @NonNull
  public final ShapeableImageView userIcon;

  @NonNull
  public final SwitchCompat userSwitch;

  @NonNull
  public final AppCompatTextView userTitle;

  private ItemSettingUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout notificationRoot, @NonNull ShapeableImageView userIcon,
      @NonNull SwitchCompat userSwitch, @NonNull AppCompatTextView userTitle) {
    this.rootView = rootView;
    this.notificationRoot = notificationRoot;
    this.userIcon = userIcon;
    this.userSwitch = userSwitch;
    this.userTitle = userTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false here because the inflater would otherwise return parent rather than the
    // new row.
    View root = inflater.inflate(R.layout.item_setting_user, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingUserBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first view that was not found.
    int id;
    missingId: {
      // The cast happens before any lookup, so a wrong root type throws ClassCastException ahead
      // of the missing-view check.
      ConstraintLayout notificationRoot = (ConstraintLayout) rootView;

      id = R.id.user_icon;
      ShapeableImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_switch;
      SwitchCompat userSwitch = ViewBindings.findChildViewById(rootView, id);
      if (userSwitch == null) {
        break missingId;
      }

      id = R.id.user_title;
      AppCompatTextView userTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTitle == null) {
        break missingId;
      }

      return new ItemSettingUserBinding((ConstraintLayout) rootView, notificationRoot, userIcon,
          userSwitch, userTitle);
    }
    // Only reached through a break. For example, if user_icon and user_switch are found but
    // user_title is not, the message names user_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
