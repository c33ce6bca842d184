/*
 * Binds the views of the player_int_tiles_question_item layout into one holder: inflate loads the
 * layout and passes its root to bind, which finds the image and both text views by id and returns
 * them with the root. Callers then read the public fields instead of searching the tree again. If
 * any required view is absent, bind throws instead of returning a partial binding.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class PlayerIntTilesQuestionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout playerToolbarRoot;

  @NonNull
  public final ShapeableImageView questionImage;

  @NonNull
  public final AppCompatTextView questionText;

  @NonNull
  public final AppCompatTextView questionTitle;

  private PlayerIntTilesQuestionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout playerToolbarRoot, @NonNull ShapeableImageView questionImage,
      @NonNull AppCompatTextView questionText, @NonNull AppCompatTextView questionTitle) {
    this.rootView = rootView;
    this.playerToolbarRoot = playerToolbarRoot;
    this.questionImage = questionImage;
    this.questionText = questionText;
    this.questionTitle = questionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerIntTilesQuestionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerIntTilesQuestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed with attach false so the inflater can build layout params from it;
    // attaching, which needs a non-null parent, happens only below.
    View root = inflater.inflate(R.layout.player_int_tiles_question_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerIntTilesQuestionItemBinding bind(@NonNull View rootView) {
    int id;
    // A break at the first null lookup skips the constructor; lookups run image, text, title, so
    // with image and title both absent the message names question_image.
    missingId: {
      ConstraintLayout playerToolbarRoot = (ConstraintLayout) rootView;

      id = R.id.question_image;
      ShapeableImageView questionImage = rootView.findViewById(id);
      if (questionImage == null) {
        break missingId;
      }

      id = R.id.question_text;
      AppCompatTextView questionText = rootView.findViewById(id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.question_title;
      AppCompatTextView questionTitle = rootView.findViewById(id);
      if (questionTitle == null) {
        break missingId;
      }

      return new PlayerIntTilesQuestionItemBinding((ConstraintLayout) rootView, playerToolbarRoot,
          questionImage, questionText, questionTitle);
    }
    // id still holds the failed lookup, turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
