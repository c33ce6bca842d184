/*
 * Binds the bh_player_widget layout, which is inflated directly into a caller-supplied parent
 * rather than producing a root of its own, so getRoot returns that parent. The SwipeRecyclerView
 * and PlayerWidgetView are then found by ID under the parent.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.player.widget.PlayerWidgetView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * A view binding class for the view {@code @layout/bh_player_widget}.
 */
public final class BhPlayerWidgetBinding implements ViewBinding {
  /**
   * Typed as a plain View because bind stores whatever view it is given without casting it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final SwipeRecyclerView playerRecycler;

  @NonNull
  public final PlayerWidgetView playerView;

  private BhPlayerWidgetBinding(@NonNull View rootView, @NonNull SwipeRecyclerView playerRecycler,
      @NonNull PlayerWidgetView playerView) {
    this.rootView = rootView;
    this.playerRecycler = playerRecycler;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPlayerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the layout's views to parent, so bind receives the parent
    // itself and finds the recycler and player view among its children.
    inflater.inflate(R.layout.bh_player_widget, parent);
    return bind(parent);
  }

  @NonNull
  public static BhPlayerWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The recycler is checked before the player view, so a parent lacking both reports
      // player_recycler.
      id = R.id.player_recycler;
      SwipeRecyclerView playerRecycler = ViewBindings.findChildViewById(rootView, id);
      if (playerRecycler == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerWidgetView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      return new BhPlayerWidgetBinding(rootView, playerRecycler, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
