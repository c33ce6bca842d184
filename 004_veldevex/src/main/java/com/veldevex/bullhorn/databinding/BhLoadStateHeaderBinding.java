/*
 * Gives typed access to the header row's views: an empty message, an error group with its message
 * and retry image, and a loading indicator. An inflate overload builds the layout unattached,
 * optionally adds it to the parent, and passes the root to bind. bind searches the root's
 * descendants for five ids in a fixed order, stopping at the first that is absent and reporting
 * that id in a NullPointerException. The private constructor runs only when all five are present,
 * so every public field on a returned binding is non-null.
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

public final class BhLoadStateHeaderBinding implements ViewBinding {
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

  private BhLoadStateHeaderBinding(@NonNull LinearLayout rootView,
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
  public static BhLoadStateHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, which leaves the root's layout params unset
    // until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhLoadStateHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true. That way inflate returns the
    // header root instead of the parent, and bind searches the right tree.
    View root = inflater.inflate(R.layout.bh_load_state_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhLoadStateHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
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

      // headerErrorMessage is looked up from the root, not from headerError, so it is found
      // wherever it sits under the root.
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

      return new BhLoadStateHeaderBinding((LinearLayout) rootView, headerEmpty, headerError,
          headerErrorMessage, headerLoading, headerRetry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
