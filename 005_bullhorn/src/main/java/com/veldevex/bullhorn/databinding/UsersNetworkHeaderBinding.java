/*
 * Wraps the users_network_header layout, a LinearLayout root holding four HorizontalGroupView
 * rows, a LinearStreamView and a nested search panel, so callers reach those views through final
 * fields instead of repeated lookups. Either inflate overload creates the layout and hands its
 * root to bind, which resolves every required child by ID before building the immutable holder.
 * Calling bind directly works the same way on a view inflated elsewhere.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.fragment.usersnetwork.view.HorizontalGroupView;
import com.veldevex.bullhorn.ui.fragment.usersnetwork.view.LinearStreamView;

public final class UsersNetworkHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalGroupView featuredPosts;

  @NonNull
  public final HorizontalGroupView featuredUsers;

  @NonNull
  public final LinearStreamView linearStream;

  @NonNull
  public final HorizontalGroupView liveNowPosts;

  @NonNull
  public final HorizontalGroupView scheduledPosts;

  /**
   * Holds a binding for the search panel subtree rather than a plain view, so that panel's
   * children are reached through that binding's own fields.
   */
  @NonNull
  public final SearchPanelBinding searchPanel;

  private UsersNetworkHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalGroupView featuredPosts, @NonNull HorizontalGroupView featuredUsers,
      @NonNull LinearStreamView linearStream, @NonNull HorizontalGroupView liveNowPosts,
      @NonNull HorizontalGroupView scheduledPosts, @NonNull SearchPanelBinding searchPanel) {
    this.rootView = rootView;
    this.featuredPosts = featuredPosts;
    this.featuredUsers = featuredUsers;
    this.linearStream = linearStream;
    this.liveNowPosts = liveNowPosts;
    this.scheduledPosts = scheduledPosts;
    this.searchPanel = searchPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static UsersNetworkHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsersNetworkHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent without
    // attaching the view. The view is added only when attachToParent is true, which therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.users_network_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsersNetworkHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Looks up each child in a fixed order and breaks out at the first absent one, leaving id set
    // to that child's ID. For example, if both featured_users and live_now_posts are absent, the
    // exception names featured_users.
    missingId: {
      id = R.id.featured_posts;
      HorizontalGroupView featuredPosts = rootView.findViewById(id);
      if (featuredPosts == null) {
        break missingId;
      }

      id = R.id.featured_users;
      HorizontalGroupView featuredUsers = rootView.findViewById(id);
      if (featuredUsers == null) {
        break missingId;
      }

      id = R.id.linear_stream;
      LinearStreamView linearStream = rootView.findViewById(id);
      if (linearStream == null) {
        break missingId;
      }

      id = R.id.live_now_posts;
      HorizontalGroupView liveNowPosts = rootView.findViewById(id);
      if (liveNowPosts == null) {
        break missingId;
      }

      id = R.id.scheduled_posts;
      HorizontalGroupView scheduledPosts = rootView.findViewById(id);
      if (scheduledPosts == null) {
        break missingId;
      }

      id = R.id.search_panel;
      View searchPanel = rootView.findViewById(id);
      if (searchPanel == null) {
        break missingId;
      }
      // The search panel's own children are resolved by SearchPanelBinding.bind, which runs only
      // after every direct child above was found.
      SearchPanelBinding binding_searchPanel = SearchPanelBinding.bind(searchPanel);

      // The cast requires rootView to be a LinearLayout; any other root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new UsersNetworkHeaderBinding((LinearLayout) rootView, featuredPosts, featuredUsers,
          linearStream, liveNowPosts, scheduledPosts, binding_searchPanel);
    }
    // Reached only through a break; the numeric ID is turned into its resource name so the message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
