/*
 * Holds typed references to the views of the load_state_header layout: an empty-state text, an
 * error row with its message and retry image, and a circular progress indicator. Either inflate
 * overload creates the layout and hands the new root to bind. bind looks up every child by ID and
 * builds the holder only when all five are found; otherwise it throws, naming the first ID that is
 * absent. Fields are final and set once, so they stay non-null for the holder's lifetime.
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
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class LoadStateHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView headerEmpty;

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
    // Passing a null parent means the root gets no layout params from a container; use the
    // three-argument form when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadStateHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout params are resolved against it, but attach is always false
    // here. Attachment is done by the explicit addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.load_state_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadStateHeaderBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the first missing one is reported.
    int id;
    // Lookups run in field order, and a null at any step breaks out of this block to the throw
    // below. For example, with both header_error and header_retry absent, only header_error is
    // reported.
    missingId: {
      id = R.id.header_empty;
      AppCompatTextView headerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (headerEmpty == null) {
        break missingId;
      }

      id = R.id.header_error;
      LinearLayout headerError = ViewBindings.findChildViewById(rootView, id);
      if (headerError == null) {
        break missingId;
      }

      id = R.id.header_error_message;
      AppCompatTextView headerErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (headerErrorMessage == null) {
        break missingId;
      }

      id = R.id.header_loading;
      CircularProgressIndicator headerLoading = ViewBindings.findChildViewById(rootView, id);
      if (headerLoading == null) {
        break missingId;
      }

      id = R.id.header_retry;
      AppCompatImageView headerRetry = ViewBindings.findChildViewById(rootView, id);
      if (headerRetry == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayout; any other root fails here with
      // ClassCastException.
      return new LoadStateHeaderBinding((LinearLayout) rootView, headerEmpty, headerError,
          headerErrorMessage, headerLoading, headerRetry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
