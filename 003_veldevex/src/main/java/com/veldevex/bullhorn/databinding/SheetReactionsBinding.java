/*
 * Binds the sheet_reactions layout, whose only required child is the reactionsList RecyclerView,
 * to an object that holds that view and the CoordinatorLayout root. Both inflate methods feed
 * bind, which throws a NullPointerException naming reactions_list if that view is absent.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class SheetReactionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView reactionsList;

  private SheetReactionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView reactionsList) {
    this.rootView = rootView;
    this.reactionsList = reactionsList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetReactionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetReactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching happens through addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.sheet_reactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetReactionsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // With a single lookup, a break can only mean that reactions_list was not found under the
    // root.
    missingId: {
      id = R.id.reactions_list;
      RecyclerView reactionsList = ViewBindings.findChildViewById(rootView, id);
      if (reactionsList == null) {
        break missingId;
      }

      // Also fails with ClassCastException if the root is not a CoordinatorLayout.
      return new SheetReactionsBinding((CoordinatorLayout) rootView, reactionsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
