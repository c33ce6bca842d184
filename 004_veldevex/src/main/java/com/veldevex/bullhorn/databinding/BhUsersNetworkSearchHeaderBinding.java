/*
 * Holds typed references to the views of the bh_users_network_search_header layout, with every
 * field final. inflate builds the layout, adds it to a parent if asked, and passes the new root to
 * bind. bind finds three HorizontalGroupView children and the search panel, then wraps the panel
 * in its own BhSearchPanelBinding. A missing view makes bind throw with that view's id, so each
 * public field is non-null once a binding exists.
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

public final class BhUsersNetworkSearchHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalGroupView featuredPosts;

  @NonNull
  public final HorizontalGroupView featuredUsers;

  @NonNull
  public final HorizontalGroupView recentUsers;

  /**
   * Nested binding built by BhSearchPanelBinding.bind from the view under R.id.search_panel; the
   * panel's own children are reached through it.
   */
  @NonNull
  public final BhSearchPanelBinding searchPanel;

  private BhUsersNetworkSearchHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalGroupView featuredPosts, @NonNull HorizontalGroupView featuredUsers,
      @NonNull HorizontalGroupView recentUsers, @NonNull BhSearchPanelBinding searchPanel) {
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
  public static BhUsersNetworkSearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhUsersNetworkSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attachToParent as false, so parent only shapes the root's layout params
    // and the attach happens in addView below. Passing true with a null parent fails at addView
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.bh_users_network_search_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhUsersNetworkSearchHeaderBinding bind(@NonNull View rootView) {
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
      BhSearchPanelBinding binding_searchPanel = BhSearchPanelBinding.bind(searchPanel);

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new BhUsersNetworkSearchHeaderBinding((LinearLayout) rootView, featuredPosts,
          featuredUsers, recentUsers, binding_searchPanel);
    }
    // id still holds the lookup that failed. For example, if featured_posts and featured_users
    // resolve but recent_users does not, the message names recent_users and search_panel is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
