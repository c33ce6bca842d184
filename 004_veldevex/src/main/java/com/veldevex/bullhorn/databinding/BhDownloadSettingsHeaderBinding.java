/*
 * Wraps the bh_download_settings_header layout, a LinearLayout root holding one required text view
 * with ID setting_auto_download. Both inflate methods end in bind, which finds that view under the
 * root, then casts the root and builds the instance. A missing view ends in a NullPointerException
 * naming its resource ID.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhDownloadSettingsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView settingAutoDownload;

  private BhDownloadSettingsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView settingAutoDownload) {
    this.rootView = rootView;
    this.settingAutoDownload = settingAutoDownload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhDownloadSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root stays detached and has no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhDownloadSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_download_settings_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhDownloadSettingsHeaderBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // id is set before the lookup so that the failure path below reports this resource name.
      id = R.id.setting_auto_download;
      AppCompatTextView settingAutoDownload = ViewBindings.findChildViewById(rootView, id);
      if (settingAutoDownload == null) {
        break missingId;
      }

      // The LinearLayout cast runs only once the child was found; a root of another type throws
      // ClassCastException.
      return new BhDownloadSettingsHeaderBinding((LinearLayout) rootView, settingAutoDownload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
