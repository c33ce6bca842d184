/*
 * Holds references to the views of a playlist post item: an icon, a button area, an edit button, a
 * logo, a play button and two text views, all inside a ConstraintLayout root. Both inflate
 * overloads build the tree from the layout and hand it to bind. bind resolves each child by id in
 * a fixed order and stops at the first one that is absent, throwing with that id's resource name.
 * A successful bind therefore means every field refers to a real view. postRoot and rootView are
 * the same object.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.post.PostLogoView;
import com.veldevex.bullhorn.ui.view.post.PostPlayButton;

public final class ItemPlaylistPostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView playlistIcon;

  @NonNull
  public final FrameLayout postBtnArea;

  @NonNull
  public final AppCompatImageView postEditBtn;

  @NonNull
  public final PostLogoView postLogo;

  @NonNull
  public final PostPlayButton postPlayBtn;

  /**
   * Same object as rootView. bind casts the root for it instead of searching.
   */
  @NonNull
  public final ConstraintLayout postRoot;

  @NonNull
  public final AppCompatTextView postSubtitle;

  @NonNull
  public final AppCompatTextView postTitle;

  /**
   * Private, so instances come only from bind once all seven lookups have succeeded.
   */
  private ItemPlaylistPostBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView playlistIcon, @NonNull FrameLayout postBtnArea,
      @NonNull AppCompatImageView postEditBtn, @NonNull PostLogoView postLogo,
      @NonNull PostPlayButton postPlayBtn, @NonNull ConstraintLayout postRoot,
      @NonNull AppCompatTextView postSubtitle, @NonNull AppCompatTextView postTitle) {
    this.rootView = rootView;
    this.playlistIcon = playlistIcon;
    this.postBtnArea = postBtnArea;
    this.postEditBtn = postEditBtn;
    this.postLogo = postLogo;
    this.postPlayBtn = postPlayBtn;
    this.postRoot = postRoot;
    this.postSubtitle = postSubtitle;
    this.postTitle = postTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaylistPostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaylistPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens below through addView, which needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_playlist_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaylistPostBinding bind(@NonNull View rootView) {
    // The first absent child view breaks out to the error below with its id.
    int id;
    missingId: {
      // Each id is stored before its lookup, so after a break it still holds the id that failed.
      // The error below depends on that order.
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
      PostLogoView postLogo = ViewBindings.findChildViewById(rootView, id);
      if (postLogo == null) {
        break missingId;
      }

      id = R.id.post_play_btn;
      PostPlayButton postPlayBtn = ViewBindings.findChildViewById(rootView, id);
      if (postPlayBtn == null) {
        break missingId;
      }

      // If the layout root is not a ConstraintLayout, this throws ClassCastException. That happens
      // only once the five lookups above have succeeded.
      ConstraintLayout postRoot = (ConstraintLayout) rootView;

      id = R.id.post_subtitle;
      AppCompatTextView postSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (postSubtitle == null) {
        break missingId;
      }

      id = R.id.post_title;
      AppCompatTextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      // Reached only when every lookup has returned a view.
      return new ItemPlaylistPostBinding((ConstraintLayout) rootView, playlistIcon, postBtnArea,
          postEditBtn, postLogo, postPlayBtn, postRoot, postSubtitle, postTitle);
    }
    // Converts the failing id into its full resource name, such as
    // com.veldevex.bullhorn:id/post_title, for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
