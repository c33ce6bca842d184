/*
 * Binds the post_label layout by inflating it straight into a required parent, which then acts as
 * the root, and exposes its single text view.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class PostLabelBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView postLabelText;

  private PostLabelBinding(@NonNull View rootView, @NonNull AppCompatTextView postLabelText) {
    this.rootView = rootView;
    this.postLabelText = postLabelText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PostLabelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the layout's views to parent; bind then searches parent for the text view.
    inflater.inflate(R.layout.post_label, parent);
    return bind(parent);
  }

  @NonNull
  public static PostLabelBinding bind(@NonNull View rootView) {
    // With only one lookup, a plain null check replaces the labeled block; a missing
    // post_label_text throws with its resource name in the message.
    int id = R.id.post_label_text;
    AppCompatTextView postLabelText = ViewBindings.findChildViewById(rootView, id);
    if (postLabelText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new PostLabelBinding(rootView, postLabelText);
  }
}
