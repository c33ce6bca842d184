/*
 * Wraps the bh_item_list_user layout, a CardView root with a bio text, a PictureLogoView and a
 * title text, as final typed fields. Either inflate overload inflates the layout unattached,
 * optionally adds it to the parent, and hands it to bind. bind finds each child by id and throws,
 * naming the first id it cannot find.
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
import com.veldevex.bullhorn.ui.view.PictureLogoView;

public final class BhItemListUserBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatTextView userBio;

  @NonNull
  public final PictureLogoView userLogo;

  /**
   * The same object as the private rootView; bind fills it by casting the root view rather than by
   * a lookup.
   */
  @NonNull
  public final CardView userRoot;

  @NonNull
  public final AppCompatTextView userTitle;

  private BhItemListUserBinding(@NonNull CardView rootView, @NonNull AppCompatTextView userBio,
      @NonNull PictureLogoView userLogo, @NonNull CardView userRoot,
      @NonNull AppCompatTextView userTitle) {
    this.rootView = rootView;
    this.userBio = userBio;
    this.userLogo = userLogo;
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
    // Inflating with attachToParent false keeps root as the CardView itself. parent, if given,
    // only supplies layout params, and it must be non-null when attachToParent is true because
    // addView is then called on it.
    View root = inflater.inflate(R.layout.bh_item_list_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemListUserBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the missing id. If user_bio and
    // user_title were both absent, only user_bio would be reported, since it is checked first.
    missingId: {
      id = R.id.user_bio;
      AppCompatTextView userBio = ViewBindings.findChildViewById(rootView, id);
      if (userBio == null) {
        break missingId;
      }

      id = R.id.user_logo;
      PictureLogoView userLogo = ViewBindings.findChildViewById(rootView, id);
      if (userLogo == null) {
        break missingId;
      }

      // Cast rather than searched for, because the lookups only cover the root's descendants; a
      // root that is not a CardView throws ClassCastException here.
      CardView userRoot = (CardView) rootView;

      id = R.id.user_title;
      AppCompatTextView userTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTitle == null) {
        break missingId;
      }

      return new BhItemListUserBinding((CardView) rootView, userBio, userLogo, userRoot, userTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
