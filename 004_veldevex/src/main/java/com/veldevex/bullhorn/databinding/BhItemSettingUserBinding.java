/*
 * Binds the per-user setting row, rooted in a ConstraintLayout, to typed fields for its icon,
 * switch and title. inflate creates the tree and passes the root to bind. bind casts the root
 * first, then looks up three children by id, and builds the instance only when all are found. A
 * wrong root type fails at once with a ClassCastException. A missing child fails with a
 * NullPointerException naming its resource.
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

public final class BhItemSettingUserBinding implements ViewBinding {
  /**
   * Same view as notificationRoot, which bind takes from one cast of the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout notificationRoot;

  @NonNull
  public final ShapeableImageView userIcon;

  @NonNull
  public final SwitchCompat userSwitch;

  @NonNull
  public final AppCompatTextView userTitle;

  private BhItemSettingUserBinding(@NonNull ConstraintLayout rootView,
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
  public static BhItemSettingUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent for layout params; the caller attaches getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemSettingUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because addView below does the attaching.
    View root = inflater.inflate(R.layout.bh_item_setting_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemSettingUserBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // Cast before any lookup, so a wrong root type is reported even when children are missing.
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

      return new BhItemSettingUserBinding((ConstraintLayout) rootView, notificationRoot, userIcon,
          userSwitch, userTitle);
    }
    // Reached only by break, with id holding the first missing child among icon, switch and title,
    // checked in that order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
