/*
 * Holds typed references to the views of the view_player_widget layout: a row of button frames
 * with their icons, plus a separate icon and title. This layout has no root of its own. inflate
 * adds its content straight into a parent the caller supplies, and that parent becomes the
 * binding's root, so bind searches the parent's subtree. bind checks ten ids in a fixed order and
 * throws a NullPointerException naming the first one it cannot find.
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

public final class ViewPlayerWidgetBinding implements ViewBinding {
  /**
   * This is the view passed to bind; after inflate it is the caller's parent, not a view created
   * by this layout.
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
  public final AppCompatImageView playerIcon;

  @NonNull
  public final AppCompatTextView playerTitle;

  private ViewPlayerWidgetBinding(@NonNull View rootView, @NonNull FrameLayout playerBtnClose,
      @NonNull AppCompatImageView playerBtnCloseIcon, @NonNull FrameLayout playerBtnLoading,
      @NonNull FrameLayout playerBtnPlay, @NonNull AppCompatImageView playerBtnPlayIcon,
      @NonNull FrameLayout playerBtnRemind, @NonNull FrameLayout playerBtnRetry,
      @NonNull LinearLayout playerButtons, @NonNull AppCompatImageView playerIcon,
      @NonNull AppCompatTextView playerTitle) {
    this.rootView = rootView;
    this.playerBtnClose = playerBtnClose;
    this.playerBtnCloseIcon = playerBtnCloseIcon;
    this.playerBtnLoading = playerBtnLoading;
    this.playerBtnPlay = playerBtnPlay;
    this.playerBtnPlayIcon = playerBtnPlayIcon;
    this.playerBtnRemind = playerBtnRemind;
    this.playerBtnRetry = playerBtnRetry;
    this.playerButtons = playerButtons;
    this.playerIcon = playerIcon;
    this.playerTitle = playerTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPlayerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so this check is what rejects a null
    // parent. Without a parent there is no root to return, because the layout's content is merged
    // into it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent. Its return value is
    // ignored, and the binding is then built over parent.
    inflater.inflate(R.layout.view_player_widget, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPlayerWidgetBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by name below.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several are missing, since
      // only the first missing one reaches the exception.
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

      id = R.id.player_icon;
      AppCompatImageView playerIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerIcon == null) {
        break missingId;
      }

      id = R.id.player_title;
      AppCompatTextView playerTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerTitle == null) {
        break missingId;
      }

      // The root keeps its declared View type, so unlike bindings with a typed root, no cast is
      // needed here.
      return new ViewPlayerWidgetBinding(rootView, playerBtnClose, playerBtnCloseIcon,
          playerBtnLoading, playerBtnPlay, playerBtnPlayIcon, playerBtnRemind, playerBtnRetry,
          playerButtons, playerIcon, playerTitle);
    }
    // At this point id holds the last id assigned, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
