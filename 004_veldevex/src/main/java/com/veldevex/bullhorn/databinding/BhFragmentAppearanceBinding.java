/*
 * Holds typed references to the theme choice views of the bh_fragment_appearance layout: a
 * LinearLayout root with a RadioGroup and three MaterialRadioButtons. inflate creates the tree and
 * passes it to bind. bind finds all four views by id before the private constructor runs, so no
 * field of a built holder is null.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.google.android.material.radiobutton.MaterialRadioButton;

public final class BhFragmentAppearanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialRadioButton settingsThemeDark;

  /**
   * Found by its own id, separately from the three buttons; bind does not check that the buttons
   * sit inside this group.
   */
  @NonNull
  public final RadioGroup settingsThemeGroup;

  @NonNull
  public final MaterialRadioButton settingsThemeLight;

  @NonNull
  public final MaterialRadioButton settingsThemeSystem;

  private BhFragmentAppearanceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialRadioButton settingsThemeDark, @NonNull RadioGroup settingsThemeGroup,
      @NonNull MaterialRadioButton settingsThemeLight,
      @NonNull MaterialRadioButton settingsThemeSystem) {
    this.rootView = rootView;
    this.settingsThemeDark = settingsThemeDark;
    this.settingsThemeGroup = settingsThemeGroup;
    this.settingsThemeLight = settingsThemeLight;
    this.settingsThemeSystem = settingsThemeSystem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhFragmentAppearanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhFragmentAppearanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, root is always the inflated layout root, never parent,
    // whether or not attachToParent is set.
    View root = inflater.inflate(R.layout.bh_fragment_appearance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhFragmentAppearanceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The scan stops at the first null. If settings_theme_group and settings_theme_system were
      // both missing, only settings_theme_group would be named in the error.
      id = R.id.settings_theme_dark;
      MaterialRadioButton settingsThemeDark = ViewBindings.findChildViewById(rootView, id);
      if (settingsThemeDark == null) {
        break missingId;
      }

      id = R.id.settings_theme_group;
      RadioGroup settingsThemeGroup = ViewBindings.findChildViewById(rootView, id);
      if (settingsThemeGroup == null) {
        break missingId;
      }

      id = R.id.settings_theme_light;
      MaterialRadioButton settingsThemeLight = ViewBindings.findChildViewById(rootView, id);
      if (settingsThemeLight == null) {
        break missingId;
      }

      id = R.id.settings_theme_system;
      MaterialRadioButton settingsThemeSystem = ViewBindings.findChildViewById(rootView, id);
      if (settingsThemeSystem == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a LinearLayout throws
      // ClassCastException.
      return new BhFragmentAppearanceBinding((LinearLayout) rootView, settingsThemeDark,
          settingsThemeGroup, settingsThemeLight, settingsThemeSystem);
    }
    // Reached only through a break, with id still set to the view that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
