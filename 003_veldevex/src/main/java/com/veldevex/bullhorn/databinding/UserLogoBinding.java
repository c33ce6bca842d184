/*
 * Wraps the user_logo layout so callers reach its icon, border frame and label as typed fields
 * instead of repeated id lookups. Both inflate overloads end in bind, which finds each child below
 * the root and stops at the first missing one, naming it in the exception. The root must be a
 * ConstraintLayout, because bind casts it without checking.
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

public final class UserLogoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView userIcon;

  @NonNull
  public final FrameLayout userLogoBorder;

  @NonNull
  public final AppCompatTextView userLogoLabel;

  /**
   * Private, so every instance comes through bind, which has already confirmed that none of the
   * three children is null.
   */
  private UserLogoBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeableImageView userIcon,
      @NonNull FrameLayout userLogoBorder, @NonNull AppCompatTextView userLogoLabel) {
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
    // Inflates with attach set to false and adds the view by hand afterwards. Passing parent still
    // lets inflation build layout params for it. A true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.user_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserLogoBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.user_icon;
      ShapeableImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_logo_border;
      FrameLayout userLogoBorder = ViewBindings.findChildViewById(rootView, id);
      if (userLogoBorder == null) {
        break missingId;
      }

      id = R.id.user_logo_label;
      AppCompatTextView userLogoLabel = ViewBindings.findChildViewById(rootView, id);
      if (userLogoLabel == null) {
        break missingId;
      }

      // This line runs only after all three lookups succeed. The cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new UserLogoBinding((ConstraintLayout) rootView, userIcon, userLogoBorder,
          userLogoLabel);
    }
    // id holds the first missing id in lookup order. For example, if both user_logo_border and
    // user_logo_label are absent, only user_logo_border is named, because the lookups stop there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
