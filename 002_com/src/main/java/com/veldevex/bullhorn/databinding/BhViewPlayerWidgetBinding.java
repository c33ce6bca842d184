/*
 * Binds the player widget layout directly into an existing parent: inflate adds the layout's views
 * to the given ViewGroup and then binds that same parent. As a result, getRoot returns the
 * caller's container rather than a new view. bind looks up the close, play, loading, remind and
 * retry buttons, two icons, the button row, the logo and the title by id in a fixed order. It
 * throws a NullPointerException naming the first one it cannot find. The root is kept as a plain
 * View and is never cast.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.PictureLogoView;

public final class BhViewPlayerWidgetBinding implements ViewBinding {
  /**
   * When built by inflate, this is the parent passed in, not a view created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout playerBtnClose;

  @NonNull
  public final AppCompatImageView playerBtnCloseIcon;

  @NonNull
  public final FrameLayout playerBtnLoading;

  @NonNull
  public final FrameLayout playerBtnPlay;

  @NonNull
  public final AppCompatImageView playerBtnPlayIcon;

  @NonNull
  public final FrameLayout playerBtnRemind;

  @NonNull
  public final FrameLayout playerBtnRetry;

  @NonNull
  public final LinearLayout playerButtons;

  @NonNull
  public final PictureLogoView playerLogo;

  @NonNull
  public final AppCompatTextView playerTitle;

  private BhViewPlayerWidgetBinding(@NonNull View rootView,
      @NonNull FrameLayout playerBtnClose, @NonNull AppCompatImageView playerBtnCloseIcon,
      @NonNull FrameLayout playerBtnLoading, @NonNull FrameLayout playerBtnPlay,
      @NonNull AppCompatImageView playerBtnPlayIcon, @NonNull FrameLayout playerBtnRemind,
      @NonNull FrameLayout playerBtnRetry, @NonNull LinearLayout playerButtons,
      @NonNull PictureLogoView playerLogo, @NonNull AppCompatTextView playerTitle) {
    this.rootView = rootView;
    this.playerBtnClose = playerBtnClose;
    this.playerBtnCloseIcon = playerBtnCloseIcon;
    this.playerBtnLoading = playerBtnLoading;
    this.playerBtnPlay = playerBtnPlay;
    this.playerBtnPlayIcon = playerBtnPlayIcon;
    this.playerBtnRemind = playerBtnRemind;
    this.playerBtnRetry = playerBtnRetry;
    this.playerButtons = playerButtons;
    this.playerLogo = playerLogo;
    this.playerTitle = playerTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BhViewPlayerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check throws a NullPointerException with the message "parent" before inflating,
    // since the inflated views need a parent to be added to.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent and returns parent, so the
    // result is ignored and bind is called on parent itself.
    inflater.inflate(R.layout.bh_view_player_widget, parent);
    // Binding parent means the ids are searched among all of parent's children, including any it
    // had before this call.
    return bind(parent);
  }

  @NonNull
  public static BhViewPlayerWidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    missingId: {
      // Order is close, close icon, loading, play, play icon, remind, retry, button row, logo,
      // title; for example, with player_btn_retry absent, the six views found before it are
      // dropped and the error names player_btn_retry.
      id = R.id.player_btn_close;
      FrameLayout playerBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnClose == null) {
        break missingId;
      }

      id = R.id.player_btn_close_icon;
      AppCompatImageView playerBtnCloseIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnCloseIcon == null) {
        break missingId;
      }

      id = R.id.player_btn_loading;
      FrameLayout playerBtnLoading = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnLoading == null) {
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

      id = R.id.player_btn_remind;
      FrameLayout playerBtnRemind = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnRemind == null) {
        break missingId;
      }

      id = R.id.player_btn_retry;
      FrameLayout playerBtnRetry = ViewBindings.findChildViewById(rootView, id);
      if (playerBtnRetry == null) {
        break missingId;
      }

      id = R.id.player_buttons;
      LinearLayout playerButtons = ViewBindings.findChildViewById(rootView, id);
      if (playerButtons == null) {
        break missingId;
      }

      id = R.id.player_logo;
      PictureLogoView playerLogo = ViewBindings.findChildViewById(rootView, id);
      if (playerLogo == null) {
        break missingId;
      }

      id = R.id.player_title;
      AppCompatTextView playerTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerTitle == null) {
        break missingId;
      }

      // No cast is needed because the root type is View, so bind accepts any view that contains
      // views with all ten ids.
      return new BhViewPlayerWidgetBinding(rootView, playerBtnClose, playerBtnCloseIcon,
          playerBtnLoading, playerBtnPlay, playerBtnPlayIcon, playerBtnRemind, playerBtnRetry,
          playerButtons, playerLogo, playerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
