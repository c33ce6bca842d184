/*
 * Wraps the bh_player_settings_option layout, a FrameLayout root with a single title text view.
 * inflate builds the tree and hands it to bind, which looks up the title by ID and either returns
 * the holder or throws naming the missing ID.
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
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

/**
 * A view binding class for the view {@code @layout/bh_player_settings_option}.
 */
public final class BhPlayerSettingsOptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView optionTitle;

  private BhPlayerSettingsOptionBinding(@NonNull FrameLayout rootView,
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
  public static BhPlayerSettingsOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerSettingsOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_player_settings_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerSettingsOptionBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, id can only hold R.id.option_title when the block is left early, so
    // any failure message names that view.
    missingId: {
      id = R.id.option_title;
      AppCompatTextView optionTitle = ViewBindings.findChildViewById(rootView, id);
      if (optionTitle == null) {
        break missingId;
      }

      // The root cast happens only after the title is found, so a wrong root type surfaces as a
      // ClassCastException rather than the missing-view message.
      return new BhPlayerSettingsOptionBinding((FrameLayout) rootView, optionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
