/*
 * Binds the bh_post_logo layout, a FrameLayout root holding one ShapeableImageView, for callers
 * that read postImage and place getRoot in a container. The inflate overloads inflate detached and
 * optionally attach with addView. bind finds post_image or throws an exception naming its ID.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class BhPostLogoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView postImage;

  private BhPostLogoBinding(@NonNull FrameLayout rootView, @NonNull ShapeableImageView postImage) {
    this.rootView = rootView;
    this.postImage = postImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPostLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPostLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation lets parent supply layout params; attachToParent true needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.bh_post_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPostLogoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.post_image;
      ShapeableImageView postImage = ViewBindings.findChildViewById(rootView, id);
      if (postImage == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after post_image is found, so any other root type
      // throws ClassCastException here.
      return new BhPostLogoBinding((FrameLayout) rootView, postImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
