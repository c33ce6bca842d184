/*
 * Holds typed references to the views of the activity_bullhorn layout, so callers reach the app
 * bar, toolbar, title, fragment container and bottom player without repeated lookups. Either
 * inflate overload creates the view tree and passes it to bind, which finds each required child by
 * ID and fails fast if any is absent. A caller that already has an inflated tree can call bind
 * directly. Every field is final and set once in the private constructor, which only bind calls.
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
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.sdk.view.BullhornPlayerWidget;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityBullhornBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself instead of searching for a child.
   */
  @NonNull
  public final LinearLayout activityRoot;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final BullhornPlayerWidget bottomPlayer;

  @NonNull
  public final FragmentContainerView mainContent;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private ActivityBullhornBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityRoot, @NonNull AppBarLayout appbar,
      @NonNull BullhornPlayerWidget bottomPlayer, @NonNull FragmentContainerView mainContent,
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBullhornBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so a given parent only supplies layout params; attaching happens
    // below so the view is added exactly once.
    View root = inflater.inflate(R.layout.activity_bullhorn, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBullhornBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so breaking out leaves id naming the first missing
    // view in lookup order; for example, with appbar, bottom_player and main_content present but
    // toolbar absent, toolbar is reported.
    missingId: {
      // Throws ClassCastException if the layout root is not a LinearLayout.
      LinearLayout activityRoot = (LinearLayout) rootView;

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.bottom_player;
      BullhornPlayerWidget bottomPlayer = ViewBindings.findChildViewById(rootView, id);
      if (bottomPlayer == null) {
        break missingId;
      }

      id = R.id.main_content;
      FragmentContainerView mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ActivityBullhornBinding((LinearLayout) rootView, activityRoot, appbar, bottomPlayer,
          mainContent, toolbar, toolbarTitle);
    }
    // Turns the numeric ID into its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
