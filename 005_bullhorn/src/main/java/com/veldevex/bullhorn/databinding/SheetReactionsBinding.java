/*
 * Exposes the reactions RecyclerView inside the sheet_reactions layout together with its
 * CoordinatorLayout root. Both inflate overloads end in bind, so every instance, however built,
 * has passed the same check that the list is present.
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
    // Returns the same CoordinatorLayout object that was handed to bind, so changes made through
    // it affect the live view tree.
    return rootView;
  }

  @NonNull
  public static SheetReactionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetReactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sheet_reactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetReactionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.reactions_list;
      RecyclerView reactionsList = (RecyclerView) rootView.findViewById(id);
      if (reactionsList == null) {
        break missingId;
      }

      // Only reached when the list was found. The RecyclerView cast on findViewById throws
      // ClassCastException if the view with that ID is of another type.
      return new SheetReactionsBinding((CoordinatorLayout) rootView, reactionsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
