/*
 * Binds the views of the bh_fragment_dev_mode layout to typed fields, so callers reach each
 * setting switch, radio button and network text input without repeated lookups. Callers either
 * inflate the layout through one of the inflate overloads or pass an already inflated root to
 * bind. Both inflate paths end in bind, which resolves each required child by ID and builds the
 * instance. Once built, the object only holds references, and getRoot returns the ScrollView to
 * place in a fragment or container. A missing child aborts binding with an exception that names
 * its resource.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.setting.SettingSwitchItemView;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class BhFragmentDevModeBinding implements ViewBinding {
  /**
   * The layout's root view; bind casts whatever view it receives to ScrollView, so the layout root
   * must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SettingSwitchItemView devModeAnimLogo;

  @NonNull
  public final SettingSwitchItemView devModeAutoDownloads;

  @NonNull
  public final SettingSwitchItemView devModeIntTranscripts;

  @NonNull
  public final MaterialRadioButton devModeNetworkCustom;

  @NonNull
  public final MaterialRadioButton devModeNetworkDefault;

  @NonNull
  public final TextInputEditText devModeNetworkField;

  @NonNull
  public final RadioGroup devModeNetworkGroup;

  @NonNull
  public final TextInputLayout devModeNetworkLayout;

  @NonNull
  public final SettingSwitchItemView devModeNotifications;

  @NonNull
  public final SettingSwitchItemView devModePipEnabled;

  @NonNull
  public final SettingSwitchItemView devModePipEnterOnClose;

  @NonNull
  public final SettingSwitchItemView devModePipShowButton;

  @NonNull
  public final SettingSwitchItemView devModeShowTranscripts;

  /**
   * Private so that instances come only through bind, after it has found every one of these views.
   */
  private BhFragmentDevModeBinding(@NonNull ScrollView rootView,
      @NonNull SettingSwitchItemView devModeAnimLogo,
      @NonNull SettingSwitchItemView devModeAutoDownloads,
      @NonNull SettingSwitchItemView devModeIntTranscripts,
      @NonNull MaterialRadioButton devModeNetworkCustom,
      @NonNull MaterialRadioButton devModeNetworkDefault,
      @NonNull TextInputEditText devModeNetworkField, @NonNull RadioGroup devModeNetworkGroup,
      @NonNull TextInputLayout devModeNetworkLayout,
      @NonNull SettingSwitchItemView devModeNotifications,
      @NonNull SettingSwitchItemView devModePipEnabled,
      @NonNull SettingSwitchItemView devModePipEnterOnClose,
      @NonNull SettingSwitchItemView devModePipShowButton,
      @NonNull SettingSwitchItemView devModeShowTranscripts) {
    this.rootView = rootView;
    this.devModeAnimLogo = devModeAnimLogo;
    this.devModeAutoDownloads = devModeAutoDownloads;
    this.devModeIntTranscripts = devModeIntTranscripts;
    this.devModeNetworkCustom = devModeNetworkCustom;
    this.devModeNetworkDefault = devModeNetworkDefault;
    this.devModeNetworkField = devModeNetworkField;
    this.devModeNetworkGroup = devModeNetworkGroup;
    this.devModeNetworkLayout = devModeNetworkLayout;
    this.devModeNotifications = devModeNotifications;
    this.devModePipEnabled = devModePipEnabled;
    this.devModePipEnterOnClose = devModePipEnterOnClose;
    this.devModePipShowButton = devModePipShowButton;
    this.devModeShowTranscripts = devModeShowTranscripts;
  }

  /**
   * Satisfies ViewBinding, so code that works with any binding can obtain the root without knowing
   * this class.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attachment, so the root is inflated without layout params from a
   * container.
   */
  @NonNull
  public static BhFragmentDevModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhFragmentDevModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, even when asked, so the returned root is the layout's own
    // root rather than the parent that bind would otherwise receive. Attachment is then done by
    // hand below. If attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.bh_fragment_dev_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhFragmentDevModeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Each lookup assigns id before searching, so a break leaves id holding the ID of the first
    // view that was not found. Checks run in field order, so when several views are missing only
    // the first is reported.
    missingId: {
      id = R.id.dev_mode_anim_logo;
      // Searches the descendants of rootView for a view with this ID and returns it typed to the
      // field's class, or null when absent.
      SettingSwitchItemView devModeAnimLogo = ViewBindings.findChildViewById(rootView, id);
      if (devModeAnimLogo == null) {
        break missingId;
      }

      id = R.id.dev_mode_auto_downloads;
      SettingSwitchItemView devModeAutoDownloads = ViewBindings.findChildViewById(rootView, id);
      if (devModeAutoDownloads == null) {
        break missingId;
      }

      id = R.id.dev_mode_int_transcripts;
      SettingSwitchItemView devModeIntTranscripts = ViewBindings.findChildViewById(rootView, id);
      if (devModeIntTranscripts == null) {
        break missingId;
      }

      id = R.id.dev_mode_network_custom;
      MaterialRadioButton devModeNetworkCustom = ViewBindings.findChildViewById(rootView, id);
      if (devModeNetworkCustom == null) {
        break missingId;
      }

      id = R.id.dev_mode_network_default;
      MaterialRadioButton devModeNetworkDefault = ViewBindings.findChildViewById(rootView, id);
      if (devModeNetworkDefault == null) {
        break missingId;
      }

      id = R.id.dev_mode_network_field;
      TextInputEditText devModeNetworkField = ViewBindings.findChildViewById(rootView, id);
      if (devModeNetworkField == null) {
        break missingId;
      }

      id = R.id.dev_mode_network_group;
      // The group is looked up on its own, just like the two radio buttons above; nothing here
      // checks that those buttons sit inside it.
      RadioGroup devModeNetworkGroup = ViewBindings.findChildViewById(rootView, id);
      if (devModeNetworkGroup == null) {
        break missingId;
      }

      id = R.id.dev_mode_network_layout;
      TextInputLayout devModeNetworkLayout = ViewBindings.findChildViewById(rootView, id);
      if (devModeNetworkLayout == null) {
        break missingId;
      }

      id = R.id.dev_mode_notifications;
      SettingSwitchItemView devModeNotifications = ViewBindings.findChildViewById(rootView, id);
      if (devModeNotifications == null) {
        break missingId;
      }

      id = R.id.dev_mode_pip_enabled;
      SettingSwitchItemView devModePipEnabled = ViewBindings.findChildViewById(rootView, id);
      if (devModePipEnabled == null) {
        break missingId;
      }

      id = R.id.dev_mode_pip_enter_on_close;
      SettingSwitchItemView devModePipEnterOnClose = ViewBindings.findChildViewById(rootView, id);
      if (devModePipEnterOnClose == null) {
        break missingId;
      }

      id = R.id.dev_mode_pip_show_button;
      SettingSwitchItemView devModePipShowButton = ViewBindings.findChildViewById(rootView, id);
      if (devModePipShowButton == null) {
        break missingId;
      }

      id = R.id.dev_mode_show_transcripts;
      SettingSwitchItemView devModeShowTranscripts = ViewBindings.findChildViewById(rootView, id);
      if (devModeShowTranscripts == null) {
        break missingId;
      }

      // Reached only when all thirteen children were found. The cast throws ClassCastException if
      // the root passed to bind is not a ScrollView.
      return new BhFragmentDevModeBinding((ScrollView) rootView, devModeAnimLogo,
          devModeAutoDownloads, devModeIntTranscripts, devModeNetworkCustom, devModeNetworkDefault,
          devModeNetworkField, devModeNetworkGroup, devModeNetworkLayout, devModeNotifications,
          devModePipEnabled, devModePipEnterOnClose, devModePipShowButton, devModeShowTranscripts);
    }
    // Turns the integer ID into its full package:type/entry resource name, so the message shows a
    // readable name such as the dev_mode_pip_enabled entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, instead of returning null, lets callers rely on every public field being
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
