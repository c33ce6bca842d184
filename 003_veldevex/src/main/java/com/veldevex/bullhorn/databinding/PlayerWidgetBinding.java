/*
 * Binds the player_widget layout by inflating its views directly into a caller-supplied parent and
 * then treating that parent as the binding's root. bind finds the swipeable list and the player
 * view by ID beneath the given root. If either is absent, it throws with the resource name of the
 * first one not found.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.fragment.player.widget.PlayerWidgetView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class PlayerWidgetBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SwipeRecyclerView playerRecycler;

  @NonNull
  public final PlayerWidgetView playerView;

  private PlayerWidgetBinding(@NonNull View rootView, @NonNull SwipeRecyclerView playerRecycler,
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
  public static PlayerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent cannot be omitted, because the layout's views are attached to it and it serves as
    // the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent; its return value is ignored because bind
    // searches parent directly.
    inflater.inflate(R.layout.player_widget, parent);
    return bind(parent);
  }

  @NonNull
  public static PlayerWidgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks to the shared error path below with id still holding the ID that
    // was not found; e.g. a missing player_view leaves id at R.id.player_view.
    missingId: {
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

      return new PlayerWidgetBinding(rootView, playerRecycler, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
