/*
 * Binds the views of the sheet_player_settings layout into one object, with a final field for each
 * of the five settings item views and for the post title, description and icon. Callers either use
 * one of the two inflate methods, which both end in bind, or pass an already inflated root
 * straight to bind. bind looks up each required ID in a fixed order. It builds the object only
 * when all eight views are found, and otherwise throws an exception naming the first ID that was
 * absent. The fields are set once in the private constructor and never change after that.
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

/**
 * Holds view references only. Instances come from bind alone, because the constructor is private.
 */
public final class SheetPlayerSettingsBinding implements ViewBinding {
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

  private SheetPlayerSettingsBinding(@NonNull CoordinatorLayout rootView,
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
  public static SheetPlayerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetPlayerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attachment is never left to the inflater and is done by hand below, so attachToParent true
    // with a null parent ends in a NullPointerException from addView.
    View root = inflater.inflate(R.layout.sheet_player_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetPlayerSettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Each lookup first stores its ID in id, so when a null result breaks out of the block, id
    // still holds the view that was not found. The checks run in field order: if both
    // player_settings_report and post_title are absent, only player_settings_report is reported.
    missingId: {
      id = R.id.player_settings_autoplay;
      // findChildViewById is generic, so its result is cast to the declared type on assignment. A
      // view with this ID but an incompatible class throws ClassCastException here instead of
      // reaching the null check.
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

      // Reached only when all eight lookups returned a view.
      return new SheetPlayerSettingsBinding((CoordinatorLayout) rootView, playerSettingsAutoplay,
          playerSettingsDownload, playerSettingsReport, playerSettingsShare,
          playerSettingsSmartListen, postDescription, postIcon, postTitle);
    }
    // Turns the numeric ID into its resource name, so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
