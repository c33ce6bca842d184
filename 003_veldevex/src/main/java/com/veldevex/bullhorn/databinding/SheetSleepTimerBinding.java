/*
 * Binds the sheet_sleep_timer layout into one object: six PlayerSettingsOptionView entries and the
 * sleepTimerValue text view, held in final fields next to the CoordinatorLayout root. The inflate
 * methods inflate the layout and hand the root to bind. bind checks seven IDs in turn and either
 * builds the object or throws for the first one missing.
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
import com.veldevex.bullhorn.ui.view.PlayerSettingsOptionView;

public final class SheetSleepTimerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The option fields are declared and looked up in the order 120, 15, 30, 5, 60, off. That order,
   * not numeric order, decides which ID an error reports.
   */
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
   * The only field that is not a PlayerSettingsOptionView. A view with this ID that cannot be
   * assigned to AppCompatTextView fails with ClassCastException during lookup.
   */
  @NonNull
  public final AppCompatTextView sleepTimerValue;

  private SheetSleepTimerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull PlayerSettingsOptionView optionValue120,
      @NonNull PlayerSettingsOptionView optionValue15,
      @NonNull PlayerSettingsOptionView optionValue30,
      @NonNull PlayerSettingsOptionView optionValue5,
      @NonNull PlayerSettingsOptionView optionValue60,
      @NonNull PlayerSettingsOptionView optionValueOff,
      @NonNull AppCompatTextView sleepTimerValue) {
    this.rootView = rootView;
    this.optionValue120 = optionValue120;
    this.optionValue15 = optionValue15;
    this.optionValue30 = optionValue30;
    this.optionValue5 = optionValue5;
    this.optionValue60 = optionValue60;
    this.optionValueOff = optionValueOff;
    this.sleepTimerValue = sleepTimerValue;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetSleepTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller attaches the root and supplies its layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetSleepTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, never by the inflater, and calls addView
    // on parent, which must then be non-null.
    View root = inflater.inflate(R.layout.sheet_sleep_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetSleepTimerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // id always holds the ID being looked up, so a break leaves it at the absent view. For
    // example, if option_value_5 and option_value_off are both missing, only option_value_5 is
    // named, because it is checked first.
    missingId: {
      id = R.id.option_value_120;
      PlayerSettingsOptionView optionValue120 = ViewBindings.findChildViewById(rootView, id);
      if (optionValue120 == null) {
        break missingId;
      }

      id = R.id.option_value_15;
      PlayerSettingsOptionView optionValue15 = ViewBindings.findChildViewById(rootView, id);
      if (optionValue15 == null) {
        break missingId;
      }

      id = R.id.option_value_30;
      PlayerSettingsOptionView optionValue30 = ViewBindings.findChildViewById(rootView, id);
      if (optionValue30 == null) {
        break missingId;
      }

      id = R.id.option_value_5;
      PlayerSettingsOptionView optionValue5 = ViewBindings.findChildViewById(rootView, id);
      if (optionValue5 == null) {
        break missingId;
      }

      id = R.id.option_value_60;
      PlayerSettingsOptionView optionValue60 = ViewBindings.findChildViewById(rootView, id);
      if (optionValue60 == null) {
        break missingId;
      }

      id = R.id.option_value_off;
      PlayerSettingsOptionView optionValueOff = ViewBindings.findChildViewById(rootView, id);
      if (optionValueOff == null) {
        break missingId;
      }

      id = R.id.sleep_timer_value;
      AppCompatTextView sleepTimerValue = ViewBindings.findChildViewById(rootView, id);
      if (sleepTimerValue == null) {
        break missingId;
      }

      // Built only after all seven lookups succeed; the root must be a CoordinatorLayout for the
      // cast.
      return new SheetSleepTimerBinding((CoordinatorLayout) rootView, optionValue120,
          optionValue15, optionValue30, optionValue5, optionValue60, optionValueOff,
          sleepTimerValue);
    }
    // Converts the ID to its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
