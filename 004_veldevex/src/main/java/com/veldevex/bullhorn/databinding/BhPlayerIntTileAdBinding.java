/*
 * Binds the bh_player_int_tile_ad layout, a ConstraintLayout that holds an image and a title. It
 * can be inflated on its own or for a parent, with optional attachment, and both paths go through
 * bind. The layout's root is exposed twice, through getRoot and as playerToolbarRoot, so callers
 * reach the same ConstraintLayout either way.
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
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhPlayerIntTileAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout playerToolbarRoot;

  @NonNull
  public final AppCompatImageView tileImage;

  @NonNull
  public final AppCompatTextView tileTitle;

  private BhPlayerIntTileAdBinding(@NonNull ConstraintLayout rootView,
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
  public static BhPlayerIntTileAdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerIntTileAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the return value is the tile's own root; parent only supplies
    // layout params unless attachToParent adds it below.
    View root = inflater.inflate(R.layout.bh_player_int_tile_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerIntTileAdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root by a cast instead of a child lookup, so it can never be missing. A
      // root that is not a ConstraintLayout throws ClassCastException here, before any child is
      // searched.
      ConstraintLayout playerToolbarRoot = (ConstraintLayout) rootView;

      id = R.id.tile_image;
      AppCompatImageView tileImage = ViewBindings.findChildViewById(rootView, id);
      if (tileImage == null) {
        break missingId;
      }

      id = R.id.tile_title;
      AppCompatTextView tileTitle = ViewBindings.findChildViewById(rootView, id);
      if (tileTitle == null) {
        break missingId;
      }

      // rootView and playerToolbarRoot are the same object, passed twice.
      return new BhPlayerIntTileAdBinding((ConstraintLayout) rootView, playerToolbarRoot, tileImage,
          tileTitle);
    }
    // Only tile_image or tile_title can reach here, since the root itself is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
