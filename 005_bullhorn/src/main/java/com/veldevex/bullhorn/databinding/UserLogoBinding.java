/*
 * Holds the views of the user_logo layout: a ConstraintLayout root with a ShapeableImageView icon,
 * a FrameLayout border and a text label. Either inflate overload builds the tree and routes it
 * through bind. bind looks each child up by ID under the root and throws, naming the resource, as
 * soon as one is absent.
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

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class UserLogoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView userIcon;

  @NonNull
  public final FrameLayout userLogoBorder;

  @NonNull
  public final AppCompatTextView userLogoLabel;

  private UserLogoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView userIcon, @NonNull FrameLayout userLogoBorder,
      @NonNull AppCompatTextView userLogoLabel) {
    this.rootView = rootView;
    this.userIcon = userIcon;
    this.userLogoBorder = userLogoBorder;
    this.userLogoLabel = userLogoLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since addView is called on it directly;
    // with false, parent may be null.
    View root = inflater.inflate(R.layout.user_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserLogoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.user_icon;
      // findViewById searches the root and its descendants and returns the first view carrying
      // R.id.user_icon, so a second view with the same ID is not seen.
      ShapeableImageView userIcon = (ShapeableImageView) rootView.findViewById(id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_logo_border;
      FrameLayout userLogoBorder = (FrameLayout) rootView.findViewById(id);
      if (userLogoBorder == null) {
        break missingId;
      }

      id = R.id.user_logo_label;
      AppCompatTextView userLogoLabel = (AppCompatTextView) rootView.findViewById(id);
      if (userLogoLabel == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a ConstraintLayout.
      return new UserLogoBinding((ConstraintLayout) rootView, userIcon, userLogoBorder,
          userLogoLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
