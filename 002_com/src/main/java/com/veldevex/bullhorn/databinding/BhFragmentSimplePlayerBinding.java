/*
 * Gives typed, direct references to the views of the bh_fragment_simple_player layout, so callers
 * can reach each control without doing their own lookups. The inflate overloads build the view
 * tree from that layout and pass its root to bind. bind looks up each id beneath the root in a
 * fixed order, stops at the first required view that is absent and reports it by resource name;
 * otherwise it hands every found view to the private constructor. Every field is final, so a
 * binding mirrors one inflated tree for its whole life, and of the listed views only
 * playerSliderEmpty may be null.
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
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.player.fragment.player.transcript.PlayerTranscriptLayout;
import com.veldevex.bullhorn.ui.player.fragment.player.view.PlayerVideoLayout;
import com.veldevex.bullhorn.ui.view.PictureLogoView;

/**
 * Each public field is filled once by bind and points into the tree whose root getRoot returns;
 * the class attaches no listeners and keeps no state beyond these references.
 */
public final class BhFragmentSimplePlayerBinding implements ViewBinding {
  /**
   * The tree's top view, cast to ConstraintLayout in bind; it is private and reached through
   * getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The FrameLayout fields named playerBtn are whatever views carry those ids in the layout; the
   * binding only stores them and sets no click handling.
   */
  @NonNull
  public final FrameLayout playerBtnBackward;

  @NonNull
  public final FrameLayout playerBtnClose;

  @NonNull
  public final FrameLayout playerBtnForward;

  @NonNull
  public final FrameLayout playerBtnFullscreen;

  @NonNull
  public final FrameLayout playerBtnMediaRoute;

  @NonNull
  public final FrameLayout playerBtnOptions;

  @NonNull
  public final FrameLayout playerBtnPlay;

  @NonNull
  public final AppCompatImageView playerBtnPlayIcon;

  @NonNull
  public final FrameLayout playerBtnPlaybackSpeed;

  @NonNull
  public final FrameLayout playerBtnPlaylist;

  /**
   * Typed as AppCompatImageView rather than FrameLayout like most playerBtn fields, so the view
   * with this id must be of that class or bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView playerBtnRetry;

  @NonNull
  public final FrameLayout playerBtnSleepTimer;

  @NonNull
  public final FrameLayout playerBtnTranscript;

  @NonNull
  public final LinearLayout playerBtnYoutube;

  @NonNull
  public final LinearLayout playerButtons;

  @NonNull
  public final ConstraintLayout playerControls;

  @NonNull
  public final ConstraintLayout playerDisplay;

  @NonNull
  public final FrameLayout playerDisplayLive;

  @NonNull
  public final PictureLogoView playerDisplayLogo;

  @NonNull
  public final PlayerTranscriptLayout playerDisplayTranscript;

  @NonNull
  public final PlayerVideoLayout playerDisplayVideo;

  @NonNull
  public final FrameLayout playerFailed;

  @NonNull
  public final LinearLayout playerInfo;

  @NonNull
  public final FrameLayout playerLoading;

  /**
   * Only stored here; bind configures nothing on it, so any route selector has to be set by
   * whoever uses the binding.
   */
  @NonNull
  public final MediaRouteButton playerMediaRoute;

  @NonNull
  public final AppCompatTextView playerPlaybackSpeed;

  @NonNull
  public final AppCompatTextView playerPostTitle;

  @NonNull
  public final AppCompatTextView playerProgressTxt;

  @NonNull
  public final AppCompatTextView playerRemainedTxt;

  /**
   * bind sets no range or progress on the seek bar; it is handed over exactly as the layout
   * defines it.
   */
  @NonNull
  public final AppCompatSeekBar playerSeekbar;

  @NonNull
  public final ConstraintLayout playerSlider;

  /**
   * The one optional view: bind stores whatever its lookup returns without a null check, so this
   * is null whenever the bound tree has no view with the player_slider_empty id, and callers must
   * check it before use.
   */
  @Nullable
  public final View playerSliderEmpty;

  @NonNull
  public final AppCompatTextView playerUserTitle;

  @NonNull
  public final AppCompatImageView socialIcon;

  @NonNull
  public final AppCompatTextView socialTitle;

