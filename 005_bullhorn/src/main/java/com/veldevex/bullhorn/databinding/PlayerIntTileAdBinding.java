/*
 * Binds an ad tile: a ConstraintLayout root holding an image and a title. Either inflate overload
 * creates the layout detached, optionally adds it to a parent, and hands it to bind. bind checks
 * that both children exist and wraps them. playerToolbarRoot and the private root field reference
 * the same view object.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class PlayerIntTileAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout playerToolbarRoot;

  @NonNull
  public final AppCompatImageView tileImage;

  @NonNull
  public final AppCompatTextView tileTitle;

  private PlayerIntTileAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout playerToolbarRoot, @NonNull AppCompatImageView tileImage,
      @NonNull AppCompatTextView tileTitle) {
    this.rootView = rootView;
    this.playerToolbarRoot = playerToolbarRoot;
    this.tileImage = tileImage;
    this.tileTitle = tileTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerIntTileAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerIntTileAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout parameters and attachment happens
    // explicitly through addView. The one-argument overload passes a null parent and false, which
    // leaves the view unattached.
    View root = inflater.inflate(R.layout.player_int_tile_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerIntTileAdBinding bind(@NonNull View rootView) {
    // The root itself is exposed as playerToolbarRoot. This cast throws ClassCastException if the
    // view handed to bind is not a ConstraintLayout.
    ConstraintLayout playerToolbarRoot = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.tile_image;
      AppCompatImageView tileImage = rootView.findViewById(id);
      if (tileImage == null) {
        break missingId;
      }

      id = R.id.tile_title;
      AppCompatTextView tileTitle = rootView.findViewById(id);
      if (tileTitle == null) {
        break missingId;
      }

      return new PlayerIntTileAdBinding((ConstraintLayout) rootView, playerToolbarRoot, tileImage,
          tileTitle);
    }
    // If tile_title is absent, id equals R.id.tile_title here, and the resolved name ends with
    // ":id/tile_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
