/*
 * Holds typed references into the bh_player_int_toolbar_item layout, a LinearLayout root with an
 * icon and a title beneath it. inflate builds the tree and calls bind, which looks up the icon and
 * title by ID and throws naming the first absent one.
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

/**
 * A view binding class for the view {@code @layout/bh_player_int_toolbar_item}.
 */
public final class BhPlayerIntToolbarItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root: bind casts the root to LinearLayout for this field instead of
   * searching for it, so it is never looked up by ID.
   */
  @NonNull
  public final LinearLayout itemContent;

  @NonNull
  public final AppCompatImageView itemIcon;

  @NonNull
  public final AppCompatTextView itemTitle;

  private BhPlayerIntToolbarItemBinding(@NonNull LinearLayout rootView,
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
  public static BhPlayerIntToolbarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerIntToolbarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_player_int_toolbar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerIntToolbarItemBinding bind(@NonNull View rootView) {
    int id;
    // Only the icon and title are searched, icon first; the id variable keeps the ID of whichever
    // lookup failed so the thrown NullPointerException can report it.
    missingId: {
      LinearLayout itemContent = (LinearLayout) rootView;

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

      return new BhPlayerIntToolbarItemBinding((LinearLayout) rootView, itemContent, itemIcon,
          itemTitle);
    }
    // getResourceName turns the integer ID into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
