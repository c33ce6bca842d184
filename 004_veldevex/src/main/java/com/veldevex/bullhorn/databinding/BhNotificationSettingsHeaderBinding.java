/*
 * Holds the notification settings header's allow switch and episodes title as typed fields over a
 * LinearLayout root. inflate creates the layout, attaches it to the parent only on request, and
 * hands the root to bind. bind finds the switch and then the title by id. When the block is left
 * early, the id variable names the absent view in the thrown NullPointerException.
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

public final class BhNotificationSettingsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat notificationAllowSwitch;

  @NonNull
  public final AppCompatTextView notificationEpisodesTitle;

  private BhNotificationSettingsHeaderBinding(@NonNull LinearLayout rootView,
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
  public static BhNotificationSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhNotificationSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the header root itself, not the parent.
    View root = inflater.inflate(R.layout.bh_notification_settings_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhNotificationSettingsHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // If both views are missing, only the switch's id is reported, because the lookup stops at
      // the first null.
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

      // The root must be a LinearLayout for this cast to succeed.
      return new BhNotificationSettingsHeaderBinding((LinearLayout) rootView,
          notificationAllowSwitch, notificationEpisodesTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
