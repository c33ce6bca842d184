/*
 * Binds the player_int_toolbar_item layout, whose root is a LinearLayout, to its icon and title
 * views. inflate builds the view tree and bind searches it by id, returning one holder whose
 * fields stay fixed for its lifetime, or throwing when a view is absent.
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

public final class PlayerIntToolbarItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a separate child: bind assigns the cast root here, so itemContent and getRoot() return the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout itemContent;

  @NonNull
  public final AppCompatImageView itemIcon;

  @NonNull
  public final AppCompatTextView itemTitle;

  private PlayerIntToolbarItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemContent, @NonNull AppCompatImageView itemIcon,
      @NonNull AppCompatTextView itemTitle) {
    this.rootView = rootView;
    this.itemContent = itemContent;
    this.itemIcon = itemIcon;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerIntToolbarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerIntToolbarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_int_toolbar_item, parent, false);
    // Adding to parent only after inflating with attach false keeps one path for both cases; a
    // null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerIntToolbarItemBinding bind(@NonNull View rootView) {
    int id;
    // Icon is checked before title, so when both are missing the thrown message names item_icon.
    missingId: {
      LinearLayout itemContent = (LinearLayout) rootView;

      id = R.id.item_icon;
      AppCompatImageView itemIcon = rootView.findViewById(id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_title;
      AppCompatTextView itemTitle = rootView.findViewById(id);
      if (itemTitle == null) {
        break missingId;
      }

      return new PlayerIntToolbarItemBinding((LinearLayout) rootView, itemContent, itemIcon,
          itemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
