/*
 * Binds the small radio item layout, rooted in a LinearLayout, to typed fields for its header,
 * icon, title and play button parts. inflate creates the tree and hands the root to bind. bind
 * looks up seven children by id in a fixed order, casts the root partway through, and builds the
 * instance only when every child is found. The first missing child raises a NullPointerException
 * naming its resource.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class BhItemRadioSmallBinding implements ViewBinding {
  /**
   * Same object as radioRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView radioHeader;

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
   * The root view itself, taken by cast in bind rather than looked up by id, so it is the same
   * object as rootView.
   */
  @NonNull
  public final LinearLayout radioRoot;

  @NonNull
  public final AppCompatTextView radioTitle;

  private BhItemRadioSmallBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView radioHeader, @NonNull ShapeableImageView radioIcon,
      @NonNull FrameLayout radioPlayBtn, @NonNull AppCompatImageView radioPlayBtnIcon,
      @NonNull CircularProgressIndicator radioPlayBtnLoading,
      @NonNull AppCompatTextView radioPlayBtnTitle, @NonNull LinearLayout radioRoot,
      @NonNull AppCompatTextView radioTitle) {
    this.rootView = rootView;
    this.radioHeader = radioHeader;
    this.radioIcon = radioIcon;
    this.radioPlayBtn = radioPlayBtn;
    this.radioPlayBtnIcon = radioPlayBtnIcon;
    this.radioPlayBtnLoading = radioPlayBtnLoading;
    this.radioPlayBtnTitle = radioPlayBtnTitle;
    this.radioRoot = radioRoot;
    this.radioTitle = radioTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhItemRadioSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout params apply and nothing is attached; the
    // caller adds getRoot where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemRadioSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent; the root is added by addView here, never by
    // the inflater.
    View root = inflater.inflate(R.layout.bh_item_radio_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemRadioSmallBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // A child missing from this layout ends the block at its check, and the lookups after it
      // never run.
      id = R.id.radio_header;
      AppCompatTextView radioHeader = ViewBindings.findChildViewById(rootView, id);
      if (radioHeader == null) {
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

      // The cast sits after six lookups, so a root that is not a LinearLayout is only reported,
      // with a ClassCastException, once those six children are found. A missing one among them is
      // reported first.
      LinearLayout radioRoot = (LinearLayout) rootView;

      // The last required child; reaching the constructor means all seven lookups succeeded.
      id = R.id.radio_title;
      AppCompatTextView radioTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioTitle == null) {
        break missingId;
      }

      return new BhItemRadioSmallBinding((LinearLayout) rootView, radioHeader, radioIcon,
          radioPlayBtn, radioPlayBtnIcon, radioPlayBtnLoading, radioPlayBtnTitle, radioRoot,
          radioTitle);
    }
    // Reached only by break, with id still holding the child that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
