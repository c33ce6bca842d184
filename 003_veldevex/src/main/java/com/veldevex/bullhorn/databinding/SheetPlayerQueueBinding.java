/*
 * Binds the sheet_player_queue layout, giving typed access to a RecyclerView with the content id
 * and a text view with the content_empty id beneath a CoordinatorLayout root. inflate builds the
 * tree and optionally adds it to a parent before binding. bind looks up content first and
 * content_empty second, returning a binding only when both exist. Otherwise it throws
 * NullPointerException with the first missing id's name.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class SheetPlayerQueueBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView content;

  @NonNull
  public final AppCompatTextView contentEmpty;

  private SheetPlayerQueueBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView content, @NonNull AppCompatTextView contentEmpty) {
    this.rootView = rootView;
    this.content = content;
    this.contentEmpty = contentEmpty;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetPlayerQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetPlayerQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since the root is added to it by hand
    // after inflation.
    View root = inflater.inflate(R.layout.sheet_player_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetPlayerQueueBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.content;
      RecyclerView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_empty;
      AppCompatTextView contentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (contentEmpty == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout. The RecyclerView and text view are returned as
      // found, with no adapter or visibility set here.
      return new SheetPlayerQueueBinding((CoordinatorLayout) rootView, content, contentEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
