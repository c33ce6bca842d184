/*
 * Binds a text-only tile: a ConstraintLayout root holding a title view. The inflate overloads
 * build the root detached and add it to a parent when asked. bind checks that the title exists and
 * exposes the root both through getRoot and as playerToolbarRoot.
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

import com.veldevex.bullhorn.R;

public final class PlayerIntTileTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout playerToolbarRoot;

  /**
   * The title is found by ID anywhere under the root, not necessarily as a direct child, because
   * findViewById searches all descendants.
   */
  @NonNull
  public final AppCompatTextView tileTitle;

  private PlayerIntTileTextBinding(@NonNull ConstraintLayout rootView,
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
  public static PlayerIntTileTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerIntTileTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, so the attachToParent flag alone decides whether it
    // joins parent.
    View root = inflater.inflate(R.layout.player_int_tile_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerIntTileTextBinding bind(@NonNull View rootView) {
    // The cast runs before the lookup, so a wrong root type throws ClassCastException even when
    // tile_title is present.
    ConstraintLayout playerToolbarRoot = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.tile_title;
      AppCompatTextView tileTitle = rootView.findViewById(id);
      if (tileTitle == null) {
        break missingId;
      }

      return new PlayerIntTileTextBinding((ConstraintLayout) rootView, playerToolbarRoot, tileTitle);
    }
    // Only tile_title is looked up, so the exception message cannot name any other ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
