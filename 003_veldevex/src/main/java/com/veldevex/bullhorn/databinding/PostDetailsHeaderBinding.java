/*
 * Binds the post_details_header layout, a LinearLayout root holding text views, buttons with
 * surrounding containers, transcript placeholder views and a TabLayout. The inflate overloads
 * create the tree detached, optionally add it to a parent, and pass the root to bind. bind
 * resolves 28 child views by ID in a fixed order and takes the root itself as postDetailsRoot. It
 * stops at the first missing view and reports that view's resource name. Everything resolved is
 * exposed as public final fields, so callers reach views without further lookups.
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
import com.veldevex.bullhorn.ui.view.EmptyPlaceholderView;
import com.veldevex.bullhorn.ui.view.post.PostDownloadButton;
import com.veldevex.bullhorn.ui.view.post.PostLabelView;
import com.veldevex.bullhorn.ui.view.post.PostPlayButton;
import com.veldevex.bullhorn.ui.view.tagtext.TagTextView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;

public final class PostDetailsHeaderBinding implements ViewBinding {
  /**
   * The same LinearLayout object is also exposed publicly as postDetailsRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView postDataTitle;

  @NonNull
  public final AppCompatTextView postDate;

  /**
   * Typed as the app's TagTextView, so the view at post_description must be that class or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final TagTextView postDescription;

  /**
   * Not looked up by ID: bind assigns the root view itself here.
   */
  @NonNull
  public final LinearLayout postDetailsRoot;

  /**
   * Typed as plain View, so bind accepts whatever view class carries post_divider_1.
   */
  @NonNull
  public final View postDivider1;

  @NonNull
  public final View postDivider2;

  @NonNull
  public final PostDownloadButton postDownloadBtn;

  @NonNull
  public final FrameLayout postDownloadBtnCnt;

  @NonNull
  public final PostLabelView postLabel;

  @NonNull
  public final AppCompatImageView postLikeBtn;

  @NonNull
  public final FrameLayout postLikeBtnCnt;

  @NonNull
  public final ConstraintLayout postOptions;

  @NonNull
  public final ConstraintLayout postPlay;

  @NonNull
  public final PostPlayButton postPlayBtn;

  @NonNull
  public final FrameLayout postPlayBtnArea;

  @NonNull
  public final LinearLayout postPlayItem;

  @NonNull
  public final AppCompatTextView postPlayed;

  @NonNull
  public final AppCompatTextView postRecordingDuration;

  @NonNull
  public final AppCompatTextView postScheduleDate;

  @NonNull
  public final AppCompatImageView postShareBtn;

  @NonNull
  public final FrameLayout postShareBtnCnt;

  @NonNull
  public final AppCompatTextView postTitle;

  @NonNull
  public final EmptyPlaceholderView postTranscriptEmpty;

  @NonNull
  public final FrameLayout postTranscriptLoading;

  @NonNull
  public final ConstraintLayout postUser;

  @NonNull
  public final ShapeableImageView postUserIcon;

  @NonNull
  public final AppCompatTextView postUserTitle;

  @NonNull
  public final AppCompatTextView postWaitingRoom;

  /**
   * The lookup for this field uses the bare ID tabs, without the post_ prefix the other IDs share.
   */
  @NonNull
  public final TabLayout tabs;

  /**
   * Private so that instances come only from bind, which reaches this constructor only once every
   * lookup has returned a view.
   */
  private PostDetailsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView postDataTitle, @NonNull AppCompatTextView postDate,
      @NonNull TagTextView postDescription, @NonNull LinearLayout postDetailsRoot,
      @NonNull View postDivider1, @NonNull View postDivider2,
      @NonNull PostDownloadButton postDownloadBtn, @NonNull FrameLayout postDownloadBtnCnt,
      @NonNull PostLabelView postLabel, @NonNull AppCompatImageView postLikeBtn,
      @NonNull FrameLayout postLikeBtnCnt, @NonNull ConstraintLayout postOptions,
      @NonNull ConstraintLayout postPlay, @NonNull PostPlayButton postPlayBtn,
      @NonNull FrameLayout postPlayBtnArea, @NonNull LinearLayout postPlayItem,
      @NonNull AppCompatTextView postPlayed, @NonNull AppCompatTextView postRecordingDuration,
      @NonNull AppCompatTextView postScheduleDate, @NonNull AppCompatImageView postShareBtn,
      @NonNull FrameLayout postShareBtnCnt, @NonNull AppCompatTextView postTitle,
      @NonNull EmptyPlaceholderView postTranscriptEmpty,
      @NonNull FrameLayout postTranscriptLoading, @NonNull ConstraintLayout postUser,
      @NonNull ShapeableImageView postUserIcon, @NonNull AppCompatTextView postUserTitle,
      @NonNull AppCompatTextView postWaitingRoom, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.postDataTitle = postDataTitle;
    this.postDate = postDate;
    this.postDescription = postDescription;
    this.postDetailsRoot = postDetailsRoot;
    this.postDivider1 = postDivider1;
    this.postDivider2 = postDivider2;
    this.postDownloadBtn = postDownloadBtn;
    this.postDownloadBtnCnt = postDownloadBtnCnt;
    this.postLabel = postLabel;
    this.postLikeBtn = postLikeBtn;
    this.postLikeBtnCnt = postLikeBtnCnt;
    this.postOptions = postOptions;
    this.postPlay = postPlay;
    this.postPlayBtn = postPlayBtn;
    this.postPlayBtnArea = postPlayBtnArea;
    this.postPlayItem = postPlayItem;
    this.postPlayed = postPlayed;
    this.postRecordingDuration = postRecordingDuration;
    this.postScheduleDate = postScheduleDate;
    this.postShareBtn = postShareBtn;
    this.postShareBtnCnt = postShareBtnCnt;
    this.postTitle = postTitle;
    this.postTranscriptEmpty = postTranscriptEmpty;
    this.postTranscriptLoading = postTranscriptLoading;
    this.postUser = postUser;
    this.postUserIcon = postUserIcon;
    this.postUserTitle = postUserTitle;
    this.postWaitingRoom = postWaitingRoom;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the object passed to the constructor, typed as LinearLayout so callers need no cast.
    return rootView;
  }

  @NonNull
  public static PostDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent, so it is not attached and its root gets no layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build the root's layout
    // parameters from the parent, yet it returns the inflated LinearLayout itself. Attaching
    // separately keeps that returned root as the layout's own view. attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.post_details_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the inflated root, not the parent, so the lookups search only this header's
    // own tree.
    return bind(root);
  }

  @NonNull
  public static PostDetailsHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives all 28 lookups one shared exit: any null result breaks out with id
    // set to the ID being searched, and only a full pass reaches the return.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the error names the
      // earliest one; e.g. with post_date and tabs both missing, the message names post_date and
      // the search never reaches tabs.
      id = R.id.post_data_title;
      AppCompatTextView postDataTitle = ViewBindings.findChildViewById(rootView, id);
      if (postDataTitle == null) {
        break missingId;
      }

      id = R.id.post_date;
      AppCompatTextView postDate = ViewBindings.findChildViewById(rootView, id);
      if (postDate == null) {
        break missingId;
      }

      id = R.id.post_description;
      TagTextView postDescription = ViewBindings.findChildViewById(rootView, id);
      if (postDescription == null) {
        break missingId;
      }

      // The root is cast rather than searched; a root that is not a LinearLayout throws
      // ClassCastException here, but only after the first three lookups have passed.
      LinearLayout postDetailsRoot = (LinearLayout) rootView;

      id = R.id.post_divider_1;
      View postDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (postDivider1 == null) {
        break missingId;
      }

      id = R.id.post_divider_2;
      View postDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (postDivider2 == null) {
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

      id = R.id.post_label;
      PostLabelView postLabel = ViewBindings.findChildViewById(rootView, id);
      if (postLabel == null) {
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
      ConstraintLayout postOptions = ViewBindings.findChildViewById(rootView, id);
      if (postOptions == null) {
        break missingId;
      }

      // Each lookup reassigns id before searching, which lets the error path report the right ID
      // no matter which check broke out.
      id = R.id.post_play;
      ConstraintLayout postPlay = ViewBindings.findChildViewById(rootView, id);
      if (postPlay == null) {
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

      id = R.id.post_play_item;
      LinearLayout postPlayItem = ViewBindings.findChildViewById(rootView, id);
      if (postPlayItem == null) {
        break missingId;
      }

      id = R.id.post_played;
      AppCompatTextView postPlayed = ViewBindings.findChildViewById(rootView, id);
      if (postPlayed == null) {
        break missingId;
      }

      id = R.id.post_recording_duration;
      AppCompatTextView postRecordingDuration = ViewBindings.findChildViewById(rootView, id);
      if (postRecordingDuration == null) {
        break missingId;
      }

      id = R.id.post_schedule_date;
      AppCompatTextView postScheduleDate = ViewBindings.findChildViewById(rootView, id);
      if (postScheduleDate == null) {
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

      id = R.id.post_transcript_empty;
      EmptyPlaceholderView postTranscriptEmpty = ViewBindings.findChildViewById(rootView, id);
      if (postTranscriptEmpty == null) {
        break missingId;
      }

      // The transcript loading and empty views are required like every other view here; bind has
      // no optional views, so a layout without them cannot be bound.
      id = R.id.post_transcript_loading;
      FrameLayout postTranscriptLoading = ViewBindings.findChildViewById(rootView, id);
      if (postTranscriptLoading == null) {
        break missingId;
      }

      id = R.id.post_user;
      ConstraintLayout postUser = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.post_waiting_room;
      AppCompatTextView postWaitingRoom = ViewBindings.findChildViewById(rootView, id);
      if (postWaitingRoom == null) {
        break missingId;
      }

      // This is the final lookup; passing it means every required child was found.
      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // The first argument and postDetailsRoot are the same LinearLayout, cast a second time here.
      return new PostDetailsHeaderBinding((LinearLayout) rootView, postDataTitle, postDate,
          postDescription, postDetailsRoot, postDivider1, postDivider2, postDownloadBtn,
          postDownloadBtnCnt, postLabel, postLikeBtn, postLikeBtnCnt, postOptions, postPlay,
          postPlayBtn, postPlayBtnArea, postPlayItem, postPlayed, postRecordingDuration,
          postScheduleDate, postShareBtn, postShareBtnCnt, postTitle, postTranscriptEmpty,
          postTranscriptLoading, postUser, postUserIcon, postUserTitle, postWaitingRoom, tabs);
    }
    // Reached only by a break; getResourceName turns the stored numeric ID into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // When post_title is missing, for example, the message ends with that ID's resource name, and
    // the views already resolved are discarded.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
