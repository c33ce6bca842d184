/*
 * Wraps the footer row that shows load progress or a retry control, and exposes both as typed
 * fields. The inflate overloads create the layout and pass its root to bind. bind looks up the
 * progress indicator and then the retry image by id, and builds the binding through the private
 * constructor. The first id not found stops bind with a NullPointerException naming it.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class BhLoadStateFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularProgressIndicator footerLoading;

  @NonNull
  public final AppCompatImageView footerRetry;

  private BhLoadStateFooterBinding(@NonNull LinearLayout rootView,
      @NonNull CircularProgressIndicator footerLoading, @NonNull AppCompatImageView footerRetry) {
    this.rootView = rootView;
    this.footerLoading = footerLoading;
    this.footerRetry = footerRetry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhLoadStateFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhLoadStateFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView after inflating, so the returned root is the footer's
    // LinearLayout. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.bh_load_state_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhLoadStateFooterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.footer_loading;
      CircularProgressIndicator footerLoading = ViewBindings.findChildViewById(rootView, id);
      if (footerLoading == null) {
        break missingId;
      }

      id = R.id.footer_retry;
      AppCompatImageView footerRetry = ViewBindings.findChildViewById(rootView, id);
      if (footerRetry == null) {
        break missingId;
      }

      // This cast succeeds only when the layout's root is a LinearLayout; otherwise it throws
      // ClassCastException.
      return new BhLoadStateFooterBinding((LinearLayout) rootView, footerLoading, footerRetry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
