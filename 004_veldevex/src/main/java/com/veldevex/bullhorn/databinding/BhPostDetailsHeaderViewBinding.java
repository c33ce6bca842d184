/*
 * Binds the twenty child views of the bh_post_details_header_view layout, plus its LinearLayout
 * root, into typed public fields. Both inflate overloads build the tree and pass it to bind. bind
 * searches the tree for each ID in turn and calls the private constructor only when all twenty are
 * present. A missing view ends the search early and raises a NullPointerException naming that ID,
 * so a binding object never holds a null field.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.post.PostDownloadButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class BhPostDetailsHeaderViewBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. Every public field below points at a view found beneath this
   * root when bind ran, and none is reassigned afterwards.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView postDate;

  @NonNull
  public final LinearLayout postDateDuration;

  @NonNull
  public final PostDownloadButton postDownloadBtn;

  @NonNull
  public final FrameLayout postDownloadBtnCnt;

  @NonNull
  public final AppCompatTextView postDuration;

  @NonNull
  public final ShapeableImageView postIcon;

  @NonNull
  public final AppCompatImageView postLikeBtn;

  @NonNull
  public final FrameLayout postLikeBtnCnt;

  /**
   * postOptions and postOptionsList are each found by ID from the root, not from one another, so
   * the binding records no nesting between them. Moving either one in the layout needs no change
   * here as long as its ID and type stay the same.
   */
  @NonNull
  public final LinearLayout postOptions;

  @NonNull
  public final HorizontalScrollView postOptionsList;

  @NonNull
  public final FrameLayout postPlayBtn;

  @NonNull
  public final AppCompatImageView postPlayBtnIcon;

  @NonNull
  public final CircularProgressIndicator postPlayBtnLoading;

  @NonNull
  public final AppCompatTextView postPlayBtnTitle;

  @NonNull
  public final LinearLayout postPlayed;

  @NonNull
  public final AppCompatImageView postShareBtn;

  @NonNull
  public final FrameLayout postShareBtnCnt;

  @NonNull
  public final AppCompatTextView postTitle;

  @NonNull
  public final LinearLayout postUser;

  @NonNull
  public final ShapeableImageView postUserIcon;

  @NonNull
  public final AppCompatTextView postUserTitle;

  /**
   * Stores the arguments as given, with no checks of its own. It is private, so bind, which has
   * already rejected every null, is its only caller.
   */
  private BhPostDetailsHeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView postDate, @NonNull LinearLayout postDateDuration,
      @NonNull PostDownloadButton postDownloadBtn, @NonNull FrameLayout postDownloadBtnCnt,
      @NonNull AppCompatTextView postDuration, @NonNull ShapeableImageView postIcon,
      @NonNull AppCompatImageView postLikeBtn, @NonNull FrameLayout postLikeBtnCnt,
      @NonNull LinearLayout postOptions, @NonNull HorizontalScrollView postOptionsList,
      @NonNull FrameLayout postPlayBtn, @NonNull AppCompatImageView postPlayBtnIcon,
      @NonNull CircularProgressIndicator postPlayBtnLoading,
      @NonNull AppCompatTextView postPlayBtnTitle, @NonNull LinearLayout postPlayed,
      @NonNull AppCompatImageView postShareBtn, @NonNull FrameLayout postShareBtnCnt,
      @NonNull AppCompatTextView postTitle, @NonNull LinearLayout postUser,
      @NonNull ShapeableImageView postUserIcon, @NonNull AppCompatTextView postUserTitle) {
    this.rootView = rootView;
    this.postDate = postDate;
    this.postDateDuration = postDateDuration;
    this.postDownloadBtn = postDownloadBtn;
    this.postDownloadBtnCnt = postDownloadBtnCnt;
    this.postDuration = postDuration;
    this.postIcon = postIcon;
    this.postLikeBtn = postLikeBtn;
    this.postLikeBtnCnt = postLikeBtnCnt;
    this.postOptions = postOptions;
    this.postOptionsList = postOptionsList;
    this.postPlayBtn = postPlayBtn;
    this.postPlayBtnIcon = postPlayBtnIcon;
    this.postPlayBtnLoading = postPlayBtnLoading;
    this.postPlayBtnTitle = postPlayBtnTitle;
    this.postPlayed = postPlayed;
    this.postShareBtn = postShareBtn;
    this.postShareBtnCnt = postShareBtnCnt;
    this.postTitle = postTitle;
    this.postUser = postUser;
    this.postUserIcon = postUserIcon;
    this.postUserTitle = postUserTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout passed to the constructor; the override narrows the return
    // type from View.
    return rootView;
  }

  @NonNull
  public static BhPostDetailsHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPostDetailsHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, so parent only contributes layout params. If
    // attachToParent is true the root is then added with addView, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.bh_post_details_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById has a generic return, and its result is assigned to each declared field
   * type. A view whose ID matches but whose class does not therefore fails with ClassCastException
   * at that assignment, not with the missing-ID exception below.
   */
  @NonNull
  public static BhPostDetailsHeaderViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order below, which follows the field names alphabetically. When several
    // views are missing, only the first is reported: with both post_like_btn and post_title
    // absent, the message names post_like_btn.
    missingId: {
      // Each step first stores the ID in id, so that after a break the code below the block knows
      // exactly which lookup failed.
      id = R.id.post_date;
      AppCompatTextView postDate = ViewBindings.findChildViewById(rootView, id);
      if (postDate == null) {
        break missingId;
      }

      id = R.id.post_date_duration;
      LinearLayout postDateDuration = ViewBindings.findChildViewById(rootView, id);
      if (postDateDuration == null) {
        break missingId;
      }

      id = R.id.post_download_btn;
      PostDownloadButton postDownloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (postDownloadBtn == null) {
        break missingId;
      }

      id = R.id.post_download_btn_cnt;
      FrameLayout postDownloadBtnCnt = ViewBindings.findChildViewById(rootView, id);
      if (postDownloadBtnCnt == null) {
        break missingId;
      }

      id = R.id.post_duration;
      AppCompatTextView postDuration = ViewBindings.findChildViewById(rootView, id);
      if (postDuration == null) {
        break missingId;
      }

      id = R.id.post_icon;
      ShapeableImageView postIcon = ViewBindings.findChildViewById(rootView, id);
      if (postIcon == null) {
        break missingId;
      }

      id = R.id.post_like_btn;
      AppCompatImageView postLikeBtn = ViewBindings.findChildViewById(rootView, id);
      if (postLikeBtn == null) {
        break missingId;
      }

      id = R.id.post_like_btn_cnt;
      FrameLayout postLikeBtnCnt = ViewBindings.findChildViewById(rootView, id);
      if (postLikeBtnCnt == null) {
        break missingId;
      }

      id = R.id.post_options;
      LinearLayout postOptions = ViewBindings.findChildViewById(rootView, id);
      if (postOptions == null) {
        break missingId;
      }

      id = R.id.post_options_list;
      HorizontalScrollView postOptionsList = ViewBindings.findChildViewById(rootView, id);
      if (postOptionsList == null) {
        break missingId;
      }

      id = R.id.post_play_btn;
      FrameLayout postPlayBtn = ViewBindings.findChildViewById(rootView, id);
      if (postPlayBtn == null) {
        break missingId;
      }

      id = R.id.post_play_btn_icon;
      AppCompatImageView postPlayBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (postPlayBtnIcon == null) {
        break missingId;
      }

      id = R.id.post_play_btn_loading;
      CircularProgressIndicator postPlayBtnLoading = ViewBindings.findChildViewById(rootView, id);
      if (postPlayBtnLoading == null) {
        break missingId;
      }

      id = R.id.post_play_btn_title;
      AppCompatTextView postPlayBtnTitle = ViewBindings.findChildViewById(rootView, id);
      if (postPlayBtnTitle == null) {
        break missingId;
      }

      id = R.id.post_played;
      LinearLayout postPlayed = ViewBindings.findChildViewById(rootView, id);
      if (postPlayed == null) {
        break missingId;
      }

      id = R.id.post_share_btn;
      AppCompatImageView postShareBtn = ViewBindings.findChildViewById(rootView, id);
      if (postShareBtn == null) {
        break missingId;
      }

      id = R.id.post_share_btn_cnt;
      FrameLayout postShareBtnCnt = ViewBindings.findChildViewById(rootView, id);
      if (postShareBtnCnt == null) {
        break missingId;
      }

      id = R.id.post_title;
      AppCompatTextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      id = R.id.post_user;
      LinearLayout postUser = ViewBindings.findChildViewById(rootView, id);
      if (postUser == null) {
        break missingId;
      }

      id = R.id.post_user_icon;
      ShapeableImageView postUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (postUserIcon == null) {
        break missingId;
      }

      id = R.id.post_user_title;
      AppCompatTextView postUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (postUserTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all twenty lookups. A tree with a
      // missing child therefore reports that ID even if its root is also of the wrong type.
      return new BhPostDetailsHeaderViewBinding((LinearLayout) rootView, postDate, postDateDuration,
          postDownloadBtn, postDownloadBtnCnt, postDuration, postIcon, postLikeBtn, postLikeBtnCnt,
          postOptions, postOptionsList, postPlayBtn, postPlayBtnIcon, postPlayBtnLoading,
          postPlayBtnTitle, postPlayed, postShareBtn, postShareBtnCnt, postTitle, postUser,
          postUserIcon, postUserTitle);
    }
    // id still holds the value from the failed step; getResourceName converts it to the full
    // resource name, with package and type, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
