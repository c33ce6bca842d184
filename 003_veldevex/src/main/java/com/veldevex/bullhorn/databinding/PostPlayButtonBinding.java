/*
 * Binds the post_play_button layout, whose views are inflated straight into a caller's parent, and
 * exposes its icon image and circular progress indicator. The root is typed as a plain View
 * because the parent itself becomes the binding root. bind checks the icon first, then the
 * indicator, and throws NullPointerException naming whichever id is missing first.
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

public final class PostPlayButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView postPlayBtnIcon;

  @NonNull
  public final CircularProgressIndicator postPlayBtnLoading;

  private PostPlayButtonBinding(@NonNull View rootView,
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
  public static PostPlayButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the two-argument inflate adds the layout's views to it and bind
    // then treats it as the root. The explicit check makes a null argument fail with the message
    // parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.post_play_button, parent);
    return bind(parent);
  }

  @NonNull
  public static PostPlayButtonBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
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

      // rootView is stored without a cast, so any View type is accepted as the root here, unlike
      // the FrameLayout and CoordinatorLayout roots of the other bindings.
      return new PostPlayButtonBinding(rootView, postPlayBtnIcon, postPlayBtnLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
