/*
 * Binds the single PlayerDisplayLiveButtons view of the player_int_display_bottom layout, whose
 * views are inflated directly into a parent the caller supplies. Because of that, the parent
 * itself becomes the binding's root, and bind accepts any View rather than a specific layout
 * class.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.fragment.player.interactive.display.PlayerDisplayLiveButtons;

public final class PlayerIntDisplayBottomBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PlayerDisplayLiveButtons playerDisplayBottomLiveBtns;

  private PlayerIntDisplayBottomBinding(@NonNull View rootView,
      @NonNull PlayerDisplayLiveButtons playerDisplayBottomLiveBtns) {
    this.rootView = rootView;
    this.playerDisplayBottomLiveBtns = playerDisplayBottomLiveBtns;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerIntDisplayBottomBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // There is no container to inflate into without a parent, so a null parent is rejected before
    // any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent when it is non-null, adding the layout's views
    // to it.
    inflater.inflate(R.layout.player_int_display_bottom, parent);
    // Binding the parent rather than an inflated subtree makes getRoot return the container that
    // now holds the layout's views.
    return bind(parent);
  }

  @NonNull
  public static PlayerIntDisplayBottomBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.player_display_bottom_live_btns;
      PlayerDisplayLiveButtons playerDisplayBottomLiveBtns = rootView.findViewById(id);
      if (playerDisplayBottomLiveBtns == null) {
        break missingId;
      }

      // The root is kept as a plain View, so no cast can fail here; only a missing ID leads to the
      // exception below.
      return new PlayerIntDisplayBottomBinding(rootView, playerDisplayBottomLiveBtns);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
