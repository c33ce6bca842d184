/*
 * Wraps the bh_activity_main layout, whose root is a LinearLayout, and exposes its content area,
 * bottom navigation bar and player widget as typed final fields. Callers either inflate the layout
 * through one of the two inflate methods, both of which end in bind, or pass an already inflated
 * view to bind directly. bind resolves every field before the constructor runs, so a built
 * instance never holds a null view.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.player.widget.PlayerWidget;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BhActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout activityContent;

  @NonNull
  public final LinearLayout activityRoot;

  @NonNull
  public final BottomNavigationView bottomNavView;

  @NonNull
  public final PlayerWidget mainPlayerView;

  private BhActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout activityContent, @NonNull LinearLayout activityRoot,
      @NonNull BottomNavigationView bottomNavView, @NonNull PlayerWidget mainPlayerView) {
    this.rootView = rootView;
    this.activityContent = activityContent;
    this.activityRoot = activityRoot;
    this.bottomNavView = bottomNavView;
    this.mainPlayerView = mainPlayerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is done by hand below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.bh_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhActivityMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.activity_content;
      ConstraintLayout activityContent = ViewBindings.findChildViewById(rootView, id);
      if (activityContent == null) {
        break missingId;
      }

      // The root view itself is exposed as activityRoot, so this cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      LinearLayout activityRoot = (LinearLayout) rootView;

      id = R.id.bottom_nav_view;
      BottomNavigationView bottomNavView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavView == null) {
        break missingId;
      }

      id = R.id.main_player_view;
      PlayerWidget mainPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (mainPlayerView == null) {
        break missingId;
      }

      return new BhActivityMainBinding((LinearLayout) rootView, activityContent, activityRoot,
          bottomNavView, mainPlayerView);
    }
    // id still holds the lookup that failed. A missing bottom_nav_view, for example, yields a
    // message ending in that ID's resource name, in the package:id/bottom_nav_view form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
