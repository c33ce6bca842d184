/*
 * Binds the content row, icon and title of the bh_view_user_social layout after inflating it into
 * a parent owned by the caller. That parent is the root both for the lookups in bind and for
 * getRoot. bind resolves the three ids in order and throws on the first missing one.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhViewUserSocialBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout socialContent;

  @NonNull
  public final AppCompatImageView socialIcon;

  @NonNull
  public final AppCompatTextView socialTitle;

  private BhViewUserSocialBinding(@NonNull View rootView, @NonNull LinearLayout socialContent,
      @NonNull AppCompatImageView socialIcon, @NonNull AppCompatTextView socialTitle) {
    this.rootView = rootView;
    this.socialContent = socialContent;
    this.socialIcon = socialIcon;
    this.socialTitle = socialTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BhViewUserSocialBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflated views become children of parent, which is why bind receives parent rather than
    // the inflater's return value.
    inflater.inflate(R.layout.bh_view_user_social, parent);
    return bind(parent);
  }

  @NonNull
  public static BhViewUserSocialBinding bind(@NonNull View rootView) {
    int id;
    // A null result breaks out of this block with id naming the missing view, so the constructor
    // is skipped.
    missingId: {
      id = R.id.social_content;
      LinearLayout socialContent = ViewBindings.findChildViewById(rootView, id);
      if (socialContent == null) {
        break missingId;
      }

      id = R.id.social_icon;
      AppCompatImageView socialIcon = ViewBindings.findChildViewById(rootView, id);
      if (socialIcon == null) {
        break missingId;
      }

      id = R.id.social_title;
      AppCompatTextView socialTitle = ViewBindings.findChildViewById(rootView, id);
      if (socialTitle == null) {
        break missingId;
      }

      return new BhViewUserSocialBinding(rootView, socialContent, socialIcon, socialTitle);
    }
    // For example, if social_content and social_icon are found but social_title is not, the
    // message names social_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
