/*
 * Binds the item_grid_post layout, a CardView root, to typed references for a post title, a
 * PostLogoView, and a FrameLayout, an icon, a progress indicator and a label for the play button.
 * The inflate overloads create the tree and pass it to bind, which resolves every child by id in a
 * fixed order and throws naming the first absent one. The binding holds references only; setting
 * the content or visibility of those views is left to callers.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.post.PostLogoView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ItemGridPostBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageView playBtnIcon;

  @NonNull
  public final CircularProgressIndicator playBtnLoading;

  @NonNull
  public final AppCompatTextView playBtnTitle;

  @NonNull
  public final PostLogoView postLogo;

  @NonNull
  public final FrameLayout postPlayBtn;

  @NonNull
  public final CardView postRoot;

  @NonNull
  public final AppCompatTextView postTitle;

  private ItemGridPostBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView playBtnIcon,
      @NonNull CircularProgressIndicator playBtnLoading,
      @NonNull AppCompatTextView playBtnTitle, @NonNull PostLogoView postLogo,
      @NonNull FrameLayout postPlayBtn, @NonNull CardView postRoot,
      @NonNull AppCompatTextView postTitle) {
    this.rootView = rootView;
    this.playBtnIcon = playBtnIcon;
    this.playBtnLoading = playBtnLoading;
    this.playBtnTitle = playBtnTitle;
    this.postLogo = postLogo;
    this.postPlayBtn = postPlayBtn;
    this.postRoot = postRoot;
    this.postTitle = postTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGridPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the attachToParent flag decides whether the new card is added to parent; the inflater
    // itself does not attach it here and uses parent only for layout params.
    View root = inflater.inflate(R.layout.item_grid_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridPostBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // Six ids are checked in this order: play_btn_icon, play_btn_loading, play_btn_title,
    // post_logo, post_play_btn, post_title. Only the first missing one is reported; for example, a
    // layout lacking both post_logo and post_title throws naming post_logo, since id is
    // overwritten only just before each lookup.
    missingId: {
      id = R.id.play_btn_icon;
      AppCompatImageView playBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (playBtnIcon == null) {
        break missingId;
      }

      id = R.id.play_btn_loading;
      CircularProgressIndicator playBtnLoading = ViewBindings.findChildViewById(rootView, id);
      if (playBtnLoading == null) {
        break missingId;
      }

      id = R.id.play_btn_title;
      AppCompatTextView playBtnTitle = ViewBindings.findChildViewById(rootView, id);
      if (playBtnTitle == null) {
        break missingId;
      }

      id = R.id.post_logo;
      PostLogoView postLogo = ViewBindings.findChildViewById(rootView, id);
      if (postLogo == null) {
        break missingId;
      }

      id = R.id.post_play_btn;
      FrameLayout postPlayBtn = ViewBindings.findChildViewById(rootView, id);
      if (postPlayBtn == null) {
        break missingId;
      }

      // postRoot is not looked up: it is the root itself cast to CardView, the same object
      // returned by getRoot, so a root of another type fails here with ClassCastException once the
      // five earlier lookups have succeeded.
      CardView postRoot = (CardView) rootView;

      id = R.id.post_title;
      AppCompatTextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      return new ItemGridPostBinding((CardView) rootView, playBtnIcon, playBtnLoading, playBtnTitle,
          postLogo, postPlayBtn, postRoot, postTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
