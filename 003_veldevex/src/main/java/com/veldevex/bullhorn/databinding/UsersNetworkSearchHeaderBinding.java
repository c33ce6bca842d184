/*
 * Binds the views of the users_network_search_header layout. inflate builds the view tree,
 * attaches it to a parent if asked, and passes the root to bind. bind looks up the three
 * HorizontalGroupView children and the nested search panel by id, and wraps them in one holder
 * whose fields are all final. The first id that cannot be found stops the lookup with a
 * NullPointerException naming that resource. The search panel is bound through
 * SearchPanelBinding.bind, so its own views are checked in the same call.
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

public final class UsersNetworkSearchHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalGroupView featuredPosts;

  @NonNull
  public final HorizontalGroupView featuredUsers;

  @NonNull
  public final HorizontalGroupView recentUsers;

  @NonNull
  public final SearchPanelBinding searchPanel;

  private UsersNetworkSearchHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalGroupView featuredPosts, @NonNull HorizontalGroupView featuredUsers,
      @NonNull HorizontalGroupView recentUsers, @NonNull SearchPanelBinding searchPanel) {
    this.rootView = rootView;
    this.featuredPosts = featuredPosts;
    this.featuredUsers = featuredUsers;
    this.recentUsers = recentUsers;
    this.searchPanel = searchPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsersNetworkSearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from an enclosing container, and
    // the caller must add it to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsersNetworkSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes root the layout's own root rather than the parent,
    // which is the view bind expects. An attachToParent of true needs a non-null parent, because
    // addView is called on it below.
    View root = inflater.inflate(R.layout.users_network_search_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsersNetworkSearchHeaderBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by name below.
    int id;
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

      id = R.id.recent_users;
      HorizontalGroupView recentUsers = ViewBindings.findChildViewById(rootView, id);
      if (recentUsers == null) {
        break missingId;
      }

      id = R.id.search_panel;
      View searchPanel = ViewBindings.findChildViewById(rootView, id);
      if (searchPanel == null) {
        break missingId;
      }
      SearchPanelBinding binding_searchPanel = SearchPanelBinding.bind(searchPanel);

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new UsersNetworkSearchHeaderBinding((LinearLayout) rootView, featuredPosts,
          featuredUsers, recentUsers, binding_searchPanel);
    }
    // At this point id holds the last id assigned, which is the one whose lookup returned null.
    // getResourceName turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
