/*
 * Binds the player_settings_option layout, whose root must be a FrameLayout, to its single
 * optionTitle view. inflate builds the layout and passes the new root to bind, which looks up
 * option_title and throws a NullPointerException naming that id if it is absent.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class PlayerSettingsOptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView optionTitle;

  private PlayerSettingsOptionBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView optionTitle) {
    this.rootView = rootView;
    this.optionTitle = optionTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerSettingsOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerSettingsOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so that bind receives the new FrameLayout rather than parent.
    // attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.player_settings_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerSettingsOptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.option_title;
      AppCompatTextView optionTitle = rootView.findViewById(id);
      if (optionTitle == null) {
        break missingId;
      }

      // The cast runs only after the title is found, so a root of another view type fails here
      // with ClassCastException, not with the missing-id error.
      return new PlayerSettingsOptionBinding((FrameLayout) rootView, optionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
