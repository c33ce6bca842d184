/*
 * Binds the post_label_space and post_label_text views that the post_label layout adds into a
 * caller-supplied parent. inflate attaches the content to parent and binds parent itself, so
 * getRoot() returns that parent.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class PostLabelBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Space postLabelSpace;

  @NonNull
  public final AppCompatTextView postLabelText;

  private PostLabelBinding(@NonNull View rootView, @NonNull Space postLabelSpace,
      @NonNull AppCompatTextView postLabelText) {
    this.rootView = rootView;
    this.postLabelSpace = postLabelSpace;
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
    // Null is rejected explicitly, since @NonNull does not stop a null at run time and the
    // attaching inflate below needs a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.post_label, parent);
    return bind(parent);
  }

  @NonNull
  public static PostLabelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The space is checked first, then the text. If both are absent, the break happens at the
    // first check, so the message names post_label_space.
    missingId: {
      id = R.id.post_label_space;
      Space postLabelSpace = rootView.findViewById(id);
      if (postLabelSpace == null) {
        break missingId;
      }

      id = R.id.post_label_text;
      AppCompatTextView postLabelText = rootView.findViewById(id);
      if (postLabelText == null) {
        break missingId;
      }

      return new PostLabelBinding(rootView, postLabelSpace, postLabelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
