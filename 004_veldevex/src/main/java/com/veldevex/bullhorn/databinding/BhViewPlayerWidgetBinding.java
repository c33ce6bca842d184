/*
 * Gives typed access to the ten views of the bh_view_player_widget layout, which is filled into a
 * container supplied by the caller rather than into a new root of its own. inflate appends the
 * layout's content to parent and then calls bind on parent itself, so getRoot returns that
 * container. bind resolves the ids in a fixed order: the two close views, the loading, play and
 * play icon views, remind, retry, the button row, the icon and the title. It constructs the
 * binding only when all ten are present; the first one not found aborts with an exception naming
 * it.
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

public final class BhViewPlayerWidgetBinding implements ViewBinding {
  /**
   * After inflate this is the container that was passed in, not a view created from the layout. It
   * is typed as plain View because bind accepts any view.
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

  private BhViewPlayerWidgetBinding(@NonNull View rootView, @NonNull FrameLayout playerBtnClose,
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
  public static BhViewPlayerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop a null from Java callers at run time, so this check fails fast
    // with the message parent before the inflater is reached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, this overload attaches the inflated content to
    // parent. Its return value is ignored because the views are looked up from parent next.
    inflater.inflate(R.layout.bh_view_player_widget, parent);
    return bind(parent);
  }

  @NonNull
  public static BhViewPlayerWidgetBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block with id left at the view that failed, skipping
    // the constructor and reaching the throw below.
    missingId: {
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

      return new BhViewPlayerWidgetBinding(rootView, playerBtnClose, playerBtnCloseIcon,
          playerBtnLoading, playerBtnPlay, playerBtnPlayIcon, playerBtnRemind, playerBtnRetry,
          playerButtons, playerIcon, playerTitle);
    }
    // Example: if every view up to player_btn_retry resolves but player_buttons does not, id
    // equals R.id.player_buttons and the message ends with its full resource name. Later ids such
    // as player_icon are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
