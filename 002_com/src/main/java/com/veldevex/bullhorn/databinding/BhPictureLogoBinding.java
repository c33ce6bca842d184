/*
 * Wraps a layout whose single view, a ShapeableImageView, is both the root and the logoImage
 * field. bind does no child lookups: it only checks for null and casts, so any root that is not a
 * ShapeableImageView fails with ClassCastException.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class BhPictureLogoBinding implements ViewBinding {
  @NonNull
  private final ShapeableImageView rootView;

  @NonNull
  public final ShapeableImageView logoImage;

  private BhPictureLogoBinding(@NonNull ShapeableImageView rootView,
      @NonNull ShapeableImageView logoImage) {
    this.rootView = rootView;
    this.logoImage = logoImage;
  }

  @Override
  @NonNull
  public ShapeableImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPictureLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPictureLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout params; attachment happens by hand, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bh_picture_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPictureLogoBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so a null root is rejected here with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ShapeableImageView logoImage = (ShapeableImageView) rootView;

    return new BhPictureLogoBinding((ShapeableImageView) rootView, logoImage);
  }
}
