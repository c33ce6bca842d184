/*
 * Gives typed access to the arrow, content, description and title views of the
 * bh_view_setting_menu_item layout. inflate places that layout's content inside the given parent
 * and binds from parent, so the binding's root is the caller's container. bind looks up the four
 * ids in that order. It either returns a binding whose fields are all non-null or throws, naming
 * the first id it could not find.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhViewSettingMenuItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView settingItemArrow;

  @NonNull
  public final ConstraintLayout settingItemContent;

  @NonNull
  public final AppCompatTextView settingItemDescription;

  @NonNull
  public final AppCompatTextView settingItemTitle;

  private BhViewSettingMenuItemBinding(@NonNull View rootView,
      @NonNull AppCompatImageView settingItemArrow,
      @NonNull ConstraintLayout settingItemContent,
      @NonNull AppCompatTextView settingItemDescription,
      @NonNull AppCompatTextView settingItemTitle) {
    this.rootView = rootView;
    this.settingItemArrow = settingItemArrow;
    this.settingItemContent = settingItemContent;
    this.settingItemDescription = settingItemDescription;
    this.settingItemTitle = settingItemTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BhViewSettingMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with a NullPointerException whose message is parent, before any
    // inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root and no attach flag adds the layout's views to parent
    // directly.
    inflater.inflate(R.layout.bh_view_setting_menu_item, parent);
    return bind(parent);
  }

  @NonNull
  public static BhViewSettingMenuItemBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each null lookup breaks straight to the code after it, leaving id set to that
    // view, so the lookups after it are skipped.
    missingId: {
      id = R.id.setting_item_arrow;
      AppCompatImageView settingItemArrow = ViewBindings.findChildViewById(rootView, id);
      if (settingItemArrow == null) {
        break missingId;
      }

      id = R.id.setting_item_content;
      ConstraintLayout settingItemContent = ViewBindings.findChildViewById(rootView, id);
      if (settingItemContent == null) {
        break missingId;
      }

      id = R.id.setting_item_description;
      AppCompatTextView settingItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (settingItemDescription == null) {
        break missingId;
      }

      id = R.id.setting_item_title;
      AppCompatTextView settingItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingItemTitle == null) {
        break missingId;
      }

      return new BhViewSettingMenuItemBinding(rootView, settingItemArrow, settingItemContent,
          settingItemDescription, settingItemTitle);
    }
    // If setting_item_content were the first one absent, the message would carry its resource name
    // and setting_item_description would not be checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
