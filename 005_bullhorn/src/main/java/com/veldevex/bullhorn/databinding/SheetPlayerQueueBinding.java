/*
 * Wraps the sheet_player_queue layout, whose root is a CoordinatorLayout, and exposes its one
 * required child, the queueEmpty text view. inflate creates the tree from
 * R.layout.sheet_player_queue and delegates to bind, which finds that child by ID or throws.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class SheetPlayerQueueBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatTextView queueEmpty;

  private SheetPlayerQueueBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatTextView queueEmpty) {
    this.rootView = rootView;
    this.queueEmpty = queueEmpty;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetPlayerQueueBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container. Use the three-argument form when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetPlayerQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sheet_player_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetPlayerQueueBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup skip the return and fall through to the error path
    // with id still set.
    missingId: {
      id = R.id.queue_empty;
      AppCompatTextView queueEmpty = (AppCompatTextView) rootView.findViewById(id);
      if (queueEmpty == null) {
        break missingId;
      }

      return new SheetPlayerQueueBinding((CoordinatorLayout) rootView, queueEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
