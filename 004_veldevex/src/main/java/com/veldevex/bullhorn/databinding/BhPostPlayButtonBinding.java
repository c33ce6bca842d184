/*
 * Inflates the play-button layout directly into a caller-supplied parent and exposes its icon and
 * loading indicator as typed fields. The parent itself becomes the root: inflate adds the layout's
 * children to it, then bind looks them up beneath it, so getRoot returns that same parent.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class BhPostPlayButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView postPlayBtnIcon;

  @NonNull
  public final CircularProgressIndicator postPlayBtnLoading;

  private BhPostPlayButtonBinding(@NonNull View rootView,
      @NonNull AppCompatImageView postPlayBtnIcon,
      @NonNull CircularProgressIndicator postPlayBtnLoading) {
    this.rootView = rootView;
    this.postPlayBtnIcon = postPlayBtnIcon;
    this.postPlayBtnLoading = postPlayBtnLoading;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPostPlayButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check makes a null parent fail here, with the message "parent", before
    // inflation starts, because the parent is both the inflation target and the returned root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, which makes its children
    // lookup targets for bind(parent).
    inflater.inflate(R.layout.bh_post_play_button, parent);
    return bind(parent);
  }

  @NonNull
  public static BhPostPlayButtonBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID looked up, so leaving this block early leaves it naming the view
    // that was not found. For example, if post_play_btn_icon is present but post_play_btn_loading
    // is not, the message names post_play_btn_loading.
    missingId: {
      id = R.id.post_play_btn_icon;
      AppCompatImageView postPlayBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (postPlayBtnIcon == null) {
        break missingId;
      }

      id = R.id.post_play_btn_loading;
      CircularProgressIndicator postPlayBtnLoading = ViewBindings.findChildViewById(rootView, id);
      if (postPlayBtnLoading == null) {
        break missingId;
      }

      return new BhPostPlayButtonBinding(rootView, postPlayBtnIcon, postPlayBtnLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
