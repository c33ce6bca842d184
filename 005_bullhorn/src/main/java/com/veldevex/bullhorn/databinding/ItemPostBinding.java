/*
 * Holds typed references to the views of the item_post layout, so callers reach them without
 * repeated lookups. Either inflate method builds the view tree and hands its root to bind. bind
 * finds the twenty-one child views by id in a fixed order, stops at the first one that is missing
 * and reports it by resource name. When all are found, it builds the binding through the private
 * constructor. The root must be a LinearLayout and is kept twice: as the private root that getRoot
 * returns and as the public postRoot field.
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

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.PostDownloadButton;
import com.veldevex.bullhorn.ui.view.PostLabelView;
import com.veldevex.bullhorn.ui.view.PostPlayButton;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemPostBinding implements ViewBinding {
  /**
   * The top view of the tree this binding was built from. It is the same object as postRoot, and
   * it is exposed through getRoot as ViewBinding requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView postDate;

  @NonNull
  public final AppCompatTextView postDescription;

  @NonNull
  public final View postDivider;

  @NonNull
  public final PostDownloadButton postDownloadBtn;

  @NonNull
  public final FrameLayout postDownloadBtnCnt;

  @NonNull
  public final PostLabelView postLabel;

  @NonNull
  public final ConstraintLayout postOptions;

  @NonNull
  public final AppCompatImageView postOptionsBtn;

  @NonNull
  public final FrameLayout postOptionsBtnCnt;

  @NonNull
  public final PostPlayButton postPlayBtn;

  @NonNull
  public final ConstraintLayout postPlayItem;

  @NonNull
  public final AppCompatTextView postPlayed;

  @NonNull
  public final AppCompatTextView postRecordingDuration;

  /**
   * Not looked up by id. bind fills it with the root view itself, so it is identical to the object
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout postRoot;

  @NonNull
  public final AppCompatTextView postScheduleDate;

  @NonNull
  public final AppCompatImageView postShareBtn;

  @NonNull
  public final FrameLayout postShareBtnCnt;

  @NonNull
  public final AppCompatTextView postTitle;

  @NonNull
  public final ConstraintLayout postUser;

  @NonNull
  public final ShapeableImageView postUserIcon;

  @NonNull
  public final AppCompatTextView postUserTitle;

  @NonNull
  public final AppCompatTextView postWaitingRoom;

  /**
   * Private, so instances come only from bind, which has already checked every reference for null.
   * It only stores its arguments in the fields of the same names.
   */
  private ItemPostBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView postDate,
      @NonNull AppCompatTextView postDescription, @NonNull View postDivider,
      @NonNull PostDownloadButton postDownloadBtn, @NonNull FrameLayout postDownloadBtnCnt,
      @NonNull PostLabelView postLabel, @NonNull ConstraintLayout postOptions,
      @NonNull AppCompatImageView postOptionsBtn, @NonNull FrameLayout postOptionsBtnCnt,
      @NonNull PostPlayButton postPlayBtn, @NonNull ConstraintLayout postPlayItem,
      @NonNull AppCompatTextView postPlayed, @NonNull AppCompatTextView postRecordingDuration,
      @NonNull LinearLayout postRoot, @NonNull AppCompatTextView postScheduleDate,
      @NonNull AppCompatImageView postShareBtn, @NonNull FrameLayout postShareBtnCnt,
      @NonNull AppCompatTextView postTitle, @NonNull ConstraintLayout postUser,
      @NonNull ShapeableImageView postUserIcon, @NonNull AppCompatTextView postUserTitle,
      @NonNull AppCompatTextView postWaitingRoom) {
    this.rootView = rootView;
    this.postDate = postDate;
    this.postDescription = postDescription;
    this.postDivider = postDivider;
    this.postDownloadBtn = postDownloadBtn;
    this.postDownloadBtnCnt = postDownloadBtnCnt;
    this.postLabel = postLabel;
    this.postOptions = postOptions;
    this.postOptionsBtn = postOptionsBtn;
    this.postOptionsBtnCnt = postOptionsBtnCnt;
    this.postPlayBtn = postPlayBtn;
    this.postPlayItem = postPlayItem;
    this.postPlayed = postPlayed;
    this.postRecordingDuration = postRecordingDuration;
    this.postRoot = postRoot;
    this.postScheduleDate = postScheduleDate;
    this.postShareBtn = postShareBtn;
    this.postShareBtnCnt = postShareBtnCnt;
    this.postTitle = postTitle;
    this.postUser = postUser;
    this.postUserIcon = postUserIcon;
    this.postUserTitle = postUserTitle;
    this.postWaitingRoom = postWaitingRoom;
  }

  /**
   * Returns the LinearLayout at the top of item_post, which is the view a caller places in the
   * hierarchy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached. Use the three-argument form when a parent is known.
   */
  @NonNull
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent with attachToRoot false so the inflater can build layout parameters for the
    // root from parent. Attaching is then done by hand, only when asked.
    View root = inflater.inflate(R.layout.item_post, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing id throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the required ids, not only one produced by inflate.
   * findViewById searches the root and its descendants, and each result is assigned to a typed
   * local. A view with the right id but another class therefore fails with ClassCastException
   * instead of the missing-id error.
   */
  @NonNull
  public static ItemPostBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup. When a lookup returns null and the code breaks out of this
    // labelled block, id still names the view that was missing. The first missing view in this
    // order is the one reported.
    missingId: {
      id = R.id.post_date;
      AppCompatTextView postDate = rootView.findViewById(id);
      if (postDate == null) {
        break missingId;
      }

      id = R.id.post_description;
      AppCompatTextView postDescription = rootView.findViewById(id);
      if (postDescription == null) {
        break missingId;
      }

      id = R.id.post_divider;
      View postDivider = rootView.findViewById(id);
      if (postDivider == null) {
        break missingId;
      }

      id = R.id.post_download_btn;
      PostDownloadButton postDownloadBtn = rootView.findViewById(id);
      if (postDownloadBtn == null) {
        break missingId;
      }

      id = R.id.post_download_btn_cnt;
      FrameLayout postDownloadBtnCnt = rootView.findViewById(id);
      if (postDownloadBtnCnt == null) {
        break missingId;
      }

      id = R.id.post_label;
      PostLabelView postLabel = rootView.findViewById(id);
      if (postLabel == null) {
        break missingId;
      }

      id = R.id.post_options;
      ConstraintLayout postOptions = rootView.findViewById(id);
      if (postOptions == null) {
        break missingId;
      }

      id = R.id.post_options_btn;
      AppCompatImageView postOptionsBtn = rootView.findViewById(id);
      if (postOptionsBtn == null) {
        break missingId;
      }

      id = R.id.post_options_btn_cnt;
      FrameLayout postOptionsBtnCnt = rootView.findViewById(id);
      if (postOptionsBtnCnt == null) {
        break missingId;
      }

      id = R.id.post_play_btn;
      PostPlayButton postPlayBtn = rootView.findViewById(id);
      if (postPlayBtn == null) {
        break missingId;
      }

      id = R.id.post_play_item;
      ConstraintLayout postPlayItem = rootView.findViewById(id);
      if (postPlayItem == null) {
        break missingId;
      }

      id = R.id.post_played;
      AppCompatTextView postPlayed = rootView.findViewById(id);
      if (postPlayed == null) {
        break missingId;
      }

      id = R.id.post_recording_duration;
      AppCompatTextView postRecordingDuration = rootView.findViewById(id);
      if (postRecordingDuration == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a LinearLayout throws
      // ClassCastException here, but only after the thirteen lookups above have succeeded.
      LinearLayout postRoot = (LinearLayout) rootView;

      id = R.id.post_schedule_date;
      AppCompatTextView postScheduleDate = rootView.findViewById(id);
      if (postScheduleDate == null) {
        break missingId;
      }

      id = R.id.post_share_btn;
      AppCompatImageView postShareBtn = rootView.findViewById(id);
      if (postShareBtn == null) {
        break missingId;
      }

      id = R.id.post_share_btn_cnt;
      FrameLayout postShareBtnCnt = rootView.findViewById(id);
      if (postShareBtnCnt == null) {
        break missingId;
      }

      id = R.id.post_title;
      AppCompatTextView postTitle = rootView.findViewById(id);
      if (postTitle == null) {
        break missingId;
      }

      id = R.id.post_user;
      ConstraintLayout postUser = rootView.findViewById(id);
      if (postUser == null) {
        break missingId;
      }

      id = R.id.post_user_icon;
      ShapeableImageView postUserIcon = rootView.findViewById(id);
      if (postUserIcon == null) {
        break missingId;
      }

      id = R.id.post_user_title;
      AppCompatTextView postUserTitle = rootView.findViewById(id);
      if (postUserTitle == null) {
        break missingId;
      }

      id = R.id.post_waiting_room;
      AppCompatTextView postWaitingRoom = rootView.findViewById(id);
      if (postWaitingRoom == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The root is passed twice, as rootView and as
      // postRoot.
      return new ItemPostBinding((LinearLayout) rootView, postDate, postDescription, postDivider,
          postDownloadBtn, postDownloadBtnCnt, postLabel, postOptions, postOptionsBtn,
          postOptionsBtnCnt, postPlayBtn, postPlayItem, postPlayed, postRecordingDuration, postRoot,
          postScheduleDate, postShareBtn, postShareBtnCnt, postTitle, postUser, postUserIcon,
          postUserTitle, postWaitingRoom);
    }
    // getResourceName turns the numeric id into its full name with package and type. For example,
    // a missing post_title gives a message ending in com.veldevex.bullhorn:id/post_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, which keeps the NonNull contract of bind. The message
    // carries the resource name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
