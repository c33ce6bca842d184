/*
 * Binds the bh_player_int_slider layout: a seek bar with a text view on each side plus a
 * PlayerDisplayLiveButtons group. inflate adds the layout's views to the given parent and binds
 * parent itself, so the slider's views live directly in the caller's container. bind requires all
 * four children and fails with NullPointerException on the first one missing.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.display.PlayerDisplayLiveButtons;

public final class BhPlayerIntSliderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatSeekBar playerSliderBar;

  @NonNull
  public final AppCompatTextView playerSliderLeftTxt;

  /**
   * The same view type that the display-bottom layout binds; each layout reaches its own instance
   * through a different ID.
   */
  @NonNull
  public final PlayerDisplayLiveButtons playerSliderLiveBtns;

  @NonNull
  public final AppCompatTextView playerSliderRightTxt;

  private BhPlayerIntSliderBinding(@NonNull View rootView,
      @NonNull AppCompatSeekBar playerSliderBar,
      @NonNull AppCompatTextView playerSliderLeftTxt,
      @NonNull PlayerDisplayLiveButtons playerSliderLiveBtns,
      @NonNull AppCompatTextView playerSliderRightTxt) {
    this.rootView = rootView;
    this.playerSliderBar = playerSliderBar;
    this.playerSliderLeftTxt = playerSliderLeftTxt;
    this.playerSliderLiveBtns = playerSliderLiveBtns;
    this.playerSliderRightTxt = playerSliderRightTxt;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPlayerIntSliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front, because the attaching inflate and the bind on parent both
    // need it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.bh_player_int_slider, parent);
    return bind(parent);
  }

  @NonNull
  public static BhPlayerIntSliderBinding bind(@NonNull View rootView) {
    int id;
    // Checked in order bar, left text, live buttons, right text; a break leaves id on the first
    // one not found.
    missingId: {
      id = R.id.player_slider_bar;
      AppCompatSeekBar playerSliderBar = ViewBindings.findChildViewById(rootView, id);
      if (playerSliderBar == null) {
        break missingId;
      }

      id = R.id.player_slider_left_txt;
      AppCompatTextView playerSliderLeftTxt = ViewBindings.findChildViewById(rootView, id);
      if (playerSliderLeftTxt == null) {
        break missingId;
      }

      id = R.id.player_slider_live_btns;
      PlayerDisplayLiveButtons playerSliderLiveBtns = ViewBindings.findChildViewById(rootView, id);
      if (playerSliderLiveBtns == null) {
        break missingId;
      }

      id = R.id.player_slider_right_txt;
      AppCompatTextView playerSliderRightTxt = ViewBindings.findChildViewById(rootView, id);
      if (playerSliderRightTxt == null) {
        break missingId;
      }

      // The instance is built only after all four lookups succeed, so no field is ever null.
      return new BhPlayerIntSliderBinding(rootView, playerSliderBar, playerSliderLeftTxt,
          playerSliderLiveBtns, playerSliderRightTxt);
    }
    // Builds the error text from the resource name of the ID still held in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
