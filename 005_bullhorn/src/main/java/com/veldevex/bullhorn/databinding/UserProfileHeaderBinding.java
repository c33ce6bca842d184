/*
 * Binds the user_profile_header layout: a LinearLayout root holding a title, bio and bio arrow,
 * rating, reviews, email, phone and website containers with their text views, a share button, an
 * icon and a nested search panel. inflate creates the tree from R.layout.user_profile_header and
 * passes it to bind. bind resolves fourteen children in a fixed order and builds a holder of final
 * fields. The nested panel is bound through SearchPanelBinding.bind before any other child of this
 * header is looked up. Any missing view stops the whole bind with an exception.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.RatingBar;
import com.google.android.material.imageview.ShapeableImageView;

public final class UserProfileHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a binding for the included search panel rather than a raw view, so the panel's children
   * are reached as its own fields.
   */
  @NonNull
  public final SearchPanelBinding searchPanel;

  @NonNull
  public final AppCompatTextView userBio;

  @NonNull
  public final AppCompatImageView userBioArrow;

  /**
   * userEmail, userPhoneNumber and userWebsite are LinearLayout containers. The matching ...Text
   * fields are separate text views found by their own IDs.
   */
  @NonNull
  public final LinearLayout userEmail;

  @NonNull
  public final AppCompatTextView userEmailText;

  @NonNull
  public final ShapeableImageView userIcon;

  @NonNull
  public final LinearLayout userPhoneNumber;

  @NonNull
  public final AppCompatTextView userPhoneNumberText;

  /**
   * RatingBar here is the app's own class from the ui.view package, not android.widget.RatingBar.
   * The cast in bind fails if the layout uses the framework class.
   */
  @NonNull
  public final RatingBar userRating;

  @NonNull
  public final AppCompatTextView userReviews;

  @NonNull
  public final FrameLayout userShareBtn;

  @NonNull
  public final AppCompatTextView userTitle;

  @NonNull
  public final LinearLayout userWebsite;

  @NonNull
  public final AppCompatTextView userWebsiteText;

  private UserProfileHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull SearchPanelBinding searchPanel, @NonNull AppCompatTextView userBio,
      @NonNull AppCompatImageView userBioArrow, @NonNull LinearLayout userEmail,
      @NonNull AppCompatTextView userEmailText, @NonNull ShapeableImageView userIcon,
      @NonNull LinearLayout userPhoneNumber, @NonNull AppCompatTextView userPhoneNumberText,
      @NonNull RatingBar userRating, @NonNull AppCompatTextView userReviews,
      @NonNull FrameLayout userShareBtn, @NonNull AppCompatTextView userTitle,
      @NonNull LinearLayout userWebsite, @NonNull AppCompatTextView userWebsiteText) {
    this.rootView = rootView;
    this.searchPanel = searchPanel;
    this.userBio = userBio;
    this.userBioArrow = userBioArrow;
    this.userEmail = userEmail;
    this.userEmailText = userEmailText;
    this.userIcon = userIcon;
    this.userPhoneNumber = userPhoneNumber;
    this.userPhoneNumberText = userPhoneNumberText;
    this.userRating = userRating;
    this.userReviews = userReviews;
    this.userShareBtn = userShareBtn;
    this.userTitle = userTitle;
    this.userWebsite = userWebsite;
    this.userWebsiteText = userWebsiteText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_profile_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.search_panel;
      // The panel is fetched as a plain View with no cast, because only its subtree matters; it is
      // handed to SearchPanelBinding.bind below.
      View searchPanel = rootView.findViewById(id);
      if (searchPanel == null) {
        break missingId;
      }
      // Any exception thrown by SearchPanelBinding.bind passes straight out of this method. It
      // does not go through the missingId path, so the message built here is not used for it.
      SearchPanelBinding binding_searchPanel = SearchPanelBinding.bind(searchPanel);

      id = R.id.user_bio;
      AppCompatTextView userBio = (AppCompatTextView) rootView.findViewById(id);
      if (userBio == null) {
        break missingId;
      }

      id = R.id.user_bio_arrow;
      AppCompatImageView userBioArrow = (AppCompatImageView) rootView.findViewById(id);
      if (userBioArrow == null) {
        break missingId;
      }

      id = R.id.user_email;
      LinearLayout userEmail = (LinearLayout) rootView.findViewById(id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.user_email_text;
      AppCompatTextView userEmailText = (AppCompatTextView) rootView.findViewById(id);
      if (userEmailText == null) {
        break missingId;
      }

      // R.id.user_icon is also looked up by UserLogoBinding. Lookups here search only under this
      // header's root, so the same ID in another tree does not interfere.
      id = R.id.user_icon;
      ShapeableImageView userIcon = (ShapeableImageView) rootView.findViewById(id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_phone_number;
      LinearLayout userPhoneNumber = (LinearLayout) rootView.findViewById(id);
      if (userPhoneNumber == null) {
        break missingId;
      }

      id = R.id.user_phone_number_text;
      AppCompatTextView userPhoneNumberText = (AppCompatTextView) rootView.findViewById(id);
      if (userPhoneNumberText == null) {
        break missingId;
      }

      id = R.id.user_rating;
      RatingBar userRating = (RatingBar) rootView.findViewById(id);
      if (userRating == null) {
        break missingId;
      }

      id = R.id.user_reviews;
      AppCompatTextView userReviews = (AppCompatTextView) rootView.findViewById(id);
      if (userReviews == null) {
        break missingId;
      }

      id = R.id.user_share_btn;
      FrameLayout userShareBtn = (FrameLayout) rootView.findViewById(id);
      if (userShareBtn == null) {
        break missingId;
      }

      id = R.id.user_title;
      AppCompatTextView userTitle = (AppCompatTextView) rootView.findViewById(id);
      if (userTitle == null) {
        break missingId;
      }

      id = R.id.user_website;
      LinearLayout userWebsite = (LinearLayout) rootView.findViewById(id);
      if (userWebsite == null) {
        break missingId;
      }

      id = R.id.user_website_text;
      AppCompatTextView userWebsiteText = (AppCompatTextView) rootView.findViewById(id);
      if (userWebsiteText == null) {
        break missingId;
      }

      // The arguments follow the constructor's order exactly. Many share a type, such as the
      // AppCompatTextView fields, so swapping two would still compile but bind the wrong views to
      // the fields.
      return new UserProfileHeaderBinding((LinearLayout) rootView, binding_searchPanel, userBio,
          userBioArrow, userEmail, userEmailText, userIcon, userPhoneNumber, userPhoneNumberText,
          userRating, userReviews, userShareBtn, userTitle, userWebsite, userWebsiteText);
    }
    // For example, a layout lacking the website text view leaves id at R.id.user_website_text, and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
