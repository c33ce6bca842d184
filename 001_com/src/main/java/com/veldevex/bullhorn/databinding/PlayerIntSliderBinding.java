/*
 * Binds four views of the player_int_slider layout to final fields: a seek bar, two text views and
 * a PlayerDisplayLiveButtons. inflate puts the layout's contents directly into the given parent
 * and binds that parent. bind throws a NullPointerException naming the first id, in its fixed
 * lookup order, that is not found.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.fragment.player.interactive.display.PlayerDisplayLiveButtons;

public final class PlayerIntSliderBinding implements ViewBinding {
  /**
   * After inflate this is the caller's parent, not a view created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatSeekBar playerSliderBar;

  @NonNull
  public final AppCompatTextView playerSliderLeftTxt;

  @NonNull
  public final PlayerDisplayLiveButtons playerSliderLiveBtns;

  @NonNull
  public final AppCompatTextView playerSliderRightTxt;

  private PlayerIntSliderBinding(@NonNull View rootView,
      @NonNull AppCompatSeekBar playerSliderBar, @NonNull AppCompatTextView playerSliderLeftTxt,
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
  public static PlayerIntSliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here with the message "parent", because the layout can only be
    // inflated into an existing container.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because a parent is passed, the views are attached to it; the lookups in bind therefore
    // search parent, including any views it held before.
    inflater.inflate(R.layout.player_int_slider, parent);
    return bind(parent);
  }

  /**
   * The lookups run bar, left text, live buttons, then right text, and the first one that returns
   * null breaks out with id still set to its id. For example, a missing player_slider_live_btns is
   * reported even if player_slider_right_txt is missing too.
   */
  @NonNull
  public static PlayerIntSliderBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.player_slider_bar;
      AppCompatSeekBar playerSliderBar = rootView.findViewById(id);
      if (playerSliderBar == null) {
        break missingId;
      }

      id = R.id.player_slider_left_txt;
      AppCompatTextView playerSliderLeftTxt = rootView.findViewById(id);
      if (playerSliderLeftTxt == null) {
        break missingId;
      }

      id = R.id.player_slider_live_btns;
      PlayerDisplayLiveButtons playerSliderLiveBtns = rootView.findViewById(id);
      if (playerSliderLiveBtns == null) {
        break missingId;
      }

      id = R.id.player_slider_right_txt;
      AppCompatTextView playerSliderRightTxt = rootView.findViewById(id);
      if (playerSliderRightTxt == null) {
        break missingId;
      }

      return new PlayerIntSliderBinding(rootView, playerSliderBar, playerSliderLeftTxt,
          playerSliderLiveBtns, playerSliderRightTxt);
    }
    // The id is turned into its resource name only on failure, so the success path does no
    // resource lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
