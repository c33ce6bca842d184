/*
 * Gives typed access to thirteen views of the player overlay, so callers never call findViewById
 * themselves. inflate adds the player_int_overlay layout's contents straight into a caller's
 * parent and then passes that parent to bind, so the parent becomes the root rather than a new
 * view. bind looks each view up by id in a fixed order. It either builds the binding from all
 * thirteen or throws a NullPointerException naming the first id it could not find. All fields are
 * final, so a binding points at the same views for its whole life.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.fragment.player.interactive.display.PlayerDisplaySliderView;

public final class PlayerIntOverlayBinding implements ViewBinding {
  /**
   * Holds whatever view bind was given; after inflate this is the caller's parent, which may also
   * hold views that are not the overlay's.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout playerBtnBackward;

  @NonNull
  public final AppCompatTextView playerBtnBackwardTxt;

  @NonNull
  public final FrameLayout playerBtnClose;

  @NonNull
  public final FrameLayout playerBtnForward;

  @NonNull
  public final AppCompatTextView playerBtnForwardTxt;

  @NonNull
  public final FrameLayout playerBtnMediaRoute;

  @NonNull
  public final FrameLayout playerBtnOptions;

  @NonNull
  public final AppCompatImageView playerBtnPlay;

  @NonNull
  public final AppCompatImageView playerBtnRetry;

  @NonNull
  public final FrameLayout playerFailed;

  @NonNull
  public final FrameLayout playerLoading;

  @NonNull
  public final MediaRouteButton playerMediaRoute;

  @NonNull
  public final PlayerDisplaySliderView playerSlider;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no field is ever null.
   */
  private PlayerIntOverlayBinding(@NonNull View rootView, @NonNull FrameLayout playerBtnBackward,
      @NonNull AppCompatTextView playerBtnBackwardTxt, @NonNull FrameLayout playerBtnClose,
      @NonNull FrameLayout playerBtnForward, @NonNull AppCompatTextView playerBtnForwardTxt,
      @NonNull FrameLayout playerBtnMediaRoute, @NonNull FrameLayout playerBtnOptions,
      @NonNull AppCompatImageView playerBtnPlay, @NonNull AppCompatImageView playerBtnRetry,
      @NonNull FrameLayout playerFailed, @NonNull FrameLayout playerLoading,
      @NonNull MediaRouteButton playerMediaRoute, @NonNull PlayerDisplaySliderView playerSlider) {
    this.rootView = rootView;
    this.playerBtnBackward = playerBtnBackward;
    this.playerBtnBackwardTxt = playerBtnBackwardTxt;
    this.playerBtnClose = playerBtnClose;
    this.playerBtnForward = playerBtnForward;
    this.playerBtnForwardTxt = playerBtnForwardTxt;
    this.playerBtnMediaRoute = playerBtnMediaRoute;
    this.playerBtnOptions = playerBtnOptions;
    this.playerBtnPlay = playerBtnPlay;
    this.playerBtnRetry = playerBtnRetry;
    this.playerFailed = playerFailed;
    this.playerLoading = playerLoading;
    this.playerMediaRoute = playerMediaRoute;
    this.playerSlider = playerSlider;
  }

  /**
   * Returns the view passed to bind, which for inflate is the parent rather than anything the
   * layout created.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerIntOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly so that a null parent fails here with the message "parent" rather than
    // later inside bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to a non-null parent, so the return
    // value is not needed and the lookups run against parent.
    inflater.inflate(R.layout.player_int_overlay, parent);
    // bind searches all of parent, so an earlier view already in parent with one of these ids
    // would be matched instead of the overlay's own.
    return bind(parent);
  }

  /**
   * Each lookup stores its id in id before searching, so when a result is null the break leaves id
   * holding the missing view's id. For example, if player_btn_backward and player_btn_backward_txt
   * are found but player_btn_close is not, the block exits with id equal to R.id.player_btn_close,
   * and the later lookups never run.
   */
  @NonNull
  public static PlayerIntOverlayBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.player_btn_backward;
      FrameLayout playerBtnBackward = rootView.findViewById(id);
      if (playerBtnBackward == null) {
        break missingId;
      }

      id = R.id.player_btn_backward_txt;
      AppCompatTextView playerBtnBackwardTxt = rootView.findViewById(id);
      if (playerBtnBackwardTxt == null) {
        break missingId;
      }

      id = R.id.player_btn_close;
      FrameLayout playerBtnClose = rootView.findViewById(id);
      if (playerBtnClose == null) {
        break missingId;
      }

      id = R.id.player_btn_forward;
      FrameLayout playerBtnForward = rootView.findViewById(id);
      if (playerBtnForward == null) {
        break missingId;
      }

      id = R.id.player_btn_forward_txt;
      AppCompatTextView playerBtnForwardTxt = rootView.findViewById(id);
      if (playerBtnForwardTxt == null) {
        break missingId;
      }

      id = R.id.player_btn_media_route;
      FrameLayout playerBtnMediaRoute = rootView.findViewById(id);
      if (playerBtnMediaRoute == null) {
        break missingId;
      }

      id = R.id.player_btn_options;
      FrameLayout playerBtnOptions = rootView.findViewById(id);
      if (playerBtnOptions == null) {
        break missingId;
      }

      id = R.id.player_btn_play;
      AppCompatImageView playerBtnPlay = rootView.findViewById(id);
      if (playerBtnPlay == null) {
        break missingId;
      }

      id = R.id.player_btn_retry;
      AppCompatImageView playerBtnRetry = rootView.findViewById(id);
      if (playerBtnRetry == null) {
        break missingId;
      }

      id = R.id.player_failed;
      FrameLayout playerFailed = rootView.findViewById(id);
      if (playerFailed == null) {
        break missingId;
      }

      id = R.id.player_loading;
      FrameLayout playerLoading = rootView.findViewById(id);
      if (playerLoading == null) {
        break missingId;
      }

      id = R.id.player_media_route;
      MediaRouteButton playerMediaRoute = rootView.findViewById(id);
      if (playerMediaRoute == null) {
        break missingId;
      }

      id = R.id.player_slider;
      PlayerDisplaySliderView playerSlider = rootView.findViewById(id);
      if (playerSlider == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null views.
      return new PlayerIntOverlayBinding(rootView, playerBtnBackward, playerBtnBackwardTxt,
          playerBtnClose, playerBtnForward, playerBtnForwardTxt, playerBtnMediaRoute,
          playerBtnOptions, playerBtnPlay, playerBtnRetry, playerFailed, playerLoading,
          playerMediaRoute, playerSlider);
    }
    // getResourceName turns the numeric id into its resource name, so the message shows a name
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, even when several are absent, because the lookups
    // stop at the first null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
