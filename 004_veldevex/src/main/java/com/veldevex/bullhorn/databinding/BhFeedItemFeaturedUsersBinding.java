/*
 * Wraps the bh_feed_item_featured_users layout, whose root view is itself a HorizontalGroupView,
 * in a typed holder. Both inflate overloads create the view tree and hand it to bind. bind does no
 * child lookups and stores the same root twice.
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

public final class BhFeedItemFeaturedUsersBinding implements ViewBinding {
  @NonNull
  private final HorizontalGroupView rootView;

  /**
   * Same object as rootView, since bind casts the one root view for both fields.
   */
  @NonNull
  public final HorizontalGroupView group;

  private BhFeedItemFeaturedUsersBinding(@NonNull HorizontalGroupView rootView,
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
  public static BhFeedItemFeaturedUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhFeedItemFeaturedUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root and only borrows parent's
    // layout params. Attaching happens below, and only if requested.
    View root = inflater.inflate(R.layout.bh_feed_item_featured_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhFeedItemFeaturedUsersBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    HorizontalGroupView group = (HorizontalGroupView) rootView;

    return new BhFeedItemFeaturedUsersBinding((HorizontalGroupView) rootView, group);
  }
}
