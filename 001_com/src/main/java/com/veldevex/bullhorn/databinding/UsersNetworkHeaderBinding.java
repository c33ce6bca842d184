/*
 * Binds the users network header layout, a LinearLayout root, to four HorizontalGroupView
 * sections, a LinearStreamView and a nested SearchPanelBinding. inflate creates the view tree and
 * passes it to bind. bind resolves featured posts, featured users, the linear stream, live-now
 * posts and scheduled posts, and only then the search panel. All six must be found before the
 * object is built; otherwise the first missing id is named in a NullPointerException.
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

  /**
   * featuredPosts, featuredUsers, liveNowPosts and scheduledPosts share the HorizontalGroupView
   * type, so only their ids distinguish them. Swapping those ids in the layout would not be caught
   * here.
   */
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
   * A nested binding whose root is the view found under search_panel.
   */
  @NonNull
  public final SearchPanelBinding searchPanel;

  private UsersNetworkHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalGroupView featuredPosts, @NonNull HorizontalGroupView featuredUsers,
      @NonNull LinearStreamView linearStream, @NonNull HorizontalGroupView liveNowPosts,
      @NonNull HorizontalGroupView scheduledPosts, @NonNull SearchPanelBinding searchPanel) {
    // Only bind reaches this constructor, after every lookup succeeded, so none of these fields is
    // ever null.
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

  @NonNull
  public static UsersNetworkHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsersNetworkHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view stays the header root that bind casts to
    // LinearLayout. Attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.users_network_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsersNetworkHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so it can be reported by name.
    int id;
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
      // Checked last, so SearchPanelBinding.bind runs only after the five header views are
      // confirmed. This check covers only the search_panel view itself, not its children.
      View searchPanel = rootView.findViewById(id);
      if (searchPanel == null) {
        break missingId;
      }
      SearchPanelBinding binding_searchPanel = SearchPanelBinding.bind(searchPanel);

      // Reached only when all six lookups succeeded. The root cast needs a LinearLayout.
      return new UsersNetworkHeaderBinding((LinearLayout) rootView, featuredPosts, featuredUsers,
          linearStream, liveNowPosts, scheduledPosts, binding_searchPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
