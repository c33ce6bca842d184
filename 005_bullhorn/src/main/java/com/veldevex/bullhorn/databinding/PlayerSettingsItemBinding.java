/*
 * Resolves the six child views of the player_settings_item layout once and keeps them, with the
 * root LinearLayout, in final fields. Callers either call inflate, which builds the layout and
 * hands the new root to bind, or call bind on a root that is already inflated. The private
 * constructor only stores what bind found. The root must be a LinearLayout, because bind casts it
 * to one.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class PlayerSettingsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout itemContent;

  @NonNull
  public final FrameLayout itemExpandContent;

  @NonNull
  public final AppCompatImageView itemIcon;

  @NonNull
  public final AppCompatTextView itemTitle;

  @NonNull
  public final AppCompatImageView itemValueIcon;

  @NonNull
  public final AppCompatTextView itemValueText;

  private PlayerSettingsItemBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout itemContent, @NonNull FrameLayout itemExpandContent,
      @NonNull AppCompatImageView itemIcon, @NonNull AppCompatTextView itemTitle,
      @NonNull AppCompatImageView itemValueIcon, @NonNull AppCompatTextView itemValueText) {
    this.rootView = rootView;
    this.itemContent = itemContent;
    this.itemExpandContent = itemExpandContent;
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
  public static PlayerSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, because inflate with true would return
    // the parent instead of the new root. The parent then only supplies layout params, and
    // attaching happens in the branch below. With attachToParent true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.player_settings_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerSettingsItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup stores its id before calling findViewById, so a break leaves id holding the
    // first id, in this order, that is not found in rootView or its descendants. For example, if
    // item_icon is absent, item_content and item_expand_content resolve, the third check breaks,
    // and the exception below names item_icon.
    missingId: {
      id = R.id.item_content;
      ConstraintLayout itemContent = rootView.findViewById(id);
      if (itemContent == null) {
        break missingId;
      }

      id = R.id.item_expand_content;
      FrameLayout itemExpandContent = rootView.findViewById(id);
      if (itemExpandContent == null) {
        break missingId;
      }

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

      id = R.id.item_value_icon;
      AppCompatImageView itemValueIcon = rootView.findViewById(id);
      if (itemValueIcon == null) {
        break missingId;
      }

      id = R.id.item_value_text;
      AppCompatTextView itemValueText = rootView.findViewById(id);
      if (itemValueText == null) {
        break missingId;
      }

      return new PlayerSettingsItemBinding((LinearLayout) rootView, itemContent, itemExpandContent,
          itemIcon, itemTitle, itemValueIcon, itemValueText);
    }
    // getResourceName turns the int into its package:type/entry name, so the message ends in
    // id/item_icon rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
