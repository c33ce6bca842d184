/*
 * Binds one item_live_post row rooted in a ConstraintLayout. bind looks up the caption, title and
 * user logo by id in that order. The first one missing aborts with a NullPointerException naming
 * its id; otherwise bind wraps the three with the root. getRoot and postRoot return the same
 * object.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.UserLogoView;

public final class ItemLivePostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView postCaption;

  @NonNull
  public final ConstraintLayout postRoot;

  @NonNull
  public final AppCompatTextView postTitle;

  @NonNull
  public final UserLogoView postUserLogo;

  private ItemLivePostBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView postCaption, @NonNull ConstraintLayout postRoot,
      @NonNull AppCompatTextView postTitle, @NonNull UserLogoView postUserLogo) {
    this.rootView = rootView;
    this.postCaption = postCaption;
    this.postRoot = postRoot;
    this.postTitle = postTitle;
    this.postUserLogo = postUserLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLivePostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLivePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params; when attachToParent is
    // true the row is added explicitly, which throws if parent is null.
    View root = inflater.inflate(R.layout.item_live_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLivePostBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.post_caption;
      AppCompatTextView postCaption = rootView.findViewById(id);
      if (postCaption == null) {
        break missingId;
      }

      // This cast comes after the caption lookup, so if the caption exists but the root is not a
      // ConstraintLayout, ClassCastException is thrown before the title and logo are checked.
      ConstraintLayout postRoot = (ConstraintLayout) rootView;

      id = R.id.post_title;
      AppCompatTextView postTitle = rootView.findViewById(id);
      if (postTitle == null) {
        break missingId;
      }

      id = R.id.post_user_logo;
      UserLogoView postUserLogo = rootView.findViewById(id);
      if (postUserLogo == null) {
        break missingId;
      }

      return new ItemLivePostBinding((ConstraintLayout) rootView, postCaption, postRoot, postTitle,
          postUserLogo);
    }
    // id still holds the failed lookup's id; getResourceName turns it into the package:type/entry
    // name used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
