/*
 * Wraps a layout whose root is a single AppCompatTextView used as the live label, so the binding
 * exposes no child fields and getRoot returns the label itself. inflate builds the view, and bind
 * only checks for null and casts.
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

public final class BhPlayerDisplayLiveLabelBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  private BhPlayerDisplayLiveLabelBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPlayerDisplayLiveLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerDisplayLiveLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_player_display_live_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerDisplayLiveLabelBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException. There are no child ids to check, so
    // no missing-view error is possible.
    return new BhPlayerDisplayLiveLabelBinding((AppCompatTextView) rootView);
  }
}
