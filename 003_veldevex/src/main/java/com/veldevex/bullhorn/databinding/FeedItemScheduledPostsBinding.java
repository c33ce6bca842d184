/*
 * Binds the feed_item_scheduled_posts layout, where the root view is itself a HorizontalGroupView,
 * so group and getRoot return the same object. The inflate overloads create the root and delegate
 * to bind, which checks it for null and casts it without looking up any children.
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

public final class FeedItemScheduledPostsBinding implements ViewBinding {
  @NonNull
  private final HorizontalGroupView rootView;

  @NonNull
  public final HorizontalGroupView group;

  private FeedItemScheduledPostsBinding(@NonNull HorizontalGroupView rootView,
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
  public static FeedItemScheduledPostsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedItemScheduledPostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params; attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.feed_item_scheduled_posts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedItemScheduledPostsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a HorizontalGroupView.
    HorizontalGroupView group = (HorizontalGroupView) rootView;

    return new FeedItemScheduledPostsBinding((HorizontalGroupView) rootView, group);
  }
}
