/*
 * Holds typed references to the views of the bh_fragment_app_profile layout: a ScrollView root
 * with one account view and nine menu items. inflate builds the tree and hands it to bind. bind
 * looks up each child by id and builds the holder only once all ten are found. The fields are
 * final and set once in the private constructor, so a holder always points at one view tree; a new
 * tree needs a new bind call.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.setting.SettingAccountView;
import com.veldevex.bullhorn.ui.view.setting.SettingMenuItemView;

public final class BhFragmentAppProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The only field of type SettingAccountView; the other nine entries are SettingMenuItemView.
   */
  @NonNull
  public final SettingAccountView mainProfileAccount;

  @NonNull
  public final SettingMenuItemView mainProfileCategories;

  @NonNull
  public final SettingMenuItemView mainProfileDevMode;

  @NonNull
  public final SettingMenuItemView mainProfileDownloads;

  @NonNull
  public final SettingMenuItemView mainProfileFavorites;

  @NonNull
  public final SettingMenuItemView mainProfileFollowed;

  @NonNull
  public final SettingMenuItemView mainProfileLogIn;

  @NonNull
  public final SettingMenuItemView mainProfileMoreInfo;

  @NonNull
  public final SettingMenuItemView mainProfileSettings;

  @NonNull
  public final SettingMenuItemView mainProfileSignUp;

  /**
   * Private, so a holder can only come from bind after every lookup has succeeded.
   */
  private BhFragmentAppProfileBinding(@NonNull ScrollView rootView,
      @NonNull SettingAccountView mainProfileAccount,
      @NonNull SettingMenuItemView mainProfileCategories,
      @NonNull SettingMenuItemView mainProfileDevMode,
      @NonNull SettingMenuItemView mainProfileDownloads,
      @NonNull SettingMenuItemView mainProfileFavorites,
      @NonNull SettingMenuItemView mainProfileFollowed,
      @NonNull SettingMenuItemView mainProfileLogIn,
      @NonNull SettingMenuItemView mainProfileMoreInfo,
      @NonNull SettingMenuItemView mainProfileSettings,
      @NonNull SettingMenuItemView mainProfileSignUp) {
    this.rootView = rootView;
    this.mainProfileAccount = mainProfileAccount;
    this.mainProfileCategories = mainProfileCategories;
    this.mainProfileDevMode = mainProfileDevMode;
    this.mainProfileDownloads = mainProfileDownloads;
    this.mainProfileFavorites = mainProfileFavorites;
    this.mainProfileFollowed = mainProfileFollowed;
    this.mainProfileLogIn = mainProfileLogIn;
    this.mainProfileMoreInfo = mainProfileMoreInfo;
    this.mainProfileSettings = mainProfileSettings;
    this.mainProfileSignUp = mainProfileSignUp;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BhFragmentAppProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhFragmentAppProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The view is attached by the addView call below, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.bh_fragment_app_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhFragmentAppProfileBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, when a lookup fails, it still holds the id that was
    // missing.
    int id;
    // Every break jumps past the return to the error path after the block. The block can only end
    // normally by returning the finished holder.
    missingId: {
      // Lookups run in field order, and the first one that returns null stops the scan. For
      // example, if main_profile_dev_mode and main_profile_sign_up were both absent, only
      // main_profile_dev_mode would be reported.
      id = R.id.main_profile_account;
      SettingAccountView mainProfileAccount = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileAccount == null) {
        break missingId;
      }

      id = R.id.main_profile_categories;
      SettingMenuItemView mainProfileCategories = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileCategories == null) {
        break missingId;
      }

      id = R.id.main_profile_dev_mode;
      SettingMenuItemView mainProfileDevMode = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileDevMode == null) {
        break missingId;
      }

      id = R.id.main_profile_downloads;
      SettingMenuItemView mainProfileDownloads = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileDownloads == null) {
        break missingId;
      }

      id = R.id.main_profile_favorites;
      SettingMenuItemView mainProfileFavorites = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileFavorites == null) {
        break missingId;
      }

      id = R.id.main_profile_followed;
      SettingMenuItemView mainProfileFollowed = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileFollowed == null) {
        break missingId;
      }

      id = R.id.main_profile_log_in;
      SettingMenuItemView mainProfileLogIn = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileLogIn == null) {
        break missingId;
      }

      id = R.id.main_profile_more_info;
      SettingMenuItemView mainProfileMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileMoreInfo == null) {
        break missingId;
      }

      id = R.id.main_profile_settings;
      SettingMenuItemView mainProfileSettings = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileSettings == null) {
        break missingId;
      }

      id = R.id.main_profile_sign_up;
      SettingMenuItemView mainProfileSignUp = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileSignUp == null) {
        break missingId;
      }

      // The root itself is cast rather than looked up by id, so a root that is not a ScrollView
      // throws ClassCastException here.
      return new BhFragmentAppProfileBinding((ScrollView) rootView, mainProfileAccount,
          mainProfileCategories, mainProfileDevMode, mainProfileDownloads, mainProfileFavorites,
          mainProfileFollowed, mainProfileLogIn, mainProfileMoreInfo, mainProfileSettings,
          mainProfileSignUp);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException naming the id, rather than as a holder
    // with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
