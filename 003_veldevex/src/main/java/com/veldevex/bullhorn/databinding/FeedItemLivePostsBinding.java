/*
 * Binds the feed_item_live_posts layout, whose root is the HorizontalGroupView exposed as group,
 * so both fields point to the same view. Inflation passes the new root to bind, which performs a
 * null check and a cast but no child searches.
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

public final class FeedItemLivePostsBinding implements ViewBinding {
  @NonNull
  private final HorizontalGroupView rootView;

  @NonNull
  public final HorizontalGroupView group;

  private FeedItemLivePostsBinding(@NonNull HorizontalGroupView rootView,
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
  public static FeedItemLivePostsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedItemLivePostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from the parent during inflation; attaching needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.feed_item_live_posts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedItemLivePostsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type makes this cast throw ClassCastException.
    HorizontalGroupView group = (HorizontalGroupView) rootView;

    return new FeedItemLivePostsBinding((HorizontalGroupView) rootView, group);
  }
}
