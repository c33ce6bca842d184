/*
 * Binds the users_network_feed_category_item layout, a FrameLayout root with one category_title
 * text view. With only a single child to resolve, bind checks it directly and throws with the id's
 * resource name when it is absent, with no labeled block.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class UsersNetworkFeedCategoryItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView categoryTitle;

  private UsersNetworkFeedCategoryItemBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView categoryTitle) {
    this.rootView = rootView;
    this.categoryTitle = categoryTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsersNetworkFeedCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsersNetworkFeedCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, so passing true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.users_network_feed_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsersNetworkFeedCategoryItemBinding bind(@NonNull View rootView) {
    AppCompatTextView categoryTitle = ViewBindings.findChildViewById(rootView, R.id.category_title);
    if (categoryTitle == null) {
      // The id is read again here only on the failure path, to build the message.
      int id = R.id.category_title;
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException if the root is not a FrameLayout.
    return new UsersNetworkFeedCategoryItemBinding((FrameLayout) rootView, categoryTitle);
  }
}
