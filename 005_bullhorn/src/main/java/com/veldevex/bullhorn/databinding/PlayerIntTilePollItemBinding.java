/*
 * Binds one poll row: a ConstraintLayout root with a FrameLayout progress area, a title, a value
 * text and a value icon. Each inflate overload produces a detached root, optionally adds it to a
 * parent, and passes it to bind. bind resolves the four children in order and throws, naming the
 * first one that is missing.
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

import com.veldevex.bullhorn.R;

public final class PlayerIntTilePollItemBinding implements ViewBinding {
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

  private PlayerIntTilePollItemBinding(@NonNull ConstraintLayout rootView,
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
  public static PlayerIntTilePollItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerIntTilePollItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. attachToParent separately decides whether
    // addView is called.
    View root = inflater.inflate(R.layout.player_int_tile_poll_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerIntTilePollItemBinding bind(@NonNull View rootView) {
    // Example: if item_progress and item_title exist but item_value does not, the third break
    // fires with id set to R.id.item_value. item_value_icon is then never searched.
    int id;
    missingId: {
      id = R.id.item_progress;
      FrameLayout itemProgress = rootView.findViewById(id);
      if (itemProgress == null) {
        break missingId;
      }

      id = R.id.item_title;
      AppCompatTextView itemTitle = rootView.findViewById(id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.item_value;
      AppCompatTextView itemValue = rootView.findViewById(id);
      if (itemValue == null) {
        break missingId;
      }

      id = R.id.item_value_icon;
      AppCompatImageView itemValueIcon = rootView.findViewById(id);
      if (itemValueIcon == null) {
        break missingId;
      }

      // The cast assumes the row root is a ConstraintLayout and throws ClassCastException
      // otherwise, but only after all four lookups have succeeded.
      return new PlayerIntTilePollItemBinding((ConstraintLayout) rootView, itemProgress, itemTitle,
          itemValue, itemValueIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
