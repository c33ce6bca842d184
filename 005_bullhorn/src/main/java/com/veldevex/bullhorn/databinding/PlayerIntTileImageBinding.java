/*
 * Binds an image tile: a FrameLayout root containing an AppCompatImageView with ID tile_image. The
 * inflate overloads produce the root and optionally attach it to a parent. bind validates the
 * child and stores both references, with the root shared between getRoot and playerToolbarRoot.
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

public final class PlayerIntTileImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout playerToolbarRoot;

  @NonNull
  public final AppCompatImageView tileImage;

  private PlayerIntTileImageBinding(@NonNull FrameLayout rootView,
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
  public static PlayerIntTileImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, the caller's parent receives the new root through addView. With
   * false, the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static PlayerIntTileImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_int_tile_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerIntTileImageBinding bind(@NonNull View rootView) {
    // This is the same object as rootView, typed as a FrameLayout. A root of a different type
    // makes this cast throw.
    FrameLayout playerToolbarRoot = (FrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.tile_image;
      AppCompatImageView tileImage = rootView.findViewById(id);
      if (tileImage == null) {
        break missingId;
      }

      return new PlayerIntTileImageBinding((FrameLayout) rootView, playerToolbarRoot, tileImage);
    }
    // getResourceName turns the numeric ID into a "package:id/name" string, so the exception names
    // the view, here tile_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
