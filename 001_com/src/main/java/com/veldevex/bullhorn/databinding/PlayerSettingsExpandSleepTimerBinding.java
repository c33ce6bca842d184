/*
 * Turns the player_settings_expand_sleep_timer layout into typed references. inflate builds the
 * view tree from the layout and hands its root to bind. bind finds six PlayerSettingsOptionView
 * children by ID and stores them, with the LinearLayout root, in final fields. A caller may also
 * call bind directly on a tree already inflated from this layout. Either way the result is a
 * binding whose fields are all non-null, or an exception.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.bottom.playersettings.item.PlayerSettingsOptionView;

public final class PlayerSettingsExpandSleepTimerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PlayerSettingsOptionView optionValue120;

  @NonNull
  public final PlayerSettingsOptionView optionValue15;

  @NonNull
  public final PlayerSettingsOptionView optionValue30;

  @NonNull
  public final PlayerSettingsOptionView optionValue5;

  @NonNull
  public final PlayerSettingsOptionView optionValue60;

  @NonNull
  public final PlayerSettingsOptionView optionValueOff;

  /**
   * Private, so instances come only from bind, which has already checked every view against null
   * before calling this.
   */
  private PlayerSettingsExpandSleepTimerBinding(@NonNull LinearLayout rootView,
      @NonNull PlayerSettingsOptionView optionValue120,
      @NonNull PlayerSettingsOptionView optionValue15,
      @NonNull PlayerSettingsOptionView optionValue30,
      @NonNull PlayerSettingsOptionView optionValue5,
      @NonNull PlayerSettingsOptionView optionValue60,
      @NonNull PlayerSettingsOptionView optionValueOff) {
    this.rootView = rootView;
    this.optionValue120 = optionValue120;
    this.optionValue15 = optionValue15;
    this.optionValue30 = optionValue30;
    this.optionValue5 = optionValue5;
    this.optionValue60 = optionValue60;
    this.optionValueOff = optionValueOff;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerSettingsExpandSleepTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerSettingsExpandSleepTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the explicit addView below, so the root is added exactly once. A true attachToParent
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.player_settings_expand_sleep_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerSettingsExpandSleepTimerBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out of this block while id still holds the ID that was not found.
    // Only a complete set of views reaches the return inside it.
    missingId: {
      id = R.id.option_value_120;
      PlayerSettingsOptionView optionValue120 = rootView.findViewById(id);
      if (optionValue120 == null) {
        break missingId;
      }

      id = R.id.option_value_15;
      PlayerSettingsOptionView optionValue15 = rootView.findViewById(id);
      if (optionValue15 == null) {
        break missingId;
      }

      id = R.id.option_value_30;
      PlayerSettingsOptionView optionValue30 = rootView.findViewById(id);
      if (optionValue30 == null) {
        break missingId;
      }

      id = R.id.option_value_5;
      PlayerSettingsOptionView optionValue5 = rootView.findViewById(id);
      if (optionValue5 == null) {
        break missingId;
      }

      id = R.id.option_value_60;
      PlayerSettingsOptionView optionValue60 = rootView.findViewById(id);
      if (optionValue60 == null) {
        break missingId;
      }

      id = R.id.option_value_off;
      PlayerSettingsOptionView optionValueOff = rootView.findViewById(id);
      if (optionValueOff == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout. A tree with another root type passes all six
      // lookups and then throws ClassCastException here.
      return new PlayerSettingsExpandSleepTimerBinding((LinearLayout) rootView, optionValue120,
          optionValue15, optionValue30, optionValue5, optionValue60, optionValueOff);
    }
    // Example: if option_value_30 is absent, the lookups for option_value_120 and option_value_15
    // succeed and id is left at R.id.option_value_30. The message then ends with that ID's full
    // resource name, in package:id/option_value_30 form. option_value_5, option_value_60 and
    // option_value_off are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
