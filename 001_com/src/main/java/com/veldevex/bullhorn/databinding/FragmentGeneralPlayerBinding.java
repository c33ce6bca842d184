/*
 * Gives typed references to the views of the general player layout, so callers can reach the play,
 * seek, title, loading and failure views without repeated lookups. The inflate methods build the
 * view tree from R.layout.fragment_general_player and pass it to bind. bind resolves the ids one
 * by one. It either returns a fully populated instance or throws, naming the first id it could not
 * find. All fields are final and are set once by the private constructor, so an instance never
 * changes after bind returns it.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

/**
 * Implements ViewBinding so generic code can ask for the root view. Every public field is
 * guaranteed non-null because the only way to build an instance is through bind.
 */
public final class FragmentGeneralPlayerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the concrete ConstraintLayout type
   * instead of a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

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
  public final AppCompatImageView playerBtnLike;

  @NonNull
  public final FrameLayout playerBtnMediaRoute;

  @NonNull
  public final AppCompatImageView playerBtnNext;

  @NonNull
  public final FrameLayout playerBtnOptions;

  @NonNull
  public final AppCompatImageView playerBtnPlay;

  @NonNull
  public final AppCompatImageView playerBtnPlaylist;

  @NonNull
  public final AppCompatImageView playerBtnPrevious;

  @NonNull
  public final AppCompatImageView playerBtnRetry;

  @NonNull
  public final AppCompatImageView playerBtnSettings;

  @NonNull
  public final AppCompatImageView playerBtnShare;

  @NonNull
  public final LinearLayout playerButtons;

  @NonNull
  public final ConstraintLayout playerControls;

  @NonNull
  public final ConstraintLayout playerDisplay;

  @NonNull
  public final AppCompatImageView playerDisplayLogo;

  @NonNull
  public final FrameLayout playerFailed;

  @NonNull
  public final ConstraintLayout playerInfo;

  @NonNull
  public final FrameLayout playerLoading;

  /**
   * The MediaRouteButton itself, separate from the FrameLayout held in playerBtnMediaRoute. bind
   * requires both views to be present.
   */
  @NonNull
  public final MediaRouteButton playerMediaRoute;

  @NonNull
  public final AppCompatTextView playerPostTitle;

  @NonNull
  public final AppCompatTextView playerProgressTxt;

  @NonNull
  public final AppCompatTextView playerRemainedTxt;

  /**
   * An AppCompatSeekBar, so callers can use the SeekBar progress API on it directly.
   */
  @NonNull
  public final AppCompatSeekBar playerSeekbar;

  @NonNull
  public final ConstraintLayout playerSlider;

  @NonNull
  public final AppCompatTextView playerUserTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The constructor does no checks of its own and relies on that.
   */
  private FragmentGeneralPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout playerBtnBackward, @NonNull AppCompatTextView playerBtnBackwardTxt,
      @NonNull FrameLayout playerBtnClose, @NonNull FrameLayout playerBtnForward,
      @NonNull AppCompatTextView playerBtnForwardTxt, @NonNull AppCompatImageView playerBtnLike,
      @NonNull FrameLayout playerBtnMediaRoute, @NonNull AppCompatImageView playerBtnNext,
      @NonNull FrameLayout playerBtnOptions, @NonNull AppCompatImageView playerBtnPlay,
      @NonNull AppCompatImageView playerBtnPlaylist, @NonNull AppCompatImageView playerBtnPrevious,
      @NonNull AppCompatImageView playerBtnRetry, @NonNull AppCompatImageView playerBtnSettings,
      @NonNull AppCompatImageView playerBtnShare, @NonNull LinearLayout playerButtons,
      @NonNull ConstraintLayout playerControls, @NonNull ConstraintLayout playerDisplay,
      @NonNull AppCompatImageView playerDisplayLogo, @NonNull FrameLayout playerFailed,
      @NonNull ConstraintLayout playerInfo, @NonNull FrameLayout playerLoading,
      @NonNull MediaRouteButton playerMediaRoute, @NonNull AppCompatTextView playerPostTitle,
      @NonNull AppCompatTextView playerProgressTxt, @NonNull AppCompatTextView playerRemainedTxt,
      @NonNull AppCompatSeekBar playerSeekbar, @NonNull ConstraintLayout playerSlider,
      @NonNull AppCompatTextView playerUserTitle) {
    this.rootView = rootView;
    this.playerBtnBackward = playerBtnBackward;
    this.playerBtnBackwardTxt = playerBtnBackwardTxt;
    this.playerBtnClose = playerBtnClose;
    this.playerBtnForward = playerBtnForward;
    this.playerBtnForwardTxt = playerBtnForwardTxt;
    this.playerBtnLike = playerBtnLike;
    this.playerBtnMediaRoute = playerBtnMediaRoute;
    this.playerBtnNext = playerBtnNext;
    this.playerBtnOptions = playerBtnOptions;
    this.playerBtnPlay = playerBtnPlay;
    this.playerBtnPlaylist = playerBtnPlaylist;
    this.playerBtnPrevious = playerBtnPrevious;
    this.playerBtnRetry = playerBtnRetry;
    this.playerBtnSettings = playerBtnSettings;
    this.playerBtnShare = playerBtnShare;
    this.playerButtons = playerButtons;
    this.playerControls = playerControls;
    this.playerDisplay = playerDisplay;
    this.playerDisplayLogo = playerDisplayLogo;
    this.playerFailed = playerFailed;
    this.playerInfo = playerInfo;
    this.playerLoading = playerLoading;
    this.playerMediaRoute = playerMediaRoute;
    this.playerPostTitle = playerPostTitle;
    this.playerProgressTxt = playerProgressTxt;
    this.playerRemainedTxt = playerRemainedTxt;
    this.playerSeekbar = playerSeekbar;
    this.playerSlider = playerSlider;
    this.playerUserTitle = playerUserTitle;
  }

  /**
   * Returns the same root that was passed to bind, not a copy or a parent container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent. LayoutInflater then ignores the root element's layout_ attributes,
   * because no container exists to generate LayoutParams from them.
   */
  @NonNull
  public static FragmentGeneralPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because parent.addView is called on it
   * without a check.
   */
  @NonNull
  public static FragmentGeneralPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. The parent is used only to build LayoutParams, and
    // the addView below attaches the view by hand. This way root is the layout's own root rather
    // than the parent that LayoutInflater would return if attachToRoot were true, and bind depends
    // on getting that root.
    View root = inflater.inflate(R.layout.fragment_general_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The inflated tree goes through the same lookups as an externally supplied view, so both
    // paths fail the same way.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout, because it is cast to ConstraintLayout at the end.
   * findViewById searches rootView and all of its descendants for each id.
   */
  @NonNull
  public static FragmentGeneralPlayerBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // missing.
    int id;
    // Each lookup breaks out of this labeled block at the first null, and only passing every check
    // reaches the return inside it. Example: if player_btn_like is absent, the five lookups before
    // it succeed, id becomes R.id.player_btn_like, the check breaks, and the code after the block
    // reports that name.
    missingId: {
      id = R.id.player_btn_backward;
      // The cast assumes the view under this id is a FrameLayout. A view of another class under
      // the same id throws ClassCastException instead of the missing-view exception.
      FrameLayout playerBtnBackward = (FrameLayout) rootView.findViewById(id);
      if (playerBtnBackward == null) {
        break missingId;
      }

      // The order of these checks matters only when several views are missing. Only the first
      // missing id in this order is reported.
      id = R.id.player_btn_backward_txt;
      AppCompatTextView playerBtnBackwardTxt = (AppCompatTextView) rootView.findViewById(id);
      if (playerBtnBackwardTxt == null) {
        break missingId;
      }

      id = R.id.player_btn_close;
      FrameLayout playerBtnClose = (FrameLayout) rootView.findViewById(id);
      if (playerBtnClose == null) {
        break missingId;
      }

      id = R.id.player_btn_forward;
      FrameLayout playerBtnForward = (FrameLayout) rootView.findViewById(id);
      if (playerBtnForward == null) {
        break missingId;
      }

      id = R.id.player_btn_forward_txt;
      AppCompatTextView playerBtnForwardTxt = (AppCompatTextView) rootView.findViewById(id);
      if (playerBtnForwardTxt == null) {
        break missingId;
      }

      id = R.id.player_btn_like;
      AppCompatImageView playerBtnLike = (AppCompatImageView) rootView.findViewById(id);
      if (playerBtnLike == null) {
        break missingId;
      }

      id = R.id.player_btn_media_route;
      FrameLayout playerBtnMediaRoute = (FrameLayout) rootView.findViewById(id);
      if (playerBtnMediaRoute == null) {
        break missingId;
      }

      id = R.id.player_btn_next;
      AppCompatImageView playerBtnNext = (AppCompatImageView) rootView.findViewById(id);
      if (playerBtnNext == null) {
        break missingId;
      }

      id = R.id.player_btn_options;
      FrameLayout playerBtnOptions = (FrameLayout) rootView.findViewById(id);
      if (playerBtnOptions == null) {
        break missingId;
      }

      id = R.id.player_btn_play;
      AppCompatImageView playerBtnPlay = (AppCompatImageView) rootView.findViewById(id);
      if (playerBtnPlay == null) {
        break missingId;
      }

      id = R.id.player_btn_playlist;
      AppCompatImageView playerBtnPlaylist = (AppCompatImageView) rootView.findViewById(id);
      if (playerBtnPlaylist == null) {
        break missingId;
      }

      id = R.id.player_btn_previous;
      AppCompatImageView playerBtnPrevious = (AppCompatImageView) rootView.findViewById(id);
      if (playerBtnPrevious == null) {
        break missingId;
      }

      id = R.id.player_btn_retry;
      AppCompatImageView playerBtnRetry = (AppCompatImageView) rootView.findViewById(id);
      if (playerBtnRetry == null) {
        break missingId;
      }

      id = R.id.player_btn_settings;
      AppCompatImageView playerBtnSettings = (AppCompatImageView) rootView.findViewById(id);
      if (playerBtnSettings == null) {
        break missingId;
      }

      id = R.id.player_btn_share;
      AppCompatImageView playerBtnShare = (AppCompatImageView) rootView.findViewById(id);
      if (playerBtnShare == null) {
        break missingId;
      }

      id = R.id.player_buttons;
      LinearLayout playerButtons = (LinearLayout) rootView.findViewById(id);
      if (playerButtons == null) {
        break missingId;
      }

      id = R.id.player_controls;
      ConstraintLayout playerControls = (ConstraintLayout) rootView.findViewById(id);
      if (playerControls == null) {
        break missingId;
      }

      id = R.id.player_display;
      ConstraintLayout playerDisplay = (ConstraintLayout) rootView.findViewById(id);
      if (playerDisplay == null) {
        break missingId;
      }

      id = R.id.player_display_logo;
      AppCompatImageView playerDisplayLogo = (AppCompatImageView) rootView.findViewById(id);
      if (playerDisplayLogo == null) {
        break missingId;
      }

      id = R.id.player_failed;
      FrameLayout playerFailed = (FrameLayout) rootView.findViewById(id);
      if (playerFailed == null) {
        break missingId;
      }

      id = R.id.player_info;
      ConstraintLayout playerInfo = (ConstraintLayout) rootView.findViewById(id);
      if (playerInfo == null) {
        break missingId;
      }

      id = R.id.player_loading;
      FrameLayout playerLoading = (FrameLayout) rootView.findViewById(id);
      if (playerLoading == null) {
        break missingId;
      }

      id = R.id.player_media_route;
      // This cast requires the layout to use the androidx MediaRouteButton class, not a plain
      // button or a FrameLayout.
      MediaRouteButton playerMediaRoute = (MediaRouteButton) rootView.findViewById(id);
      if (playerMediaRoute == null) {
        break missingId;
      }

      id = R.id.player_post_title;
      AppCompatTextView playerPostTitle = (AppCompatTextView) rootView.findViewById(id);
      if (playerPostTitle == null) {
        break missingId;
      }

      id = R.id.player_progress_txt;
      AppCompatTextView playerProgressTxt = (AppCompatTextView) rootView.findViewById(id);
      if (playerProgressTxt == null) {
        break missingId;
      }

      id = R.id.player_remained_txt;
      AppCompatTextView playerRemainedTxt = (AppCompatTextView) rootView.findViewById(id);
      if (playerRemainedTxt == null) {
        break missingId;
      }

      id = R.id.player_seekbar;
      AppCompatSeekBar playerSeekbar = (AppCompatSeekBar) rootView.findViewById(id);
      if (playerSeekbar == null) {
        break missingId;
      }

      id = R.id.player_slider;
      ConstraintLayout playerSlider = (ConstraintLayout) rootView.findViewById(id);
      if (playerSlider == null) {
        break missingId;
      }

      id = R.id.player_user_title;
      AppCompatTextView playerUserTitle = (AppCompatTextView) rootView.findViewById(id);
      if (playerUserTitle == null) {
        break missingId;
      }

      // Casts rootView itself to ConstraintLayout, so passing a child view or a parent container
      // fails here even if all the ids were found beneath it.
      return new FragmentGeneralPlayerBinding((ConstraintLayout) rootView, playerBtnBackward,
          playerBtnBackwardTxt, playerBtnClose, playerBtnForward, playerBtnForwardTxt,
          playerBtnLike, playerBtnMediaRoute, playerBtnNext, playerBtnOptions, playerBtnPlay,
          playerBtnPlaylist, playerBtnPrevious, playerBtnRetry, playerBtnSettings, playerBtnShare,
          playerButtons, playerControls, playerDisplay, playerDisplayLogo, playerFailed, playerInfo,
          playerLoading, playerMediaRoute, playerPostTitle, playerProgressTxt, playerRemainedTxt,
          playerSeekbar, playerSlider, playerUserTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message carries the resource
    // name, not as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
