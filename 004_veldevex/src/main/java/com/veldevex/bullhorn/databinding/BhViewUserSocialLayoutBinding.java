/*
 * Attaches the social-links layout, which has seven UserSocialButton views, into a parent and
 * exposes each button as a typed field. inflate adds the layout's views to the given parent and
 * then hands the parent to bind, so the parent becomes the binding's root. bind looks up each
 * button by ID in a fixed order and stops at the first one that is missing.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.UserSocialButton;

public final class BhViewUserSocialLayoutBinding implements ViewBinding {
  /**
   * getRoot returns this view; when the binding comes from inflate, this is the caller's parent,
   * not a separate inflated view.
   */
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
    // The layout is always attached into parent and binding starts from parent, so a null parent
    // leaves nothing to bind against.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, LayoutInflater adds the inflated views to parent, so the buttons are
    // then looked up from parent itself.
    inflater.inflate(R.layout.bh_view_user_social_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static BhViewUserSocialLayoutBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup, so after a break it names the view that was not
    // found.
    int id;
    // Any failed lookup breaks out of this block, which skips construction and falls through to
    // the exception below.
    missingId: {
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

      // Reached only when all seven lookups returned a view.
      return new BhViewUserSocialLayoutBinding(rootView, socialFacebook, socialInstagram,
          socialLinkedin, socialTwitch, socialTwitter, socialWebsite, socialYoutube);
    }
    // For example, if social_twitch is absent, the first three lookups succeed, id is left as
    // R.id.social_twitch, and the message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
