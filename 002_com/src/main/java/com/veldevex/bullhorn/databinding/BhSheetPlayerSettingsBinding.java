/*
 * Holds direct references to the views of the player settings sheet layout, so callers reach them
 * without repeated id lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind fetches each required child by id in a fixed order and throws a NullPointerException
 * naming the first id it cannot find. A successful bind returns an object whose fields are final,
 * and getRoot gives back the CoordinatorLayout that was bound.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.bottom.player.settings.item.PlayerSettingsAutoplayItemView;
import com.veldevex.bullhorn.ui.bottom.player.settings.item.PlayerSettingsDownloadItemView;
import com.veldevex.bullhorn.ui.bottom.player.settings.item.PlayerSettingsReportItemView;
import com.veldevex.bullhorn.ui.bottom.player.settings.item.PlayerSettingsShareItemView;
import com.veldevex.bullhorn.ui.bottom.player.settings.item.PlayerSettingsSmartListenItemView;
import com.veldevex.bullhorn.ui.view.PictureLogoView;

/**
 * Five settings rows plus the post's title, description and logo are public final fields; the root
 * stays private and is read through getRoot.
 */
public final class BhSheetPlayerSettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final PlayerSettingsAutoplayItemView playerSettingsAutoplay;

  @NonNull
  public final PlayerSettingsDownloadItemView playerSettingsDownload;

  @NonNull
  public final PlayerSettingsReportItemView playerSettingsReport;

  @NonNull
  public final PlayerSettingsShareItemView playerSettingsShare;

  @NonNull
  public final PlayerSettingsSmartListenItemView playerSettingsSmartListen;

  @NonNull
  public final AppCompatTextView postDescription;

  @NonNull
  public final PictureLogoView postLogo;

  @NonNull
  public final AppCompatTextView postTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * nothing here checks again.
   */
  private BhSheetPlayerSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull PlayerSettingsAutoplayItemView playerSettingsAutoplay,
      @NonNull PlayerSettingsDownloadItemView playerSettingsDownload,
      @NonNull PlayerSettingsReportItemView playerSettingsReport,
      @NonNull PlayerSettingsShareItemView playerSettingsShare,
      @NonNull PlayerSettingsSmartListenItemView playerSettingsSmartListen,
      @NonNull AppCompatTextView postDescription, @NonNull PictureLogoView postLogo,
      @NonNull AppCompatTextView postTitle) {
    this.rootView = rootView;
    this.playerSettingsAutoplay = playerSettingsAutoplay;
    this.playerSettingsDownload = playerSettingsDownload;
    this.playerSettingsReport = playerSettingsReport;
    this.playerSettingsShare = playerSettingsShare;
    this.playerSettingsSmartListen = playerSettingsSmartListen;
    this.postDescription = postDescription;
    this.postLogo = postLogo;
    this.postTitle = postTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhSheetPlayerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhSheetPlayerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because with true LayoutInflater returns the parent
    // instead of the new root, and bind needs the layout's own root; the parent is still used to
    // build layout params.
    View root = inflater.inflate(R.layout.bh_sheet_player_settings, parent, false);
    // When attachToParent is true, parent must not be null, or the addView call fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhSheetPlayerSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    missingId: {
      // Ids are checked one by one in this order, so only the first missing view is reported; for
      // example, if post_description and post_title were both absent, the error names
      // post_description.
      id = R.id.player_settings_autoplay;
      PlayerSettingsAutoplayItemView playerSettingsAutoplay = ViewBindings.findChildViewById(rootView, id);
      if (playerSettingsAutoplay == null) {
        break missingId;
      }

      id = R.id.player_settings_download;
      PlayerSettingsDownloadItemView playerSettingsDownload = ViewBindings.findChildViewById(rootView, id);
      if (playerSettingsDownload == null) {
        break missingId;
      }

      id = R.id.player_settings_report;
      PlayerSettingsReportItemView playerSettingsReport = ViewBindings.findChildViewById(rootView, id);
      if (playerSettingsReport == null) {
        break missingId;
      }

      id = R.id.player_settings_share;
      PlayerSettingsShareItemView playerSettingsShare = ViewBindings.findChildViewById(rootView, id);
      if (playerSettingsShare == null) {
        break missingId;
      }

      id = R.id.player_settings_smart_listen;
      PlayerSettingsSmartListenItemView playerSettingsSmartListen = ViewBindings.findChildViewById(rootView, id);
      if (playerSettingsSmartListen == null) {
        break missingId;
      }

      id = R.id.post_description;
      AppCompatTextView postDescription = ViewBindings.findChildViewById(rootView, id);
      if (postDescription == null) {
        break missingId;
      }

      id = R.id.post_logo;
      PictureLogoView postLogo = ViewBindings.findChildViewById(rootView, id);
      if (postLogo == null) {
        break missingId;
      }

      id = R.id.post_title;
      AppCompatTextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CoordinatorLayout; any other root view ends in a
      // ClassCastException instead of the missing-id error.
      return new BhSheetPlayerSettingsBinding((CoordinatorLayout) rootView, playerSettingsAutoplay,
          playerSettingsDownload, playerSettingsReport, playerSettingsShare,
          playerSettingsSmartListen, postDescription, postLogo, postTitle);
    }
    // getResourceName turns the numeric id into a readable package:id/name form, so the message
    // reads like "Missing required view with ID: <package>:id/post_logo".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
