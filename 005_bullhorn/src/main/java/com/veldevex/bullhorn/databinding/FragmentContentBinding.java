/*
 * Wraps the fragment_content layout: a FrameLayout root containing a swipe-to-refresh list, a
 * progress indicator, and an error panel with message text and a retry image. bind resolves all
 * six children by ID in a fixed order and stores them in final fields, so screen code can switch
 * among the list, loading and error states through this one holder. Either inflate overload ends
 * in bind, and the first missing child stops construction with an exception naming its ID.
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

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.KeyboardDismissingRecyclerView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentError;

  @NonNull
  public final AppCompatTextView contentErrorMessage;

  /**
   * Held alongside contentList. Both are required, so a layout that drops the refresh wrapper
   * fails to bind.
   */
  @NonNull
  public final SwipeRefreshLayout contentLayout;

  @NonNull
  public final KeyboardDismissingRecyclerView contentList;

  @NonNull
  public final CircularProgressIndicator contentLoading;

  @NonNull
  public final AppCompatImageView contentRetry;

  private FragmentContentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentError, @NonNull AppCompatTextView contentErrorMessage,
      @NonNull SwipeRefreshLayout contentLayout,
      @NonNull KeyboardDismissingRecyclerView contentList,
      @NonNull CircularProgressIndicator contentLoading,
      @NonNull AppCompatImageView contentRetry) {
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
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout params from parent, while
    // the method still returns the root itself.
    View root = inflater.inflate(R.layout.fragment_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first null. If content_error and
    // content_list were both absent, content_error is the one reported, since it is checked first.
    missingId: {
      id = R.id.content_error;
      LinearLayout contentError = rootView.findViewById(id);
      if (contentError == null) {
        break missingId;
      }

      id = R.id.content_error_message;
      AppCompatTextView contentErrorMessage = rootView.findViewById(id);
      if (contentErrorMessage == null) {
        break missingId;
      }

      id = R.id.content_layout;
      SwipeRefreshLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.content_list;
      KeyboardDismissingRecyclerView contentList = rootView.findViewById(id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.content_loading;
      CircularProgressIndicator contentLoading = rootView.findViewById(id);
      if (contentLoading == null) {
        break missingId;
      }

      id = R.id.content_retry;
      AppCompatImageView contentRetry = rootView.findViewById(id);
      if (contentRetry == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The FrameLayout cast throws ClassCastException
      // if the layout root is another type.
      return new FragmentContentBinding((FrameLayout) rootView, contentError, contentErrorMessage,
          contentLayout, contentList, contentLoading, contentRetry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
