/*
 * Binds the tiles container layout, a constraint layout holding an indicator view and a
 * ViewPager2. The inflate methods build the tree and call bind, which finds the indicator and then
 * the pager by ID. bind throws if either is missing, so both public fields are always set.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.veldevex.bullhorn.R;
import com.zhpan.indicator.IndicatorView;

public final class BhPlayerIntTilesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IndicatorView tilesIndicator;

  @NonNull
  public final ViewPager2 tilesPager;

  private BhPlayerIntTilesBinding(@NonNull ConstraintLayout rootView,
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
  public static BhPlayerIntTilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerIntTilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent without attaching, so it takes the parent's layout
    // parameters. The separate addView below runs only when attachToParent is true and then
    // expects a non-null parent.
    View root = inflater.inflate(R.layout.bh_player_int_tiles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerIntTilesBinding bind(@NonNull View rootView) {
    // The indicator is checked before the pager, so if both are absent the error names
    // tiles_indicator.
    int id = R.id.tiles_indicator;
    IndicatorView tilesIndicator = ViewBindings.findChildViewById(rootView, id);
    if (tilesIndicator == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    id = R.id.tiles_pager;
    ViewPager2 tilesPager = ViewBindings.findChildViewById(rootView, id);
    if (tilesPager == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to ConstraintLayout here, and any other root type throws
    // ClassCastException.
    return new BhPlayerIntTilesBinding((ConstraintLayout) rootView, tilesIndicator, tilesPager);
  }
}
