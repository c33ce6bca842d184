/*
 * Holds typed references to the views of the bh_item_radio_large layout: a logo, a title, a play
 * button made of an icon, a loading indicator and a title, and three stream item views inside a
 * container. Either inflate method produces the tree and hands its root to bind. bind resolves
 * every child by ID and constructs the binding only when all thirteen fields can be filled. Unlike
 * a layout whose root doubles as a named field, here the root is a FrameLayout. radioRoot is a
 * separate CardView found inside it. All references are final and set once.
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
import com.veldevex.bullhorn.ui.view.PictureLogoView;
import com.veldevex.bullhorn.ui.view.radio.RadioStreamItemView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class BhItemRadioLargeBinding implements ViewBinding {
  /**
   * The outer FrameLayout returned by getRoot; it is not the same view as radioRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout radioContent;

  @NonNull
  public final PictureLogoView radioLogo;

  @NonNull
  public final FrameLayout radioPlayBtn;

  @NonNull
  public final AppCompatImageView radioPlayBtnIcon;

  @NonNull
  public final CircularProgressIndicator radioPlayBtnLoading;

  @NonNull
  public final AppCompatTextView radioPlayBtnTitle;

  /**
   * Found by ID inside the tree, so getRoot returns the enclosing FrameLayout, not this card.
   */
  @NonNull
  public final CardView radioRoot;

  /**
   * The three stream views are separate required fields, so a layout variant with fewer than three
   * makes bind throw.
   */
  @NonNull
  public final RadioStreamItemView radioStream1;

  @NonNull
  public final RadioStreamItemView radioStream2;

  @NonNull
  public final RadioStreamItemView radioStream3;

  @NonNull
  public final ConstraintLayout radioStreams;

  @NonNull
  public final AppCompatTextView radioTitle;

  /**
   * Private, so a binding only exists after bind has found every view.
   */
  private BhItemRadioLargeBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout radioContent, @NonNull PictureLogoView radioLogo,
      @NonNull FrameLayout radioPlayBtn, @NonNull AppCompatImageView radioPlayBtnIcon,
      @NonNull CircularProgressIndicator radioPlayBtnLoading,
      @NonNull AppCompatTextView radioPlayBtnTitle, @NonNull CardView radioRoot,
      @NonNull RadioStreamItemView radioStream1, @NonNull RadioStreamItemView radioStream2,
      @NonNull RadioStreamItemView radioStream3, @NonNull ConstraintLayout radioStreams,
      @NonNull AppCompatTextView radioTitle) {
    this.rootView = rootView;
    this.radioContent = radioContent;
    this.radioLogo = radioLogo;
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
    // A null parent means the root's layout_* attributes are ignored, so the container that adds
    // the view must give it layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemRadioLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so inflate returns the FrameLayout root rather than the parent;
    // manual attachment follows.
    View root = inflater.inflate(R.layout.bh_item_radio_large, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemRadioLargeBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.radio_content;
      ConstraintLayout radioContent = ViewBindings.findChildViewById(rootView, id);
      if (radioContent == null) {
        break missingId;
      }

      id = R.id.radio_logo;
      PictureLogoView radioLogo = ViewBindings.findChildViewById(rootView, id);
      if (radioLogo == null) {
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
      // The generic lookup casts on assignment, so this ID must belong to a Material
      // CircularProgressIndicator or ClassCastException is thrown.
      CircularProgressIndicator radioPlayBtnLoading = ViewBindings.findChildViewById(rootView, id);
      if (radioPlayBtnLoading == null) {
        break missingId;
      }

      id = R.id.radio_play_btn_title;
      AppCompatTextView radioPlayBtnTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioPlayBtnTitle == null) {
        break missingId;
      }

      // radio_root is looked up like any other child, so it must exist in the tree with this ID
      // and be a CardView.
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

      // The cast of the root to FrameLayout is its only type check, and it runs only after all
      // twelve lookups have succeeded; any other root class throws ClassCastException here.
      return new BhItemRadioLargeBinding((FrameLayout) rootView, radioContent, radioLogo,
          radioPlayBtn, radioPlayBtnIcon, radioPlayBtnLoading, radioPlayBtnTitle, radioRoot,
          radioStream1, radioStream2, radioStream3, radioStreams, radioTitle);
    }
    // id still holds the failing lookup's ID. For example, if radio_stream_2 is absent,
    // radio_stream_1 has already been found, radio_stream_3 is never searched, and the message
    // names radio_stream_2's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
