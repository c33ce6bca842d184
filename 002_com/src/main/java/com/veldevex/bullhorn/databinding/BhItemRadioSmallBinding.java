/*
 * Holds typed references to the views of the bh_item_radio_small layout: a header, a logo, a title
 * and a play button built from an icon, a loading indicator and a title. inflate creates the tree
 * and calls bind. bind finds each child by ID, stops at the first missing one, and otherwise
 * builds the binding through the private constructor. The root must be a LinearLayout and serves
 * both as getRoot's result and as radioRoot. Every reference is final and set once.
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
import com.veldevex.bullhorn.ui.view.PictureLogoView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class BhItemRadioSmallBinding implements ViewBinding {
  /**
   * The same object as radioRoot; it is private and exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView radioHeader;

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

  @NonNull
  public final LinearLayout radioRoot;

  @NonNull
  public final AppCompatTextView radioTitle;

  /**
   * Only bind calls this, once every view has been found with the expected type.
   */
  private BhItemRadioSmallBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView radioHeader, @NonNull PictureLogoView radioLogo,
      @NonNull FrameLayout radioPlayBtn, @NonNull AppCompatImageView radioPlayBtnIcon,
      @NonNull CircularProgressIndicator radioPlayBtnLoading,
      @NonNull AppCompatTextView radioPlayBtnTitle, @NonNull LinearLayout radioRoot,
      @NonNull AppCompatTextView radioTitle) {
    this.rootView = rootView;
    this.radioHeader = radioHeader;
    this.radioLogo = radioLogo;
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
    // Without a parent, the root's layout_* attributes are not applied, so the container adding it
    // must supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemRadioSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the LinearLayout root instead of the parent, which
    // bind requires.
    View root = inflater.inflate(R.layout.bh_item_radio_small, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemRadioSmallBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.radio_header;
      AppCompatTextView radioHeader = ViewBindings.findChildViewById(rootView, id);
      if (radioHeader == null) {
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
      // Assignment casts the found view, so a view with this ID that is not a
      // CircularProgressIndicator throws ClassCastException instead of counting as missing.
      CircularProgressIndicator radioPlayBtnLoading = ViewBindings.findChildViewById(rootView, id);
      if (radioPlayBtnLoading == null) {
        break missingId;
      }

      id = R.id.radio_play_btn_title;
      AppCompatTextView radioPlayBtnTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioPlayBtnTitle == null) {
        break missingId;
      }

      // The root is reused as radioRoot, so the layout root must be a LinearLayout; otherwise
      // ClassCastException is thrown here, before radio_title is searched.
      LinearLayout radioRoot = (LinearLayout) rootView;

      id = R.id.radio_title;
      AppCompatTextView radioTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioTitle == null) {
        break missingId;
      }

      return new BhItemRadioSmallBinding((LinearLayout) rootView, radioHeader, radioLogo,
          radioPlayBtn, radioPlayBtnIcon, radioPlayBtnLoading, radioPlayBtnTitle, radioRoot,
          radioTitle);
    }
    // id holds the ID of the lookup that broke out. If only radio_title is missing, the six
    // earlier lookups and the root cast succeed, and the message carries radio_title's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
