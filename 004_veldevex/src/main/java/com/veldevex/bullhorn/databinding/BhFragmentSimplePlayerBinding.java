/*
 * Holds typed references to the views of the bh_fragment_simple_player layout, so callers can use
 * them without their own id lookups. Both inflate overloads end in bind. bind resolves thirty-two
 * child ids one after another and passes them, with the root, to the private constructor, and the
 * finished object never changes. A binding is produced only when every id is found. Otherwise bind
 * throws a NullPointerException naming the first missing id, so no field is ever left null.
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

public final class BhFragmentSimplePlayerBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. It is private so callers reach it only
   * through that method, and bind's cast guarantees it is a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout playerBtnBackward;

  @NonNull
  public final FrameLayout playerBtnClose;

  @NonNull
  public final FrameLayout playerBtnForward;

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
  public final AppCompatImageView playerDisplayLogo;

  /**
   * Typed as the app's own PlayerTranscriptLayout, so the layout must declare that class for this
   * id or the typed assignment in bind fails.
   */
  @NonNull
  public final PlayerTranscriptLayout playerDisplayTranscript;

  @NonNull
  public final FrameLayout playerFailed;

  @NonNull
  public final LinearLayout playerInfo;

  @NonNull
  public final FrameLayout playerLoading;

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

  @NonNull
  public final AppCompatTextView playerUserTitle;

  @NonNull
  public final AppCompatImageView socialIcon;

  @NonNull
  public final AppCompatTextView socialTitle;

  /**
   * Private, so an instance can only come from bind, which has already checked every argument for
   * null. Arguments arrive in field order and are stored without further checks.
   */
  private BhFragmentSimplePlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout playerBtnBackward, @NonNull FrameLayout playerBtnClose,
      @NonNull FrameLayout playerBtnForward, @NonNull FrameLayout playerBtnMediaRoute,
      @NonNull FrameLayout playerBtnOptions, @NonNull FrameLayout playerBtnPlay,
      @NonNull AppCompatImageView playerBtnPlayIcon,
      @NonNull FrameLayout playerBtnPlaybackSpeed, @NonNull FrameLayout playerBtnPlaylist,
      @NonNull AppCompatImageView playerBtnRetry, @NonNull FrameLayout playerBtnSleepTimer,
      @NonNull FrameLayout playerBtnTranscript, @NonNull LinearLayout playerBtnYoutube,
      @NonNull LinearLayout playerButtons, @NonNull ConstraintLayout playerControls,
      @NonNull ConstraintLayout playerDisplay, @NonNull FrameLayout playerDisplayLive,
      @NonNull AppCompatImageView playerDisplayLogo,
      @NonNull PlayerTranscriptLayout playerDisplayTranscript, @NonNull FrameLayout playerFailed,
      @NonNull LinearLayout playerInfo, @NonNull FrameLayout playerLoading,
      @NonNull MediaRouteButton playerMediaRoute, @NonNull AppCompatTextView playerPlaybackSpeed,
      @NonNull AppCompatTextView playerPostTitle, @NonNull AppCompatTextView playerProgressTxt,
      @NonNull AppCompatTextView playerRemainedTxt, @NonNull AppCompatSeekBar playerSeekbar,
      @NonNull ConstraintLayout playerSlider, @NonNull AppCompatTextView playerUserTitle,
      @NonNull AppCompatImageView socialIcon, @NonNull AppCompatTextView socialTitle) {
    this.rootView = rootView;
    this.playerBtnBackward = playerBtnBackward;
    this.playerBtnClose = playerBtnClose;
    this.playerBtnForward = playerBtnForward;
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
    this.playerUserTitle = playerUserTitle;
    this.socialIcon = socialIcon;
    this.socialTitle = socialTitle;
  }

  /**
   * Returns the narrower ConstraintLayout type rather than View, which the ViewBinding interface
   * allows through a covariant return.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. LayoutInflater then has no ViewGroup to build LayoutParams from, so
   * the root's layout_ attributes are not applied until the view is added to a container.
   */
  @NonNull
  public static BhFragmentSimplePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhFragmentSimplePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when the caller asked to attach. parent is still
    // used to build LayoutParams, while attaching is done by hand below, so the returned root is
    // the layout's own root and not parent.
    View root = inflater.inflate(R.layout.bh_fragment_simple_player, parent, false);
    // A null parent with attachToParent true reaches addView on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws with the root already added to parent.
    return bind(root);
  }

  /**
   * Works on a view inflated elsewhere as well as on the result of inflate. rootView must be a
   * ConstraintLayout, or the cast in the final return throws ClassCastException, though only after
   * every lookup has succeeded.
   */
  @NonNull
  public static BhFragmentSimplePlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path. The success path
    // returns from inside the block, so the code after it runs only after a break.
    missingId: {
      // id is assigned before each lookup so that, after a break, it still holds the id that
      // failed. Lookups run in this fixed order, so only the first missing id is reported: if both
      // player_btn_close and social_title are absent, the message names player_btn_close.
      id = R.id.player_btn_backward;
      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment. A view with this id but a different class throws ClassCastException instead of
      // taking the missing-id path.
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
      AppCompatImageView playerDisplayLogo = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplayLogo == null) {
        break missingId;
      }

      id = R.id.player_display_transcript;
      PlayerTranscriptLayout playerDisplayTranscript = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplayTranscript == null) {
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
      // MediaRouteButton comes from AndroidX mediarouter, so the layout must use that class, and
      // not a framework route button, for this id.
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

      // Reached only when all thirty-two lookups returned views. Argument order must match the
      // constructor's parameter list: many neighbours share a type, such as the FrameLayout
      // buttons, so swapping two of them would still compile but bind the wrong views.
      return new BhFragmentSimplePlayerBinding((ConstraintLayout) rootView, playerBtnBackward,
          playerBtnClose, playerBtnForward, playerBtnMediaRoute, playerBtnOptions, playerBtnPlay,
          playerBtnPlayIcon, playerBtnPlaybackSpeed, playerBtnPlaylist, playerBtnRetry,
          playerBtnSleepTimer, playerBtnTranscript, playerBtnYoutube, playerButtons, playerControls,
          playerDisplay, playerDisplayLive, playerDisplayLogo, playerDisplayTranscript, playerFailed,
          playerInfo, playerLoading, playerMediaRoute, playerPlaybackSpeed, playerPostTitle,
          playerProgressTxt, playerRemainedTxt, playerSeekbar, playerSlider, playerUserTitle,
          socialIcon, socialTitle);
    }
    // Turns the failing integer id back into its resource name for the message, in the
    // package:id/name form, for example ending in id/player_seekbar.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block. The local String named missingId does
    // not clash with the block label, because Java keeps labels in a separate namespace from
    // variables.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
