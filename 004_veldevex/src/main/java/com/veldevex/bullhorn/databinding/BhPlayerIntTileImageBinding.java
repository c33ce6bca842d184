/*
 * Binds the tile image layout, a frame layout root holding one image view. Either inflate method
 * builds the view tree and passes its root to bind. bind resolves the image by ID and throws if it
 * is absent, so callers get a holder whose views are all present.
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

public final class BhPlayerIntTileImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout playerToolbarRoot;

  @NonNull
  public final AppCompatImageView tileImage;

  private BhPlayerIntTileImageBinding(@NonNull FrameLayout rootView,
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
  public static BhPlayerIntTileImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerIntTileImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_player_int_tile_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerIntTileImageBinding bind(@NonNull View rootView) {
    // playerToolbarRoot needs no lookup: it is the root cast to FrameLayout, the same object that
    // getRoot returns.
    FrameLayout playerToolbarRoot = (FrameLayout) rootView;

    int id = R.id.tile_image;
    AppCompatImageView tileImage = ViewBindings.findChildViewById(rootView, id);
    // A missing view is reported by its full resource name, so a lookup that misses tile_image
    // yields a message ending in that ID's package-qualified name.
    if (tileImage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new BhPlayerIntTileImageBinding((FrameLayout) rootView, playerToolbarRoot, tileImage);
  }
}
