/*
 * Binds the item_user layout, whose root must be a CardView, to typed references for its bio text,
 * icon and title. The inflate methods create the view tree and pass it to bind. bind looks up the
 * three children by id in order and throws a NullPointerException naming the first missing one.
 * The root itself is stored twice, as rootView and userRoot.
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

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemUserBinding implements ViewBinding {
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

  private ItemUserBinding(@NonNull CardView rootView, @NonNull AppCompatTextView userBio,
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
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, if given, supplies layout parameters for the root. It must be non-null when
   * attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.user_bio;
      AppCompatTextView userBio = rootView.findViewById(id);
      if (userBio == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ShapeableImageView userIcon = rootView.findViewById(id);
      if (userIcon == null) {
        break missingId;
      }

      // The root is cast, not looked up, so userRoot and getRoot return the same CardView. A root
      // of another class throws ClassCastException here, after the bio and icon lookups pass.
      CardView userRoot = (CardView) rootView;

      id = R.id.user_title;
      AppCompatTextView userTitle = rootView.findViewById(id);
      if (userTitle == null) {
        break missingId;
      }

      return new ItemUserBinding((CardView) rootView, userBio, userIcon, userRoot, userTitle);
    }
    // id still holds whichever of user_bio, user_icon or user_title was set just before the failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
