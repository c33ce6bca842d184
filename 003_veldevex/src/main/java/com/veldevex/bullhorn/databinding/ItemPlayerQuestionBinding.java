/*
 * Holds direct references to the views of the player question item, so callers can fill and wire
 * them without repeated lookups. Both inflate overloads build the view tree from the layout and
 * pass it to bind. bind looks up each required child by id and throws if any is absent, so an
 * instance exists only when every field has a view. The root is a ConstraintLayout and is also
 * exposed as questionRoot, so those two fields point at the same object.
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
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemPlayerQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView questionAnswered;

  @NonNull
  public final AppCompatTextView questionAnsweredTime;

  @NonNull
  public final LinearLayout questionLikeBtn;

  @NonNull
  public final AppCompatImageView questionLikeIcon;

  @NonNull
  public final AppCompatTextView questionLikeValue;

  /**
   * Same object as rootView: bind casts the root for this field instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout questionRoot;

  @NonNull
  public final AppCompatTextView questionText;

  @NonNull
  public final ShapeableImageView questionUserIcon;

  @NonNull
  public final AppCompatTextView questionUserTitle;

  /**
   * Private, so instances come only from bind, after every lookup has returned a view.
   */
  private ItemPlayerQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView questionAnswered,
      @NonNull AppCompatTextView questionAnsweredTime, @NonNull LinearLayout questionLikeBtn,
      @NonNull AppCompatImageView questionLikeIcon, @NonNull AppCompatTextView questionLikeValue,
      @NonNull ConstraintLayout questionRoot, @NonNull AppCompatTextView questionText,
      @NonNull ShapeableImageView questionUserIcon,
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
    // Passes no parent, so the root gets no layout params from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayerQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that the root's layout params are generated from it. Attaching
    // happens separately through addView, so when attachToParent is true the parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_player_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does the id lookups, so a layout edit that drops or renames a bound view fails at
    // inflation rather than at first use.
    return bind(root);
  }

  @NonNull
  public static ItemPlayerQuestionBinding bind(@NonNull View rootView) {
    // The first absent child view breaks out to the error below with its id.
    int id;
    missingId: {
      // id is assigned before each lookup, so after a break it still holds the id that was not
      // found. The error message below relies on this order.
      id = R.id.question_answered;
      AppCompatTextView questionAnswered = ViewBindings.findChildViewById(rootView, id);
      if (questionAnswered == null) {
        break missingId;
      }

      id = R.id.question_answered_time;
      AppCompatTextView questionAnsweredTime = ViewBindings.findChildViewById(rootView, id);
      if (questionAnsweredTime == null) {
        break missingId;
      }

      id = R.id.question_like_btn;
      LinearLayout questionLikeBtn = ViewBindings.findChildViewById(rootView, id);
      if (questionLikeBtn == null) {
        break missingId;
      }

      id = R.id.question_like_icon;
      AppCompatImageView questionLikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (questionLikeIcon == null) {
        break missingId;
      }

      id = R.id.question_like_value;
      AppCompatTextView questionLikeValue = ViewBindings.findChildViewById(rootView, id);
      if (questionLikeValue == null) {
        break missingId;
      }

      // Taken as the root itself. A root that is not a ConstraintLayout throws ClassCastException
      // here, after the five lookups above have succeeded.
      ConstraintLayout questionRoot = (ConstraintLayout) rootView;

      id = R.id.question_text;
      AppCompatTextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.question_user_icon;
      ShapeableImageView questionUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (questionUserIcon == null) {
        break missingId;
      }

      id = R.id.question_user_title;
      AppCompatTextView questionUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (questionUserTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups have returned a view.
      return new ItemPlayerQuestionBinding((ConstraintLayout) rootView, questionAnswered,
          questionAnsweredTime, questionLikeBtn, questionLikeIcon, questionLikeValue, questionRoot,
          questionText, questionUserIcon, questionUserTitle);
    }
    // Converts the numeric id into its full resource name, such as
    // com.veldevex.bullhorn:id/question_text, so the error names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
