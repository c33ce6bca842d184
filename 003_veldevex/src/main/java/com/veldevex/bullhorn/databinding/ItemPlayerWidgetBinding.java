/*
 * Binds a layout whose root is itself a PlayerWidgetView, so no child lookups are needed. bind
 * casts the root and stores it twice, as rootView and as playerView.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.fragment.player.widget.PlayerWidgetView;

public final class ItemPlayerWidgetBinding implements ViewBinding {
  @NonNull
  private final PlayerWidgetView rootView;

  @NonNull
  public final PlayerWidgetView playerView;

  private ItemPlayerWidgetBinding(@NonNull PlayerWidgetView rootView,
      @NonNull PlayerWidgetView playerView) {
    this.rootView = rootView;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public PlayerWidgetView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayerWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. When attachToParent is true, the parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.item_player_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayerWidgetBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is what keeps a null root out of both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException.
    PlayerWidgetView playerView = (PlayerWidgetView) rootView;

    return new ItemPlayerWidgetBinding((PlayerWidgetView) rootView, playerView);
  }
}
