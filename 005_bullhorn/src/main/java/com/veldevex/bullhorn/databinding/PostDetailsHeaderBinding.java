/*
 * Resolves the 23 child views of the post_details_header layout by id and keeps them, with the
 * root LinearLayout, in final public fields. inflate builds the layout and passes its new root to
 * bind. bind checks each id in a fixed order, stops at the first one findViewById cannot find
 * under the root, and throws a NullPointerException that names it. Several fields use the app's
 * own view classes or Material components, so each id must map to a view of that class or a
 * subclass.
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
import com.veldevex.bullhorn.ui.view.EmptyPlaceholderView;
import com.veldevex.bullhorn.ui.view.PostDownloadButton;
import com.veldevex.bullhorn.ui.view.PostPlayButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;

public final class PostDetailsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView postDataTitle;

  @NonNull
  public final AppCompatTextView postDate;

  @NonNull
  public final AppCompatTextView postDescription;

  /**
   * Same object as rootView: bind assigns the cast root here without a lookup, so getRoot() and
   * this field always return one view.
   */
  @NonNull
  public final LinearLayout postDetailsRoot;

  /**
   * Both dividers are bound as plain View, so a view of any class with these ids passes bind.
   */
  @NonNull
  public final View postDivider1;

  @NonNull
  public final View postDivider2;

  /**
   * findViewById takes its return type from the variable it is assigned to in bind, so a view with
   * this id but a class other than PostDownloadButton makes bind throw ClassCastException.
   */
  @NonNull
  public final PostDownloadButton postDownloadBtn;

  @NonNull
  public final FrameLayout postDownloadBtnCnt;

  @NonNull
  public final ConstraintLayout postOptions;

  @NonNull
  public final ConstraintLayout postPlay;

  @NonNull
  public final PostPlayButton postPlayBtn;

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
  public final ConstraintLayout postUser;

  /**
   * A view with this id that is not a ShapeableImageView fails the same implicit cast in bind.
   */
  @NonNull
  public final ShapeableImageView postUserIcon;

  @NonNull
  public final AppCompatTextView postUserTitle;

  @NonNull
  public final AppCompatTextView postWaitingRoom;

  /**
   * Like the two buttons, this is bound as a class from the app's ui.view package, so the same
   * type rule applies.
   */
  @NonNull
  public final EmptyPlaceholderView relatedEmpty;

  @NonNull
  public final TabLayout tabs;

  /**
   * Called only from bind, which passes the root, cast to LinearLayout, for both rootView and
   * postDetailsRoot.
   */
  private PostDetailsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView postDataTitle, @NonNull AppCompatTextView postDate,
      @NonNull AppCompatTextView postDescription, @NonNull LinearLayout postDetailsRoot,
      @NonNull View postDivider1, @NonNull View postDivider2,
      @NonNull PostDownloadButton postDownloadBtn, @NonNull FrameLayout postDownloadBtnCnt,
      @NonNull ConstraintLayout postOptions, @NonNull ConstraintLayout postPlay,
      @NonNull PostPlayButton postPlayBtn, @NonNull LinearLayout postPlayItem,
      @NonNull AppCompatTextView postPlayed, @NonNull AppCompatTextView postRecordingDuration,
      @NonNull AppCompatTextView postScheduleDate, @NonNull AppCompatImageView postShareBtn,
      @NonNull FrameLayout postShareBtnCnt, @NonNull AppCompatTextView postTitle,
      @NonNull ConstraintLayout postUser, @NonNull ShapeableImageView postUserIcon,
      @NonNull AppCompatTextView postUserTitle, @NonNull AppCompatTextView postWaitingRoom,
      @NonNull EmptyPlaceholderView relatedEmpty, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.postDataTitle = postDataTitle;
    this.postDate = postDate;
    this.postDescription = postDescription;
    this.postDetailsRoot = postDetailsRoot;
    this.postDivider1 = postDivider1;
    this.postDivider2 = postDivider2;
    this.postDownloadBtn = postDownloadBtn;
    this.postDownloadBtnCnt = postDownloadBtnCnt;
    this.postOptions = postOptions;
    this.postPlay = postPlay;
    this.postPlayBtn = postPlayBtn;
    this.postPlayItem = postPlayItem;
    this.postPlayed = postPlayed;
    this.postRecordingDuration = postRecordingDuration;
    this.postScheduleDate = postScheduleDate;
    this.postShareBtn = postShareBtn;
    this.postShareBtnCnt = postShareBtnCnt;
    this.postTitle = postTitle;
    this.postUser = postUser;
    this.postUserIcon = postUserIcon;
    this.postUserTitle = postUserTitle;
    this.postWaitingRoom = postWaitingRoom;
    this.relatedEmpty = relatedEmpty;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that bind gets the new header root and not parent. The
    // parent only supplies layout params, and attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.post_details_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostDetailsHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so the break leaves it at the first id not found under
    // rootView. For example, if post_play_btn is absent, the root cast and the nine lookups before
    // it succeed. id still holds R.id.post_play_btn and the exception names it, while the views
    // already found are dropped.
    missingId: {
      id = R.id.post_data_title;
      AppCompatTextView postDataTitle = rootView.findViewById(id);
      if (postDataTitle == null) {
        break missingId;
      }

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

      // There is no lookup or null check here: the root itself becomes postDetailsRoot. Because
      // this cast comes before the divider lookups, a root that is not a LinearLayout fails here
      // with ClassCastException after the first three views resolve.
      LinearLayout postDetailsRoot = (LinearLayout) rootView;

      id = R.id.post_divider_1;
      View postDivider1 = rootView.findViewById(id);
      if (postDivider1 == null) {
        break missingId;
      }

      id = R.id.post_divider_2;
      View postDivider2 = rootView.findViewById(id);
      if (postDivider2 == null) {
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

      id = R.id.post_options;
      ConstraintLayout postOptions = rootView.findViewById(id);
      if (postOptions == null) {
        break missingId;
      }

      id = R.id.post_play;
      ConstraintLayout postPlay = rootView.findViewById(id);
      if (postPlay == null) {
        break missingId;
      }

      id = R.id.post_play_btn;
      PostPlayButton postPlayBtn = rootView.findViewById(id);
      if (postPlayBtn == null) {
        break missingId;
      }

      id = R.id.post_play_item;
      LinearLayout postPlayItem = rootView.findViewById(id);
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

      id = R.id.related_empty;
      EmptyPlaceholderView relatedEmpty = rootView.findViewById(id);
      if (relatedEmpty == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      // All 23 lookups succeeded. The root is cast again, so the same view is passed as rootView
      // and as postDetailsRoot.
      return new PostDetailsHeaderBinding((LinearLayout) rootView, postDataTitle, postDate,
          postDescription, postDetailsRoot, postDivider1, postDivider2, postDownloadBtn,
          postDownloadBtnCnt, postOptions, postPlay, postPlayBtn, postPlayItem, postPlayed,
          postRecordingDuration, postScheduleDate, postShareBtn, postShareBtnCnt, postTitle,
          postUser, postUserIcon, postUserTitle, postWaitingRoom, relatedEmpty, tabs);
    }
    // getResourceName yields the package:type/entry form of the stored id, such as a name ending
    // in id/tabs when the last check failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
