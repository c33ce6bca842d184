/*
 * Wraps the search view layout: the root LinearLayout and the SearchView inside it are resolved
 * once and kept as final fields. Callers either inflate the layout here or pass an already
 * inflated root to bind, and in both cases bind performs the lookup.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhSearchViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SearchView searchView;

  private BhSearchViewBinding(@NonNull LinearLayout rootView, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root gets default layout parameters and stays detached
    // for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only provides layout parameters here. The explicit addView below
    // attaches the root, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.bh_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhSearchViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      return new BhSearchViewBinding((LinearLayout) rootView, searchView);
    }
    // Reached only when search_view is not found; getResourceName turns the numeric ID into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
