/*
 * Gives typed access to the 21 child views of the bh_post_details_header_view layout, whose root
 * is a LinearLayout: text for date, duration, title and user, logos, and the play, like, share and
 * download controls with their FrameLayout holders. inflate creates the tree and optionally
 * attaches it to parent, and bind then fetches every child by ID in a fixed order. Any absent
 * child aborts binding with a NullPointerException that names its resource. A successful bind
 * therefore guarantees all fields are non-null for the binding's lifetime.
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
import com.veldevex.bullhorn.ui.view.PictureLogoView;
import com.veldevex.bullhorn.ui.view.post.PostDownloadButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Every field is final and set once by the private constructor, so a binding always reflects the
 * tree it was bound to; a new tree needs a new bind call.
 */
public final class BhPostDetailsHeaderViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView postDate;

  @NonNull
  public final LinearLayout postDateDuration;

  /**
   * Typed as the custom PostDownloadButton; the layout must place that class under
   * post_download_btn for bind to succeed.
   */
  @NonNull
  public final PostDownloadButton postDownloadBtn;

  @NonNull
  public final FrameLayout postDownloadBtnCnt;

  @NonNull
  public final AppCompatTextView postDuration;

  @NonNull
  public final AppCompatImageView postLikeBtn;

  @NonNull
  public final FrameLayout postLikeBtnCnt;

  @NonNull
  public final PictureLogoView postLogo;

  @NonNull
  public final LinearLayout postOptions;

  @NonNull
  public final HorizontalScrollView postOptionsList;

  @NonNull
  public final FrameLayout postPlayBtn;

  @NonNull
  public final AppCompatImageView postPlayBtnIcon;

  /**
   * A Material Components progress indicator. It is required like every other child, so a layout
   * variant without it cannot be bound.
   */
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
  public final PictureLogoView postUserLogo;

  @NonNull
  public final AppCompatTextView postUserTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument. Several
   * parameters share a type (four FrameLayouts, five AppCompatTextViews), so a swapped argument in
   * the call from bind would still compile but wire the wrong view.
   */
  private BhPostDetailsHeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView postDate, @NonNull LinearLayout postDateDuration,
      @NonNull PostDownloadButton postDownloadBtn, @NonNull FrameLayout postDownloadBtnCnt,
      @NonNull AppCompatTextView postDuration, @NonNull AppCompatImageView postLikeBtn,
      @NonNull FrameLayout postLikeBtnCnt, @NonNull PictureLogoView postLogo,
      @NonNull LinearLayout postOptions, @NonNull HorizontalScrollView postOptionsList,
      @NonNull FrameLayout postPlayBtn, @NonNull AppCompatImageView postPlayBtnIcon,
      @NonNull CircularProgressIndicator postPlayBtnLoading,
      @NonNull AppCompatTextView postPlayBtnTitle, @NonNull LinearLayout postPlayed,
      @NonNull AppCompatImageView postShareBtn, @NonNull FrameLayout postShareBtnCnt,
      @NonNull AppCompatTextView postTitle, @NonNull LinearLayout postUser,
      @NonNull PictureLogoView postUserLogo, @NonNull AppCompatTextView postUserTitle) {
    this.rootView = rootView;
    this.postDate = postDate;
    this.postDateDuration = postDateDuration;
    this.postDownloadBtn = postDownloadBtn;
    this.postDownloadBtnCnt = postDownloadBtnCnt;
    this.postDuration = postDuration;
    this.postLikeBtn = postLikeBtn;
    this.postLikeBtnCnt = postLikeBtnCnt;
    this.postLogo = postLogo;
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
    this.postUserLogo = postUserLogo;
    this.postUserTitle = postUserTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPostDetailsHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPostDetailsHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root, which bind expects, rather
    // than parent.
    View root = inflater.inflate(R.layout.bh_post_details_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPostDetailsHeaderViewBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so it is still in scope on the error path, holding
    // the last ID tried.
    int id;
    missingId: {
      // Lookups run in alphabetical order of ID. Only the first missing view is reported, so
      // restoring one view may reveal the next missing one on the following run.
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
      // The generic result is cast to PostDownloadButton on assignment, so a view of another class
      // under this ID throws ClassCastException rather than the missing-ID error.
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

      id = R.id.post_logo;
      PictureLogoView postLogo = ViewBindings.findChildViewById(rootView, id);
      if (postLogo == null) {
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
      // Same typed-assignment rule as above: the view under post_play_btn_loading must be a
      // CircularProgressIndicator or a subclass.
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

      id = R.id.post_user_logo;
      PictureLogoView postUserLogo = ViewBindings.findChildViewById(rootView, id);
      if (postUserLogo == null) {
        break missingId;
      }

      id = R.id.post_user_title;
      AppCompatTextView postUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (postUserTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all 21 lookups, so a wrong root type
      // surfaces last. Unlike in the header binding, the root has no public field of its own.
      return new BhPostDetailsHeaderViewBinding((LinearLayout) rootView, postDate, postDateDuration,
          postDownloadBtn, postDownloadBtnCnt, postDuration, postLikeBtn, postLikeBtnCnt, postLogo,
          postOptions, postOptionsList, postPlayBtn, postPlayBtnIcon, postPlayBtnLoading,
          postPlayBtnTitle, postPlayed, postShareBtn, postShareBtnCnt, postTitle, postUser,
          postUserLogo, postUserTitle);
    }
    // Resolves the failing ID to its package:type/entry name; for example, a missing
    // post_share_btn gives a message ending in id/post_share_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
