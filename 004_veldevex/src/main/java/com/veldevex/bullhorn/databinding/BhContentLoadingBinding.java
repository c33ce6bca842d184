/*
 * Wraps the bh_content_loading layout, which is a single CircularProgressIndicator. The root
 * itself is exposed as loadingRoot, so no child lookups run.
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

public final class BhContentLoadingBinding implements ViewBinding {
  @NonNull
  private final CircularProgressIndicator rootView;

  @NonNull
  public final CircularProgressIndicator loadingRoot;

  private BhContentLoadingBinding(@NonNull CircularProgressIndicator rootView,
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
  public static BhContentLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhContentLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters only; attaching is done by the addView
    // call below.
    View root = inflater.inflate(R.layout.bh_content_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhContentLoadingBinding bind(@NonNull View rootView) {
    // With no lookup to fail, this check is the only null guard; it throws with the message
    // "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here; loadingRoot and getRoot then return
    // the same indicator.
    CircularProgressIndicator loadingRoot = (CircularProgressIndicator) rootView;

    return new BhContentLoadingBinding((CircularProgressIndicator) rootView, loadingRoot);
  }
}
