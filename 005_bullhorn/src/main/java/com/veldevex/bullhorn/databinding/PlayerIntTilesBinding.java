/*
 * Binds the tiles container: a ConstraintLayout root holding a ViewPager2 and an IndicatorView
 * from the com.zhpan.indicator library. The inflate overloads and bind follow one sequence. They
 * build the root detached, optionally add it to the parent, then resolve the indicator and the
 * pager by ID, failing with the name of the first one missing. No wiring between the indicator and
 * the pager happens here.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.veldevex.bullhorn.R;
import com.zhpan.indicator.IndicatorView;

public final class PlayerIntTilesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IndicatorView tilesIndicator;

  @NonNull
  public final ViewPager2 tilesPager;

  private PlayerIntTilesBinding(@NonNull ConstraintLayout rootView,
      @NonNull IndicatorView tilesIndicator, @NonNull ViewPager2 tilesPager) {
    this.rootView = rootView;
    this.tilesIndicator = tilesIndicator;
    this.tilesPager = tilesPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerIntTilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerIntTilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_int_tiles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerIntTilesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The indicator is looked up before the pager, so if both are absent the message names
      // tiles_indicator.
      id = R.id.tiles_indicator;
      IndicatorView tilesIndicator = rootView.findViewById(id);
      if (tilesIndicator == null) {
        break missingId;
      }

      id = R.id.tiles_pager;
      ViewPager2 tilesPager = rootView.findViewById(id);
      if (tilesPager == null) {
        break missingId;
      }

      // The root cast runs last and throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new PlayerIntTilesBinding((ConstraintLayout) rootView, tilesIndicator, tilesPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
