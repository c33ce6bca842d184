/*
 * Binds the user card layout: inflate builds bh_item_list_user and passes the root to bind, which
 * finds the bio text, icon and title by ID, takes the root CardView itself as userRoot, and stores
 * all four in final fields for callers to fill. A missing ID stops binding with a
 * NullPointerException naming the first absent ID in lookup order.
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

public final class BhItemListUserBinding implements ViewBinding {
  /**
   * Same instance as userRoot; getRoot returns it.
   */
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

  private BhItemListUserBinding(@NonNull CardView rootView, @NonNull AppCompatTextView userBio,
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
  public static BhItemListUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemListUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies LayoutParams without attachment, so the card itself is returned; addView
    // then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bh_item_list_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemListUserBinding bind(@NonNull View rootView) {
    int id;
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

      // There is no ID search for the root, because the child search only looks below rootView;
      // the card is cast directly, which requires the layout's top element to be a CardView.
      CardView userRoot = (CardView) rootView;

      id = R.id.user_title;
      AppCompatTextView userTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTitle == null) {
        break missingId;
      }

      return new BhItemListUserBinding((CardView) rootView, userBio, userIcon, userRoot, userTitle);
    }
    // id still holds the ID of the lookup that returned null, for example user_icon when the bio
    // was found but the icon was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
