/*
 * Collects the views of the bh_fragment_simple_player layout into one object of typed final
 * fields, so callers reach each player control directly instead of looking it up by id. A caller
 * either inflates the layout through one of the two inflate methods, which both end in bind, or
 * passes an already inflated root straight to bind. bind looks up every child id in a fixed order,
 * keeping the id being searched in a single local. It then either builds the object from all the
 * views or throws, naming the first id it could not find. Apart from playerSliderEmpty, which may
 * be null, every view field refers to a view that was found.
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
 * Instances come only from bind, because the constructor is private; the fields point at views
 * inside the root passed to bind and are never reassigned after construction.
 */
public final class BhFragmentSimplePlayerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same view object that was passed to bind,
   * cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Most player_btn fields are FrameLayout containers; the exceptions are playerBtnPlayIcon and
   * playerBtnRetry, which are image views, and playerBtnYoutube, which is a LinearLayout.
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
  public final FrameLayout playerBtnPip;

  @NonNull
  public final FrameLayout playerBtnPlay;

  /**
   * Typed as an image view, unlike playerBtnPlay, which is the FrameLayout found under its own
   * separate id.
   */
  @NonNull
  public final AppCompatImageView playerBtnPlayIcon;

  @NonNull
  public final FrameLayout playerBtnPlaybackSpeed;

  @NonNull
  public final FrameLayout playerBtnPlaylist;

  /**
   * The only player_btn field besides playerBtnPlayIcon that bind looks up as an
   * AppCompatImageView instead of a container.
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

  /**
   * These two fields use view classes from this app's own ui package; if the layout put a
   * different class at their ids, the assignment in bind would fail with a ClassCastException
   * rather than a null.
   */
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
   * A MediaRouteButton from the androidx mediarouter library, held apart from playerBtnMediaRoute,
   * which is a FrameLayout under a different id.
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

  @NonNull
  public final AppCompatSeekBar playerSeekbar;

  @NonNull
  public final ConstraintLayout playerSlider;

  /**
   * The one field marked Nullable, because bind stores whatever the lookup returns without
   * checking it; callers must test it for null before use.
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
   * Takes the root and then every view in the same order the fields are declared; being private,
   * it runs only after bind has checked each required view.
   */
  private BhFragmentSimplePlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout playerBtnBackward, @NonNull FrameLayout playerBtnClose,
      @NonNull FrameLayout playerBtnForward, @NonNull FrameLayout playerBtnFullscreen,
      @NonNull FrameLayout playerBtnMediaRoute, @NonNull FrameLayout playerBtnOptions,
      @NonNull FrameLayout playerBtnPip, @NonNull FrameLayout playerBtnPlay,
      @NonNull AppCompatImageView playerBtnPlayIcon,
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
    this.playerBtnPip = playerBtnPip;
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
   * Meets the ViewBinding contract by returning the root passed into bind, typed as
   * ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attaching; with a null parent the
   * inflater has no container to build layout params for the root from.
   */
  @NonNull
  public static BhFragmentSimplePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must not be null when attachToParent is true, because the attach step
   * calls addView on it.
   */
  @NonNull
  public static BhFragmentSimplePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root layout params suited to that container, while
    // the constant false makes it return the layout root itself rather than parent; attaching is
    // then done by hand below.
    View root = inflater.inflate(R.layout.bh_fragment_simple_player, parent, false);
    // Attaching happens before bind, so if bind throws for a missing view, root has already been
    // added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate forms finish here, so a missing required view is reported the same way
    // whichever entry point was used.
    return bind(root);
  }

  /**
   * Precondition: rootView must be the root of this layout and a ConstraintLayout; the views are
   * searched for among its descendants.
   */
  @NonNull
  public static BhFragmentSimplePlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed null check breaks out of this labeled block to the throw below; the return at
    // its end is the only way out of the method without an exception. Because id is reassigned
    // before each lookup, it still holds the id that failed when the block is left.
    missingId: {
      id = R.id.player_btn_backward;
      // Lookups run in field order and stop at the first missing view; for example, if
      // player_btn_close is absent, the block is left at the second check and no later ids are
      // searched.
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

      id = R.id.player_btn_pip;
      FrameLayout playerBtnPip = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnPip == null) {
        break missingId;
      }

      id = R.id.player_btn_play;
      FrameLayout playerBtnPlay = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnPlay == null) {
        break missingId;
      }

      // The variable's declared type sets the cast applied to the generic result of
      // findChildViewById; the same holds for each lookup below.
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

      // No null check follows, so a layout without player_slider_empty still binds and the field
      // is simply null.
      id = R.id.player_slider_empty;
      View playerSliderEmpty = ViewBindings.findChildViewById(rootView, id);

      // Checking resumes here; the missing-view rule applies again to every lookup from this one
      // to the end of the block.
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

      // Reached only when every required lookup returned a view; the cast of rootView is the last
      // step that can fail, with a ClassCastException if the root is not a ConstraintLayout.
      return new BhFragmentSimplePlayerBinding((ConstraintLayout) rootView, playerBtnBackward,
          playerBtnClose, playerBtnForward, playerBtnFullscreen, playerBtnMediaRoute,
          playerBtnOptions, playerBtnPip, playerBtnPlay, playerBtnPlayIcon, playerBtnPlaybackSpeed,
          playerBtnPlaylist, playerBtnRetry, playerBtnSleepTimer, playerBtnTranscript,
          playerBtnYoutube, playerButtons, playerControls, playerDisplay, playerDisplayLive,
          playerDisplayLogo, playerDisplayTranscript, playerDisplayVideo, playerFailed, playerInfo,
          playerLoading, playerMediaRoute, playerPlaybackSpeed, playerPostTitle, playerProgressTxt,
          playerRemainedTxt, playerSeekbar, playerSlider, playerSliderEmpty, playerUserTitle,
          socialIcon, socialTitle);
    }
    // Converts the numeric id left by the failed check into its full resource name, in the form
    // package:id/entry, such as one ending in id/player_btn_close, so the message names the view
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers always receive a binding whose required
    // fields are set, or an exception that names the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
