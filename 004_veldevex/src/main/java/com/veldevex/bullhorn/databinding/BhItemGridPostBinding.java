/*
 * Gives typed access to an inflated bh_item_grid_post card: a play button made of a FrameLayout
 * with an icon, a progress indicator and a title, plus a PostLogoView, a post title and postRoot,
 * the CardView root itself. bind resolves the six required children in a fixed order and only then
 * calls the private constructor. A returned binding therefore has all seven fields non-null. The
 * first absent child stops the search, and its id goes into a NullPointerException.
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

public final class BhItemGridPostBinding implements ViewBinding {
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

  private BhItemGridPostBinding(@NonNull CardView rootView, @NonNull AppCompatImageView playBtnIcon,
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
  public static BhItemGridPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemGridPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so a given parent only supplies layout params; attaching
    // is done by addView when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.bh_item_grid_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemGridPostBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing leaves its id for the error below.
    int id;
    missingId: {
      // The lookups run play_btn_icon, play_btn_loading, play_btn_title, post_logo, post_play_btn,
      // post_title; the earliest absent one in this order is the one reported.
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
      // postLogo is a PostLogoView from this app; findChildViewById returns it already typed, so a
      // view with this id but another type would fail when assigned here.
      PostLogoView postLogo = ViewBindings.findChildViewById(rootView, id);
      if (postLogo == null) {
        break missingId;
      }

      id = R.id.post_play_btn;
      FrameLayout postPlayBtn = ViewBindings.findChildViewById(rootView, id);
      if (postPlayBtn == null) {
        break missingId;
      }

      // postRoot is the root view cast to CardView rather than a separate child, so it is the same
      // object getRoot() returns. A root of another type fails here with ClassCastException,
      // before post_title is checked.
      CardView postRoot = (CardView) rootView;

      id = R.id.post_title;
      AppCompatTextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      return new BhItemGridPostBinding((CardView) rootView, playBtnIcon, playBtnLoading,
          playBtnTitle, postLogo, postPlayBtn, postRoot, postTitle);
    }
    // Example: if play_btn_loading is missing, id holds R.id.play_btn_loading, none of the later
    // four ids are looked up, and the message carries a "package:id/play_btn_loading" style name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
