/*
 * Wraps the activity_bullhorn layout's view tree and holds typed references to its app bar,
 * toolbar, toolbar title, bottom player widget and fragment container, so callers reach them
 * without repeated lookups. Both inflate overloads lead into bind, which resolves each required
 * child by ID once and builds a holder of final fields. A missing child stops construction with an
 * exception naming its ID.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.widget.PlayerWidget;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityBullhornBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout activityRoot;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final PlayerWidget bottomPlayer;

  @NonNull
  public final FragmentContainerView mainContent;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private ActivityBullhornBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityRoot, @NonNull AppBarLayout appbar,
      @NonNull PlayerWidget bottomPlayer, @NonNull FragmentContainerView mainContent,
      @NonNull Toolbar toolbar, @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.activityRoot = activityRoot;
    this.appbar = appbar;
    this.bottomPlayer = bottomPlayer;
    this.mainContent = mainContent;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBullhornBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout's root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBullhornBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent. The parent, when given, still supplies layout params. A true attachToParent then
    // adds the root by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bullhorn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBullhornBinding bind(@NonNull View rootView) {
    LinearLayout activityRoot = (LinearLayout) rootView;

    int id;
    // id is rewritten before each lookup, so at the first null result it still holds the ID that
    // failed. For example, if bottom_player is absent, the block exits with id =
    // R.id.bottom_player, and the message ends with that resource's full name.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = rootView.findViewById(id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.bottom_player;
      PlayerWidget bottomPlayer = rootView.findViewById(id);
      if (bottomPlayer == null) {
        break missingId;
      }

      id = R.id.main_content;
      FragmentContainerView mainContent = rootView.findViewById(id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ActivityBullhornBinding((LinearLayout) rootView, activityRoot, appbar,
          bottomPlayer, mainContent, toolbar, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
