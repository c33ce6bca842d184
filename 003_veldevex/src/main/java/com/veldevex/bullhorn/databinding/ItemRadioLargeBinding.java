/*
 * Binds the large radio card layout by looking up twelve child views by id under a FrameLayout
 * root and storing them as typed fields. Callers can then drive the icon, title, play button parts
 * and the three stream rows directly. The inflate overloads load the layout and delegate to bind,
 * which also works on an already inflated root. Unlike bindings whose root is itself a named view,
 * the CardView here is a child found by lookup, so getRoot and radioRoot are different views. A
 * missing child stops binding with an exception naming its resource.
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

public final class ItemRadioLargeBinding implements ViewBinding {
  /**
   * The outer FrameLayout that inflate attaches to the parent and that getRoot returns; radioRoot
   * lies inside it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout radioContent;

  @NonNull
  public final ShapeableImageView radioIcon;

  /**
   * Container of the play button. Its icon, loading indicator and title are bound as separate
   * fields so each can be updated on its own.
   */
  @NonNull
  public final FrameLayout radioPlayBtn;

  @NonNull
  public final AppCompatImageView radioPlayBtnIcon;

  @NonNull
  public final CircularProgressIndicator radioPlayBtnLoading;

  @NonNull
  public final AppCompatTextView radioPlayBtnTitle;

  @NonNull
  public final CardView radioRoot;

  /**
   * radioStream1 to radioStream3 are fixed slots. The layout must contain all three ids, or bind
   * throws.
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

  private ItemRadioLargeBinding(@NonNull FrameLayout rootView,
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
  public static ItemRadioLargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRadioLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because the inflater would otherwise return the parent rather than
    // the card root that bind needs.
    View root = inflater.inflate(R.layout.item_radio_large, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent here, even though the parameter is marked
      // nullable.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRadioLargeBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first view that was not found.
    int id;
    missingId: {
      // Lookups run in this fixed order. The first missing view ends the block, so only that id is
      // reported even if later ones are absent too.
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

      // The CardView is found among the root's descendants like any other child, because it sits
      // inside the FrameLayout root rather than being the root.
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

      // The FrameLayout cast runs only after every lookup has succeeded. A missing child is
      // therefore reported before a wrong root type could raise ClassCastException.
      return new ItemRadioLargeBinding((FrameLayout) rootView, radioContent, radioIcon, radioPlayBtn, radioPlayBtnIcon, radioPlayBtnLoading, radioPlayBtnTitle, radioRoot, radioStream1, radioStream2, radioStream3, radioStreams, radioTitle);
    }
    // id holds the value set just before the failed lookup, and getResourceName turns it into the
    // package-qualified name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
