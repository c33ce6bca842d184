/*
 * Binds one item_featured_post card. bind checks that the description, play button, title and user
 * icon exist under the CardView root, in that order. If all four are found, it builds the instance
 * with them and the root; otherwise it throws a NullPointerException naming the first absent id.
 * Each call returns a new instance tied to the view it was given.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.PostPlayButton;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemFeaturedPostBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatTextView postDescription;

  @NonNull
  public final PostPlayButton postPlayBtn;

  /**
   * Same CardView as rootView; both come from casting the view passed to bind.
   */
  @NonNull
  public final CardView postRoot;

  @NonNull
  public final AppCompatTextView postTitle;

  @NonNull
  public final ShapeableImageView postUserIcon;

  private ItemFeaturedPostBinding(@NonNull CardView rootView,
      @NonNull AppCompatTextView postDescription, @NonNull PostPlayButton postPlayBtn,
      @NonNull CardView postRoot, @NonNull AppCompatTextView postTitle,
      @NonNull ShapeableImageView postUserIcon) {
    this.rootView = rootView;
    this.postDescription = postDescription;
    this.postPlayBtn = postPlayBtn;
    this.postRoot = postRoot;
    this.postTitle = postTitle;
    this.postUserIcon = postUserIcon;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeaturedPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeaturedPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent lends the card its layout params without adopting it; the
    // card is added only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_featured_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeaturedPostBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.post_description;
      AppCompatTextView postDescription = rootView.findViewById(id);
      if (postDescription == null) {
        break missingId;
      }

      id = R.id.post_play_btn;
      PostPlayButton postPlayBtn = rootView.findViewById(id);
      if (postPlayBtn == null) {
        break missingId;
      }

      // The cast comes after the first two lookups, so a root that is not a CardView is only
      // detected once post_description and post_play_btn are both found.
      CardView postRoot = (CardView) rootView;

      id = R.id.post_title;
      AppCompatTextView postTitle = rootView.findViewById(id);
      if (postTitle == null) {
        break missingId;
      }

      id = R.id.post_user_icon;
      ShapeableImageView postUserIcon = rootView.findViewById(id);
      if (postUserIcon == null) {
        break missingId;
      }

      return new ItemFeaturedPostBinding((CardView) rootView, postDescription, postPlayBtn, postRoot,
          postTitle, postUserIcon);
    }
    // id holds the lookup that failed, since each break follows its own assignment;
    // getResourceName renders it as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
