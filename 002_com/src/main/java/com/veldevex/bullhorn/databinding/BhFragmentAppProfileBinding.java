/*
 * Holds typed references to the views of the bh_fragment_app_profile layout, so callers use fields
 * instead of repeated id lookups. inflate creates the layout and hands its root to bind. bind
 * finds fourteen required children by id in a fixed order, and only then builds the instance
 * through the private constructor. If any child is missing, bind throws a NullPointerException
 * naming that view's resource, so a layout change that drops or renames an id fails at bind time
 * rather than when a field is first used.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.setting.SettingAccountView;
import com.veldevex.bullhorn.ui.view.setting.SettingMenuItemView;

public final class BhFragmentAppProfileBinding implements ViewBinding {
  /**
   * The layout root; bind casts the passed view to ScrollView, so a root of any other type throws
   * ClassCastException there.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The only account view; the twelve fields after it, up to and including mainProfileTerms, are
   * all SettingMenuItemView, and the last field is a text view.
   */
  @NonNull
  public final SettingAccountView mainProfileAccount;

  @NonNull
  public final SettingMenuItemView mainProfileCategories;

  @NonNull
  public final SettingMenuItemView mainProfileChoices;

  @NonNull
  public final SettingMenuItemView mainProfileDevMode;

  @NonNull
  public final SettingMenuItemView mainProfileDownloads;

  @NonNull
  public final SettingMenuItemView mainProfileFavorites;

  @NonNull
  public final SettingMenuItemView mainProfileFollowed;

  @NonNull
  public final SettingMenuItemView mainProfileHelp;

  @NonNull
  public final SettingMenuItemView mainProfileLogIn;

  @NonNull
  public final SettingMenuItemView mainProfilePrivacyPolicy;

  @NonNull
  public final SettingMenuItemView mainProfileSettings;

  @NonNull
  public final SettingMenuItemView mainProfileSignUp;

  @NonNull
  public final SettingMenuItemView mainProfileTerms;

  @NonNull
  public final AppCompatTextView mainProfileVersion;

  /**
   * Private, so instances come only from bind, which has already checked every argument; no field
   * can therefore hold null after construction.
   */
  private BhFragmentAppProfileBinding(@NonNull ScrollView rootView,
      @NonNull SettingAccountView mainProfileAccount,
      @NonNull SettingMenuItemView mainProfileCategories,
      @NonNull SettingMenuItemView mainProfileChoices,
      @NonNull SettingMenuItemView mainProfileDevMode,
      @NonNull SettingMenuItemView mainProfileDownloads,
      @NonNull SettingMenuItemView mainProfileFavorites,
      @NonNull SettingMenuItemView mainProfileFollowed, @NonNull SettingMenuItemView mainProfileHelp,
      @NonNull SettingMenuItemView mainProfileLogIn,
      @NonNull SettingMenuItemView mainProfilePrivacyPolicy,
      @NonNull SettingMenuItemView mainProfileSettings, @NonNull SettingMenuItemView mainProfileSignUp,
      @NonNull SettingMenuItemView mainProfileTerms, @NonNull AppCompatTextView mainProfileVersion) {
    this.rootView = rootView;
    this.mainProfileAccount = mainProfileAccount;
    this.mainProfileCategories = mainProfileCategories;
    this.mainProfileChoices = mainProfileChoices;
    this.mainProfileDevMode = mainProfileDevMode;
    this.mainProfileDownloads = mainProfileDownloads;
    this.mainProfileFavorites = mainProfileFavorites;
    this.mainProfileFollowed = mainProfileFollowed;
    this.mainProfileHelp = mainProfileHelp;
    this.mainProfileLogIn = mainProfileLogIn;
    this.mainProfilePrivacyPolicy = mainProfilePrivacyPolicy;
    this.mainProfileSettings = mainProfileSettings;
    this.mainProfileSignUp = mainProfileSignUp;
    this.mainProfileTerms = mainProfileTerms;
    this.mainProfileVersion = mainProfileVersion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // The same view that was passed to bind, handed back for the owner to display or attach.
    return rootView;
  }

  @NonNull
  public static BhFragmentAppProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root comes back detached, and its layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhFragmentAppProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the inflater returns the layout root rather than
    // parent; parent is still passed, so the root's layout params are built for that container.
    View root = inflater.inflate(R.layout.bh_fragment_app_profile, parent, false);
    // Attaching is done by hand after inflation, and parent must be non-null when attachToParent
    // is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhFragmentAppProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup, so on a break it still holds the id that failed. The lookups
      // run in this order, so when several views are missing, the earliest one here is the one
      // reported; if all are missing, that is the account view.
      id = R.id.main_profile_account;
      // findChildViewById returns null when no view under rootView carries this id, and each such
      // null ends the block.
      SettingAccountView mainProfileAccount = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileAccount == null) {
        break missingId;
      }

      id = R.id.main_profile_categories;
      SettingMenuItemView mainProfileCategories = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileCategories == null) {
        break missingId;
      }

      id = R.id.main_profile_choices;
      SettingMenuItemView mainProfileChoices = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileChoices == null) {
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

      id = R.id.main_profile_help;
      SettingMenuItemView mainProfileHelp = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileHelp == null) {
        break missingId;
      }

      id = R.id.main_profile_log_in;
      SettingMenuItemView mainProfileLogIn = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileLogIn == null) {
        break missingId;
      }

      id = R.id.main_profile_privacy_policy;
      SettingMenuItemView mainProfilePrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (mainProfilePrivacyPolicy == null) {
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

      id = R.id.main_profile_terms;
      SettingMenuItemView mainProfileTerms = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileTerms == null) {
        break missingId;
      }

      // Last of the fourteen lookups; reaching the return below means every required view was
      // found.
      id = R.id.main_profile_version;
      AppCompatTextView mainProfileVersion = ViewBindings.findChildViewById(rootView, id);
      if (mainProfileVersion == null) {
        break missingId;
      }

      // The root cast runs only after all lookups succeed, so a missing child is reported before a
      // wrong root type would be.
      return new BhFragmentAppProfileBinding((ScrollView) rootView, mainProfileAccount,
          mainProfileCategories, mainProfileChoices, mainProfileDevMode, mainProfileDownloads,
          mainProfileFavorites, mainProfileFollowed, mainProfileHelp, mainProfileLogIn,
          mainProfilePrivacyPolicy, mainProfileSettings, mainProfileSignUp, mainProfileTerms,
          mainProfileVersion);
    }
    // getResourceName turns the numeric id into its package:type/name form; for example, a missing
    // help item gives a message ending in id/main_profile_help.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
