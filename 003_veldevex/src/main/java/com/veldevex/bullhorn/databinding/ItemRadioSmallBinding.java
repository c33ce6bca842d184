/*
 * Gives typed access to the small radio row: a LinearLayout root holding a header, a title, an
 * icon and a play button. The play button is made of a container, an icon, a loading indicator and
 * a label. The inflate overloads load the layout and pass its root to bind. bind resolves each
 * child by id in a fixed order and throws a NullPointerException naming the first absent id;
 * otherwise it returns an instance whose final fields never change. The root is exposed twice,
 * through getRoot and through radioRoot.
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

public final class ItemRadioSmallBinding implements ViewBinding {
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
   * Same LinearLayout as rootView: bind casts the root rather than searching for it.
   */
  @NonNull
  public final LinearLayout radioRoot;

  @NonNull
  public final AppCompatTextView radioTitle;

  private ItemRadioSmallBinding(@NonNull LinearLayout rootView,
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
  public static ItemRadioSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the row is neither attached nor given parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRadioSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false at the inflater because passing true would return parent instead of the
    // row's own root. Attaching happens through addView afterwards.
    View root = inflater.inflate(R.layout.item_radio_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRadioSmallBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first view that was not found.
    int id;
    missingId: {
      // Each lookup sets id first, so a failed check leaves it naming exactly the missing view.
      // For example, if both radio_header and radio_title are absent, the message names
      // radio_header.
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

      // This cast sits between lookups, so a root that is not a LinearLayout fails with
      // ClassCastException only after the six lookups above have succeeded.
      LinearLayout radioRoot = (LinearLayout) rootView;

      id = R.id.radio_title;
      AppCompatTextView radioTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioTitle == null) {
        break missingId;
      }

      // rootView reaches the constructor twice: once as the root and once, through radioRoot, as
      // the radioRoot field.
      return new ItemRadioSmallBinding((LinearLayout) rootView, radioHeader, radioIcon,
          radioPlayBtn, radioPlayBtnIcon, radioPlayBtnLoading, radioPlayBtnTitle, radioRoot,
          radioTitle);
    }
    // getResourceName yields the full resource name of the missing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
