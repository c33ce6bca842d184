/*
 * View binding for bh_view_user_social_layout, holding its seven UserSocialButton children.
 * inflate adds the layout's contents into the given parent and binds against that parent, so
 * getRoot returns the parent rather than a new view. bind looks up each child by id in a fixed
 * order and throws on the first one it can't find.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.user.UserSocialButton;

public final class BhViewUserSocialLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final UserSocialButton socialFacebook;

  @NonNull
  public final UserSocialButton socialInstagram;

  @NonNull
  public final UserSocialButton socialLinkedin;

  @NonNull
  public final UserSocialButton socialTwitch;

  @NonNull
  public final UserSocialButton socialTwitter;

  @NonNull
  public final UserSocialButton socialWebsite;

  @NonNull
  public final UserSocialButton socialYoutube;

  /**
   * Private, so only bind creates instances, and it does so only after every child has been found;
   * no field is ever null.
   */
  private BhViewUserSocialLayoutBinding(@NonNull View rootView,
      @NonNull UserSocialButton socialFacebook, @NonNull UserSocialButton socialInstagram,
      @NonNull UserSocialButton socialLinkedin, @NonNull UserSocialButton socialTwitch,
      @NonNull UserSocialButton socialTwitter, @NonNull UserSocialButton socialWebsite,
      @NonNull UserSocialButton socialYoutube) {
    this.rootView = rootView;
    this.socialFacebook = socialFacebook;
    this.socialInstagram = socialInstagram;
    this.socialLinkedin = socialLinkedin;
    this.socialTwitch = socialTwitch;
    this.socialTwitter = socialTwitter;
    this.socialWebsite = socialWebsite;
    this.socialYoutube = socialYoutube;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BhViewUserSocialLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at runtime, so a null parent is rejected explicitly.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // inflate with a non-null root and no attach flag attaches the inflated views to parent.
    inflater.inflate(R.layout.bh_view_user_social_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static BhViewUserSocialLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      // For example, if social_twitch is absent, the first three lookups succeed, id holds
      // R.id.social_twitch when the break happens, and the message names that resource.
      id = R.id.social_facebook;
      UserSocialButton socialFacebook = ViewBindings.findChildViewById(rootView, id);
      if (socialFacebook == null) {
        break missingId;
      }

      id = R.id.social_instagram;
      UserSocialButton socialInstagram = ViewBindings.findChildViewById(rootView, id);
      if (socialInstagram == null) {
        break missingId;
      }

      id = R.id.social_linkedin;
      UserSocialButton socialLinkedin = ViewBindings.findChildViewById(rootView, id);
      if (socialLinkedin == null) {
        break missingId;
      }

      id = R.id.social_twitch;
      UserSocialButton socialTwitch = ViewBindings.findChildViewById(rootView, id);
      if (socialTwitch == null) {
        break missingId;
      }

      id = R.id.social_twitter;
      UserSocialButton socialTwitter = ViewBindings.findChildViewById(rootView, id);
      if (socialTwitter == null) {
        break missingId;
      }

      id = R.id.social_website;
      UserSocialButton socialWebsite = ViewBindings.findChildViewById(rootView, id);
      if (socialWebsite == null) {
        break missingId;
      }

      id = R.id.social_youtube;
      UserSocialButton socialYoutube = ViewBindings.findChildViewById(rootView, id);
      if (socialYoutube == null) {
        break missingId;
      }

      return new BhViewUserSocialLayoutBinding(rootView, socialFacebook, socialInstagram,
          socialLinkedin, socialTwitch, socialTwitter, socialWebsite, socialYoutube);
    }
    // getResourceName gives the full name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
