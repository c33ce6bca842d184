/*
 * Binds the user profile header layout, whose root is a LinearLayout, to typed fields and to a
 * nested SearchPanelBinding for the search panel it contains. The fields cover the title, icon,
 * bio, rating, reviews, contact rows and share button. Both inflate methods hand the new root to
 * bind, which resolves the search panel first and passes it to SearchPanelBinding.bind, then
 * checks the thirteen remaining ids in turn. The object is built only when every lookup succeeds,
 * so all public fields are non-null; otherwise the first missing id is named in a
 * NullPointerException.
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
import com.google.android.material.imageview.ShapeableImageView;

public final class UserProfileHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a binding object, not a view. Its root is the view found under search_panel, and its own
   * children are resolved by SearchPanelBinding.
   */
  @NonNull
  public final SearchPanelBinding searchPanel;

  @NonNull
  public final AppCompatTextView userBio;

  @NonNull
  public final AppCompatImageView userBioArrow;

  /**
   * Each contact row is bound as a LinearLayout separately from its matching text field, such as
   * userEmailText, so the row and the text can be handled apart.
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
   * Written with its full name, so this is the app's RatingBar from com.veldevex.bullhorn.ui.view,
   * not android.widget.RatingBar.
   */
  @NonNull
  public final com.veldevex.bullhorn.ui.view.RatingBar userRating;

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

  /**
   * Private; bind is the only caller, and it passes only non-null views and a completed nested
   * binding.
   */
  private UserProfileHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull SearchPanelBinding searchPanel, @NonNull AppCompatTextView userBio,
      @NonNull AppCompatImageView userBioArrow, @NonNull LinearLayout userEmail,
      @NonNull AppCompatTextView userEmailText, @NonNull ShapeableImageView userIcon,
      @NonNull LinearLayout userPhoneNumber, @NonNull AppCompatTextView userPhoneNumberText,
      @NonNull com.veldevex.bullhorn.ui.view.RatingBar userRating,
      @NonNull AppCompatTextView userReviews, @NonNull FrameLayout userShareBtn,
      @NonNull AppCompatTextView userTitle, @NonNull LinearLayout userWebsite,
      @NonNull AppCompatTextView userWebsiteText) {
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
    // Inflates without attaching so that bind always receives the header's own LinearLayout root.
    // Attaching is done explicitly afterward and needs a non-null parent.
    View root = inflater.inflate(R.layout.user_profile_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so it can be reported by name.
    int id;
    missingId: {
      id = R.id.search_panel;
      // Looked up as a plain View because only the nested binding needs its concrete type. It is
      // checked before the header's own views, so SearchPanelBinding.bind runs even when a later
      // header id turns out to be missing.
      View searchPanel = rootView.findViewById(id);
      if (searchPanel == null) {
        break missingId;
      }
      // This method checks only that the search_panel view itself exists and does not look inside
      // it. The nested layout's views are resolved by this call.
      SearchPanelBinding binding_searchPanel = SearchPanelBinding.bind(searchPanel);

      id = R.id.user_bio;
      AppCompatTextView userBio = rootView.findViewById(id);
      if (userBio == null) {
        break missingId;
      }

      id = R.id.user_bio_arrow;
      AppCompatImageView userBioArrow = rootView.findViewById(id);
      if (userBioArrow == null) {
        break missingId;
      }

      id = R.id.user_email;
      LinearLayout userEmail = rootView.findViewById(id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.user_email_text;
      AppCompatTextView userEmailText = rootView.findViewById(id);
      if (userEmailText == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ShapeableImageView userIcon = rootView.findViewById(id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_phone_number;
      LinearLayout userPhoneNumber = rootView.findViewById(id);
      if (userPhoneNumber == null) {
        break missingId;
      }

      id = R.id.user_phone_number_text;
      AppCompatTextView userPhoneNumberText = rootView.findViewById(id);
      if (userPhoneNumberText == null) {
        break missingId;
      }

      id = R.id.user_rating;
      // findViewById casts the result to the app's RatingBar at this assignment, so a view of a
      // different type under user_rating throws a ClassCastException here.
      com.veldevex.bullhorn.ui.view.RatingBar userRating = rootView.findViewById(id);
      if (userRating == null) {
        break missingId;
      }

      id = R.id.user_reviews;
      AppCompatTextView userReviews = rootView.findViewById(id);
      if (userReviews == null) {
        break missingId;
      }

      id = R.id.user_share_btn;
      FrameLayout userShareBtn = rootView.findViewById(id);
      if (userShareBtn == null) {
        break missingId;
      }

      id = R.id.user_title;
      AppCompatTextView userTitle = rootView.findViewById(id);
      if (userTitle == null) {
        break missingId;
      }

      id = R.id.user_website;
      LinearLayout userWebsite = rootView.findViewById(id);
      if (userWebsite == null) {
        break missingId;
      }

      id = R.id.user_website_text;
      AppCompatTextView userWebsiteText = rootView.findViewById(id);
      if (userWebsiteText == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed. The root must be a LinearLayout for the
      // cast to work.
      return new UserProfileHeaderBinding((LinearLayout) rootView, binding_searchPanel, userBio,
          userBioArrow, userEmail, userEmailText, userIcon, userPhoneNumber, userPhoneNumberText,
          userRating, userReviews, userShareBtn, userTitle, userWebsite, userWebsiteText);
    }
    // id is the last value assigned, the one whose lookup returned null. For example, a layout
    // that lacks user_website but has every earlier view reports user_website.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
