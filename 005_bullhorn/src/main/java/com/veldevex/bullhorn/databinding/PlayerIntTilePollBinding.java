/*
 * Binds a poll tile: a ConstraintLayout root with a RecyclerView and a title text view. Inflation
 * yields a detached root, which is attached only when asked. bind requires both children before
 * building the binding. Unlike the ad, banner, image and text tiles, the root is not exposed under
 * a second field, so getRoot is the only way to reach it.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class PlayerIntTilePollBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView tileRecycler;

  @NonNull
  public final AppCompatTextView tileTitle;

  private PlayerIntTilePollBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView tileRecycler, @NonNull AppCompatTextView tileTitle) {
    this.rootView = rootView;
    this.tileRecycler = tileRecycler;
    this.tileTitle = tileTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerIntTilePollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerIntTilePollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_int_tile_poll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerIntTilePollBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order. A missing recycler stops the search before the title is
      // checked, so only the first absent view is reported.
      id = R.id.tile_recycler;
      RecyclerView tileRecycler = rootView.findViewById(id);
      if (tileRecycler == null) {
        break missingId;
      }

      id = R.id.tile_title;
      AppCompatTextView tileTitle = rootView.findViewById(id);
      if (tileTitle == null) {
        break missingId;
      }

      // The root cast happens only after both children are found. A root that is not a
      // ConstraintLayout but has valid children therefore throws ClassCastException here.
      return new PlayerIntTilePollBinding((ConstraintLayout) rootView, tileRecycler, tileTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
