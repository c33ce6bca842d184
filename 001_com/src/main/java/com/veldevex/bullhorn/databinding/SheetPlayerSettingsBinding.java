/*
 * Binds the player settings sheet layout to typed references for its eight child views under a
 * CoordinatorLayout root. Callers either inflate the layout through one of the two inflate methods
 * or pass an already inflated view to bind. Both paths end in bind, which looks up every child by
 * id and builds the object only when all of them are found. The constructor is private, so each
 * instance comes from bind and every public field holds a non-null view. A layout lacking any of
 * the ids fails with a NullPointerException that names the first absent id.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.bottom.playersettings.item.PlayerSettingsAutoplayItemView;
import com.veldevex.bullhorn.ui.bottom.playersettings.item.PlayerSettingsDownloadItemView;
import com.veldevex.bullhorn.ui.bottom.playersettings.item.PlayerSettingsInfoItemView;
import com.veldevex.bullhorn.ui.bottom.playersettings.item.PlayerSettingsPlaybackSpeedItemView;
import com.veldevex.bullhorn.ui.bottom.playersettings.item.PlayerSettingsShareItemView;
import com.veldevex.bullhorn.ui.bottom.playersettings.item.PlayerSettingsSleepTimerItemView;
import com.veldevex.bullhorn.ui.bottom.playersettings.item.PlayerSettingsSmartListenItemView;

public final class SheetPlayerSettingsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts the passed view to
   * CoordinatorLayout, so a root of another type fails with a ClassCastException even when every
   * child id is present.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final PlayerSettingsAutoplayItemView playerSettingsAutoplay;

  @NonNull
  public final PlayerSettingsDownloadItemView playerSettingsDownload;

  /**
   * This plain Space is bound like the item views, so the layout must contain it or bind fails
   * exactly as it would for a missing settings item.
   */
  @NonNull
  public final Space playerSettingsExpandSpace;

  @NonNull
  public final PlayerSettingsInfoItemView playerSettingsInfo;

  @NonNull
  public final PlayerSettingsPlaybackSpeedItemView playerSettingsPlaybackSpeed;

  @NonNull
  public final PlayerSettingsShareItemView playerSettingsShare;

  @NonNull
  public final PlayerSettingsSleepTimerItemView playerSettingsSleepTimer;

  @NonNull
  public final PlayerSettingsSmartListenItemView playerSettingsSmartListen;

  /**
   * Only bind calls this, and only after confirming that each argument is non-null, so the fields
   * never hold null.
   */
  private SheetPlayerSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull PlayerSettingsAutoplayItemView playerSettingsAutoplay,
      @NonNull PlayerSettingsDownloadItemView playerSettingsDownload,
      @NonNull Space playerSettingsExpandSpace, @NonNull PlayerSettingsInfoItemView playerSettingsInfo,
      @NonNull PlayerSettingsPlaybackSpeedItemView playerSettingsPlaybackSpeed,
      @NonNull PlayerSettingsShareItemView playerSettingsShare,
      @NonNull PlayerSettingsSleepTimerItemView playerSettingsSleepTimer,
      @NonNull PlayerSettingsSmartListenItemView playerSettingsSmartListen) {
    this.rootView = rootView;
    this.playerSettingsAutoplay = playerSettingsAutoplay;
    this.playerSettingsDownload = playerSettingsDownload;
    this.playerSettingsExpandSpace = playerSettingsExpandSpace;
    this.playerSettingsInfo = playerSettingsInfo;
    this.playerSettingsPlaybackSpeed = playerSettingsPlaybackSpeed;
    this.playerSettingsShare = playerSettingsShare;
    this.playerSettingsSleepTimer = playerSettingsSleepTimer;
    this.playerSettingsSmartListen = playerSettingsSmartListen;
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
    // Always passes false so the inflater never attaches. The parent only supplies layout params
    // for the root, and attaching is done explicitly below so that bind receives the layout's own
    // root rather than the parent.
    View root = inflater.inflate(R.layout.sheet_player_settings, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent; with a null parent this call throws
      // a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetPlayerSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so it can be reported by name.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first missing view. With both
      // player_settings_download and player_settings_share absent, the error names only
      // player_settings_download.
      id = R.id.player_settings_autoplay;
      PlayerSettingsAutoplayItemView playerSettingsAutoplay = rootView.findViewById(id);
      if (playerSettingsAutoplay == null) {
        break missingId;
      }

      id = R.id.player_settings_download;
      PlayerSettingsDownloadItemView playerSettingsDownload = rootView.findViewById(id);
      if (playerSettingsDownload == null) {
        break missingId;
      }

      id = R.id.player_settings_expand_space;
      Space playerSettingsExpandSpace = rootView.findViewById(id);
      if (playerSettingsExpandSpace == null) {
        break missingId;
      }

      id = R.id.player_settings_info;
      PlayerSettingsInfoItemView playerSettingsInfo = rootView.findViewById(id);
      if (playerSettingsInfo == null) {
        break missingId;
      }

      id = R.id.player_settings_playback_speed;
      PlayerSettingsPlaybackSpeedItemView playerSettingsPlaybackSpeed = rootView.findViewById(id);
      if (playerSettingsPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.player_settings_share;
      PlayerSettingsShareItemView playerSettingsShare = rootView.findViewById(id);
      if (playerSettingsShare == null) {
        break missingId;
      }

      id = R.id.player_settings_sleep_timer;
      PlayerSettingsSleepTimerItemView playerSettingsSleepTimer = rootView.findViewById(id);
      if (playerSettingsSleepTimer == null) {
        break missingId;
      }

      id = R.id.player_settings_smart_listen;
      PlayerSettingsSmartListenItemView playerSettingsSmartListen = rootView.findViewById(id);
      if (playerSettingsSmartListen == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view. The cast requires the layout root to be
      // a CoordinatorLayout.
      return new SheetPlayerSettingsBinding((CoordinatorLayout) rootView, playerSettingsAutoplay,
          playerSettingsDownload, playerSettingsExpandSpace, playerSettingsInfo,
          playerSettingsPlaybackSpeed, playerSettingsShare, playerSettingsSleepTimer,
          playerSettingsSmartListen);
    }
    // id still holds the value assigned just before the failed lookup, so getResourceName turns it
    // into the full package:type/entry resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
