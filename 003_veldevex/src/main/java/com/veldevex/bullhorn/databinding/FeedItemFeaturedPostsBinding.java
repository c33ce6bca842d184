/*
 * Binds the feed_item_featured_posts layout, whose root is itself a HorizontalGroupView, so
 * rootView and group refer to the same object. The inflate overloads create the root and hand it
 * to bind, which does no child lookups, only a null check and a cast.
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

public final class FeedItemFeaturedPostsBinding implements ViewBinding {
  @NonNull
  private final HorizontalGroupView rootView;

  @NonNull
  public final HorizontalGroupView group;

  private FeedItemFeaturedPostsBinding(@NonNull HorizontalGroupView rootView,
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
  public static FeedItemFeaturedPostsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedItemFeaturedPostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.feed_item_featured_posts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedItemFeaturedPostsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is some other view type.
    HorizontalGroupView group = (HorizontalGroupView) rootView;

    return new FeedItemFeaturedPostsBinding((HorizontalGroupView) rootView, group);
  }
}
