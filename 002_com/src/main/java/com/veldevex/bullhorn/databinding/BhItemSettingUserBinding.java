/*
 * Wraps the user settings row layout, giving typed access to its root ConstraintLayout, logo,
 * switch and title. inflate builds the layout, adds it to a parent if asked, and hands the root to
 * bind. bind looks up each child by id and either returns a complete binding or throws, naming the
 * first missing id. The root view and the notificationRoot field refer to the same object.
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
import com.veldevex.bullhorn.ui.view.PictureLogoView;

public final class BhItemSettingUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout notificationRoot;

  @NonNull
  public final PictureLogoView userLogo;

  @NonNull
  public final SwitchCompat userSwitch;

  @NonNull
  public final AppCompatTextView userTitle;

  private BhItemSettingUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout notificationRoot, @NonNull PictureLogoView userLogo,
      @NonNull SwitchCompat userSwitch, @NonNull AppCompatTextView userTitle) {
    this.rootView = rootView;
    this.notificationRoot = notificationRoot;
    this.userLogo = userLogo;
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemSettingUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent only for layout params; attaching is done by hand
    // below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bh_item_setting_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemSettingUserBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // The root itself serves as notificationRoot, so bind throws ClassCastException unless the
      // root is a ConstraintLayout.
      ConstraintLayout notificationRoot = (ConstraintLayout) rootView;

      id = R.id.user_logo;
      PictureLogoView userLogo = ViewBindings.findChildViewById(rootView, id);
      if (userLogo == null) {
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

      return new BhItemSettingUserBinding((ConstraintLayout) rootView, notificationRoot, userLogo,
          userSwitch, userTitle);
    }
    // id still holds the last id tried: for example, with user_logo found but user_switch absent,
    // the message names user_switch's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
