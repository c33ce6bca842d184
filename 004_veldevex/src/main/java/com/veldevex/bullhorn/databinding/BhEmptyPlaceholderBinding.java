/*
 * Wraps the bh_empty_placeholder layout, a LinearLayout root holding an icon image view and a
 * title text view. bind looks the two up in that order and leaves id at the first one absent. Only
 * when both are present does it cast the root and build the instance.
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
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhEmptyPlaceholderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView contentIcon;

  @NonNull
  public final AppCompatTextView contentTitle;

  private BhEmptyPlaceholderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView contentIcon, @NonNull AppCompatTextView contentTitle) {
    this.rootView = rootView;
    this.contentIcon = contentIcon;
    this.contentTitle = contentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhEmptyPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhEmptyPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_empty_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhEmptyPlaceholderBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.content_icon;
      AppCompatImageView contentIcon = ViewBindings.findChildViewById(rootView, id);
      if (contentIcon == null) {
        break missingId;
      }

      // Reached only once content_icon was found, so when both are missing the exception names
      // content_icon.
      id = R.id.content_title;
      AppCompatTextView contentTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentTitle == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, after both children were found.
      return new BhEmptyPlaceholderBinding((LinearLayout) rootView, contentIcon, contentTitle);
    }
    // getResources turns the stored ID into a name such as package:id/content_title for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
