/*
 * Binds the icon and the CircularProgressIndicator that the post_play_button layout adds into a
 * caller-supplied parent. inflate attaches the content to parent and binds parent itself, so
 * getRoot() returns the parent. bind throws a NullPointerException naming the first of the two ids
 * it cannot find.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class PostPlayButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView postPlayBtnIcon;

  @NonNull
  public final CircularProgressIndicator postPlayBtnLoading;

  private PostPlayButtonBinding(@NonNull View rootView, @NonNull AppCompatImageView postPlayBtnIcon,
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
    // A null parent fails here with the message parent, before inflate runs, since the @NonNull
    // annotation is not checked at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.post_play_button, parent);
    return bind(parent);
  }

  @NonNull
  public static PostPlayButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.post_play_btn_icon;
      AppCompatImageView postPlayBtnIcon = rootView.findViewById(id);
      if (postPlayBtnIcon == null) {
        break missingId;
      }

      id = R.id.post_play_btn_loading;
      // The Material indicator type is enforced by the implicit cast from findViewById, so a
      // different view class under this id throws ClassCastException instead of reaching the null
      // check.
      CircularProgressIndicator postPlayBtnLoading = rootView.findViewById(id);
      if (postPlayBtnLoading == null) {
        break missingId;
      }

      return new PostPlayButtonBinding(rootView, postPlayBtnIcon, postPlayBtnLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
