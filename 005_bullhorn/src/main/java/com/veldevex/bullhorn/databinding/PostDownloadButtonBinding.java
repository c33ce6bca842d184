/*
 * Binds the five child views that the post_download_button layout adds to a caller-supplied
 * parent. inflate places the layout's content inside parent and then binds parent itself, so
 * getRoot() returns that parent rather than a new view. bind can also be given any view whose
 * subtree already holds these ids, and it throws a NullPointerException naming the first id it
 * cannot find.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class PostDownloadButtonBinding implements ViewBinding {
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
  public final AppCompatImageView postDownloaded;

  private PostDownloadButtonBinding(@NonNull View rootView,
      @NonNull AppCompatImageView postDownload,
      @NonNull AppCompatImageView postDownloadFailed,
      @NonNull AppCompatImageView postDownloadPending,
      @NonNull FrameLayout postDownloadProgress,
      @NonNull AppCompatImageView postDownloaded) {
    this.rootView = rootView;
    this.postDownload = postDownload;
    this.postDownloadFailed = postDownloadFailed;
    this.postDownloadPending = postDownloadPending;
    this.postDownloadProgress = postDownloadProgress;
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
    // @NonNull is not enforced at run time, so this check makes a null parent fail here with the
    // message parent before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, the two-argument inflate attaches the content to parent and returns
    // parent, which is why parent, not the return value, goes to bind.
    inflater.inflate(R.layout.post_download_button, parent);
    return bind(parent);
  }

  @NonNull
  public static PostDownloadButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // There are five lookups in a fixed order. For example, if only post_downloaded is missing,
    // the four before it resolve and the break leaves id at R.id.post_downloaded for the message
    // below.
    missingId: {
      id = R.id.post_download;
      AppCompatImageView postDownload = rootView.findViewById(id);
      if (postDownload == null) {
        break missingId;
      }

      id = R.id.post_download_failed;
      AppCompatImageView postDownloadFailed = rootView.findViewById(id);
      if (postDownloadFailed == null) {
        break missingId;
      }

      id = R.id.post_download_pending;
      AppCompatImageView postDownloadPending = rootView.findViewById(id);
      if (postDownloadPending == null) {
        break missingId;
      }

      id = R.id.post_download_progress;
      FrameLayout postDownloadProgress = rootView.findViewById(id);
      if (postDownloadProgress == null) {
        break missingId;
      }

      id = R.id.post_downloaded;
      AppCompatImageView postDownloaded = rootView.findViewById(id);
      if (postDownloaded == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View works as the root. When the binding is
      // built through inflate, this root is the parent that was passed in.
      return new PostDownloadButtonBinding(rootView, postDownload, postDownloadFailed,
          postDownloadPending, postDownloadProgress, postDownloaded);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
