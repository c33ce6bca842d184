/*
 * Wraps the bh_feed_item_featured_posts layout, whose root is itself a HorizontalGroupView exposed
 * as group, so bind runs no child lookups.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.HorizontalGroupView;

public final class BhFeedItemFeaturedPostsBinding implements ViewBinding {
  @NonNull
  private final HorizontalGroupView rootView;

  @NonNull
  public final HorizontalGroupView group;

  private BhFeedItemFeaturedPostsBinding(@NonNull HorizontalGroupView rootView,
      @NonNull HorizontalGroupView group) {
    this.rootView = rootView;
    this.group = group;
  }

  @Override
  @NonNull
  public HorizontalGroupView getRoot() {
    return rootView;
  }

  @NonNull
  public static BhFeedItemFeaturedPostsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhFeedItemFeaturedPostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is passed, it supplies layout parameters only; attaching is left to the
    // addView below.
    View root = inflater.inflate(R.layout.bh_feed_item_featured_posts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhFeedItemFeaturedPostsBinding bind(@NonNull View rootView) {
    // The only null guard, since nothing is looked up; a null argument throws NullPointerException
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type throws ClassCastException here; group and getRoot return the same
    // view.
    HorizontalGroupView group = (HorizontalGroupView) rootView;

    return new BhFeedItemFeaturedPostsBinding((HorizontalGroupView) rootView, group);
  }
}
