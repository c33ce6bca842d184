/*
 * Binds the view_player_item layout, a ConstraintLayout row with eleven required children: a
 * title, an icon, backward and forward controls each paired with a text label, play, remind and
 * retry images, a circular loading indicator and a player_buttons LinearLayout. Callers inflate
 * the row, optionally attaching it to a parent, and bind resolves every child by ID so the final
 * fields can be used without further lookups. bind also accepts a row inflated by other means.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ViewPlayerItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The backward control is a FrameLayout and its label is a separate field, so the container and
   * its text are addressed independently; the forward control uses the same pairing.
   */
  @NonNull
  public final FrameLayout playerBtnBackward;

  @NonNull
  public final AppCompatTextView playerBtnBackwardTxt;

  @NonNull
  public final FrameLayout playerBtnForward;

  @NonNull
  public final AppCompatTextView playerBtnForwardTxt;

  /**
   * Typed as the Material CircularProgressIndicator, so the view with this ID must be that class
   * or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CircularProgressIndicator playerBtnLoading;

  @NonNull
  public final AppCompatImageView playerBtnPlay;

  @NonNull
  public final AppCompatImageView playerBtnRemind;

  @NonNull
  public final AppCompatImageView playerBtnRetry;

  @NonNull
  public final LinearLayout playerButtons;

  @NonNull
  public final AppCompatImageView playerIcon;

  @NonNull
  public final AppCompatTextView playerTitle;

  private ViewPlayerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout playerBtnBackward, @NonNull AppCompatTextView playerBtnBackwardTxt,
      @NonNull FrameLayout playerBtnForward, @NonNull AppCompatTextView playerBtnForwardTxt,
      @NonNull CircularProgressIndicator playerBtnLoading,
      @NonNull AppCompatImageView playerBtnPlay, @NonNull AppCompatImageView playerBtnRemind,
      @NonNull AppCompatImageView playerBtnRetry, @NonNull LinearLayout playerButtons,
      @NonNull AppCompatImageView playerIcon, @NonNull AppCompatTextView playerTitle) {
    this.rootView = rootView;
    this.playerBtnBackward = playerBtnBackward;
    this.playerBtnBackwardTxt = playerBtnBackwardTxt;
    this.playerBtnForward = playerBtnForward;
    this.playerBtnForwardTxt = playerBtnForwardTxt;
    this.playerBtnLoading = playerBtnLoading;
    this.playerBtnPlay = playerBtnPlay;
    this.playerBtnRemind = playerBtnRemind;
    this.playerBtnRetry = playerBtnRetry;
    this.playerButtons = playerButtons;
    this.playerIcon = playerIcon;
    this.playerTitle = playerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout passed to bind with its concrete type, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ViewPlayerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row receives no container layout params and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPlayerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The row is attached by addView only when
    // attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.view_player_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPlayerItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup runs in the declared order, and the first absent view ends the block with id
    // still holding its ID. For example, if player_btn_play and player_title are both absent, only
    // player_btn_play is reported.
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

      id = R.id.player_btn_loading;
      CircularProgressIndicator playerBtnLoading = rootView.findViewById(id);
      if (playerBtnLoading == null) {
        break missingId;
      }

      id = R.id.player_btn_play;
      AppCompatImageView playerBtnPlay = rootView.findViewById(id);
      if (playerBtnPlay == null) {
        break missingId;
      }

      id = R.id.player_btn_remind;
      AppCompatImageView playerBtnRemind = rootView.findViewById(id);
      if (playerBtnRemind == null) {
        break missingId;
      }

      id = R.id.player_btn_retry;
      AppCompatImageView playerBtnRetry = rootView.findViewById(id);
      if (playerBtnRetry == null) {
        break missingId;
      }

      id = R.id.player_buttons;
      LinearLayout playerButtons = rootView.findViewById(id);
      if (playerButtons == null) {
        break missingId;
      }

      id = R.id.player_icon;
      AppCompatImageView playerIcon = rootView.findViewById(id);
      if (playerIcon == null) {
        break missingId;
      }

      id = R.id.player_title;
      AppCompatTextView playerTitle = rootView.findViewById(id);
      if (playerTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; a root of any other type throws
      // ClassCastException only after all eleven lookups succeed.
      return new ViewPlayerItemBinding((ConstraintLayout) rootView, playerBtnBackward,
          playerBtnBackwardTxt, playerBtnForward, playerBtnForwardTxt, playerBtnLoading,
          playerBtnPlay, playerBtnRemind, playerBtnRetry, playerButtons, playerIcon, playerTitle);
    }
    // Converts the numeric ID into its resource name so the exception names the first view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
