/*
 * Binds the five views of the bh_view_setting_account layout, which is inflated straight into a
 * container the caller owns. inflate adds the layout's content to parent and hands that same
 * parent to bind, so getRoot is the container, not a new view. bind finds the content area, logged
 * title, logo, name and arrow in that order, and builds the binding only when all five exist.
 * Otherwise it throws a NullPointerException carrying the name of the first missing id.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhViewSettingAccountBinding implements ViewBinding {
  /**
   * This is the root reported by getRoot; after inflate it is the parent container, so code that
   * measures or removes getRoot acts on that container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout settingAccountContent;

  @NonNull
  public final AppCompatTextView settingAccountLoggedTitle;

  @NonNull
  public final FrameLayout settingAccountLogo;

  @NonNull
  public final AppCompatTextView settingAccountName;

  @NonNull
  public final AppCompatImageView settingItemArrow;

  private BhViewSettingAccountBinding(@NonNull View rootView,
      @NonNull ConstraintLayout settingAccountContent,
      @NonNull AppCompatTextView settingAccountLoggedTitle, @NonNull FrameLayout settingAccountLogo,
      @NonNull AppCompatTextView settingAccountName, @NonNull AppCompatImageView settingItemArrow) {
    this.rootView = rootView;
    this.settingAccountContent = settingAccountContent;
    this.settingAccountLoggedTitle = settingAccountLoggedTitle;
    this.settingAccountLogo = settingAccountLogo;
    this.settingAccountName = settingAccountName;
    this.settingItemArrow = settingItemArrow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BhViewSettingAccountBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because @NonNull is not enforced at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing parent as root attaches the inflated children to it. The returned view is unused,
    // since bind searches parent.
    inflater.inflate(R.layout.bh_view_setting_account, parent);
    return bind(parent);
  }

  @NonNull
  public static BhViewSettingAccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.setting_account_content;
      ConstraintLayout settingAccountContent = ViewBindings.findChildViewById(rootView, id);
      if (settingAccountContent == null) {
        break missingId;
      }

      id = R.id.setting_account_logged_title;
      AppCompatTextView settingAccountLoggedTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingAccountLoggedTitle == null) {
        break missingId;
      }

      id = R.id.setting_account_logo;
      FrameLayout settingAccountLogo = ViewBindings.findChildViewById(rootView, id);
      if (settingAccountLogo == null) {
        break missingId;
      }

      id = R.id.setting_account_name;
      AppCompatTextView settingAccountName = ViewBindings.findChildViewById(rootView, id);
      if (settingAccountName == null) {
        break missingId;
      }

      id = R.id.setting_item_arrow;
      AppCompatImageView settingItemArrow = ViewBindings.findChildViewById(rootView, id);
      if (settingItemArrow == null) {
        break missingId;
      }

      return new BhViewSettingAccountBinding(rootView, settingAccountContent,
          settingAccountLoggedTitle, settingAccountLogo, settingAccountName, settingItemArrow);
    }
    // Reached only by a break, with id naming the lookup that returned null. For example, it names
    // setting_account_logo when the content and logged title were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
