/*
 * Binds the item_player_question layout: a ConstraintLayout root with question text, a user icon
 * and user title, answered and answered-time text views, a LinearLayout questionLikeBtn, a like
 * icon and a like value text view. inflate creates the view tree and delegates to bind. bind looks
 * up eight children by ID, throws at the first missing one, and stores the root as both rootView
 * and questionRoot.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemPlayerQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView questionAnswered;

  @NonNull
  public final AppCompatTextView questionAnsweredTime;

  /**
   * A plain LinearLayout, not a button widget. bind casts the findViewById result to this type, so
   * a differently typed view with this ID throws ClassCastException there.
   */
  @NonNull
  public final LinearLayout questionLikeBtn;

  @NonNull
  public final AppCompatImageView questionLikeIcon;

  @NonNull
  public final AppCompatTextView questionLikeValue;

  /**
   * Same object as rootView, so getRoot() and questionRoot are interchangeable.
   */
  @NonNull
  public final ConstraintLayout questionRoot;

  @NonNull
  public final AppCompatTextView questionText;

  @NonNull
  public final ShapeableImageView questionUserIcon;

  @NonNull
  public final AppCompatTextView questionUserTitle;

  private ItemPlayerQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView questionAnswered, @NonNull AppCompatTextView questionAnsweredTime,
      @NonNull LinearLayout questionLikeBtn, @NonNull AppCompatImageView questionLikeIcon,
      @NonNull AppCompatTextView questionLikeValue, @NonNull ConstraintLayout questionRoot,
      @NonNull AppCompatTextView questionText, @NonNull ShapeableImageView questionUserIcon,
      @NonNull AppCompatTextView questionUserTitle) {
    this.rootView = rootView;
    this.questionAnswered = questionAnswered;
    this.questionAnsweredTime = questionAnsweredTime;
    this.questionLikeBtn = questionLikeBtn;
    this.questionLikeIcon = questionLikeIcon;
    this.questionLikeValue = questionLikeValue;
    this.questionRoot = questionRoot;
    this.questionText = questionText;
    this.questionUserIcon = questionUserIcon;
    this.questionUserTitle = questionUserTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayerQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps no container layout parameters and the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayerQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the parent only supplies layout parameters. addView then
    // attaches it, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_player_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayerQuestionBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // id is reassigned before every lookup, so a break leaves it on the failing ID. If
    // question_text and question_user_title are both absent, only question_text is named in the
    // exception.
    missingId: {
      id = R.id.question_answered;
      AppCompatTextView questionAnswered = rootView.findViewById(id);
      if (questionAnswered == null) {
        break missingId;
      }

      id = R.id.question_answered_time;
      AppCompatTextView questionAnsweredTime = rootView.findViewById(id);
      if (questionAnsweredTime == null) {
        break missingId;
      }

      id = R.id.question_like_btn;
      LinearLayout questionLikeBtn = rootView.findViewById(id);
      if (questionLikeBtn == null) {
        break missingId;
      }

      id = R.id.question_like_icon;
      AppCompatImageView questionLikeIcon = rootView.findViewById(id);
      if (questionLikeIcon == null) {
        break missingId;
      }

      id = R.id.question_like_value;
      AppCompatTextView questionLikeValue = rootView.findViewById(id);
      if (questionLikeValue == null) {
        break missingId;
      }

      // questionRoot is not looked up, so it has no ID to report. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout questionRoot = (ConstraintLayout) rootView;

      id = R.id.question_text;
      AppCompatTextView questionText = rootView.findViewById(id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.question_user_icon;
      ShapeableImageView questionUserIcon = rootView.findViewById(id);
      if (questionUserIcon == null) {
        break missingId;
      }

      id = R.id.question_user_title;
      AppCompatTextView questionUserTitle = rootView.findViewById(id);
      if (questionUserTitle == null) {
        break missingId;
      }

      return new ItemPlayerQuestionBinding((ConstraintLayout) rootView, questionAnswered,
          questionAnsweredTime, questionLikeBtn, questionLikeIcon, questionLikeValue, questionRoot,
          questionText, questionUserIcon, questionUserTitle);
    }
    // getResourceName maps the numeric ID to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
