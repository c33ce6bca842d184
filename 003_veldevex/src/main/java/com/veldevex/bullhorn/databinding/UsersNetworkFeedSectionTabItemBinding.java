/*
 * Binds the users_network_feed_section_tab_item layout, a FrameLayout root wrapping one text view.
 * That view uses the platform id android.R.id.text1 rather than an app id, so it is looked up
 * through android.R, and its field is named text1.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class UsersNetworkFeedSectionTabItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView text1;

  private UsersNetworkFeedSectionTabItemBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsersNetworkFeedSectionTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsersNetworkFeedSectionTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, so passing true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.users_network_feed_section_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsersNetworkFeedSectionTabItemBinding bind(@NonNull View rootView) {
    // The platform id is looked up like any app id. If the layout's text view uses a different id,
    // this returns null and the throw below fires.
    AppCompatTextView text1 = ViewBindings.findChildViewById(rootView, android.R.id.text1);
    if (text1 == null) {
      int id = android.R.id.text1;
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException if the root is not a FrameLayout.
    return new UsersNetworkFeedSectionTabItemBinding((FrameLayout) rootView, text1);
  }
}
