/*
 * Binds the bh_player_int_live_buttons layout, whose views are inflated directly into a given
 * parent. That parent becomes the root, so getRoot returns the caller's own container rather than
 * a new view. bind requires two children and throws NullPointerException naming the first one that
 * is absent.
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

public final class BhPlayerIntLiveButtonsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView playerLiveBtn;

  @NonNull
  public final LinearLayout playerSkipToLiveBtn;

  private BhPlayerIntLiveButtonsBinding(@NonNull View rootView,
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
  public static BhPlayerIntLiveButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the argument's name, because the attaching inflate below needs a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches into parent, which is why bind runs on parent rather than on a separately inflated
    // root.
    inflater.inflate(R.layout.bh_player_int_live_buttons, parent);
    return bind(parent);
  }

  @NonNull
  public static BhPlayerIntLiveButtonsBinding bind(@NonNull View rootView) {
    int id;
    // playerLiveBtn is checked before playerSkipToLiveBtn, so when both are missing the message
    // names player_live_btn.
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

      return new BhPlayerIntLiveButtonsBinding(rootView, playerLiveBtn, playerSkipToLiveBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
