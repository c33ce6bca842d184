/*
 * Binds the content area, switch and title of the bh_view_setting_switch_item layout, which is
 * inflated into a container supplied by the caller. inflate appends the layout to parent and calls
 * bind on parent, so that container becomes the root. bind checks the three ids in order and
 * throws on the first one not found, so no partly filled binding is ever returned.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhViewSettingSwitchItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout settingItemContent;

  @NonNull
  public final SwitchCompat settingItemSwitch;

  @NonNull
  public final AppCompatTextView settingItemTitle;

  private BhViewSettingSwitchItemBinding(@NonNull View rootView,
      @NonNull ConstraintLayout settingItemContent, @NonNull SwitchCompat settingItemSwitch,
      @NonNull AppCompatTextView settingItemTitle) {
    this.rootView = rootView;
    this.settingItemContent = settingItemContent;
    this.settingItemSwitch = settingItemSwitch;
    this.settingItemTitle = settingItemTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BhViewSettingSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit null check is needed because the @NonNull annotation does not stop a Java
    // caller from passing null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent. bind then searches from parent, so the inflater's
    // return value is not needed.
    inflater.inflate(R.layout.bh_view_setting_switch_item, parent);
    return bind(parent);
  }

  @NonNull
  public static BhViewSettingSwitchItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.setting_item_content;
      ConstraintLayout settingItemContent = ViewBindings.findChildViewById(rootView, id);
      if (settingItemContent == null) {
        break missingId;
      }

      id = R.id.setting_item_switch;
      SwitchCompat settingItemSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingItemSwitch == null) {
        break missingId;
      }

      id = R.id.setting_item_title;
      AppCompatTextView settingItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingItemTitle == null) {
        break missingId;
      }

      return new BhViewSettingSwitchItemBinding(rootView, settingItemContent, settingItemSwitch,
          settingItemTitle);
    }
    // id holds the failed lookup; for example, a missing setting_item_switch gives a message
    // ending in that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
