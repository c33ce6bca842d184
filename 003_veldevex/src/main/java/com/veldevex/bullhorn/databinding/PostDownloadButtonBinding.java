/*
 * Binds the post_download_button layout, whose views are inflated straight into a required parent
 * that then serves as the root. bind resolves seven views by ID in a fixed order. These are four
 * image views named for download, failed, pending and downloaded, plus a FrameLayout progress area
 * with its own icon and a Material circular progress indicator. The binding only holds references;
 * it changes no visibility or progress itself.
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

public final class PostDownloadButtonBinding implements ViewBinding {
  /**
   * When built through inflate this is the parent passed in, not a view created from the layout.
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
  public final AppCompatImageView postDownloadProgressIcon;

  /**
   * Typed as Material's CircularProgressIndicator, so the view at post_download_progress_indicator
   * must be that class or a subclass.
   */
  @NonNull
  public final CircularProgressIndicator postDownloadProgressIndicator;

  @NonNull
  public final AppCompatImageView postDownloaded;

  /**
   * Private; bind calls it only after all seven lookups have returned a view.
   */
  private PostDownloadButtonBinding(@NonNull View rootView,
      @NonNull AppCompatImageView postDownload, @NonNull AppCompatImageView postDownloadFailed,
      @NonNull AppCompatImageView postDownloadPending, @NonNull FrameLayout postDownloadProgress,
      @NonNull AppCompatImageView postDownloadProgressIcon,
      @NonNull CircularProgressIndicator postDownloadProgressIndicator,
      @NonNull AppCompatImageView postDownloaded) {
    this.rootView = rootView;
    this.postDownload = postDownload;
    this.postDownloadFailed = postDownloadFailed;
    this.postDownloadPending = postDownloadPending;
    this.postDownloadProgress = postDownloadProgress;
    this.postDownloadProgressIcon = postDownloadProgressIcon;
    this.postDownloadProgressIndicator = postDownloadProgressIndicator;
    this.postDownloaded = postDownloaded;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PostDownloadButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout's views are attached to this parent and it becomes the root, so no detached form
    // is offered.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent; its return value is ignored because bind
    // searches parent directly.
    inflater.inflate(R.layout.post_download_button, parent);
    return bind(parent);
  }

  @NonNull
  public static PostDownloadButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null result from any lookup breaks to the error path with id still set to the ID that was
    // searched.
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

      id = R.id.post_download_progress_icon;
      AppCompatImageView postDownloadProgressIcon = ViewBindings.findChildViewById(rootView, id);
      if (postDownloadProgressIcon == null) {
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

      // Reached only when no lookup broke out, so every argument is non-null.
      return new PostDownloadButtonBinding(rootView, postDownload, postDownloadFailed,
          postDownloadPending, postDownloadProgress, postDownloadProgressIcon,
          postDownloadProgressIndicator, postDownloaded);
    }
    // Example: if post_downloaded is absent, the six earlier lookups pass, id stays
    // R.id.post_downloaded, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
