/*
 * Wraps the item_player_question layout, a ConstraintLayout row with a like button made of an icon
 * and a count, the question text, and a user icon and title, in a holder exposing each view as a
 * final field. inflate creates the tree unattached, adds it to the parent only when asked, and
 * passes it to bind. bind resolves the six children by id in a fixed order and stops at the first
 * miss with a NullPointerException naming that id; the root itself serves as questionRoot.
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
  public final ShapeableImageView questionUserIcon;

  @NonNull
  public final AppCompatTextView questionUserTitle;

  private ItemPlayerQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout questionLikeBtn, @NonNull AppCompatImageView questionLikeIcon,
      @NonNull AppCompatTextView questionLikeValue, @NonNull ConstraintLayout questionRoot,
      @NonNull AppCompatTextView questionText, @NonNull ShapeableImageView questionUserIcon,
      @NonNull AppCompatTextView questionUserTitle) {
    this.rootView = rootView;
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayerQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_player_question, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayerQuestionBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.question_like_btn;
      // findViewById searches the whole subtree, so the like icon and count are found from the
      // root even if they sit inside the like button.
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

      // No id is assigned here, so id still holds question_like_value, but it is overwritten
      // before the next possible break, keeping the reported id correct.
      ConstraintLayout questionRoot = (ConstraintLayout) rootView;

      id = R.id.question_text;
      AppCompatTextView questionText = rootView.findViewById(id);
      // Example: if both question_text and question_user_title are missing, the exception names
      // question_text, because lookup stops at the first miss.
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

      // The root is cast to ConstraintLayout, and the same object fills both rootView and
      // questionRoot.
      return new ItemPlayerQuestionBinding((ConstraintLayout) rootView, questionLikeBtn,
          questionLikeIcon, questionLikeValue, questionRoot, questionText, questionUserIcon,
          questionUserTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
