/*
 * Wraps the user list-row layout, giving typed access to its bio, icon and title views plus the
 * CardView root. inflate builds the tree and hands it to bind, which checks each id in turn and
 * throws a NullPointerException naming the first one missing.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemListUserBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatTextView userBio;

  @NonNull
  public final ShapeableImageView userIcon;

  @NonNull
  public final CardView userRoot;

  @NonNull
  public final AppCompatTextView userTitle;

  private ItemListUserBinding(@NonNull CardView rootView, @NonNull AppCompatTextView userBio,
      @NonNull ShapeableImageView userIcon, @NonNull CardView userRoot,
      @NonNull AppCompatTextView userTitle) {
    this.rootView = rootView;
    this.userBio = userBio;
    this.userIcon = userIcon;
    this.userRoot = userRoot;
    this.userTitle = userTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false only gives the root layout params; attaching happens solely
    // through addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_list_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListUserBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id for the error message.
    int id;
    // id is updated before each lookup, so a break leaves it naming the absent view; with user_bio
    // and user_title both absent, user_bio is reported.
    missingId: {
      id = R.id.user_bio;
      AppCompatTextView userBio = ViewBindings.findChildViewById(rootView, id);
      if (userBio == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ShapeableImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      // userRoot and rootView are the same CardView; a root of any other type throws a
      // ClassCastException here.
      CardView userRoot = (CardView) rootView;

      id = R.id.user_title;
      AppCompatTextView userTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTitle == null) {
        break missingId;
      }

      return new ItemListUserBinding((CardView) rootView, userBio, userIcon, userRoot, userTitle);
    }
    // Reached only through a break, so id always names the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
