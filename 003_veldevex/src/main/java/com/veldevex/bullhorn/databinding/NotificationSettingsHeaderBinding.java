/*
 * Binds the notification_settings_header layout, exposing its allow switch and episodes title as
 * typed fields. The inflate overloads produce a root view and pass it to bind. bind resolves both
 * children by ID in order and constructs the holder only when each is present; otherwise it throws
 * a NullPointerException carrying the missing resource name.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class NotificationSettingsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat notificationAllowSwitch;

  @NonNull
  public final AppCompatTextView notificationEpisodesTitle;

  private NotificationSettingsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat notificationAllowSwitch,
      @NonNull AppCompatTextView notificationEpisodesTitle) {
    this.rootView = rootView;
    this.notificationAllowSwitch = notificationAllowSwitch;
    this.notificationEpisodesTitle = notificationEpisodesTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps bind working on the inflated root
    // rather than on parent. Passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.notification_settings_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSettingsHeaderBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the first missing one is reported.
    int id;
    // The switch is checked before the title, so when both are missing the message names
    // notification_allow_switch.
    missingId: {
      id = R.id.notification_allow_switch;
      SwitchCompat notificationAllowSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationAllowSwitch == null) {
        break missingId;
      }

      id = R.id.notification_episodes_title;
      AppCompatTextView notificationEpisodesTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationEpisodesTitle == null) {
        break missingId;
      }

      return new NotificationSettingsHeaderBinding((LinearLayout) rootView, notificationAllowSwitch,
          notificationEpisodesTitle);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
