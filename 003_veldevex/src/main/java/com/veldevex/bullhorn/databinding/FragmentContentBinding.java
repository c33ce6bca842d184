/*
 * Binds the fragment_content layout, a FrameLayout root holding a swipe-to-refresh container with
 * a list, a loading indicator, and an error panel with a message and a retry image. Inflate builds
 * the tree and passes it to bind, which finds each of the six children by ID in a fixed order and
 * throws on the first one it cannot find. The binding keeps no state beyond the final references
 * set in the private constructor.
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

public final class FragmentContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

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

  private FragmentContentBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentError,
      @NonNull AppCompatTextView contentErrorMessage,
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
    // Inflates unattached so the parent only lends layout params; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order content_error, content_error_message, content_layout, content_list,
    // content_loading, content_retry, each setting id first; breaking out leaves id at the first
    // missing view, so a layout lacking only content_loading and content_retry reports
    // content_loading.
    missingId: {
      id = R.id.content_error;
      // The found view is cast to the local variable's type, so a view with the right ID but the
      // wrong class fails with ClassCastException rather than the missing-view error.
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

      // The FrameLayout cast on the root throws ClassCastException if the layout's root type is
      // anything else.
      return new FragmentContentBinding((FrameLayout) rootView, contentError, contentErrorMessage,
          contentLayout, contentList, contentLoading, contentRetry);
    }
    // getResourceName turns the numeric ID into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
