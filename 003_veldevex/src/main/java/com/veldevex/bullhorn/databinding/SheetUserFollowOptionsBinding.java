/*
 * Binds the sheet_user_follow_options layout into an object holding two switch rows,
 * optionAutoDownload and optionNotifications, and one plain options row, optionUnfollow, beside
 * the CoordinatorLayout root. Inflating goes through bind, which looks up the three IDs in that
 * order and throws a NullPointerException naming the first absent one.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.bottom.base.DialogOptionsItemView;
import com.veldevex.bullhorn.ui.bottom.base.DialogSwitchItemView;

public final class SheetUserFollowOptionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The two switch rows are DialogSwitchItemView, while optionUnfollow is a DialogOptionsItemView.
   * If their IDs were swapped in the layout, bind would fail with a ClassCastException, not with
   * the missing-view error.
   */
  @NonNull
  public final DialogSwitchItemView optionAutoDownload;

  @NonNull
  public final DialogSwitchItemView optionNotifications;

  @NonNull
  public final DialogOptionsItemView optionUnfollow;

  private SheetUserFollowOptionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull DialogSwitchItemView optionAutoDownload,
      @NonNull DialogSwitchItemView optionNotifications,
      @NonNull DialogOptionsItemView optionUnfollow) {
    this.rootView = rootView;
    this.optionAutoDownload = optionAutoDownload;
    this.optionNotifications = optionNotifications;
    this.optionUnfollow = optionUnfollow;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetUserFollowOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetUserFollowOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout parameters only; the root is attached with addView when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sheet_user_follow_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetUserFollowOptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // id tracks the current lookup, so after a break it names the first missing view. If only
    // option_unfollow is absent, both switch rows are found first and the error names
    // option_unfollow.
    missingId: {
      id = R.id.option_auto_download;
      DialogSwitchItemView optionAutoDownload = ViewBindings.findChildViewById(rootView, id);
      if (optionAutoDownload == null) {
        break missingId;
      }

      id = R.id.option_notifications;
      DialogSwitchItemView optionNotifications = ViewBindings.findChildViewById(rootView, id);
      if (optionNotifications == null) {
        break missingId;
      }

      id = R.id.option_unfollow;
      DialogOptionsItemView optionUnfollow = ViewBindings.findChildViewById(rootView, id);
      if (optionUnfollow == null) {
        break missingId;
      }

      // Reached only with all three rows found; the root must be a CoordinatorLayout.
      return new SheetUserFollowOptionsBinding((CoordinatorLayout) rootView, optionAutoDownload,
          optionNotifications, optionUnfollow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
