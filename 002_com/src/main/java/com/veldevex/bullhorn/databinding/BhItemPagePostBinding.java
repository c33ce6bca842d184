/*
 * Gives typed access to the bh_item_page_post layout: a CardView root with a description, a
 * PictureLogoView, a PostPlayButton inside a FrameLayout area, and a title. The inflate overloads
 * inflate that layout and pass it to bind. bind resolves the five children by id in a fixed order
 * and throws a NullPointerException naming the first one that is absent. The private constructor
 * only stores what bind found.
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
import com.veldevex.bullhorn.ui.view.PictureLogoView;
import com.veldevex.bullhorn.ui.view.post.PostPlayButton;

public final class BhItemPagePostBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatTextView postDescription;

  @NonNull
  public final PictureLogoView postLogo;

  @NonNull
  public final PostPlayButton postPlayBtn;

  @NonNull
  public final FrameLayout postPlayBtnArea;

  /**
   * Holds the same CardView as the private rootView, namely the view given to bind, cast rather
   * than looked up.
   */
  @NonNull
  public final CardView postRoot;

  @NonNull
  public final AppCompatTextView postTitle;

  private BhItemPagePostBinding(@NonNull CardView rootView,
      @NonNull AppCompatTextView postDescription, @NonNull PictureLogoView postLogo,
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
    // With a null parent and no attaching, the returned root has no parent and no layout params
    // derived from one; the caller must add it to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemPagePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_item_page_post, parent, false);
    // Attaching with a null parent fails at addView with a NullPointerException, so a parent is
    // required whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemPagePostBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the throw with id still set to that lookup's id. For example,
    // if only post_play_btn_area is missing, the three earlier lookups succeed and the message
    // names post_play_btn_area.
    missingId: {
      id = R.id.post_description;
      AppCompatTextView postDescription = ViewBindings.findChildViewById(rootView, id);
      if (postDescription == null) {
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

      id = R.id.post_play_btn_area;
      FrameLayout postPlayBtnArea = ViewBindings.findChildViewById(rootView, id);
      if (postPlayBtnArea == null) {
        break missingId;
      }

      // The four lookups above run before this cast, so any of those ids being missing is reported
      // before a root that is not a CardView causes ClassCastException.
      CardView postRoot = (CardView) rootView;

      id = R.id.post_title;
      AppCompatTextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views; the root is cast a second time to fill
      // rootView.
      return new BhItemPagePostBinding((CardView) rootView, postDescription, postLogo, postPlayBtn,
          postPlayBtnArea, postRoot, postTitle);
    }
    // Resolved through the view's resources, so the message carries the id's entry name, such as
    // one ending in id/post_title, instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
