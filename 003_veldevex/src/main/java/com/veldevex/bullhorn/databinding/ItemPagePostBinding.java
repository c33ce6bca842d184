/*
 * Wraps the post page-item layout, a smaller set than the list row: description, logo, play
 * button, its surrounding area, title and the CardView root. Callers either inflate, which builds
 * the tree and then calls bind, or call bind on an existing tree. bind resolves each id in a fixed
 * order and builds the instance only when all five children exist, otherwise throwing with the
 * name of the first missing id.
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

public final class ItemPagePostBinding implements ViewBinding {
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

  /**
   * Private so instances come only from bind, after every view was found; this is why all the
   * fields can be non-null.
   */
  private ItemPagePostBinding(@NonNull CardView rootView,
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
  public static ItemPagePostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPagePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets parent supply layout params without adding the view;
    // addView below does the adding, so attachToParent true with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_page_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each child of the page-item tree under rootView; any view found before a failure is
   * discarded when it throws.
   */
  @NonNull
  public static ItemPagePostBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id for the error message.
    int id;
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

      // The root is cast rather than looked up, so postRoot is the same object getRoot returns; a
      // non-CardView root throws a ClassCastException.
      CardView postRoot = (CardView) rootView;

      id = R.id.post_title;
      AppCompatTextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      return new ItemPagePostBinding((CardView) rootView, postDescription, postLogo, postPlayBtn,
          postPlayBtnArea, postRoot, postTitle);
    }
    // Only a break reaches here, so id holds the first absent view, e.g. post_logo when post_logo
    // and post_title are both missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
