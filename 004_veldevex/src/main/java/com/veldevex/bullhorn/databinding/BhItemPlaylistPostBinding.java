/*
 * Binds the bh_item_playlist_post layout to typed references for a playlist post row. The row has
 * its icon, logo, title, subtitle and subtitle area, button area, edit button and play button.
 * inflate builds the tree and passes it to bind. bind resolves eight children by id in field
 * order, then casts the root, and either returns a complete binding or throws naming the first
 * missing id. PostLogoView and PostPlayButton are project view types, so the layout must declare
 * those exact classes for the casts to succeed.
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
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.post.PostLogoView;
import com.veldevex.bullhorn.ui.view.post.PostPlayButton;

public final class BhItemPlaylistPostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView playlistIcon;

  /**
   * A container FrameLayout. The edit and play buttons have their own fields and are not reached
   * through it.
   */
  @NonNull
  public final FrameLayout postBtnArea;

  @NonNull
  public final AppCompatImageView postEditBtn;

  @NonNull
  public final PostLogoView postLogo;

  @NonNull
  public final PostPlayButton postPlayBtn;

  @NonNull
  public final ConstraintLayout postRoot;

  @NonNull
  public final AppCompatTextView postSubtitle;

  /**
   * Container for the subtitle row, bound separately from the postSubtitle text it holds.
   */
  @NonNull
  public final LinearLayout postSubtitleArea;

  @NonNull
  public final AppCompatTextView postTitle;

  private BhItemPlaylistPostBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView playlistIcon, @NonNull FrameLayout postBtnArea,
      @NonNull AppCompatImageView postEditBtn, @NonNull PostLogoView postLogo,
      @NonNull PostPlayButton postPlayBtn, @NonNull ConstraintLayout postRoot,
      @NonNull AppCompatTextView postSubtitle, @NonNull LinearLayout postSubtitleArea,
      @NonNull AppCompatTextView postTitle) {
    this.rootView = rootView;
    this.playlistIcon = playlistIcon;
    this.postBtnArea = postBtnArea;
    this.postEditBtn = postEditBtn;
    this.postLogo = postLogo;
    this.postPlayBtn = postPlayBtn;
    this.postRoot = postRoot;
    this.postSubtitle = postSubtitle;
    this.postSubtitleArea = postSubtitleArea;
    this.postTitle = postTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhItemPlaylistPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets the parent with attach set to false, so it only creates fitting layout
   * params. addView then runs only when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static BhItemPlaylistPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_item_playlist_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemPlaylistPostBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    // Each step overwrites id before checking its view, so the break carries the first missing id
    // in this order. For example, if playlist_icon exists but post_btn_area is absent, the error
    // names post_btn_area.
    missingId: {
      id = R.id.playlist_icon;
      AppCompatImageView playlistIcon = ViewBindings.findChildViewById(rootView, id);
      if (playlistIcon == null) {
        break missingId;
      }

      id = R.id.post_btn_area;
      FrameLayout postBtnArea = ViewBindings.findChildViewById(rootView, id);
      if (postBtnArea == null) {
        break missingId;
      }

      id = R.id.post_edit_btn;
      AppCompatImageView postEditBtn = ViewBindings.findChildViewById(rootView, id);
      if (postEditBtn == null) {
        break missingId;
      }

      id = R.id.post_logo;
      // The found view is assigned to a PostLogoView without a visible cast. A view of another
      // class under this id throws ClassCastException rather than breaking out.
      PostLogoView postLogo = ViewBindings.findChildViewById(rootView, id);
      if (postLogo == null) {
        break missingId;
      }

      id = R.id.post_play_btn;
      PostPlayButton postPlayBtn = ViewBindings.findChildViewById(rootView, id);
      if (postPlayBtn == null) {
        break missingId;
      }

      // The root is not searched for because findChildViewById looks only below it. A
      // non-ConstraintLayout root throws ClassCastException here.
      ConstraintLayout postRoot = (ConstraintLayout) rootView;

      id = R.id.post_subtitle;
      AppCompatTextView postSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (postSubtitle == null) {
        break missingId;
      }

      id = R.id.post_subtitle_area;
      LinearLayout postSubtitleArea = ViewBindings.findChildViewById(rootView, id);
      if (postSubtitleArea == null) {
        break missingId;
      }

      id = R.id.post_title;
      AppCompatTextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      // rootView appears both as the root field and as postRoot, so the two fields hold the same
      // view.
      return new BhItemPlaylistPostBinding((ConstraintLayout) rootView, playlistIcon, postBtnArea,
          postEditBtn, postLogo, postPlayBtn, postRoot, postSubtitle, postSubtitleArea, postTitle);
    }
    // Resolves the saved int id to its full resource name, so the exception message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
