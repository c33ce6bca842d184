/*
 * Binds the question tile layout: a constraint layout root with a shapeable image view and two
 * text views. The inflate methods create the tree and hand the root to bind. bind aliases the root
 * as playerToolbarRoot, then resolves image, text and title in that order, throwing on the first
 * one absent. A constructed binding therefore holds five non-null references, two of which are the
 * root.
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
import com.google.android.material.imageview.ShapeableImageView;

public final class BhPlayerIntTilesQuestionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout playerToolbarRoot;

  @NonNull
  public final ShapeableImageView questionImage;

  @NonNull
  public final AppCompatTextView questionText;

  @NonNull
  public final AppCompatTextView questionTitle;

  /**
   * Private; the only caller is bind, after every lookup has succeeded.
   */
  private BhPlayerIntTilesQuestionItemBinding(@NonNull ConstraintLayout rootView,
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
  public static BhPlayerIntTilesQuestionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, so nothing is attached and the root's layout parameters are not set
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerIntTilesQuestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false and attaching is done separately below, so the returned root
    // is always the layout's own root rather than the parent. A true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.bh_player_int_tiles_question_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerIntTilesQuestionItemBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a root that is not a ConstraintLayout throws
    // ClassCastException before any child is checked.
    ConstraintLayout playerToolbarRoot = (ConstraintLayout) rootView;

    int id = R.id.question_image;
    ShapeableImageView questionImage = ViewBindings.findChildViewById(rootView, id);
    if (questionImage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    id = R.id.question_text;
    AppCompatTextView questionText = ViewBindings.findChildViewById(rootView, id);
    if (questionText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The title is resolved last, so if it alone is missing the message names question_title even
    // though the image and text were found.
    id = R.id.question_title;
    AppCompatTextView questionTitle = ViewBindings.findChildViewById(rootView, id);
    if (questionTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new BhPlayerIntTilesQuestionItemBinding((ConstraintLayout) rootView, playerToolbarRoot,
        questionImage, questionText, questionTitle);
  }
}
