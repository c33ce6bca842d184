/*
 * Gives typed access to the bh_user_logo layout: a ConstraintLayout root containing a
 * ShapeableImageView icon, a FrameLayout border and an AppCompatTextView label. Callers inflate
 * it, or bind a view that is already inflated. bind resolves icon, border and label in that order
 * and builds a binding only when all three exist. Otherwise it throws, naming the first id it
 * failed to find. The root is held privately and reached through getRoot.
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
import com.google.android.material.imageview.ShapeableImageView;

@SuppressWarnings("all")
public final class BhUserLogoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView userIcon;

  @NonNull
  public final FrameLayout userLogoBorder;

  @NonNull
  public final AppCompatTextView userLogoLabel;

  private BhUserLogoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView userIcon, @NonNull FrameLayout userLogoBorder,
      @NonNull AppCompatTextView userLogoLabel) {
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
    // Inflates without a parent, so the returned root has no container layout params until the
    // caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhUserLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params. Attaching is done separately
    // below, so the returned view is the layout root, not the parent.
    View root = inflater.inflate(R.layout.bh_user_logo, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhUserLogoBinding bind(@NonNull View rootView) {
    int id;
    // Every null result jumps out of this block to the exception. id always holds the id of the
    // lookup that failed.
    missingId: {
      id = R.id.user_icon;
      ShapeableImageView userIcon = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only after all three lookups succeed. The cast requires the root to be a
      // ConstraintLayout.
      return new BhUserLogoBinding((ConstraintLayout) rootView, userIcon, userLogoBorder,
          userLogoLabel);
    }
    // Converts the failing int id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
