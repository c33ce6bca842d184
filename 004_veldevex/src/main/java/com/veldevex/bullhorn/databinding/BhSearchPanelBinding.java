/*
 * Inflates the search panel layout, or binds an existing view of it, and exposes the FrameLayout
 * root and the search text view as fields. Both inflate overloads end in bind, which checks for
 * the one required child and builds the immutable binding.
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

public final class BhSearchPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView searchText;

  private BhSearchPanelBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView searchText) {
    this.rootView = rootView;
    this.searchText = searchText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhSearchPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhSearchPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout parameters without attaching.
    // Attaching is then done here only on request, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.bh_search_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhSearchPanelBinding bind(@NonNull View rootView) {
    int id;
    // If search_text is missing, the block is left with id still set, and the code after it turns
    // that ID into its resource name for the exception message.
    missingId: {
      id = R.id.search_text;
      AppCompatTextView searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new BhSearchPanelBinding((FrameLayout) rootView, searchText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
