/*
 * Wraps the post list-row layout so callers get each child view as a typed, non-null field instead
 * of looking views up by id themselves. Either inflate method builds the view tree and then calls
 * bind, or a caller passes an existing tree straight to bind. bind looks up every required id
 * under the root, stopping at the first one absent, and builds the instance only when all are
 * present. The fields are final, so one instance stays tied to one view tree; a row that gets new
 * views needs a new binding.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.post.PostDownloadButton;
import com.veldevex.bullhorn.ui.view.post.PostLabelView;
import com.veldevex.bullhorn.ui.view.post.PostLogoView;
import com.veldevex.bullhorn.ui.view.post.PostPlayButton;

public final class ItemListPostBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; bind casts it to CardView, so a layout
   * whose root is some other type fails there with a ClassCastException rather than the
   * missing-view error.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout postBottom;

  @NonNull
  public final AppCompatTextView postDate;

  @NonNull
  public final AppCompatTextView postDescription;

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
  public final PostLogoView postLogo;

  @NonNull
  public final ConstraintLayout postOptions;

  @NonNull
  public final AppCompatImageView postOptionsBtn;

  @NonNull
  public final FrameLayout postOptionsBtnCnt;

  @NonNull
  public final PostPlayButton postPlayBtn;

  @NonNull
  public final FrameLayout postPlayBtnArea;

  @NonNull
  public final AppCompatTextView postPlayed;

  @NonNull
  public final AppCompatTextView postRecordingDuration;

  /**
   * The same object as rootView, exposed under the root's own id name so callers can reach it like
   * any other child.
   */
  @NonNull
  public final CardView postRoot;

  @NonNull
  public final AppCompatTextView postScheduleDate;

  @NonNull
  public final AppCompatImageView postShareBtn;

  @NonNull
  public final FrameLayout postShareBtnCnt;

  @NonNull
  public final AppCompatTextView postTitle;

  @NonNull
  public final AppCompatImageView postTranscriptBtn;

  @NonNull
  public final FrameLayout postTranscriptBtnCnt;

  @NonNull
  public final AppCompatTextView postWaitingRoom;

  /**
   * Private so only bind can create an instance, which guarantees every field was found before
   * construction; the argument order must match the call at the end of bind.
   */
  private ItemListPostBinding(@NonNull CardView rootView, @NonNull ConstraintLayout postBottom,
      @NonNull AppCompatTextView postDate, @NonNull AppCompatTextView postDescription,
      @NonNull PostDownloadButton postDownloadBtn, @NonNull FrameLayout postDownloadBtnCnt,
      @NonNull PostLabelView postLabel, @NonNull AppCompatImageView postLikeBtn,
      @NonNull FrameLayout postLikeBtnCnt, @NonNull PostLogoView postLogo,
      @NonNull ConstraintLayout postOptions, @NonNull AppCompatImageView postOptionsBtn,
      @NonNull FrameLayout postOptionsBtnCnt, @NonNull PostPlayButton postPlayBtn,
      @NonNull FrameLayout postPlayBtnArea, @NonNull AppCompatTextView postPlayed,
      @NonNull AppCompatTextView postRecordingDuration, @NonNull CardView postRoot,
      @NonNull AppCompatTextView postScheduleDate, @NonNull AppCompatImageView postShareBtn,
      @NonNull FrameLayout postShareBtnCnt, @NonNull AppCompatTextView postTitle,
      @NonNull AppCompatImageView postTranscriptBtn, @NonNull FrameLayout postTranscriptBtnCnt,
      @NonNull AppCompatTextView postWaitingRoom) {
    this.rootView = rootView;
    this.postBottom = postBottom;
    this.postDate = postDate;
    this.postDescription = postDescription;
    this.postDownloadBtn = postDownloadBtn;
    this.postDownloadBtnCnt = postDownloadBtnCnt;
    this.postLabel = postLabel;
    this.postLikeBtn = postLikeBtn;
    this.postLikeBtnCnt = postLikeBtnCnt;
    this.postLogo = postLogo;
    this.postOptions = postOptions;
    this.postOptionsBtn = postOptionsBtn;
    this.postOptionsBtnCnt = postOptionsBtnCnt;
    this.postPlayBtn = postPlayBtn;
    this.postPlayBtnArea = postPlayBtnArea;
    this.postPlayed = postPlayed;
    this.postRecordingDuration = postRecordingDuration;
    this.postRoot = postRoot;
    this.postScheduleDate = postScheduleDate;
    this.postShareBtn = postShareBtn;
    this.postShareBtnCnt = postShareBtnCnt;
    this.postTitle = postTitle;
    this.postTranscriptBtn = postTranscriptBtn;
    this.postTranscriptBtnCnt = postTranscriptBtnCnt;
    this.postWaitingRoom = postWaitingRoom;
  }

  /**
   * Returns the root passed to bind, whether it was just inflated or supplied by the caller.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a container
   * until someone adds it.
   */
  @NonNull
  public static ItemListPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates item_list_post and binds it; parent only informs layout params unless attachToParent
   * asks for it to be added.
   */
  @NonNull
  public static ItemListPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent supply the root's layout params, and
    // the explicit addView below makes attaching depend only on attachToParent.
    View root = inflater.inflate(R.layout.item_list_post, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView, so a parent
    // is required whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a view added to parent stays added even if bind then
    // throws.
    return bind(root);
  }

  /**
   * Resolves each required child under rootView and throws if any is absent; views found before
   * the failure are dropped.
   */
  @NonNull
  public static ItemListPostBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id for the error message.
    int id;
    // Each lookup sets id first, so breaking out of this block leaves id holding the view that was
    // not found; the lookup order only decides which id gets reported, e.g. with both post_date
    // and post_title absent the message names post_date.
    missingId: {
      id = R.id.post_bottom;
      ConstraintLayout postBottom = ViewBindings.findChildViewById(rootView, id);
      if (postBottom == null) {
        break missingId;
      }

      id = R.id.post_date;
      AppCompatTextView postDate = ViewBindings.findChildViewById(rootView, id);
      if (postDate == null) {
        break missingId;
      }

      id = R.id.post_description;
      AppCompatTextView postDescription = ViewBindings.findChildViewById(rootView, id);
      if (postDescription == null) {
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

      id = R.id.post_logo;
      PostLogoView postLogo = ViewBindings.findChildViewById(rootView, id);
      if (postLogo == null) {
        break missingId;
      }

      id = R.id.post_options;
      ConstraintLayout postOptions = ViewBindings.findChildViewById(rootView, id);
      if (postOptions == null) {
        break missingId;
      }

      id = R.id.post_options_btn;
      AppCompatImageView postOptionsBtn = ViewBindings.findChildViewById(rootView, id);
      if (postOptionsBtn == null) {
        break missingId;
      }

      id = R.id.post_options_btn_cnt;
      FrameLayout postOptionsBtnCnt = ViewBindings.findChildViewById(rootView, id);
      if (postOptionsBtnCnt == null) {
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

      // The root is not searched by id; it is the view passed in, cast to CardView.
      CardView postRoot = (CardView) rootView;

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

      id = R.id.post_transcript_btn;
      AppCompatImageView postTranscriptBtn = ViewBindings.findChildViewById(rootView, id);
      if (postTranscriptBtn == null) {
        break missingId;
      }

      id = R.id.post_transcript_btn_cnt;
      FrameLayout postTranscriptBtnCnt = ViewBindings.findChildViewById(rootView, id);
      if (postTranscriptBtnCnt == null) {
        break missingId;
      }

      id = R.id.post_waiting_room;
      AppCompatTextView postWaitingRoom = ViewBindings.findChildViewById(rootView, id);
      if (postWaitingRoom == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded, which is why every field can be
      // non-null.
      return new ItemListPostBinding((CardView) rootView, postBottom, postDate, postDescription,
          postDownloadBtn, postDownloadBtnCnt, postLabel, postLikeBtn, postLikeBtnCnt, postLogo,
          postOptions, postOptionsBtn, postOptionsBtnCnt, postPlayBtn, postPlayBtnArea, postPlayed,
          postRecordingDuration, postRoot, postScheduleDate, postShareBtn, postShareBtnCnt,
          postTitle, postTranscriptBtn, postTranscriptBtnCnt, postWaitingRoom);
    }
    // Only reached through a break, so id is always assigned here; getResourceName turns the
    // number into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException naming the resource, not as a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
