/*
 * Gives typed access to bh_users_network_feed_section_tabs, whose root view is itself the
 * TabLayout. No child lookup takes place, so bind only checks for null and casts the root. As a
 * result, rootView and sectionTabs always refer to the same object.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.tabs.TabLayout;

@SuppressWarnings("all")
public final class BhUsersNetworkFeedSectionTabsBinding implements ViewBinding {
  @NonNull
  private final TabLayout rootView;

  /**
   * Holds the same instance as rootView, because the layout's root carries the section_tabs id.
   */
  @NonNull
  public final TabLayout sectionTabs;

  private BhUsersNetworkFeedSectionTabsBinding(@NonNull TabLayout rootView,
      @NonNull TabLayout sectionTabs) {
    this.rootView = rootView;
    this.sectionTabs = sectionTabs;
  }

  @Override
  @NonNull
  public TabLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhUsersNetworkFeedSectionTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhUsersNetworkFeedSectionTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_users_network_feed_section_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhUsersNetworkFeedSectionTabsBinding bind(@NonNull View rootView) {
    // With no children to find, a null rootView is the only case that throws, and the message
    // names the parameter instead of a resource.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The whole layout is the tab strip, so the root is cast directly rather than searched. Any
    // other root type throws ClassCastException.
    TabLayout sectionTabs = (TabLayout) rootView;

    return new BhUsersNetworkFeedSectionTabsBinding((TabLayout) rootView, sectionTabs);
  }
}
