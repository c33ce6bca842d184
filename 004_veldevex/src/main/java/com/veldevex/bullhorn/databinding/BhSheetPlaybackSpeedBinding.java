/*
 * Binds the playback speed sheet: a CoordinatorLayout root holding six PlayerSettingsOptionView
 * entries, one for each ID from option_value_0_25 through option_value_2. Callers get the sheet
 * from inflate, or wrap an existing root with bind, and then use the six public fields. bind
 * resolves the entries one after another and stops at the first absent one, so a constructed
 * binding always has all six set.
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
import com.veldevex.bullhorn.ui.view.PlayerSettingsOptionView;

public final class BhSheetPlaybackSpeedBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The six option fields follow the order of their IDs: option_value_0_25, option_value_0_5,
   * option_value_1, option_value_1_25, option_value_1_5, option_value_2.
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

  private BhSheetPlaybackSpeedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull PlayerSettingsOptionView optionValue025,
      @NonNull PlayerSettingsOptionView optionValue05, @NonNull PlayerSettingsOptionView optionValue1,
      @NonNull PlayerSettingsOptionView optionValue125,
      @NonNull PlayerSettingsOptionView optionValue15, @NonNull PlayerSettingsOptionView optionValue2) {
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
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhSheetPlaybackSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhSheetPlaybackSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; the following if attaches the root when asked, which needs a
    // non-null parent in that case.
    View root = inflater.inflate(R.layout.bh_sheet_playback_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhSheetPlaybackSpeedBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before searching, so id names the first view not found. For
    // example, if the first three options exist but option_value_1_25 does not, the block is left
    // there, option_value_1_5 and option_value_2 are never searched, and the message is "Missing
    // required view with ID: " followed by the option_value_1_25 resource name.
    missingId: {
      id = R.id.option_value_0_25;
      PlayerSettingsOptionView optionValue025 = ViewBindings.findChildViewById(rootView, id);
      if (optionValue025 == null) {
        break missingId;
      }

      id = R.id.option_value_0_5;
      PlayerSettingsOptionView optionValue05 = ViewBindings.findChildViewById(rootView, id);
      if (optionValue05 == null) {
        break missingId;
      }

      id = R.id.option_value_1;
      PlayerSettingsOptionView optionValue1 = ViewBindings.findChildViewById(rootView, id);
      if (optionValue1 == null) {
        break missingId;
      }

      id = R.id.option_value_1_25;
      PlayerSettingsOptionView optionValue125 = ViewBindings.findChildViewById(rootView, id);
      if (optionValue125 == null) {
        break missingId;
      }

      id = R.id.option_value_1_5;
      PlayerSettingsOptionView optionValue15 = ViewBindings.findChildViewById(rootView, id);
      if (optionValue15 == null) {
        break missingId;
      }

      id = R.id.option_value_2;
      PlayerSettingsOptionView optionValue2 = ViewBindings.findChildViewById(rootView, id);
      if (optionValue2 == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. All six arguments have
      // the same type, so a swap would still compile but would put the wrong view in a field.
      return new BhSheetPlaybackSpeedBinding((CoordinatorLayout) rootView, optionValue025,
          optionValue05, optionValue1, optionValue125, optionValue15, optionValue2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
