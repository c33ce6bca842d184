/*
 * Binds the bh_sheet_sleep_timer layout: a CoordinatorLayout root, six PlayerSettingsOptionView
 * choices whose IDs end in 5, 15, 30, 60, 120 and off, and a text view for the timer value. bind
 * resolves all seven views by ID and only then builds the binding. inflate just creates the view
 * tree and hands its root to bind. Field names mirror the IDs, so optionValue5 is the view with ID
 * option_value_5.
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

public final class BhSheetSleepTimerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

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

  @NonNull
  public final AppCompatTextView sleepTimerValue;

  private BhSheetSleepTimerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull PlayerSettingsOptionView optionValue120,
      @NonNull PlayerSettingsOptionView optionValue15,
      @NonNull PlayerSettingsOptionView optionValue30,
      @NonNull PlayerSettingsOptionView optionValue5,
      @NonNull PlayerSettingsOptionView optionValue60,
      @NonNull PlayerSettingsOptionView optionValueOff, @NonNull AppCompatTextView sleepTimerValue) {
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
  public static BhSheetSleepTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhSheetSleepTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false so that the returned view is the layout
    // root rather than parent. The root is attached afterwards with addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.bh_sheet_sleep_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhSheetSleepTimerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      // IDs are checked in the order written here, not by the number in their names:
      // option_value_120 comes before option_value_15, and option_value_5 before option_value_60.
      // So if option_value_5 and option_value_15 are both missing, the exception names
      // option_value_15, which is tried first.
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

      // rootView must be a CoordinatorLayout, or this cast throws ClassCastException after all
      // seven lookups have succeeded.
      return new BhSheetSleepTimerBinding((CoordinatorLayout) rootView, optionValue120,
          optionValue15, optionValue30, optionValue5, optionValue60, optionValueOff,
          sleepTimerValue);
    }
    // id holds the ID of the lookup that failed. getResourceName turns it into its full
    // package:id/entry name, for example one ending in id/sleep_timer_value when only that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
