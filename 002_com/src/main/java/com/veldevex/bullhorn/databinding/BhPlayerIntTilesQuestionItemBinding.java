/*
 * Holds typed references to the views of the bh_player_int_tiles_question_item layout: a
 * ConstraintLayout root plus an image and two text views. Both inflate overloads lead into bind,
 * which looks each child up by ID and then either builds the holder or throws, naming the first ID
 * it could not find. The root also serves as playerToolbarRoot, so both fields point at one
 * object.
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
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.PictureLogoView;

public final class BhPlayerIntTilesQuestionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind casts the root itself instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout playerToolbarRoot;

  @NonNull
  public final PictureLogoView questionImage;

  @NonNull
  public final AppCompatTextView questionText;

  @NonNull
  public final AppCompatTextView questionTitle;

  private BhPlayerIntTilesQuestionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout playerToolbarRoot, @NonNull PictureLogoView questionImage,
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
  public static BhPlayerIntTilesQuestionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerIntTilesQuestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root and not parent; a
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.bh_player_int_tiles_question_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerIntTilesQuestionItemBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException instead of the missing-ID message.
    ConstraintLayout playerToolbarRoot = (ConstraintLayout) rootView;

    int id;
    // Each step stores its ID before the lookup, so a break leaves id holding the one that failed;
    // only the first missing view is reported.
    missingId: {
      id = R.id.question_image;
      PictureLogoView questionImage = ViewBindings.findChildViewById(rootView, id);
      if (questionImage == null) {
        break missingId;
      }

      id = R.id.question_text;
      AppCompatTextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.question_title;
      AppCompatTextView questionTitle = ViewBindings.findChildViewById(rootView, id);
      if (questionTitle == null) {
        break missingId;
      }

      return new BhPlayerIntTilesQuestionItemBinding((ConstraintLayout) rootView,
          playerToolbarRoot, questionImage, questionText, questionTitle);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
