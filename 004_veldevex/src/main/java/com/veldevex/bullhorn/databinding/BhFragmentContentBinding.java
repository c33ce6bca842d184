/*
 * Holds typed references to the views of bh_fragment_content. Under a FrameLayout root sit an
 * error panel with its message and retry image, a SwipeRefreshLayout, a
 * KeyboardDismissingRecyclerView list and a circular loading indicator. inflate builds the tree
 * and passes it to bind, which resolves all six children by id and constructs the holder only when
 * none is missing. BhFragmentDataScreenBinding also calls this bind on an included subtree, so the
 * same rules apply on that path.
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
import com.veldevex.bullhorn.ui.view.KeyboardDismissingRecyclerView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class BhFragmentContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentError;

  @NonNull
  public final AppCompatTextView contentErrorMessage;

  /**
   * Each field is found by its own id under rootView, so any nesting among these views is not
   * checked by bind.
   */
  @NonNull
  public final SwipeRefreshLayout contentLayout;

  @NonNull
  public final KeyboardDismissingRecyclerView contentList;

  @NonNull
  public final CircularProgressIndicator contentLoading;

  @NonNull
  public final AppCompatImageView contentRetry;

  private BhFragmentContentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentError, @NonNull AppCompatTextView contentErrorMessage,
      @NonNull SwipeRefreshLayout contentLayout, @NonNull KeyboardDismissingRecyclerView contentList,
      @NonNull CircularProgressIndicator contentLoading, @NonNull AppCompatImageView contentRetry) {
    this.rootView = rootView;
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhFragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only lends layout params. The view joins parent through
    // addView, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.bh_fragment_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhFragmentContentBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup. The message after the block reports whichever id was
    // current when a break occurred.
    int id;
    missingId: {
      // The order is content_error, content_error_message, content_layout, content_list,
      // content_loading, content_retry. If only content_loading were absent, the first four would
      // be found and the error would name content_loading.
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

      id = R.id.content_retry;
      AppCompatImageView contentRetry = ViewBindings.findChildViewById(rootView, id);
      if (contentRetry == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a FrameLayout throws
      // ClassCastException.
      return new BhFragmentContentBinding((FrameLayout) rootView, contentError, contentErrorMessage,
          contentLayout, contentList, contentLoading, contentRetry);
    }
    // Only a break reaches this line, so id names the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
