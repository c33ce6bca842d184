/*
 * Binds the text tile layout, whose constraint layout root carries a single title text view. The
 * inflate methods create the views and pass the root to bind. bind aliases the root as
 * playerToolbarRoot and finds the title by ID, throwing with the ID's resource name if it is
 * missing.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhPlayerIntTileTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout playerToolbarRoot;

  @NonNull
  public final AppCompatTextView tileTitle;

  private BhPlayerIntTileTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout playerToolbarRoot, @NonNull AppCompatTextView tileTitle) {
    this.rootView = rootView;
    this.playerToolbarRoot = playerToolbarRoot;
    this.tileTitle = tileTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPlayerIntTileTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment, so the returned root belongs
    // to no view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerIntTileTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_player_int_tile_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerIntTileTextBinding bind(@NonNull View rootView) {
    // The cast happens before the title lookup, so a root of the wrong type fails with
    // ClassCastException even if tile_title exists.
    ConstraintLayout playerToolbarRoot = (ConstraintLayout) rootView;

    int id = R.id.tile_title;
    AppCompatTextView tileTitle = ViewBindings.findChildViewById(rootView, id);
    if (tileTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // rootView and playerToolbarRoot are passed as the same object.
    return new BhPlayerIntTileTextBinding((ConstraintLayout) rootView, playerToolbarRoot,
        tileTitle);
  }
}
