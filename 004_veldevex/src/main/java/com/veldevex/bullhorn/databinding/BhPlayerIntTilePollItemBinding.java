/*
 * Binds one poll row layout: a constraint layout holding a frame layout, a title text, a value
 * text and a value icon. The inflate methods build the row and pass its root to bind. bind
 * resolves the four children in a fixed order (progress, title, value, icon) and throws on the
 * first absent one, so a returned binding never holds a null view.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhPlayerIntTilePollItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout itemProgress;

  @NonNull
  public final AppCompatTextView itemTitle;

  @NonNull
  public final AppCompatTextView itemValue;

  @NonNull
  public final AppCompatImageView itemValueIcon;

  private BhPlayerIntTilePollItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout itemProgress, @NonNull AppCompatTextView itemTitle,
      @NonNull AppCompatTextView itemValue, @NonNull AppCompatImageView itemValueIcon) {
    this.rootView = rootView;
    this.itemProgress = itemProgress;
    this.itemTitle = itemTitle;
    this.itemValue = itemValue;
    this.itemValueIcon = itemValueIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPlayerIntTilePollItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so this form never touches a view
    // group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerIntTilePollItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters. The row is added to it below when
    // attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.bh_player_int_tile_poll_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerIntTilePollItemBinding bind(@NonNull View rootView) {
    // Each lookup searches the root's descendants for the ID. If item_progress and item_value were
    // both absent, only item_progress would be reported, because it is checked first.
    int id = R.id.item_progress;
    FrameLayout itemProgress = ViewBindings.findChildViewById(rootView, id);
    if (itemProgress == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    id = R.id.item_title;
    AppCompatTextView itemTitle = ViewBindings.findChildViewById(rootView, id);
    if (itemTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    id = R.id.item_value;
    AppCompatTextView itemValue = ViewBindings.findChildViewById(rootView, id);
    if (itemValue == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    id = R.id.item_value_icon;
    // The icon is looked up last, so it is reported only when the three earlier views were all
    // found.
    AppCompatImageView itemValueIcon = ViewBindings.findChildViewById(rootView, id);
    if (itemValueIcon == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must itself be a ConstraintLayout. Otherwise this cast throws ClassCastException
    // after all four lookups have succeeded.
    return new BhPlayerIntTilePollItemBinding((ConstraintLayout) rootView, itemProgress, itemTitle,
        itemValue, itemValueIcon);
  }
}
