/*
 * Binds the post options sheet layout, a CoordinatorLayout root holding three
 * DialogOptionsItemView entries, to typed fields. Both inflate methods end in bind, which looks up
 * the download, remove-from-downloads and share entries in that order. The binding is built only
 * if all three exist; otherwise the first absent id is reported by resource name in a
 * NullPointerException.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.bottom.postoptions.item.DialogOptionsItemView;

public final class SheetPostOptionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final DialogOptionsItemView optionDownload;

  @NonNull
  public final DialogOptionsItemView optionRemoveFromDownloads;

  @NonNull
  public final DialogOptionsItemView optionShare;

  /**
   * Private, so instances come only from bind, and the three option fields are never null.
   */
  private SheetPostOptionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull DialogOptionsItemView optionDownload,
      @NonNull DialogOptionsItemView optionRemoveFromDownloads,
      @NonNull DialogOptionsItemView optionShare) {
    this.rootView = rootView;
    this.optionDownload = optionDownload;
    this.optionRemoveFromDownloads = optionRemoveFromDownloads;
    this.optionShare = optionShare;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetPostOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetPostOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the returned view is the layout root even when a
    // parent is given. The parent then only provides layout params; attaching, if requested,
    // happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.sheet_post_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetPostOptionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so it can be reported by name.
    int id;
    missingId: {
      // All three fields share one view type, so only the id tells them apart. If option_download
      // is present but option_remove_from_downloads is not, the block stops at the second check
      // and names that id.
      id = R.id.option_download;
      DialogOptionsItemView optionDownload = rootView.findViewById(id);
      if (optionDownload == null) {
        break missingId;
      }

      id = R.id.option_remove_from_downloads;
      DialogOptionsItemView optionRemoveFromDownloads = rootView.findViewById(id);
      if (optionRemoveFromDownloads == null) {
        break missingId;
      }

      id = R.id.option_share;
      DialogOptionsItemView optionShare = rootView.findViewById(id);
      if (optionShare == null) {
        break missingId;
      }

      return new SheetPostOptionsBinding((CoordinatorLayout) rootView, optionDownload,
          optionRemoveFromDownloads, optionShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
