/*
 * Binds the item_user_related layout, a ConstraintLayout root with one required icon view. bind
 * looks up user_icon in the given tree and either builds the binding or throws a
 * NullPointerException naming the missing id. Both inflate methods go through bind after
 * inflating.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemUserRelatedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView userIcon;

  private ItemUserRelatedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView userIcon) {
    this.rootView = rootView;
    this.userIcon = userIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserRelatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserRelatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. The root is added to it afterwards, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_user_related, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserRelatedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.user_icon;
      ShapeableImageView userIcon = rootView.findViewById(id);
      if (userIcon == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after the icon is found. A wrong root class
      // therefore shows up as ClassCastException rather than the missing-id error.
      return new ItemUserRelatedBinding((ConstraintLayout) rootView, userIcon);
    }
    // With a single lookup, the name reported here is always that of user_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
