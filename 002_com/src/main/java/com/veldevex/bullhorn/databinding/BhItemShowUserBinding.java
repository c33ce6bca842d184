/*
 * Wraps the show-user item layout, exposing the badge, icon area, logo, title and the root
 * ConstraintLayout as final fields. Callers go through inflate, which builds the view tree and
 * adds it to parent if asked, or call bind on an existing root. bind resolves children in the
 * order badge, icon area, logo, title, and the first one missing aborts with a
 * NullPointerException. userRoot and the value of getRoot are the same object.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.PictureLogoView;

public final class BhItemShowUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView userBadge;

  @NonNull
  public final FrameLayout userIconArea;

  @NonNull
  public final PictureLogoView userLogo;

  @NonNull
  public final ConstraintLayout userRoot;

  @NonNull
  public final AppCompatTextView userTitle;

  private BhItemShowUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView userBadge, @NonNull FrameLayout userIconArea,
      @NonNull PictureLogoView userLogo, @NonNull ConstraintLayout userRoot,
      @NonNull AppCompatTextView userTitle) {
    this.rootView = rootView;
    this.userBadge = userBadge;
    this.userIconArea = userIconArea;
    this.userLogo = userLogo;
    this.userRoot = userRoot;
    this.userTitle = userTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhItemShowUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemShowUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_item_show_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemShowUserBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    // Lookups use ViewBindings.findChildViewById, which returns null rather than throwing when an
    // id is absent; the labeled block turns that null into a jump to the error path.
    missingId: {
      id = R.id.user_badge;
      AppCompatTextView userBadge = ViewBindings.findChildViewById(rootView, id);
      if (userBadge == null) {
        break missingId;
      }

      id = R.id.user_icon_area;
      FrameLayout userIconArea = ViewBindings.findChildViewById(rootView, id);
      if (userIconArea == null) {
        break missingId;
      }

      id = R.id.user_logo;
      PictureLogoView userLogo = ViewBindings.findChildViewById(rootView, id);
      if (userLogo == null) {
        break missingId;
      }

      // No lookup here: userRoot is the root cast to ConstraintLayout, so a root of another type
      // fails with ClassCastException before user_title is checked.
      ConstraintLayout userRoot = (ConstraintLayout) rootView;

      id = R.id.user_title;
      AppCompatTextView userTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTitle == null) {
        break missingId;
      }

      return new BhItemShowUserBinding((ConstraintLayout) rootView, userBadge, userIconArea,
          userLogo, userRoot, userTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
