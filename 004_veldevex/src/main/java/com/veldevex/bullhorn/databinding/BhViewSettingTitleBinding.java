/*
 * Wraps the single title view of the bh_view_setting_title layout, which inflate adds into a
 * parent given by the caller before binding from that parent, so getRoot returns the parent
 * itself.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhViewSettingTitleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView settingItemTitle;

  private BhViewSettingTitleBinding(@NonNull View rootView,
      @NonNull AppCompatTextView settingItemTitle) {
    this.rootView = rootView;
    this.settingItemTitle = settingItemTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BhViewSettingTitleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast on a null parent with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.bh_view_setting_title, parent);
    return bind(parent);
  }

  @NonNull
  public static BhViewSettingTitleBinding bind(@NonNull View rootView) {
    // With only one view there is no labeled block. The lookup either succeeds and the binding is
    // built, or throws at once with the id's resource name.
    int id = R.id.setting_item_title;
    AppCompatTextView settingItemTitle = ViewBindings.findChildViewById(rootView, id);
    if (settingItemTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new BhViewSettingTitleBinding(rootView, settingItemTitle);
  }
}
