/*
 * Binds the bh_player_settings_item layout: a LinearLayout root holding a ConstraintLayout content
 * area with a leading icon, a title and a value shown as both an icon and text. inflate creates
 * the tree and passes it to bind. bind looks up the five children by ID and builds the holder only
 * when every one is found.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

/**
 * A view binding class for the view {@code @layout/bh_player_settings_item}.
 */
public final class BhPlayerSettingsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the toolbar item binding, the content area here is a separate child found by ID rather
   * than the root itself, so the root LinearLayout and this ConstraintLayout are distinct views.
   */
  @NonNull
  public final ConstraintLayout itemContent;

  @NonNull
  public final AppCompatImageView itemIcon;

  @NonNull
  public final AppCompatTextView itemTitle;

  /**
   * Both value views are required: a row that shows only text still needs an item_value_icon view
   * in the layout, or bind throws.
   */
  @NonNull
  public final AppCompatImageView itemValueIcon;

  @NonNull
  public final AppCompatTextView itemValueText;

  private BhPlayerSettingsItemBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout itemContent, @NonNull AppCompatImageView itemIcon,
      @NonNull AppCompatTextView itemTitle, @NonNull AppCompatImageView itemValueIcon,
      @NonNull AppCompatTextView itemValueText) {
    this.rootView = rootView;
    this.itemContent = itemContent;
    this.itemIcon = itemIcon;
    this.itemTitle = itemTitle;
    this.itemValueIcon = itemValueIcon;
    this.itemValueText = itemValueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPlayerSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_player_settings_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerSettingsItemBinding bind(@NonNull View rootView) {
    int id;
    // Search order is content, icon, title, value icon, value text. id is updated before each
    // search, so a failed one leaves its ID behind for the message; for example, a layout missing
    // only item_value_text fails after four successful lookups.
    missingId: {
      id = R.id.item_content;
      ConstraintLayout itemContent = ViewBindings.findChildViewById(rootView, id);
      if (itemContent == null) {
        break missingId;
      }

      id = R.id.item_icon;
      AppCompatImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_title;
      AppCompatTextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.item_value_icon;
      AppCompatImageView itemValueIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemValueIcon == null) {
        break missingId;
      }

      id = R.id.item_value_text;
      AppCompatTextView itemValueText = ViewBindings.findChildViewById(rootView, id);
      if (itemValueText == null) {
        break missingId;
      }

      return new BhPlayerSettingsItemBinding((LinearLayout) rootView, itemContent, itemIcon,
          itemTitle, itemValueIcon, itemValueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
