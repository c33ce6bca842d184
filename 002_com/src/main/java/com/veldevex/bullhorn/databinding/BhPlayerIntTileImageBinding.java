/*
 * Binds the image tile layout: a FrameLayout root, exposed both by getRoot and as
 * playerToolbarRoot, and its tile_image PictureLogoView. inflate builds the tree and passes the
 * root to bind, which succeeds only when tile_image is found beneath the root.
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
import com.veldevex.bullhorn.ui.view.PictureLogoView;

public final class BhPlayerIntTileImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout playerToolbarRoot;

  @NonNull
  public final PictureLogoView tileImage;

  private BhPlayerIntTileImageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout playerToolbarRoot, @NonNull PictureLogoView tileImage) {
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
    // No parent is given, so the root gets no container layout params and is returned unattached.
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
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      FrameLayout playerToolbarRoot = (FrameLayout) rootView;

      id = R.id.tile_image;
      PictureLogoView tileImage = ViewBindings.findChildViewById(rootView, id);
      // A null here means the layout lacks tile_image; the break skips the constructor, so no
      // binding with a null field is returned.
      if (tileImage == null) {
        break missingId;
      }

      return new BhPlayerIntTileImageBinding((FrameLayout) rootView, playerToolbarRoot, tileImage);
    }
    // id is always tile_image here, since that is the only lookup that can break out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
