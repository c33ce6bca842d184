/*
 * Binds the bh_header_tabs layout, a LinearLayout root wrapping one Material TabLayout. inflate
 * builds the view tree and hands it to bind. bind returns a holder of both views, or throws a
 * NullPointerException naming header_tabs when that child is missing.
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
import com.google.android.material.tabs.TabLayout;

public final class BhHeaderTabsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the Material Components TabLayout, so the layout must declare that class for
   * header_tabs or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TabLayout headerTabs;

  private BhHeaderTabsBinding(@NonNull LinearLayout rootView, @NonNull TabLayout headerTabs) {
    this.rootView = rootView;
    this.headerTabs = headerTabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhHeaderTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout_ attributes get no LayoutParams until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhHeaderTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the inflater returns the LinearLayout itself. The manual
    // addView below then attaches it only when asked, and throws NullPointerException if parent is
    // null.
    View root = inflater.inflate(R.layout.bh_header_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhHeaderTabsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.header_tabs;
      TabLayout headerTabs = ViewBindings.findChildViewById(rootView, id);
      if (headerTabs == null) {
        break missingId;
      }

      return new BhHeaderTabsBinding((LinearLayout) rootView, headerTabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
