/*
 * Gives typed access to bh_users_network_feed_header, a LinearLayout root holding five
 * HorizontalGroupView children for featured posts, featured users, followed users, live posts and
 * scheduled posts. inflate creates the views and passes the root to bind. bind checks the five ids
 * one after another and returns a binding only if none is missing. The exception it throws
 * otherwise names the first id whose lookup returned null, so a layout missing several of them
 * reports just one.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.HorizontalGroupView;

@SuppressWarnings("all")
public final class BhUsersNetworkFeedHeaderBinding implements ViewBinding {
  /**
   * Private, with getRoot as the only way to reach it. Every public field below is a child of this
   * view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalGroupView featuredPosts;

  @NonNull
  public final HorizontalGroupView featuredUsers;

  @NonNull
  public final HorizontalGroupView followedUsers;

  @NonNull
  public final HorizontalGroupView liveNowPosts;

  @NonNull
  public final HorizontalGroupView scheduledPosts;

  private BhUsersNetworkFeedHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalGroupView featuredPosts, @NonNull HorizontalGroupView featuredUsers,
      @NonNull HorizontalGroupView followedUsers, @NonNull HorizontalGroupView liveNowPosts,
      @NonNull HorizontalGroupView scheduledPosts) {
    this.rootView = rootView;
    this.featuredPosts = featuredPosts;
    this.featuredUsers = featuredUsers;
    this.followedUsers = followedUsers;
    this.liveNowPosts = liveNowPosts;
    this.scheduledPosts = scheduledPosts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhUsersNetworkFeedHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is created detached and the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhUsersNetworkFeedHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when a parent is given. This way the return value is
    // the header's own root, and the parent only supplies layout params.
    View root = inflater.inflate(R.layout.bh_users_network_feed_header, parent, false);
    if (attachToParent) {
      // Calling addView needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhUsersNetworkFeedHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, and any null breaks straight to the throw, so lookups
    // after the first missing one never run.
    missingId: {
      id = R.id.featured_posts;
      HorizontalGroupView featuredPosts = ViewBindings.findChildViewById(rootView, id);
      if (featuredPosts == null) {
        break missingId;
      }

      id = R.id.featured_users;
      HorizontalGroupView featuredUsers = ViewBindings.findChildViewById(rootView, id);
      if (featuredUsers == null) {
        break missingId;
      }

      id = R.id.followed_users;
      HorizontalGroupView followedUsers = ViewBindings.findChildViewById(rootView, id);
      if (followedUsers == null) {
        break missingId;
      }

      id = R.id.live_now_posts;
      HorizontalGroupView liveNowPosts = ViewBindings.findChildViewById(rootView, id);
      if (liveNowPosts == null) {
        break missingId;
      }

      id = R.id.scheduled_posts;
      HorizontalGroupView scheduledPosts = ViewBindings.findChildViewById(rootView, id);
      if (scheduledPosts == null) {
        break missingId;
      }

      // Runs only when all five group views were found. The cast assumes the layout root is a
      // LinearLayout.
      return new BhUsersNetworkFeedHeaderBinding((LinearLayout) rootView, featuredPosts,
          featuredUsers, followedUsers, liveNowPosts, scheduledPosts);
    }
    // Converts the int id left over from the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
