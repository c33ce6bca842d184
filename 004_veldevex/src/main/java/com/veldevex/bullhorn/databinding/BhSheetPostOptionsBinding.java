/*
 * Binds the bh_sheet_post_options layout, whose CoordinatorLayout root holds six
 * DialogOptionsItemView rows: download, play, playlist, remove from downloads, report and share.
 * inflate builds the view tree. bind resolves the six rows by ID in a fixed order and either wraps
 * them together with the root or throws for the first one that is absent. The fields are final, so
 * a binding keeps the references it was built with.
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

public final class BhSheetPostOptionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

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

  private BhSheetPostOptionsBinding(@NonNull CoordinatorLayout rootView,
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
  public static BhSheetPostOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout_ attributes produce no layout params until the
    // caller adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhSheetPostOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false so that the returned view is the layout
    // root, which bind needs. Attaching is done afterwards with addView, and only then must parent
    // be non-null.
    View root = inflater.inflate(R.layout.bh_sheet_post_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhSheetPostOptionsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      // Rows are checked in this order. If both option_playlist and option_share are missing, the
      // exception names option_playlist only, because the block exits at the first failure.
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

      // rootView must be a CoordinatorLayout, or this cast throws ClassCastException even though
      // every row was found.
      return new BhSheetPostOptionsBinding((CoordinatorLayout) rootView, optionDownload, optionPlay,
          optionPlaylist, optionRemoveFromDownloads, optionReport, optionShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
