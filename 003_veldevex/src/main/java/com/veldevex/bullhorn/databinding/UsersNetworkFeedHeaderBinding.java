/*
 * Binds the users_network_feed_header layout, a LinearLayout root with five HorizontalGroupView
 * rows for featured posts, featured users, followed users, live-now posts and scheduled posts.
 * Both inflate overloads end in bind, which resolves the five ids in that order and stops at the
 * first absent one, reporting it by resource name. A returned binding therefore holds five
 * non-null rows of the same class, told apart only by their fields.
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

public final class UsersNetworkFeedHeaderBinding implements ViewBinding {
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

  /**
   * Private, so only bind creates instances, after checking all five rows.
   */
  private UsersNetworkFeedHeaderBinding(@NonNull LinearLayout rootView,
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
  public static UsersNetworkFeedHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsersNetworkFeedHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by addView below rather than by the inflater. A true flag with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.users_network_feed_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsersNetworkFeedHeaderBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.featured_posts;
      // HorizontalGroupView is the app's own view class. A view of another type under this id
      // fails the implied cast with ClassCastException instead of returning null.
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

      // The cast requires a LinearLayout root, and all five rows were checked for null above.
      return new UsersNetworkFeedHeaderBinding((LinearLayout) rootView, featuredPosts,
          featuredUsers, followedUsers, liveNowPosts, scheduledPosts);
    }
    // The lookups stop at the first missing row. For example, if followed_users and
    // scheduled_posts are both missing, only followed_users is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
