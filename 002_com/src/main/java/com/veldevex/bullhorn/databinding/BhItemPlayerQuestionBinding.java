/*
 * Holds typed references to the views of the bh_item_player_question layout so callers can reach
 * them without repeated lookups. Either inflate method builds the view tree and passes its root to
 * bind. bind resolves every child by ID and hands them to the private constructor; calling bind
 * directly works on a tree inflated elsewhere. The root must be a ConstraintLayout, and that same
 * object is exposed both through getRoot and as questionRoot. All fields are final and set once,
 * so a binding never changes after creation.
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
import com.veldevex.bullhorn.ui.view.PictureLogoView;

public final class BhItemPlayerQuestionBinding implements ViewBinding {
  /**
   * The same object as questionRoot; it is kept private and reached through getRoot, which the
   * ViewBinding interface requires.
   */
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

  @NonNull
  public final ConstraintLayout questionRoot;

  @NonNull
  public final AppCompatTextView questionText;

  @NonNull
  public final PictureLogoView questionUserIcon;

  @NonNull
  public final AppCompatTextView questionUserTitle;

  /**
   * Private, so instances only come from bind, which has already checked that none of these views
   * is null.
   */
  private BhItemPlayerQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView questionAnswered,
      @NonNull AppCompatTextView questionAnsweredTime, @NonNull LinearLayout questionLikeBtn,
      @NonNull AppCompatImageView questionLikeIcon, @NonNull AppCompatTextView questionLikeValue,
      @NonNull ConstraintLayout questionRoot, @NonNull AppCompatTextView questionText,
      @NonNull PictureLogoView questionUserIcon, @NonNull AppCompatTextView questionUserTitle) {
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
    // With a null parent, the inflater ignores the root's layout_* attributes, so the container
    // that later adds the view must supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemPlayerQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the parent only supplies layout params, and
    // inflate returns the inflated root rather than the parent; bind needs that root.
    View root = inflater.inflate(R.layout.bh_item_player_question, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemPlayerQuestionBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.question_answered;
      // findChildViewById is generic, so a view with this ID but of another class fails with
      // ClassCastException at this assignment instead of yielding null.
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

      // The root itself serves as questionRoot, so the layout root must be a ConstraintLayout; any
      // other type throws ClassCastException here, before the remaining lookups run.
      ConstraintLayout questionRoot = (ConstraintLayout) rootView;

      id = R.id.question_text;
      AppCompatTextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.question_user_icon;
      PictureLogoView questionUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (questionUserIcon == null) {
        break missingId;
      }

      id = R.id.question_user_title;
      AppCompatTextView questionUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (questionUserTitle == null) {
        break missingId;
      }

      return new BhItemPlayerQuestionBinding((ConstraintLayout) rootView, questionAnswered,
          questionAnsweredTime, questionLikeBtn, questionLikeIcon, questionLikeValue, questionRoot,
          questionText, questionUserIcon, questionUserTitle);
    }
    // Only reached through a break, so id still holds the ID whose lookup failed. For example, if
    // question_like_btn is absent, the first two lookups pass, the rest never run, and the message
    // carries question_like_btn's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
