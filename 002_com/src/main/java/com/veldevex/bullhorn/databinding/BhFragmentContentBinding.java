/*
 * Holds typed references to the views of the bh_fragment_content layout: a FrameLayout root and
 * eight required children under it. inflate creates the layout and passes its root to bind. bind
 * looks up the eight children by id, and builds the instance only when all of them are present.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.EmptyPlaceholderView;
import com.veldevex.bullhorn.ui.view.KeyboardDismissingRecyclerView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class BhFragmentContentBinding implements ViewBinding {
  /**
   * bind casts the passed view to FrameLayout, so a root of any other type throws
   * ClassCastException there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentEmpty;

  @NonNull
  public final EmptyPlaceholderView contentEmptyPlaceholder;

  @NonNull
  public final LinearLayout contentError;

  @NonNull
  public final AppCompatTextView contentErrorMessage;

  @NonNull
  public final SwipeRefreshLayout contentLayout;

  @NonNull
  public final KeyboardDismissingRecyclerView contentList;

  @NonNull
  public final CircularProgressIndicator contentLoading;

  @NonNull
  public final AppCompatImageView contentRetry;

  /**
   * Private, so only bind calls it, after every argument has been found; each public field is set
   * once and is never null.
   */
  private BhFragmentContentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentEmpty, @NonNull EmptyPlaceholderView contentEmptyPlaceholder,
      @NonNull LinearLayout contentError, @NonNull AppCompatTextView contentErrorMessage,
      @NonNull SwipeRefreshLayout contentLayout,
      @NonNull KeyboardDismissingRecyclerView contentList,
      @NonNull CircularProgressIndicator contentLoading,
      @NonNull AppCompatImageView contentRetry) {
    this.rootView = rootView;
    this.contentEmpty = contentEmpty;
    this.contentEmptyPlaceholder = contentEmptyPlaceholder;
    this.contentError = contentError;
    this.contentErrorMessage = contentErrorMessage;
    this.contentLayout = contentLayout;
    this.contentList = contentList;
    this.contentLoading = contentLoading;
    this.contentRetry = contentRetry;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhFragmentContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root comes back detached, for callers that add it to a container
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhFragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so the layout root is returned rather than parent; a
    // given parent only supplies the root's layout params.
    View root = inflater.inflate(R.layout.bh_fragment_content, parent, false);
    // parent must be non-null when attaching, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhFragmentContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each id is written before its lookup, so a break leaves the failing one in id. The checks
      // run in field order with content_empty first, so when several views are missing, the
      // earliest one here is reported.
      id = R.id.content_empty;
      FrameLayout contentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (contentEmpty == null) {
        break missingId;
      }

      id = R.id.content_empty_placeholder;
      EmptyPlaceholderView contentEmptyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyPlaceholder == null) {
        break missingId;
      }

      id = R.id.content_error;
      LinearLayout contentError = ViewBindings.findChildViewById(rootView, id);
      if (contentError == null) {
        break missingId;
      }

      id = R.id.content_error_message;
      AppCompatTextView contentErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (contentErrorMessage == null) {
        break missingId;
      }

      id = R.id.content_layout;
      SwipeRefreshLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.content_list;
      KeyboardDismissingRecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.content_loading;
      CircularProgressIndicator contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }

      // Last of the eight lookups; getting past it means all the children exist.
      id = R.id.content_retry;
      AppCompatImageView contentRetry = ViewBindings.findChildViewById(rootView, id);
      if (contentRetry == null) {
        break missingId;
      }

      // The root cast runs only after every child has been found.
      return new BhFragmentContentBinding((FrameLayout) rootView, contentEmpty,
          contentEmptyPlaceholder, contentError, contentErrorMessage, contentLayout, contentList,
          contentLoading, contentRetry);
    }
    // Converts the numeric id to its resource name; for example, a missing retry view gives a
    // message ending in id/content_retry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
