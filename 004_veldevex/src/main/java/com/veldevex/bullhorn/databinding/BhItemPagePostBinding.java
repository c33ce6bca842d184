/*
 * Gives typed access to the views of the bh_item_page_post card, a smaller set than the list post
 * card: description, logo, play button and its surrounding FrameLayout, title, and the root card.
 * inflate reads the layout and delegates to bind. bind performs five ID lookups, casts the root to
 * CardView, and builds the binding only when all of them succeed. Otherwise it throws a
 * NullPointerException with the name of the first missing ID.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.post.PostLogoView;
import com.veldevex.bullhorn.ui.view.post.PostPlayButton;

public final class BhItemPagePostBinding implements ViewBinding {
  /**
   * Shared with postRoot: both fields hold the root card.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatTextView postDescription;

  @NonNull
  public final PostLogoView postLogo;

  @NonNull
  public final PostPlayButton postPlayBtn;

  @NonNull
  public final FrameLayout postPlayBtnArea;

  @NonNull
  public final CardView postRoot;

  @NonNull
  public final AppCompatTextView postTitle;

  private BhItemPagePostBinding(@NonNull CardView rootView,
      @NonNull AppCompatTextView postDescription, @NonNull PostLogoView postLogo,
      @NonNull PostPlayButton postPlayBtn, @NonNull FrameLayout postPlayBtnArea,
      @NonNull CardView postRoot, @NonNull AppCompatTextView postTitle) {
    this.rootView = rootView;
    this.postDescription = postDescription;
    this.postLogo = postLogo;
    this.postPlayBtn = postPlayBtn;
    this.postPlayBtnArea = postPlayBtnArea;
    this.postRoot = postRoot;
    this.postTitle = postTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BhItemPagePostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemPagePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, which keeps the returned view as the card; parent only
    // shapes LayoutParams, and it must be non-null when attachToParent is true because addView is
    // called on it.
    View root = inflater.inflate(R.layout.bh_item_page_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemPagePostBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides the reported ID: with post_logo and post_title both missing, id stops
    // at post_logo.
    missingId: {
      id = R.id.post_description;
      AppCompatTextView postDescription = ViewBindings.findChildViewById(rootView, id);
      if (postDescription == null) {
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

      id = R.id.post_play_btn_area;
      FrameLayout postPlayBtnArea = ViewBindings.findChildViewById(rootView, id);
      if (postPlayBtnArea == null) {
        break missingId;
      }

      // The root card is taken by cast, not searched, since the search covers only views below it;
      // the layout's top element must therefore be a CardView.
      CardView postRoot = (CardView) rootView;

      id = R.id.post_title;
      AppCompatTextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      return new BhItemPagePostBinding((CardView) rootView, postDescription, postLogo, postPlayBtn,
          postPlayBtnArea, postRoot, postTitle);
    }
    // Reached only through a break, so id is the ID of a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
