/*
 * Binds the large radio card layout, whose root is a FrameLayout, to typed fields for its card,
 * icon, title, play button parts and three stream rows. inflate creates the tree and passes the
 * root to bind. bind looks up twelve children by id in a fixed order and builds the instance only
 * once every one is found. The first missing child in that order stops the search and raises a
 * NullPointerException naming its resource. The root is cast only at construction, so a root of
 * the wrong type is reported after all lookups succeed.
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
import com.veldevex.bullhorn.ui.view.RadioStreamItemView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class BhItemRadioLargeBinding implements ViewBinding {
  /**
   * The inflated top view; unlike radioRoot it is not found by id.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout radioContent;

  @NonNull
  public final ShapeableImageView radioIcon;

  @NonNull
  public final FrameLayout radioPlayBtn;

  @NonNull
  public final AppCompatImageView radioPlayBtnIcon;

  @NonNull
  public final CircularProgressIndicator radioPlayBtnLoading;

  @NonNull
  public final AppCompatTextView radioPlayBtnTitle;

  /**
   * A CardView found by the radio_root id among the root's descendants, not the root itself, so
   * getRoot and radioRoot are different views.
   */
  @NonNull
  public final CardView radioRoot;

  /**
   * The three stream rows are held as separate fields rather than a list; each must exist or bind
   * fails.
   */
  @NonNull
  public final RadioStreamItemView radioStream1;

  @NonNull
  public final RadioStreamItemView radioStream2;

  @NonNull
  public final RadioStreamItemView radioStream3;

  /**
   * A container found by its own id, separate from the three stream rows, which are looked up on
   * their own.
   */
  @NonNull
  public final ConstraintLayout radioStreams;

  @NonNull
  public final AppCompatTextView radioTitle;

  private BhItemRadioLargeBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout radioContent, @NonNull ShapeableImageView radioIcon,
      @NonNull FrameLayout radioPlayBtn, @NonNull AppCompatImageView radioPlayBtnIcon,
      @NonNull CircularProgressIndicator radioPlayBtnLoading,
      @NonNull AppCompatTextView radioPlayBtnTitle, @NonNull CardView radioRoot,
      @NonNull RadioStreamItemView radioStream1, @NonNull RadioStreamItemView radioStream2,
      @NonNull RadioStreamItemView radioStream3, @NonNull ConstraintLayout radioStreams,
      @NonNull AppCompatTextView radioTitle) {
    this.rootView = rootView;
    this.radioContent = radioContent;
    this.radioIcon = radioIcon;
    this.radioPlayBtn = radioPlayBtn;
    this.radioPlayBtnIcon = radioPlayBtnIcon;
    this.radioPlayBtnLoading = radioPlayBtnLoading;
    this.radioPlayBtnTitle = radioPlayBtnTitle;
    this.radioRoot = radioRoot;
    this.radioStream1 = radioStream1;
    this.radioStream2 = radioStream2;
    this.radioStream3 = radioStream3;
    this.radioStreams = radioStreams;
    this.radioTitle = radioTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhItemRadioLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemRadioLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. attachToParent
    // true needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.bh_item_radio_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemRadioLargeBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // The order of these twelve lookups decides which id the error names when more than one
      // child is missing; radio_content is checked first.
      id = R.id.radio_content;
      ConstraintLayout radioContent = ViewBindings.findChildViewById(rootView, id);
      if (radioContent == null) {
        break missingId;
      }

      id = R.id.radio_icon;
      ShapeableImageView radioIcon = ViewBindings.findChildViewById(rootView, id);
      if (radioIcon == null) {
        break missingId;
      }

      id = R.id.radio_play_btn;
      FrameLayout radioPlayBtn = ViewBindings.findChildViewById(rootView, id);
      if (radioPlayBtn == null) {
        break missingId;
      }

      id = R.id.radio_play_btn_icon;
      AppCompatImageView radioPlayBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (radioPlayBtnIcon == null) {
        break missingId;
      }

      id = R.id.radio_play_btn_loading;
      CircularProgressIndicator radioPlayBtnLoading = ViewBindings.findChildViewById(rootView, id);
      if (radioPlayBtnLoading == null) {
        break missingId;
      }

      id = R.id.radio_play_btn_title;
      AppCompatTextView radioPlayBtnTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioPlayBtnTitle == null) {
        break missingId;
      }

      id = R.id.radio_root;
      CardView radioRoot = ViewBindings.findChildViewById(rootView, id);
      if (radioRoot == null) {
        break missingId;
      }

      id = R.id.radio_stream_1;
      RadioStreamItemView radioStream1 = ViewBindings.findChildViewById(rootView, id);
      if (radioStream1 == null) {
        break missingId;
      }

      id = R.id.radio_stream_2;
      RadioStreamItemView radioStream2 = ViewBindings.findChildViewById(rootView, id);
      if (radioStream2 == null) {
        break missingId;
      }

      id = R.id.radio_stream_3;
      RadioStreamItemView radioStream3 = ViewBindings.findChildViewById(rootView, id);
      if (radioStream3 == null) {
        break missingId;
      }

      id = R.id.radio_streams;
      ConstraintLayout radioStreams = ViewBindings.findChildViewById(rootView, id);
      if (radioStreams == null) {
        break missingId;
      }

      id = R.id.radio_title;
      AppCompatTextView radioTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioTitle == null) {
        break missingId;
      }

      // The FrameLayout cast happens here, after all twelve lookups. A layout whose top view is
      // another type passes every lookup and then fails with a ClassCastException.
      return new BhItemRadioLargeBinding((FrameLayout) rootView, radioContent, radioIcon,
          radioPlayBtn, radioPlayBtnIcon, radioPlayBtnLoading, radioPlayBtnTitle, radioRoot,
          radioStream1, radioStream2, radioStream3, radioStreams, radioTitle);
    }
    // Reached only through a break, with id holding the first child found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
