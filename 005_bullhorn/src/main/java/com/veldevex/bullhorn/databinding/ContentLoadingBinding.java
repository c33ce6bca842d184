/*
 * Wraps the content_loading layout, whose top view is itself a CircularProgressIndicator, so the
 * holder's root and its one named child are the same view.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ContentLoadingBinding implements ViewBinding {
  @NonNull
  private final CircularProgressIndicator rootView;

  @NonNull
  public final CircularProgressIndicator loadingRoot;

  private ContentLoadingBinding(@NonNull CircularProgressIndicator rootView,
      @NonNull CircularProgressIndicator loadingRoot) {
    this.rootView = rootView;
    this.loadingRoot = loadingRoot;
  }

  @Override
  @NonNull
  public CircularProgressIndicator getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLoadingBinding bind(@NonNull View rootView) {
    // There is no child to look up, so the only check is on the argument itself. A null root fails
    // here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casts instead of searching. A root of any other type throws ClassCastException rather than
    // the missing-ID exception used elsewhere.
    CircularProgressIndicator loadingRoot = (CircularProgressIndicator) rootView;

    return new ContentLoadingBinding((CircularProgressIndicator) rootView, loadingRoot);
  }
}
