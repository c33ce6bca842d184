/*
 * Binds the sheet_playback_speed layout, exposing six PlayerSettingsOptionView children under a
 * CoordinatorLayout root. Each field is tied to one option_value id, and bind resolves them in the
 * order the fields are declared, from option_value_0_25 to option_value_2. inflate creates and
 * optionally attaches the tree before calling bind, while bind alone can wrap an existing tree.
 * Either way, the result holds all six views, or a NullPointerException is thrown naming the first
 * id that could not be found.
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

public final class SheetPlaybackSpeedBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Field names drop the underscores of their ids, so optionValue025 maps to option_value_0_25 and
   * optionValue125 maps to option_value_1_25.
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

  private SheetPlaybackSpeedBinding(@NonNull CoordinatorLayout rootView,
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
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetPlaybackSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetPlaybackSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attaching happens in the next step, so the
    // inflated sheet root, not the parent, is what reaches bind.
    View root = inflater.inflate(R.layout.sheet_playback_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetPlaybackSpeedBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.option_value_0_25;
      // Each lookup assigns to a PlayerSettingsOptionView variable, so a view with a matching id
      // but a different class throws ClassCastException rather than reaching the null check.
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

      // Example: with option_value_0_25 through option_value_1 present and option_value_1_25
      // absent, the break leaves id at R.id.option_value_1_25. The three views already found are
      // dropped, and the message names option_value_1_25.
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

      return new SheetPlaybackSpeedBinding((CoordinatorLayout) rootView, optionValue025,
          optionValue05, optionValue1, optionValue125, optionValue15, optionValue2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
