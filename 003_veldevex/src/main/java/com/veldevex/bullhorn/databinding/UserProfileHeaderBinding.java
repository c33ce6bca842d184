/*
 * Binds the user_profile_header layout: a LinearLayout root holding a search panel, title, icon,
 * bio, follow and share controls, a rating bar with a review count, and email, phone and website
 * rows with their text views. Both inflate overloads end in bind, which looks up eighteen ids
 * below the root in a fixed order and turns the search_panel view into its own SearchPanelBinding.
 * The first absent id stops the chain and is reported by its resource name, so a returned binding
 * holds non-null references to every field. The root must stay a LinearLayout, because bind casts
 * it.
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
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.RatingBar;
import com.google.android.material.imageview.ShapeableImageView;

public final class UserProfileHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a nested binding rather than a View, so callers reach the panel's children through it.
   * Its root is the view found under search_panel.
   */
  @NonNull
  public final SearchPanelBinding searchPanel;

  @NonNull
  public final AppCompatTextView userBio;

  @NonNull
  public final AppCompatImageView userBioArrow;

  /**
   * userEmail is a LinearLayout that is separate from the AppCompatTextView in userEmailText, and
   * each is looked up by its own id. The phone and website pairs follow the same pattern.
   */
  @NonNull
  public final LinearLayout userEmail;

  @NonNull
  public final AppCompatTextView userEmailText;

  @NonNull
  public final AppCompatImageView userFollowArrow;

  @NonNull
  public final LinearLayout userFollowBtn;

  @NonNull
  public final AppCompatTextView userFollowTxt;

  @NonNull
  public final ShapeableImageView userIcon;

  @NonNull
  public final LinearLayout userPhoneNumber;

  @NonNull
  public final AppCompatTextView userPhoneNumberText;

  @NonNull
  public final LinearLayout userRating;

  /**
   * This type is the app's own RatingBar from ui.view, not android.widget.RatingBar, and both the
   * lookup and the field use that class.
   */
  @NonNull
  public final RatingBar userRatingBar;

  @NonNull
  public final AppCompatTextView userRatingReviews;

  @NonNull
  public final FrameLayout userShareBtn;

  @NonNull
  public final AppCompatTextView userTitle;

  @NonNull
  public final LinearLayout userWebsite;

  @NonNull
  public final AppCompatTextView userWebsiteText;

  /**
   * Private, so only bind creates instances, after it has null-checked all eighteen views.
   */
  private UserProfileHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull SearchPanelBinding searchPanel, @NonNull AppCompatTextView userBio,
      @NonNull AppCompatImageView userBioArrow, @NonNull LinearLayout userEmail,
      @NonNull AppCompatTextView userEmailText, @NonNull AppCompatImageView userFollowArrow,
      @NonNull LinearLayout userFollowBtn, @NonNull AppCompatTextView userFollowTxt,
      @NonNull ShapeableImageView userIcon, @NonNull LinearLayout userPhoneNumber,
      @NonNull AppCompatTextView userPhoneNumberText, @NonNull LinearLayout userRating,
      @NonNull RatingBar userRatingBar, @NonNull AppCompatTextView userRatingReviews,
      @NonNull FrameLayout userShareBtn, @NonNull AppCompatTextView userTitle,
      @NonNull LinearLayout userWebsite, @NonNull AppCompatTextView userWebsiteText) {
    this.rootView = rootView;
    this.searchPanel = searchPanel;
    this.userBio = userBio;
    this.userBioArrow = userBioArrow;
    this.userEmail = userEmail;
    this.userEmailText = userEmailText;
    this.userFollowArrow = userFollowArrow;
    this.userFollowBtn = userFollowBtn;
    this.userFollowTxt = userFollowTxt;
    this.userIcon = userIcon;
    this.userPhoneNumber = userPhoneNumber;
    this.userPhoneNumberText = userPhoneNumberText;
    this.userRating = userRating;
    this.userRatingBar = userRatingBar;
    this.userRatingReviews = userRatingReviews;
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
    // Attach is passed as false and the view is added by hand below. Passing parent still lets
    // inflation build layout params for it. A true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.user_profile_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileHeaderBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.search_panel;
      // Looked up as a plain View, because only the nested binding needs the concrete type.
      View searchPanel = ViewBindings.findChildViewById(rootView, id);
      if (searchPanel == null) {
        break missingId;
      }
      // The panel is bound before the remaining header lookups, so any exception from
      // SearchPanelBinding.bind propagates from here before later ids are checked.
      SearchPanelBinding binding_searchPanel = SearchPanelBinding.bind(searchPanel);

      id = R.id.user_bio;
      AppCompatTextView userBio = ViewBindings.findChildViewById(rootView, id);
      if (userBio == null) {
        break missingId;
      }

      id = R.id.user_bio_arrow;
      AppCompatImageView userBioArrow = ViewBindings.findChildViewById(rootView, id);
      if (userBioArrow == null) {
        break missingId;
      }

      id = R.id.user_email;
      LinearLayout userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.user_email_text;
      AppCompatTextView userEmailText = ViewBindings.findChildViewById(rootView, id);
      if (userEmailText == null) {
        break missingId;
      }

      id = R.id.user_follow_arrow;
      AppCompatImageView userFollowArrow = ViewBindings.findChildViewById(rootView, id);
      if (userFollowArrow == null) {
        break missingId;
      }

      id = R.id.user_follow_btn;
      LinearLayout userFollowBtn = ViewBindings.findChildViewById(rootView, id);
      if (userFollowBtn == null) {
        break missingId;
      }

      id = R.id.user_follow_txt;
      AppCompatTextView userFollowTxt = ViewBindings.findChildViewById(rootView, id);
      if (userFollowTxt == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ShapeableImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_phone_number;
      LinearLayout userPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (userPhoneNumber == null) {
        break missingId;
      }

      id = R.id.user_phone_number_text;
      AppCompatTextView userPhoneNumberText = ViewBindings.findChildViewById(rootView, id);
      if (userPhoneNumberText == null) {
        break missingId;
      }

      id = R.id.user_rating;
      LinearLayout userRating = ViewBindings.findChildViewById(rootView, id);
      if (userRating == null) {
        break missingId;
      }

      id = R.id.user_rating_bar;
      // findChildViewById is generic, so the cast to RatingBar happens at this assignment. A view
      // of another class under this id fails with ClassCastException instead of null, and the same
      // holds for every typed lookup here.
      RatingBar userRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (userRatingBar == null) {
        break missingId;
      }

      id = R.id.user_rating_reviews;
      AppCompatTextView userRatingReviews = ViewBindings.findChildViewById(rootView, id);
      if (userRatingReviews == null) {
        break missingId;
      }

      id = R.id.user_share_btn;
      FrameLayout userShareBtn = ViewBindings.findChildViewById(rootView, id);
      if (userShareBtn == null) {
        break missingId;
      }

      id = R.id.user_title;
      AppCompatTextView userTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTitle == null) {
        break missingId;
      }

      id = R.id.user_website;
      LinearLayout userWebsite = ViewBindings.findChildViewById(rootView, id);
      if (userWebsite == null) {
        break missingId;
      }

      id = R.id.user_website_text;
      AppCompatTextView userWebsiteText = ViewBindings.findChildViewById(rootView, id);
      if (userWebsiteText == null) {
        break missingId;
      }

      // Every reference passed here was checked for null above. The root cast requires a
      // LinearLayout.
      return new UserProfileHeaderBinding((LinearLayout) rootView, binding_searchPanel, userBio,
          userBioArrow, userEmail, userEmailText, userFollowArrow, userFollowBtn, userFollowTxt,
          userIcon, userPhoneNumber, userPhoneNumberText, userRating, userRatingBar,
          userRatingReviews, userShareBtn, userTitle, userWebsite, userWebsiteText);
    }
    // Only the first gap is reported. For example, if user_email and user_title are both missing,
    // the message names user_email, because it comes earlier and the lookups stop there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