  /**
   * Reached only from bind after every required lookup has succeeded; it just copies each argument
   * into its matching field.
   */
  private BhFragmentSimplePlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout playerBtnBackward, @NonNull FrameLayout playerBtnClose,
      @NonNull FrameLayout playerBtnForward, @NonNull FrameLayout playerBtnFullscreen,
      @NonNull FrameLayout playerBtnMediaRoute, @NonNull FrameLayout playerBtnOptions,
      @NonNull FrameLayout playerBtnPlay, @NonNull AppCompatImageView playerBtnPlayIcon,
      @NonNull FrameLayout playerBtnPlaybackSpeed, @NonNull FrameLayout playerBtnPlaylist,
      @NonNull AppCompatImageView playerBtnRetry, @NonNull FrameLayout playerBtnSleepTimer,
      @NonNull FrameLayout playerBtnTranscript, @NonNull LinearLayout playerBtnYoutube,
      @NonNull LinearLayout playerButtons, @NonNull ConstraintLayout playerControls,
      @NonNull ConstraintLayout playerDisplay, @NonNull FrameLayout playerDisplayLive,
      @NonNull PictureLogoView playerDisplayLogo,
      @NonNull PlayerTranscriptLayout playerDisplayTranscript,
      @NonNull PlayerVideoLayout playerDisplayVideo, @NonNull FrameLayout playerFailed,
      @NonNull LinearLayout playerInfo, @NonNull FrameLayout playerLoading,
      @NonNull MediaRouteButton playerMediaRoute, @NonNull AppCompatTextView playerPlaybackSpeed,
      @NonNull AppCompatTextView playerPostTitle, @NonNull AppCompatTextView playerProgressTxt,
      @NonNull AppCompatTextView playerRemainedTxt, @NonNull AppCompatSeekBar playerSeekbar,
      @NonNull ConstraintLayout playerSlider, @Nullable View playerSliderEmpty,
      @NonNull AppCompatTextView playerUserTitle, @NonNull AppCompatImageView socialIcon,
      @NonNull AppCompatTextView socialTitle) {
    this.rootView = rootView;
    this.playerBtnBackward = playerBtnBackward;
    this.playerBtnClose = playerBtnClose;
    this.playerBtnForward = playerBtnForward;
    this.playerBtnFullscreen = playerBtnFullscreen;
    this.playerBtnMediaRoute = playerBtnMediaRoute;
    this.playerBtnOptions = playerBtnOptions;
    this.playerBtnPlay = playerBtnPlay;
    this.playerBtnPlayIcon = playerBtnPlayIcon;
    this.playerBtnPlaybackSpeed = playerBtnPlaybackSpeed;
    this.playerBtnPlaylist = playerBtnPlaylist;
    this.playerBtnRetry = playerBtnRetry;
    this.playerBtnSleepTimer = playerBtnSleepTimer;
    this.playerBtnTranscript = playerBtnTranscript;
    this.playerBtnYoutube = playerBtnYoutube;
    this.playerButtons = playerButtons;
    this.playerControls = playerControls;
    this.playerDisplay = playerDisplay;
    this.playerDisplayLive = playerDisplayLive;
    this.playerDisplayLogo = playerDisplayLogo;
    this.playerDisplayTranscript = playerDisplayTranscript;
    this.playerDisplayVideo = playerDisplayVideo;
    this.playerFailed = playerFailed;
    this.playerInfo = playerInfo;
    this.playerLoading = playerLoading;
    this.playerMediaRoute = playerMediaRoute;
    this.playerPlaybackSpeed = playerPlaybackSpeed;
    this.playerPostTitle = playerPostTitle;
    this.playerProgressTxt = playerProgressTxt;
    this.playerRemainedTxt = playerRemainedTxt;
    this.playerSeekbar = playerSeekbar;
    this.playerSlider = playerSlider;
    this.playerSliderEmpty = playerSliderEmpty;
    this.playerUserTitle = playerUserTitle;
    this.socialIcon = socialIcon;
    this.socialTitle = socialTitle;
  }

  /**
   * Returns the same ConstraintLayout that bind received, not a copy or a wrapper.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No-parent form: with a null parent, LayoutInflater gives the root no layout params from a
   * container, and the result is attached nowhere, so the caller must add it itself.
   */
  @NonNull
  public static BhFragmentSimplePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhFragmentSimplePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while still giving false lets LayoutInflater build the root's layout params
    // from parent without attaching it; attaching by hand below keeps the returned view the
    // layout's own root, whereas inflating with true would return parent instead.
    View root = inflater.inflate(R.layout.bh_fragment_simple_player, parent, false);
    // Setting attachToParent to true requires a non-null parent, because the root is added to it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a required view is missing the exception comes only
    // once the root is already inside parent.
    return bind(root);
  }

  /**
   * Works on any tree built from this layout, not only one from inflate; rootView must be a
   * ConstraintLayout, or the cast in the final return throws ClassCastException.
   */
  @NonNull
  public static BhFragmentSimplePlayerBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id left in "id".
    int id;
    // The labeled block is a single exit: any required lookup that returns null breaks to the code
    // after the block, and only when all succeed does the return inside it run. Checks run in the
    // order written, so if both player_btn_close and player_loading were absent, id would still
    // hold player_btn_close at the break, and that is the name reported.
    missingId: {
      id = R.id.player_btn_backward;
      // findChildViewById searches beneath rootView and its result is cast to the local's declared
      // type, so a view that has this id but a different class fails with ClassCastException
      // rather than coming back null.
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

      id = R.id.player_btn_fullscreen;
      FrameLayout playerBtnFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnFullscreen == null) {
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
      FrameLayout playerBtnPlay = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnPlay == null) {
        break missingId;
      }

      id = R.id.player_btn_play_icon;
      AppCompatImageView playerBtnPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnPlayIcon == null) {
        break missingId;
      }

      id = R.id.player_btn_playback_speed;
      FrameLayout playerBtnPlaybackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.player_btn_playlist;
      FrameLayout playerBtnPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnPlaylist == null) {
        break missingId;
      }

      id = R.id.player_btn_retry;
      AppCompatImageView playerBtnRetry = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnRetry == null) {
        break missingId;
      }

      id = R.id.player_btn_sleep_timer;
      FrameLayout playerBtnSleepTimer = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnSleepTimer == null) {
        break missingId;
      }

      id = R.id.player_btn_transcript;
      FrameLayout playerBtnTranscript = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnTranscript == null) {
        break missingId;
      }

      id = R.id.player_btn_youtube;
      LinearLayout playerBtnYoutube = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnYoutube == null) {
        break missingId;
      }

      id = R.id.player_buttons;
      LinearLayout playerButtons = ViewBindings.findChildViewById(rootView, id);
      if (playerButtons == null) {
        break missingId;
      }

      id = R.id.player_controls;
      ConstraintLayout playerControls = ViewBindings.findChildViewById(rootView, id);
      if (playerControls == null) {
        break missingId;
      }

      id = R.id.player_display;
      ConstraintLayout playerDisplay = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplay == null) {
        break missingId;
      }

      id = R.id.player_display_live;
      FrameLayout playerDisplayLive = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplayLive == null) {
        break missingId;
      }

      id = R.id.player_display_logo;
      PictureLogoView playerDisplayLogo = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplayLogo == null) {
        break missingId;
      }

      id = R.id.player_display_transcript;
      PlayerTranscriptLayout playerDisplayTranscript = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplayTranscript == null) {
        break missingId;
      }

      id = R.id.player_display_video;
      PlayerVideoLayout playerDisplayVideo = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplayVideo == null) {
        break missingId;
      }

      id = R.id.player_failed;
      FrameLayout playerFailed = ViewBindings.findChildViewById(rootView, id);
      if (playerFailed == null) {
        break missingId;
      }

      id = R.id.player_info;
      LinearLayout playerInfo = ViewBindings.findChildViewById(rootView, id);
      if (playerInfo == null) {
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

      id = R.id.player_playback_speed;
      AppCompatTextView playerPlaybackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (playerPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.player_post_title;
      AppCompatTextView playerPostTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerPostTitle == null) {
        break missingId;
      }

      id = R.id.player_progress_txt;
      AppCompatTextView playerProgressTxt = ViewBindings.findChildViewById(rootView, id);
      if (playerProgressTxt == null) {
        break missingId;
      }

      id = R.id.player_remained_txt;
      AppCompatTextView playerRemainedTxt = ViewBindings.findChildViewById(rootView, id);
      if (playerRemainedTxt == null) {
        break missingId;
      }

      id = R.id.player_seekbar;
      AppCompatSeekBar playerSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (playerSeekbar == null) {
        break missingId;
      }

      id = R.id.player_slider;
      ConstraintLayout playerSlider = ViewBindings.findChildViewById(rootView, id);
      if (playerSlider == null) {
        break missingId;
      }

      // Looked up but not checked: a null result is kept and stored in the nullable field, and id
      // is overwritten on the next step, so this id can never be the one reported as missing.
      id = R.id.player_slider_empty;
      View playerSliderEmpty = ViewBindings.findChildViewById(rootView, id);

      id = R.id.player_user_title;
      AppCompatTextView playerUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerUserTitle == null) {
        break missingId;
      }

      id = R.id.social_icon;
      AppCompatImageView socialIcon = ViewBindings.findChildViewById(rootView, id);
      if (socialIcon == null) {
        break missingId;
      }

      id = R.id.social_title;
      AppCompatTextView socialTitle = ViewBindings.findChildViewById(rootView, id);
      if (socialTitle == null) {
        break missingId;
      }

      // Reached only when every required lookup above returned a view; rootView is cast here
      // because the layout's top view is declared as a ConstraintLayout field.
      return new BhFragmentSimplePlayerBinding((ConstraintLayout) rootView, playerBtnBackward,
          playerBtnClose, playerBtnForward, playerBtnFullscreen, playerBtnMediaRoute, playerBtnOptions,
          playerBtnPlay, playerBtnPlayIcon, playerBtnPlaybackSpeed, playerBtnPlaylist, playerBtnRetry,
          playerBtnSleepTimer, playerBtnTranscript, playerBtnYoutube, playerButtons, playerControls,
          playerDisplay, playerDisplayLive, playerDisplayLogo, playerDisplayTranscript,
          playerDisplayVideo, playerFailed, playerInfo, playerLoading, playerMediaRoute,
          playerPlaybackSpeed, playerPostTitle, playerProgressTxt, playerRemainedTxt, playerSeekbar,
          playerSlider, playerSliderEmpty, playerUserTitle, socialIcon, socialTitle);
    }
    // Turns the numeric id left by the failing step into its name, in the package:type/entry form
    // that Resources.getResourceName returns, so the message names the missing view instead of
    // showing a bare int.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown rather than returned as null, so callers never receive a half-filled
    // binding; the message is the fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
