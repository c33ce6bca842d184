/*
 * Binds the bh_sheet_user_follow_options layout: two DialogSwitchItemView toggles, for
 * auto-download and notifications, and one DialogOptionsItemView for unfollowing, all inside a
 * CoordinatorLayout root. inflate builds the tree and passes its root to bind. bind looks up the
 * three views by ID and returns a binding only when all of them are present; otherwise it throws
 * with the name of the first absent ID.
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

public final class BhSheetUserFollowOptionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final DialogSwitchItemView optionAutoDownload;

  @NonNull
  public final DialogSwitchItemView optionNotifications;

  @NonNull
  public final DialogOptionsItemView optionUnfollow;

  private BhSheetUserFollowOptionsBinding(@NonNull CoordinatorLayout rootView,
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
  public static BhSheetUserFollowOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhSheetUserFollowOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the inflater returns the layout root, which bind needs.
    // The root is attached afterwards with addView, and only then must parent be non-null.
    View root = inflater.inflate(R.layout.bh_sheet_user_follow_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhSheetUserFollowOptionsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      // findChildViewById is typed by each local variable. A view found under the right ID but of
      // another class throws ClassCastException at this assignment rather than yielding null.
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

      // rootView must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new BhSheetUserFollowOptionsBinding((CoordinatorLayout) rootView, optionAutoDownload,
          optionNotifications, optionUnfollow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
