/*
 * Holds typed references to the views of the bh_item_playlist_post layout, including a
 * PictureLogoView and a PostPlayButton. inflate creates the tree and calls bind. bind looks up
 * each child by ID, fails fast on the first absent one, and builds the binding through the private
 * constructor. The root must be a ConstraintLayout; it doubles as postRoot and is what getRoot
 * returns. The references are final and fixed once bind succeeds.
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
import com.veldevex.bullhorn.ui.view.PictureLogoView;
import com.veldevex.bullhorn.ui.view.post.PostPlayButton;

public final class BhItemPlaylistPostBinding implements ViewBinding {
  /**
   * Private twin of postRoot; callers get it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView playlistIcon;

  @NonNull
  public final FrameLayout postBtnArea;

  @NonNull
  public final AppCompatImageView postEditBtn;

  @NonNull
  public final PictureLogoView postLogo;

  @NonNull
  public final PostPlayButton postPlayBtn;

  @NonNull
  public final ConstraintLayout postRoot;

  @NonNull
  public final AppCompatTextView postSubtitle;

  @NonNull
  public final LinearLayout postSubtitleArea;

  @NonNull
  public final AppCompatTextView postTitle;

  /**
   * Reachable only from bind, which guarantees every argument is non-null and of the declared
   * type.
   */
  private BhItemPlaylistPostBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView playlistIcon, @NonNull FrameLayout postBtnArea,
      @NonNull AppCompatImageView postEditBtn, @NonNull PictureLogoView postLogo,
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
    // Inflates without a parent, so the root's layout_* attributes are dropped, and whoever adds
    // the view must set its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemPlaylistPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets its layout params be applied while inflate
    // still returns the item root, which bind needs.
    View root = inflater.inflate(R.layout.bh_item_playlist_post, parent, false);
    // A true attachToParent needs a non-null parent, because addView is invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemPlaylistPostBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.playlist_icon;
      AppCompatImageView playlistIcon = ViewBindings.findChildViewById(rootView, id);
      if (playlistIcon == null) {
        break missingId;
      }

      id = R.id.post_btn_area;
      // The generic lookup casts to FrameLayout on assignment, so an element with this ID but of
      // another type throws ClassCastException rather than being treated as missing.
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
      PictureLogoView postLogo = ViewBindings.findChildViewById(rootView, id);
      if (postLogo == null) {
        break missingId;
      }

      id = R.id.post_play_btn;
      PostPlayButton postPlayBtn = ViewBindings.findChildViewById(rootView, id);
      if (postPlayBtn == null) {
        break missingId;
      }

      // The root is cast here, between lookups; a root that is not a ConstraintLayout fails with
      // ClassCastException before post_subtitle is searched. Lookup order only decides which ID is
      // reported when several are missing.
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

      return new BhItemPlaylistPostBinding((ConstraintLayout) rootView, playlistIcon, postBtnArea,
          postEditBtn, postLogo, postPlayBtn, postRoot, postSubtitle, postSubtitleArea, postTitle);
    }
    // id keeps the value set just before the failing lookup. For instance, if only
    // post_subtitle_area is missing, the message gives that ID's full resource name, and
    // post_title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
