/*
 * Binds the player_int_display_bottom layout, which is inflated directly into a caller-supplied
 * container and contributes one PlayerDisplayLiveButtons view. inflate adds the views to parent
 * and then runs bind on parent, so getRoot returns that container rather than a new view.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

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
    // Rejecting null up front matters because the inflater attaches into parent and bind then
    // searches it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.player_int_display_bottom, parent);
    return bind(parent);
  }

  @NonNull
  public static PlayerIntDisplayBottomBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the first missing one is reported.
    int id;
    missingId: {
      // This is the one required ID. If it is absent, the block breaks and its resource name
      // becomes the exception message.
      id = R.id.player_display_bottom_live_btns;
      PlayerDisplayLiveButtons playerDisplayBottomLiveBtns = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplayBottomLiveBtns == null) {
        break missingId;
      }

      // The root is kept as a plain View because it is the caller's container, whatever its type.
      return new PlayerIntDisplayBottomBinding(rootView, playerDisplayBottomLiveBtns);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
