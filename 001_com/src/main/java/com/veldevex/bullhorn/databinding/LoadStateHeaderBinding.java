/*
 * Wraps the load_state_header layout, a LinearLayout holding an empty-state text, a circular
 * progress indicator and a retry image, in a holder with one final field per view. inflate builds
 * the tree without attaching it, optionally adds it to the parent, and calls bind, which resolves
 * the three children by id in order and throws a NullPointerException naming the first one
 * missing.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class LoadStateHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView headerEmpty;

  @NonNull
  public final CircularProgressIndicator headerLoading;

  @NonNull
  public final AppCompatImageView headerRetry;

  private LoadStateHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView headerEmpty, @NonNull CircularProgressIndicator headerLoading,
      @NonNull AppCompatImageView headerRetry) {
    this.rootView = rootView;
    this.headerEmpty = headerEmpty;
    this.headerLoading = headerLoading;
    this.headerRetry = headerRetry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadStateHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadStateHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater size the root from the parent's layout
    // params while leaving attachment to the check below.
    View root = inflater.inflate(R.layout.load_state_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadStateHeaderBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.header_empty;
      AppCompatTextView headerEmpty = rootView.findViewById(id);
      if (headerEmpty == null) {
        break missingId;
      }

      id = R.id.header_loading;
      CircularProgressIndicator headerLoading = rootView.findViewById(id);
      if (headerLoading == null) {
        break missingId;
      }

      id = R.id.header_retry;
      // header_retry is checked last, so it is reported only when header_empty and header_loading
      // were both found.
      AppCompatImageView headerRetry = rootView.findViewById(id);
      if (headerRetry == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails the cast with a ClassCastException rather than the
      // missing-view message.
      return new LoadStateHeaderBinding((LinearLayout) rootView, headerEmpty, headerLoading,
          headerRetry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
