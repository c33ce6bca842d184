/*
 * Binds the six views of the bh_post_download_button layout, which is inflated straight into a
 * caller-supplied parent instead of into a root of its own. inflate adds the layout's views to
 * parent and then binds parent itself, so getRoot returns that container, not a view from this
 * layout. bind checks each ID in turn and throws on the first missing one.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class BhPostDownloadButtonBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever container was given to inflate or bind, of any
   * class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView postDownload;

  @NonNull
  public final AppCompatImageView postDownloadFailed;

  @NonNull
  public final AppCompatImageView postDownloadPending;

  @NonNull
  public final FrameLayout postDownloadProgress;

  @NonNull
  public final CircularProgressIndicator postDownloadProgressIndicator;

  @NonNull
  public final AppCompatImageView postDownloaded;

  private BhPostDownloadButtonBinding(@NonNull View rootView,
      @NonNull AppCompatImageView postDownload,
      @NonNull AppCompatImageView postDownloadFailed,
      @NonNull AppCompatImageView postDownloadPending,
      @NonNull FrameLayout postDownloadProgress,
      @NonNull CircularProgressIndicator postDownloadProgressIndicator,
      @NonNull AppCompatImageView postDownloaded) {
    this.rootView = rootView;
    this.postDownload = postDownload;
    this.postDownloadFailed = postDownloadFailed;
    this.postDownloadPending = postDownloadPending;
    this.postDownloadProgress = postDownloadProgress;
    this.postDownloadProgressIndicator = postDownloadProgressIndicator;
    this.postDownloaded = postDownloaded;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPostDownloadButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so a null parent is rejected here with
    // a NullPointerException carrying the message "parent" before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the inflated views to it. There is
    // no detached form, which is why this class has no inflate without a parent.
    inflater.inflate(R.layout.bh_post_download_button, parent);
    return bind(parent);
  }

  @NonNull
  public static BhPostDownloadButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups search all of rootView's children. When parent holds other views besides this
    // layout, the first view with each ID in child order is the one bound.
    missingId: {
      id = R.id.post_download;
      AppCompatImageView postDownload = ViewBindings.findChildViewById(rootView, id);
      if (postDownload == null) {
        break missingId;
      }

      id = R.id.post_download_failed;
      AppCompatImageView postDownloadFailed = ViewBindings.findChildViewById(rootView, id);
      if (postDownloadFailed == null) {
        break missingId;
      }

      id = R.id.post_download_pending;
      AppCompatImageView postDownloadPending = ViewBindings.findChildViewById(rootView, id);
      if (postDownloadPending == null) {
        break missingId;
      }

      id = R.id.post_download_progress;
      FrameLayout postDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (postDownloadProgress == null) {
        break missingId;
      }

      id = R.id.post_download_progress_indicator;
      CircularProgressIndicator postDownloadProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (postDownloadProgressIndicator == null) {
        break missingId;
      }

      id = R.id.post_downloaded;
      AppCompatImageView postDownloaded = ViewBindings.findChildViewById(rootView, id);
      if (postDownloaded == null) {
        break missingId;
      }

      return new BhPostDownloadButtonBinding(rootView, postDownload, postDownloadFailed,
          postDownloadPending, postDownloadProgress, postDownloadProgressIndicator, postDownloaded);
    }
    // Reports the first missing ID in the order above, using its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
