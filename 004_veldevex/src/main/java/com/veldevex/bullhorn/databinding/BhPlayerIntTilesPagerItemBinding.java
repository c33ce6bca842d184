/*
 * Binds the pager item layout, which is a single frame layout with no looked-up children. bind
 * only checks the root for null and casts it, so tilesItemRoot and the value of getRoot are the
 * same view.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class BhPlayerIntTilesPagerItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout tilesItemRoot;

  private BhPlayerIntTilesPagerItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout tilesItemRoot) {
    this.rootView = rootView;
    this.tilesItemRoot = tilesItemRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPlayerIntTilesPagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerIntTilesPagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. When attachToParent is true, the root is added
    // to it afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bh_player_int_tiles_pager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerIntTilesPagerItemBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout tilesItemRoot = (FrameLayout) rootView;

    return new BhPlayerIntTilesPagerItemBinding((FrameLayout) rootView, tilesItemRoot);
  }
}
