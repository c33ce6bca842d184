/*
 * Gives typed access to the load_state_header layout under a LinearLayout root. Its views are an
 * empty-state text, an error container with its message and a retry image, and a circular progress
 * indicator. inflate builds the tree and passes it to bind. bind checks the five children in turn
 * and throws on the first missing one, naming it by resource name. The binding only holds
 * references and sets no visibility or text itself.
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

  /**
   * A LinearLayout inside the root, separate from rootView. headerErrorMessage and headerRetry are
   * looked up from the root, not from this container, so bind does not check that they sit inside
   * it.
   */
  @NonNull
  public final LinearLayout headerError;

  @NonNull
  public final AppCompatTextView headerErrorMessage;

  @NonNull
  public final CircularProgressIndicator headerLoading;

  @NonNull
  public final AppCompatImageView headerRetry;

  private LoadStateHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView headerEmpty, @NonNull LinearLayout headerError,
      @NonNull AppCompatTextView headerErrorMessage,
      @NonNull CircularProgressIndicator headerLoading, @NonNull AppCompatImageView headerRetry) {
    this.rootView = rootView;
    this.headerEmpty = headerEmpty;
    this.headerError = headerError;
    this.headerErrorMessage = headerErrorMessage;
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
    // parent only provides layout parameters. Attaching is done afterwards by addView when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.load_state_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadStateHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so breaking out of this block reports the right view. If
    // both header_empty and header_retry were absent, only header_empty would be named.
    missingId: {
      id = R.id.header_empty;
      AppCompatTextView headerEmpty = rootView.findViewById(id);
      if (headerEmpty == null) {
        break missingId;
      }

      id = R.id.header_error;
      LinearLayout headerError = rootView.findViewById(id);
      if (headerError == null) {
        break missingId;
      }

      id = R.id.header_error_message;
      AppCompatTextView headerErrorMessage = rootView.findViewById(id);
      if (headerErrorMessage == null) {
        break missingId;
      }

      id = R.id.header_loading;
      CircularProgressIndicator headerLoading = rootView.findViewById(id);
      if (headerLoading == null) {
        break missingId;
      }

      id = R.id.header_retry;
      AppCompatImageView headerRetry = rootView.findViewById(id);
      if (headerRetry == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout happens last, only after all five views are found.
      return new LoadStateHeaderBinding((LinearLayout) rootView, headerEmpty, headerError,
          headerErrorMessage, headerLoading, headerRetry);
    }
    // Converts the failing id to a name such as com.veldevex.bullhorn:id/header_loading for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
