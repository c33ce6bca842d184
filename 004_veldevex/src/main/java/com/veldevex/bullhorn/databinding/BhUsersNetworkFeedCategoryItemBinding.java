/*
 * Gives typed access to bh_users_network_feed_category_item, a FrameLayout root wrapping a single
 * AppCompatTextView category title. inflate produces the view tree and delegates to bind. bind
 * requires the title child and throws naming its id when it is absent.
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

@SuppressWarnings("all")
public final class BhUsersNetworkFeedCategoryItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView categoryTitle;

  private BhUsersNetworkFeedCategoryItemBinding(@NonNull FrameLayout rootView,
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
  public static BhUsersNetworkFeedCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent and no attaching, leaving the root detached and
    // without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhUsersNetworkFeedCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only provides layout params. Passing false keeps the returned view as
    // this layout's FrameLayout rather than the parent.
    View root = inflater.inflate(R.layout.bh_users_network_feed_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhUsersNetworkFeedCategoryItemBinding bind(@NonNull View rootView) {
    int id;
    // The single lookup still uses the break-out block: a null title skips the return and falls
    // through to the exception.
    missingId: {
      id = R.id.category_title;
      AppCompatTextView categoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryTitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new BhUsersNetworkFeedCategoryItemBinding((FrameLayout) rootView, categoryTitle);
    }
    // getResourceName yields the readable name of R.id.category_title for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
