/*
 * Binds a banner tile made of a FrameLayout root and one image. Inflation builds the view detached
 * and adds it to a parent only when asked. bind then requires the image child and exposes the root
 * both through getRoot and as playerToolbarRoot, which are the same object.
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

import com.veldevex.bullhorn.R;

public final class PlayerIntTileBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout playerToolbarRoot;

  @NonNull
  public final AppCompatImageView tileImage;

  private PlayerIntTileBannerBinding(@NonNull FrameLayout rootView,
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
  public static PlayerIntTileBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerIntTileBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it lends its layout parameters to the new root. Passing false here
    // and calling addView below leaves attachment to the caller's attachToParent flag.
    View root = inflater.inflate(R.layout.player_int_tile_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerIntTileBannerBinding bind(@NonNull View rootView) {
    // This cast throws ClassCastException when bind receives a root that is not a FrameLayout,
    // before any child lookup runs.
    FrameLayout playerToolbarRoot = (FrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.tile_image;
      AppCompatImageView tileImage = rootView.findViewById(id);
      if (tileImage == null) {
        break missingId;
      }

      return new PlayerIntTileBannerBinding((FrameLayout) rootView, playerToolbarRoot, tileImage);
    }
    // There is only one lookup, so a failure here always reports tile_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
