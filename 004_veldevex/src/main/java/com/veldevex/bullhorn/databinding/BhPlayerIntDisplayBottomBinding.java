/*
 * Binds the bh_player_int_display_bottom layout, which is inflated straight into a parent supplied
 * by the caller; that parent then serves as the binding root. inflate adds the layout's views to
 * parent and then runs bind on parent itself. bind looks up the single required child, a
 * PlayerDisplayLiveButtons, among parent's descendants.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.display.PlayerDisplayLiveButtons;

public final class BhPlayerIntDisplayBottomBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PlayerDisplayLiveButtons playerDisplayBottomLiveBtns;

  private BhPlayerIntDisplayBottomBinding(@NonNull View rootView,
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
  public static BhPlayerIntDisplayBottomBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the two-argument inflate call attaches the layout into parent and
    // cannot work without one.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.bh_player_int_display_bottom, parent);
    // The inflate result is ignored and parent is bound directly, since the layout's views now sit
    // inside it.
    return bind(parent);
  }

  @NonNull
  public static BhPlayerIntDisplayBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.player_display_bottom_live_btns;
      PlayerDisplayLiveButtons playerDisplayBottomLiveBtns = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplayBottomLiveBtns == null) {
        break missingId;
      }

      return new BhPlayerIntDisplayBottomBinding(rootView, playerDisplayBottomLiveBtns);
    }
    // Reached only when the lookup failed; id still holds the searched ID, which is turned into
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
