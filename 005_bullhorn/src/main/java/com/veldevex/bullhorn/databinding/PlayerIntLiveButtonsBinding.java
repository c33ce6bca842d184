/*
 * Binds the live-control views: a text button and a skip-to-live container. The layout is inflated
 * straight into the given parent, and bind resolves both children by ID. If a child is absent,
 * bind throws and names the missing ID.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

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
    // parent is required because the views are attached to it and it serves as the root passed to
    // bind, so null is rejected before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.player_int_live_buttons, parent);
    return bind(parent);
  }

  @NonNull
  public static PlayerIntLiveButtonsBinding bind(@NonNull View rootView) {
    // Each lookup overwrites id before searching. When a break leaves the labelled block, id
    // therefore names exactly the first view that was not found, and later lookups are skipped.
    int id;
    missingId: {
      id = R.id.player_live_btn;
      AppCompatTextView playerLiveBtn = rootView.findViewById(id);
      if (playerLiveBtn == null) {
        break missingId;
      }

      id = R.id.player_skip_to_live_btn;
      LinearLayout playerSkipToLiveBtn = rootView.findViewById(id);
      if (playerSkipToLiveBtn == null) {
        break missingId;
      }

      return new PlayerIntLiveButtonsBinding(rootView, playerLiveBtn, playerSkipToLiveBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
