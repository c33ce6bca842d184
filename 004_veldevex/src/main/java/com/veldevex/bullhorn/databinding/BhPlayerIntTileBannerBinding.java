/*
 * Wraps the tile banner layout, a frame layout root holding one image view, and gives typed access
 * to both. The inflate methods build the views and pass the root to bind. bind finds the image by
 * ID and throws if it is absent, so a built instance always holds non-null views.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhPlayerIntTileBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout playerToolbarRoot;

  @NonNull
  public final AppCompatImageView tileImage;

  /**
   * Private, so instances come only from bind after each view has been found.
   */
  private BhPlayerIntTileBannerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout playerToolbarRoot, @NonNull AppCompatImageView tileImage) {
    this.rootView = rootView;
    this.playerToolbarRoot = playerToolbarRoot;
    this.tileImage = tileImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPlayerIntTileBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerIntTileBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets its layout parameters apply to the root, while attaching stays a
    // separate step below. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.bh_player_int_tile_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerIntTileBannerBinding bind(@NonNull View rootView) {
    // The root doubles as playerToolbarRoot, so both fields refer to the same frame layout. A root
    // of any other type throws ClassCastException here.
    FrameLayout playerToolbarRoot = (FrameLayout) rootView;

    int id = R.id.tile_image;
    AppCompatImageView tileImage = ViewBindings.findChildViewById(rootView, id);
    if (tileImage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new BhPlayerIntTileBannerBinding((FrameLayout) rootView, playerToolbarRoot, tileImage);
  }
}
