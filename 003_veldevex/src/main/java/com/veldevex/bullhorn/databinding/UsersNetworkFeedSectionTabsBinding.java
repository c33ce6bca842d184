/*
 * Binds the users_network_feed_section_tabs layout, whose root is itself the TabLayout, so no
 * child lookup happens. bind only checks for null and casts, and rootView and sectionTabs refer to
 * the same TabLayout object.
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

public final class UsersNetworkFeedSectionTabsBinding implements ViewBinding {
  @NonNull
  private final TabLayout rootView;

  @NonNull
  public final TabLayout sectionTabs;

  private UsersNetworkFeedSectionTabsBinding(@NonNull TabLayout rootView,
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
  public static UsersNetworkFeedSectionTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsersNetworkFeedSectionTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.users_network_feed_section_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsersNetworkFeedSectionTabsBinding bind(@NonNull View rootView) {
    // The check is explicit because @NonNull does not stop a null at run time. The message is just
    // the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here, so both fields end up as the same
    // cast object.
    TabLayout sectionTabs = (TabLayout) rootView;

    return new UsersNetworkFeedSectionTabsBinding((TabLayout) rootView, sectionTabs);
  }
}
