/*
 * Binds the sheet_post_options layout, whose six option rows are all DialogOptionsItemView
 * instances, into an object with one final field per row. Both inflate overloads inflate the
 * layout and pass the root to bind. bind finds each row by ID, stops at the first one that is
 * absent and reports its resource name in a NullPointerException. A successful bind wraps the
 * root, cast to CoordinatorLayout, together with the six rows in a new instance.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.bottom.base.DialogOptionsItemView;

public final class SheetPostOptionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * All six rows share one class, so the ID is the only thing that tells them apart. If two IDs
   * were swapped in the layout, the wrong row would be bound with no error here.
   */
  @NonNull
  public final DialogOptionsItemView optionDownload;

  @NonNull
  public final DialogOptionsItemView optionPlay;

  @NonNull
  public final DialogOptionsItemView optionPlaylist;

  @NonNull
  public final DialogOptionsItemView optionRemoveFromDownloads;

  @NonNull
  public final DialogOptionsItemView optionReport;

  @NonNull
  public final DialogOptionsItemView optionShare;

  private SheetPostOptionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull DialogOptionsItemView optionDownload, @NonNull DialogOptionsItemView optionPlay,
      @NonNull DialogOptionsItemView optionPlaylist,
      @NonNull DialogOptionsItemView optionRemoveFromDownloads,
      @NonNull DialogOptionsItemView optionReport, @NonNull DialogOptionsItemView optionShare) {
    this.rootView = rootView;
    this.optionDownload = optionDownload;
    this.optionPlay = optionPlay;
    this.optionPlaylist = optionPlaylist;
    this.optionRemoveFromDownloads = optionRemoveFromDownloads;
    this.optionReport = optionReport;
    this.optionShare = optionShare;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetPostOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetPostOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed on to the inflater. The root is added with addView only when
    // it is true, and that then requires a non-null parent.
    View root = inflater.inflate(R.layout.sheet_post_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetPostOptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // id is updated before each lookup, so after a break it holds the ID that failed. For example,
    // a layout lacking both option_remove_from_downloads and option_share reports only
    // option_remove_from_downloads, the earlier of the two.
    missingId: {
      id = R.id.option_download;
      DialogOptionsItemView optionDownload = ViewBindings.findChildViewById(rootView, id);
      if (optionDownload == null) {
        break missingId;
      }

      id = R.id.option_play;
      DialogOptionsItemView optionPlay = ViewBindings.findChildViewById(rootView, id);
      if (optionPlay == null) {
        break missingId;
      }

      id = R.id.option_playlist;
      DialogOptionsItemView optionPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (optionPlaylist == null) {
        break missingId;
      }

      id = R.id.option_remove_from_downloads;
      DialogOptionsItemView optionRemoveFromDownloads = ViewBindings.findChildViewById(rootView, id);
      if (optionRemoveFromDownloads == null) {
        break missingId;
      }

      id = R.id.option_report;
      DialogOptionsItemView optionReport = ViewBindings.findChildViewById(rootView, id);
      if (optionReport == null) {
        break missingId;
      }

      id = R.id.option_share;
      DialogOptionsItemView optionShare = ViewBindings.findChildViewById(rootView, id);
      if (optionShare == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; any other root class throws
      // ClassCastException.
      return new SheetPostOptionsBinding((CoordinatorLayout) rootView, optionDownload, optionPlay,
          optionPlaylist, optionRemoveFromDownloads, optionReport, optionShare);
    }
    // Resolves the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
