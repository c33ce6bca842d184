/*
 * Binds the bh_player_int_overlay layout, which is inflated into a parent supplied by the caller,
 * so that parent becomes the binding root. The overlay exposes twelve required views: FrameLayout
 * and image buttons, the failed, loading and live-label containers, a MediaRouteButton and a
 * PlayerDisplaySliderView. inflate attaches the layout and then calls bind on parent. bind looks
 * each view up by ID in a fixed order and either builds an instance that never changes or throws
 * NullPointerException naming the first missing view.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.display.PlayerDisplaySliderView;

public final class BhPlayerIntOverlayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout playerBtnBackward;

  @NonNull
  public final FrameLayout playerBtnClose;

  @NonNull
  public final FrameLayout playerBtnForward;

  /**
   * A FrameLayout that is distinct from playerMediaRoute below, which is the MediaRouteButton
   * itself; the layout must contain both.
   */
  @NonNull
  public final FrameLayout playerBtnMediaRoute;

  @NonNull
  public final FrameLayout playerBtnOptions;

  /**
   * Play and retry are image views, unlike the other player buttons, which are FrameLayout
   * containers.
   */
  @NonNull
  public final AppCompatImageView playerBtnPlay;

  @NonNull
  public final AppCompatImageView playerBtnRetry;

  @NonNull
  public final FrameLayout playerFailed;

  @NonNull
  public final FrameLayout playerLiveLabel;

  @NonNull
  public final FrameLayout playerLoading;

  @NonNull
  public final MediaRouteButton playerMediaRoute;

  @NonNull
  public final PlayerDisplaySliderView playerSlider;

  /**
   * Private, so only bind creates instances, and only after confirming all twelve views exist; no
   * argument is checked again here.
   */
  private BhPlayerIntOverlayBinding(@NonNull View rootView,
      @NonNull FrameLayout playerBtnBackward, @NonNull FrameLayout playerBtnClose,
      @NonNull FrameLayout playerBtnForward, @NonNull FrameLayout playerBtnMediaRoute,
      @NonNull FrameLayout playerBtnOptions, @NonNull AppCompatImageView playerBtnPlay,
      @NonNull AppCompatImageView playerBtnRetry, @NonNull FrameLayout playerFailed,
      @NonNull FrameLayout playerLiveLabel, @NonNull FrameLayout playerLoading,
      @NonNull MediaRouteButton playerMediaRoute, @NonNull PlayerDisplaySliderView playerSlider) {
    this.rootView = rootView;
    this.playerBtnBackward = playerBtnBackward;
    this.playerBtnClose = playerBtnClose;
    this.playerBtnForward = playerBtnForward;
    this.playerBtnMediaRoute = playerBtnMediaRoute;
    this.playerBtnOptions = playerBtnOptions;
    this.playerBtnPlay = playerBtnPlay;
    this.playerBtnRetry = playerBtnRetry;
    this.playerFailed = playerFailed;
    this.playerLiveLabel = playerLiveLabel;
    this.playerLoading = playerLoading;
    this.playerMediaRoute = playerMediaRoute;
    this.playerSlider = playerSlider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPlayerIntOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check, because the attaching inflate below needs a parent. Without it, a null would
    // surface as a less descriptive failure.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's views are added to parent, so parent, not a new view, is what bind searches and
    // stores as the root.
    inflater.inflate(R.layout.bh_player_int_overlay, parent);
    return bind(parent);
  }

  @NonNull
  public static BhPlayerIntOverlayBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so that the code after the labeled block knows which view
    // was missing.
    int id;
    // Order matters only for error reporting. If player_loading and player_slider are both absent,
    // player_loading is named, because it is checked first.
    missingId: {
      id = R.id.player_btn_backward;
      FrameLayout playerBtnBackward = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnBackward == null) {
        break missingId;
      }

      id = R.id.player_btn_close;
      FrameLayout playerBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnClose == null) {
        break missingId;
      }

      id = R.id.player_btn_forward;
      FrameLayout playerBtnForward = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnForward == null) {
        break missingId;
      }

      id = R.id.player_btn_media_route;
      FrameLayout playerBtnMediaRoute = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnMediaRoute == null) {
        break missingId;
      }

      id = R.id.player_btn_options;
      FrameLayout playerBtnOptions = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnOptions == null) {
        break missingId;
      }

      id = R.id.player_btn_play;
      AppCompatImageView playerBtnPlay = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnPlay == null) {
        break missingId;
      }

      id = R.id.player_btn_retry;
      AppCompatImageView playerBtnRetry = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnRetry == null) {
        break missingId;
      }

      id = R.id.player_failed;
      FrameLayout playerFailed = ViewBindings.findChildViewById(rootView, id);
      if (playerFailed == null) {
        break missingId;
      }

      id = R.id.player_live_label;
      FrameLayout playerLiveLabel = ViewBindings.findChildViewById(rootView, id);
      if (playerLiveLabel == null) {
        break missingId;
      }

      id = R.id.player_loading;
      FrameLayout playerLoading = ViewBindings.findChildViewById(rootView, id);
      if (playerLoading == null) {
        break missingId;
      }

      id = R.id.player_media_route;
      MediaRouteButton playerMediaRoute = ViewBindings.findChildViewById(rootView, id);
      if (playerMediaRoute == null) {
        break missingId;
      }

      id = R.id.player_slider;
      PlayerDisplaySliderView playerSlider = ViewBindings.findChildViewById(rootView, id);
      if (playerSlider == null) {
        break missingId;
      }

      // rootView is stored as a plain View without a cast, so any container type is accepted as
      // long as all twelve children are found.
      return new BhPlayerIntOverlayBinding(rootView, playerBtnBackward, playerBtnClose,
          playerBtnForward, playerBtnMediaRoute, playerBtnOptions, playerBtnPlay, playerBtnRetry,
          playerFailed, playerLiveLabel, playerLoading, playerMediaRoute, playerSlider);
    }
    // Converts the failing ID to its resource name; the exception type is NullPointerException
    // even though no null dereference happened.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
