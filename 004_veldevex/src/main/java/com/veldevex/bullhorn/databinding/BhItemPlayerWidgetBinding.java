/*
 * Binds the bh_item_player_widget layout, whose root is a PlayerWidgetView with no child lookups.
 * inflate creates the view and bind casts it, so both fields refer to that one view.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.player.widget.PlayerWidgetView;

public final class BhItemPlayerWidgetBinding implements ViewBinding {
  @NonNull
  private final PlayerWidgetView rootView;

  /**
   * The root itself under a second name, identical to rootView.
   */
  @NonNull
  public final PlayerWidgetView playerView;

  private BhItemPlayerWidgetBinding(@NonNull PlayerWidgetView rootView,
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
  public static BhItemPlayerWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation. A true attachToParent adds the view
   * by hand and needs a non-null parent.
   */
  @NonNull
  public static BhItemPlayerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_item_player_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemPlayerWidgetBinding bind(@NonNull View rootView) {
    // This null check is the only validation, because there are no child ids to check.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout must have a PlayerWidgetView root, or this cast throws ClassCastException.
    PlayerWidgetView playerView = (PlayerWidgetView) rootView;

    return new BhItemPlayerWidgetBinding((PlayerWidgetView) rootView, playerView);
  }
}
