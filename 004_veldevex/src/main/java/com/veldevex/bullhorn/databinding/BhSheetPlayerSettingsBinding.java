/*
 * Binds the bh_sheet_player_settings layout: a CoordinatorLayout root with five custom settings
 * item views (autoplay, download, report, share, smart listen) and a post header made of a title,
 * a description and an icon. Callers either inflate the layout or pass an existing root to bind,
 * and both paths end in bind. bind resolves all eight children by ID before it constructs the
 * binding, so a binding never exists with only some fields set. The fields are final and public,
 * so callers read the views directly, and the binding holds no other state.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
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
  public final AppCompatImageView postIcon;

  @NonNull
  public final AppCompatTextView postTitle;

  /**
   * The constructor is private, so every instance comes through bind, which has already checked
   * that each argument is non-null.
   */
  private BhSheetPlayerSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull PlayerSettingsAutoplayItemView playerSettingsAutoplay,
      @NonNull PlayerSettingsDownloadItemView playerSettingsDownload,
      @NonNull PlayerSettingsReportItemView playerSettingsReport,
      @NonNull PlayerSettingsShareItemView playerSettingsShare,
      @NonNull PlayerSettingsSmartListenItemView playerSettingsSmartListen,
      @NonNull AppCompatTextView postDescription, @NonNull AppCompatImageView postIcon,
      @NonNull AppCompatTextView postTitle) {
    this.rootView = rootView;
    this.playerSettingsAutoplay = playerSettingsAutoplay;
    this.playerSettingsDownload = playerSettingsDownload;
    this.playerSettingsReport = playerSettingsReport;
    this.playerSettingsShare = playerSettingsShare;
    this.playerSettingsSmartListen = playerSettingsSmartListen;
    this.postDescription = postDescription;
    this.postIcon = postIcon;
    this.postTitle = postTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhSheetPlayerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout_ attributes produce no layout params until the
    // caller adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhSheetPlayerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false so that inflate returns the layout root rather than
    // parent. The explicit addView then attaches the root only when asked. In that case parent
    // must be non-null.
    View root = inflater.inflate(R.layout.bh_sheet_player_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhSheetPlayerSettingsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      // Each step writes the ID before it searches, so when a break fires, id names exactly the
      // view that was not found. For example, if autoplay, download and report resolve but share
      // does not, id is R.id.player_settings_share at the break.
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

      id = R.id.post_icon;
      AppCompatImageView postIcon = ViewBindings.findChildViewById(rootView, id);
      if (postIcon == null) {
        break missingId;
      }

      id = R.id.post_title;
      AppCompatTextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      // rootView must be a CoordinatorLayout, or this cast throws ClassCastException after all
      // eight lookups have succeeded.
      return new BhSheetPlayerSettingsBinding((CoordinatorLayout) rootView, playerSettingsAutoplay,
          playerSettingsDownload, playerSettingsReport, playerSettingsShare,
          playerSettingsSmartListen, postDescription, postIcon, postTitle);
    }
    // getResourceName gives the full package:type/entry name, so the message reads "Missing
    // required view with ID: <package>:id/player_settings_share". If the ID is not in the
    // resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
