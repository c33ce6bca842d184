/*
 * Inflates or binds the fragment_player_playlist layout, exposing its FrameLayout root, a
 * RecyclerView and an EmptyPlaceholderView. bind resolves the two children in order and throws a
 * NullPointerException naming the first missing one. A returned binding therefore has no null
 * field.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.EmptyPlaceholderView;

public final class FragmentPlayerPlaylistBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView content;

  @NonNull
  public final EmptyPlaceholderView contentEmpty;

  /**
   * The constructor is private, so instances come only from bind, after both children were found.
   */
  private FragmentPlayerPlaylistBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView content, @NonNull EmptyPlaceholderView contentEmpty) {
    this.rootView = rootView;
    this.content = content;
    this.contentEmpty = contentEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes parent only for layout params. Attaching happens below when attachToParent
    // is true, and bind runs either way on the new root.
    View root = inflater.inflate(R.layout.fragment_player_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerPlaylistBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.content;
      RecyclerView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_empty;
      // The lookup is typed as EmptyPlaceholderView, so a view of another class with id
      // content_empty throws ClassCastException here rather than returning null.
      EmptyPlaceholderView contentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (contentEmpty == null) {
        break missingId;
      }

      return new FragmentPlayerPlaylistBinding((FrameLayout) rootView, content, contentEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
