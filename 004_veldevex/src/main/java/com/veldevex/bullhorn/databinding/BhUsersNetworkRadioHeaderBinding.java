/*
 * Wraps the inflated bh_users_network_radio_header layout. Either inflate form goes through bind,
 * which casts the root to AppCompatTextView and keeps it as the binding's only view.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

/**
 * The radio list header is a single title text, exposed only as the root.
 */
public final class BhUsersNetworkRadioHeaderBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  private BhUsersNetworkRadioHeaderBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BhUsersNetworkRadioHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is not attached and has no parent, so its XML layout attributes yield no layout
    // params yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhUsersNetworkRadioHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching; addView follows only on request, and a
    // null parent with attachToParent set throws NullPointerException.
    View root = inflater.inflate(R.layout.bh_users_network_radio_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhUsersNetworkRadioHeaderBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, so a null passed from Java fails here
    // with a named exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a AppCompatTextView.
    return new BhUsersNetworkRadioHeaderBinding((AppCompatTextView) rootView);
  }
}
