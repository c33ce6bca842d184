/*
 * Binds the download_settings_header layout, a LinearLayout root holding one auto-download setting
 * text view. The inflate overloads build the tree and delegate to bind, which looks up that single
 * child by ID and throws NullPointerException naming it if it is missing.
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

public final class DownloadSettingsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView settingAutoDownload;

  private DownloadSettingsHeaderBinding(@NonNull LinearLayout rootView,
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
  public static DownloadSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is not passed to inflate but applied afterwards, so the parent only
    // contributes layout params; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.download_settings_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadSettingsHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so the failure path after this block can report the view by
    // name.
    missingId: {
      id = R.id.setting_auto_download;
      AppCompatTextView settingAutoDownload = ViewBindings.findChildViewById(rootView, id);
      if (settingAutoDownload == null) {
        break missingId;
      }

      // Throws ClassCastException when the layout root is not a LinearLayout.
      return new DownloadSettingsHeaderBinding((LinearLayout) rootView, settingAutoDownload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
