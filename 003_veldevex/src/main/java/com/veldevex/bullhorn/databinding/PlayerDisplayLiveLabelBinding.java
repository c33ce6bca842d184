/*
 * Wraps the player_display_live_label layout, whose root is itself a single AppCompatTextView, so
 * the holder has no child fields and getRoot returns the label.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class PlayerDisplayLiveLabelBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  private PlayerDisplayLiveLabelBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerDisplayLiveLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerDisplayLiveLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.player_display_live_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerDisplayLiveLabelBinding bind(@NonNull View rootView) {
    // No IDs are looked up. The only checks are this null test and the cast below, which throws
    // ClassCastException if the root is not an AppCompatTextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PlayerDisplayLiveLabelBinding((AppCompatTextView) rootView);
  }
}
