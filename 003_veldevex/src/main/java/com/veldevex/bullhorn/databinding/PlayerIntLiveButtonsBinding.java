/*
 * Binds the player_int_live_buttons layout, a pair of live controls: a text button and a
 * skip-to-live row. Its views are inflated into the supplied parent, and bind then treats parent
 * as the root, resolving both controls by ID and throwing if either is missing.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class PlayerIntLiveButtonsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView playerLiveBtn;

  @NonNull
  public final LinearLayout playerSkipToLiveBtn;

  private PlayerIntLiveButtonsBinding(@NonNull View rootView,
      @NonNull AppCompatTextView playerLiveBtn, @NonNull LinearLayout playerSkipToLiveBtn) {
    this.rootView = rootView;
    this.playerLiveBtn = playerLiveBtn;
    this.playerSkipToLiveBtn = playerSkipToLiveBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerIntLiveButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent cannot be null because the layout's views are placed into it and it becomes the
    // binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null parent attaches the views to it, so the inflater's return value is
    // not needed.
    inflater.inflate(R.layout.player_int_live_buttons, parent);
    return bind(parent);
  }

  @NonNull
  public static PlayerIntLiveButtonsBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the first missing one is reported.
    int id;
    // player_live_btn is tried before player_skip_to_live_btn; when both are missing, only the
    // first is named.
    missingId: {
      id = R.id.player_live_btn;
      AppCompatTextView playerLiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (playerLiveBtn == null) {
        break missingId;
      }

      id = R.id.player_skip_to_live_btn;
      LinearLayout playerSkipToLiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (playerSkipToLiveBtn == null) {
        break missingId;
      }

      // No cast is needed, since the root may be any container the caller supplied.
      return new PlayerIntLiveButtonsBinding(rootView, playerLiveBtn, playerSkipToLiveBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
