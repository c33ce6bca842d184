/*
 * Binds a pager page container whose only exposed view is its FrameLayout root, available both
 * through getRoot and as tilesItemRoot. The inflate overloads create it detached and optionally
 * add it to a parent before bind wraps it.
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

public final class PlayerIntTilesPagerItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView, so code that fills the page can add child views to it
   * directly.
   */
  @NonNull
  public final FrameLayout tilesItemRoot;

  private PlayerIntTilesPagerItemBinding(@NonNull FrameLayout rootView,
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
  public static PlayerIntTilesPagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerIntTilesPagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_int_tiles_pager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerIntTilesPagerItemBinding bind(@NonNull View rootView) {
    // There is no child to look up, so there is no missing-ID path. The only checks are this
    // explicit null guard and the cast below, which throws ClassCastException for a root that is
    // not a FrameLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout tilesItemRoot = (FrameLayout) rootView;

    return new PlayerIntTilesPagerItemBinding((FrameLayout) rootView, tilesItemRoot);
  }
}
