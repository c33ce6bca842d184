/*
 * Binds the player_settings_expand_info layout, a LinearLayout holding a description text and an
 * icon. inflate creates the tree and bind resolves both children by id into one holder, throwing a
 * NullPointerException that names the first id not found.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class PlayerSettingsExpandInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView postDescription;

  @NonNull
  public final AppCompatImageView postIcon;

  private PlayerSettingsExpandInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView postDescription, @NonNull AppCompatImageView postIcon) {
    this.rootView = rootView;
    this.postDescription = postDescription;
    this.postIcon = postIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerSettingsExpandInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since addView is then called on it.
   */
  @NonNull
  public static PlayerSettingsExpandInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_settings_expand_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerSettingsExpandInfoBinding bind(@NonNull View rootView) {
    int id;
    // Description is looked up before icon; each break jumps past the return to the error path
    // with id set to the failed lookup.
    missingId: {
      id = R.id.post_description;
      AppCompatTextView postDescription = rootView.findViewById(id);
      if (postDescription == null) {
        break missingId;
      }

      id = R.id.post_icon;
      AppCompatImageView postIcon = rootView.findViewById(id);
      if (postIcon == null) {
        break missingId;
      }

      // The root is cast only once both children exist; a root of another type throws
      // ClassCastException, not the missing-view error.
      return new PlayerSettingsExpandInfoBinding((LinearLayout) rootView, postDescription,
          postIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
