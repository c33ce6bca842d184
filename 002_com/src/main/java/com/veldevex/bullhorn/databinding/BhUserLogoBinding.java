/*
 * Binds the user logo layout: the inflate overloads build the view tree and pass its
 * ConstraintLayout root to bind. bind looks up the icon, border frame and label by id and returns
 * them in one object, or throws a NullPointerException naming the first id it could not find.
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

public final class BhUserLogoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PictureLogoView userIcon;

  @NonNull
  public final FrameLayout userLogoBorder;

  @NonNull
  public final AppCompatTextView userLogoLabel;

  private BhUserLogoBinding(@NonNull ConstraintLayout rootView, @NonNull PictureLogoView userIcon,
      @NonNull FrameLayout userLogoBorder, @NonNull AppCompatTextView userLogoLabel) {
    this.rootView = rootView;
    this.userIcon = userIcon;
    this.userLogoBorder = userLogoBorder;
    this.userLogoLabel = userLogoLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhUserLogoBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new view detached; the caller adds it to a parent later if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhUserLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the returned view is this layout's root rather than parent; attaching
    // happens afterwards by hand, and then parent must be non-null.
    View root = inflater.inflate(R.layout.bh_user_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhUserLogoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    missingId: {
      // Lookup order is icon, border, label; the first absent view stops the search, and any views
      // found before it are discarded.
      id = R.id.user_icon;
      PictureLogoView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_logo_border;
      FrameLayout userLogoBorder = ViewBindings.findChildViewById(rootView, id);
      if (userLogoBorder == null) {
        break missingId;
      }

      id = R.id.user_logo_label;
      AppCompatTextView userLogoLabel = ViewBindings.findChildViewById(rootView, id);
      if (userLogoLabel == null) {
        break missingId;
      }

      // Casting assumes the layout root is a ConstraintLayout; another root type throws
      // ClassCastException before any field is set.
      return new BhUserLogoBinding((ConstraintLayout) rootView, userIcon, userLogoBorder,
          userLogoLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
