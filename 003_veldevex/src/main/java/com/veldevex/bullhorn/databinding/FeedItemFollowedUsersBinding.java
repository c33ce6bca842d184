/*
 * Binds the feed_item_followed_users layout, in which the root view is the HorizontalGroupView
 * itself, so group and rootView hold the same reference. Both inflate overloads end in bind, which
 * only rejects a null root and casts it.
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

public final class FeedItemFollowedUsersBinding implements ViewBinding {
  @NonNull
  private final HorizontalGroupView rootView;

  @NonNull
  public final HorizontalGroupView group;

  private FeedItemFollowedUsersBinding(@NonNull HorizontalGroupView rootView,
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
  public static FeedItemFollowedUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedItemFollowedUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the addView below attaches it and requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.feed_item_followed_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedItemFollowedUsersBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup by ID: the root is cast directly, throwing ClassCastException for any other view
    // type.
    HorizontalGroupView group = (HorizontalGroupView) rootView;

    return new FeedItemFollowedUsersBinding((HorizontalGroupView) rootView, group);
  }
}
