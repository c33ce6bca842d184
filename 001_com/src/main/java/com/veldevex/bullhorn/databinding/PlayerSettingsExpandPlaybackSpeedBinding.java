/*
 * Binds six PlayerSettingsOptionView items held in a LinearLayout built from
 * player_settings_expand_playback_speed. inflate creates that layout without attaching it, adds it
 * to a parent only when asked, and passes the layout's own root to bind. bind finds the six option
 * views by id in a fixed order. It returns a binding only if all six exist and otherwise throws
 * with the resource name of the first one missing.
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

public final class PlayerSettingsExpandPlaybackSpeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names drop the underscores of their ids: option_value_0_25 becomes optionValue025 and
   * option_value_0_5 becomes optionValue05.
   */
  @NonNull
  public final PlayerSettingsOptionView optionValue025;

  @NonNull
  public final PlayerSettingsOptionView optionValue05;

  @NonNull
  public final PlayerSettingsOptionView optionValue1;

  @NonNull
  public final PlayerSettingsOptionView optionValue125;

  @NonNull
  public final PlayerSettingsOptionView optionValue15;

  @NonNull
  public final PlayerSettingsOptionView optionValue2;

  /**
   * Called only from bind, with six non-null views in the same order as the fields.
   */
  private PlayerSettingsExpandPlaybackSpeedBinding(@NonNull LinearLayout rootView,
      @NonNull PlayerSettingsOptionView optionValue025,
      @NonNull PlayerSettingsOptionView optionValue05,
      @NonNull PlayerSettingsOptionView optionValue1,
      @NonNull PlayerSettingsOptionView optionValue125,
      @NonNull PlayerSettingsOptionView optionValue15,
      @NonNull PlayerSettingsOptionView optionValue2) {
    this.rootView = rootView;
    this.optionValue025 = optionValue025;
    this.optionValue05 = optionValue05;
    this.optionValue1 = optionValue1;
    this.optionValue125 = optionValue125;
    this.optionValue15 = optionValue15;
    this.optionValue2 = optionValue2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with a null parent and no attaching.
   */
  @NonNull
  public static PlayerSettingsExpandPlaybackSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerSettingsExpandPlaybackSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the LinearLayout itself; with true it would return
    // parent, and the cast in bind could then fail.
    View root = inflater.inflate(R.layout.player_settings_expand_playback_speed, parent, false);
    // addView on a null parent throws a NullPointerException, so attachToParent true needs a real
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerSettingsExpandPlaybackSpeedBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id so it can be reported.
    int id;
    // Example: if option_value_1 is missing, the first two lookups succeed, id is set to
    // R.id.option_value_1, the break skips the remaining three lookups, and the thrown message
    // names option_value_1.
    missingId: {
      id = R.id.option_value_0_25;
      PlayerSettingsOptionView optionValue025 = rootView.findViewById(id);
      if (optionValue025 == null) {
        break missingId;
      }

      id = R.id.option_value_0_5;
      PlayerSettingsOptionView optionValue05 = rootView.findViewById(id);
      if (optionValue05 == null) {
        break missingId;
      }

      id = R.id.option_value_1;
      PlayerSettingsOptionView optionValue1 = rootView.findViewById(id);
      if (optionValue1 == null) {
        break missingId;
      }

      id = R.id.option_value_1_25;
      PlayerSettingsOptionView optionValue125 = rootView.findViewById(id);
      if (optionValue125 == null) {
        break missingId;
      }

      id = R.id.option_value_1_5;
      PlayerSettingsOptionView optionValue15 = rootView.findViewById(id);
      if (optionValue15 == null) {
        break missingId;
      }

      id = R.id.option_value_2;
      PlayerSettingsOptionView optionValue2 = rootView.findViewById(id);
      if (optionValue2 == null) {
        break missingId;
      }

      return new PlayerSettingsExpandPlaybackSpeedBinding((LinearLayout) rootView,
          optionValue025, optionValue05, optionValue1, optionValue125, optionValue15, optionValue2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
