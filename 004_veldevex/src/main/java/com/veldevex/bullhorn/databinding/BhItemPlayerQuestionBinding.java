/*
 * Binds the bh_item_player_question layout to typed references for a question row. The row has
 * author icon and title, question text, answered label and time, and a like area with its icon and
 * count. Either inflate overload creates the tree and passes it to bind. bind resolves every child
 * by id before building the object, so a caller either gets every field set or gets an exception.
 * Fields are final and set once, so a binding always refers to the one tree it was built from.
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

public final class BhItemPlayerQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView questionAnswered;

  @NonNull
  public final AppCompatTextView questionAnsweredTime;

  /**
   * Typed as a LinearLayout container; the like icon and like value are held in their own fields
   * rather than reached through this one.
   */
  @NonNull
  public final LinearLayout questionLikeBtn;

  @NonNull
  public final AppCompatImageView questionLikeIcon;

  @NonNull
  public final AppCompatTextView questionLikeValue;

  /**
   * Holds the same ConstraintLayout as rootView, filled by casting the root rather than by an id
   * search.
   */
  @NonNull
  public final ConstraintLayout questionRoot;

  @NonNull
  public final AppCompatTextView questionText;

  @NonNull
  public final ShapeableImageView questionUserIcon;

  @NonNull
  public final AppCompatTextView questionUserTitle;

  private BhItemPlayerQuestionBinding(@NonNull ConstraintLayout rootView,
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
  public static BhItemPlayerQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only for layout params, with attach set to false. The view is
   * then added by hand when attachToParent is true, which makes a null parent an error in that
   * case.
   */
  @NonNull
  public static BhItemPlayerQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_item_player_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemPlayerQuestionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    // Lookups follow the fields' alphabetical order, and each one overwrites id before its check.
    // So when several views are missing, only the first in this order, such as question_answered
    // before question_text, is reported.
    missingId: {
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

      // The root is not searched for by id because findChildViewById skips the view it starts
      // from. A root of another type fails this cast with ClassCastException.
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

      // rootView is passed twice, once cast for the private root field and once already cast as
      // questionRoot, so both fields point to the same view.
      return new BhItemPlayerQuestionBinding((ConstraintLayout) rootView, questionAnswered,
          questionAnsweredTime, questionLikeBtn, questionLikeIcon, questionLikeValue, questionRoot,
          questionText, questionUserIcon, questionUserTitle);
    }
    // Turns the saved int id into its full resource name, so the NullPointerException message
    // names the missing view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
