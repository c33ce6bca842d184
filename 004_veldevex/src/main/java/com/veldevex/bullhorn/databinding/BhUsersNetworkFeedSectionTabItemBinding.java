/*
 * Gives typed access to bh_users_network_feed_section_tab_item, a FrameLayout root around one
 * AppCompatTextView. inflate and bind follow the same path as the other bindings, but the text
 * view is looked up under a platform id rather than an app id.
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

@SuppressWarnings("all")
public final class BhUsersNetworkFeedSectionTabItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Named after the id it is found under, android.R.id.text1, not after a field in the app's own
   * resources.
   */
  @NonNull
  public final AppCompatTextView text1;

  private BhUsersNetworkFeedSectionTabItemBinding(@NonNull FrameLayout rootView,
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
  public static BhUsersNetworkFeedSectionTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhUsersNetworkFeedSectionTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_users_network_feed_section_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhUsersNetworkFeedSectionTabItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The platform R class supplies this id. Because getResourceName also resolves platform ids,
      // the failure message still has a readable name.
      id = android.R.id.text1;
      AppCompatTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // Returned only after text1 was found. The root must be a FrameLayout or this cast throws.
      return new BhUsersNetworkFeedSectionTabItemBinding((FrameLayout) rootView, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
