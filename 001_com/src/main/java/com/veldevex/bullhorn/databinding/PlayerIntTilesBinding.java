/*
 * Binds the tiles layout: a ViewPager2, its page indicator and a FrameLayout for a single tile,
 * all under a ConstraintLayout root. inflate creates the tree from player_int_tiles and optionally
 * attaches it. bind finds the three children by id and either returns them together or throws an
 * exception naming the first one missing, so a binding never holds a null field.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

  @NonNull
  public final FrameLayout tilesSingle;

  private PlayerIntTilesBinding(@NonNull ConstraintLayout rootView,
      @NonNull IndicatorView tilesIndicator, @NonNull ViewPager2 tilesPager,
      @NonNull FrameLayout tilesSingle) {
    this.rootView = rootView;
    this.tilesIndicator = tilesIndicator;
    this.tilesPager = tilesPager;
    this.tilesSingle = tilesSingle;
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
    // Layout params come from parent when one is given, while attaching is left to the explicit
    // addView below. With attachToParent true and a null parent, that call fails.
    View root = inflater.inflate(R.layout.player_int_tiles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerIntTilesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order indicator, pager, single tile. For example, if tiles_pager is
    // absent, id equals R.id.tiles_pager at the break and tiles_single is never searched.
    missingId: {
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

      id = R.id.tiles_single;
      FrameLayout tilesSingle = rootView.findViewById(id);
      if (tilesSingle == null) {
        break missingId;
      }

      // This cast succeeds only if the layout's root view is a ConstraintLayout.
      return new PlayerIntTilesBinding((ConstraintLayout) rootView, tilesIndicator, tilesPager,
          tilesSingle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
