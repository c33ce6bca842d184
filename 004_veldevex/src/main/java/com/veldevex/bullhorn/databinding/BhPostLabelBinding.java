/*
 * Binds the single text view of the bh_post_label layout, which is inflated directly into a
 * required parent. That parent then serves as the binding's root, and bind throws with the
 * resource name if post_label_text is not found beneath it.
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

public final class BhPostLabelBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView postLabelText;

  private BhPostLabelBinding(@NonNull View rootView, @NonNull AppCompatTextView postLabelText) {
    this.rootView = rootView;
    this.postLabelText = postLabelText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPostLabelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent", since the annotation alone does not stop
    // it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.bh_post_label, parent);
    return bind(parent);
  }

  @NonNull
  public static BhPostLabelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.post_label_text;
      AppCompatTextView postLabelText = ViewBindings.findChildViewById(rootView, id);
      if (postLabelText == null) {
        break missingId;
      }

      // rootView is kept as given, with no cast, so any container type works as the root.
      return new BhPostLabelBinding(rootView, postLabelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
