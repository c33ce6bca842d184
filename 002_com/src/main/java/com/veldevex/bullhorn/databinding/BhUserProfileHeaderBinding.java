/*
 * Binds the user profile header layout, whose LinearLayout root holds the user's logo, title,
 * category and bio, follow and share controls, a horizontally scrolling social area and a search
 * panel. inflate builds the tree and passes its root to bind. bind fetches each child by id in a
 * fixed order. For the search panel, bind hands the found view to BhSearchPanelBinding.bind, so
 * the field exposes a nested binding rather than a raw view. Any missing id aborts with a
 * NullPointerException naming it; otherwise the private constructor sets every field.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.view.PictureLogoView;
import com.veldevex.bullhorn.ui.view.user.UserSocialButtonsLayout;

public final class BhUserProfileHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding for the search panel area, built from the view found under search_panel
   * rather than the view itself.
   */
  @NonNull
  public final BhSearchPanelBinding searchPanel;

  @NonNull
  public final AppCompatTextView userBio;

  @NonNull
  public final AppCompatImageView userBioArrow;

  @NonNull
  public final AppCompatTextView userCategory;

  @NonNull
  public final AppCompatImageView userFollowArrow;

  @NonNull
  public final LinearLayout userFollowBtn;

  @NonNull
  public final AppCompatTextView userFollowTxt;

  @NonNull
  public final PictureLogoView userLogo;

  @NonNull
  public final FrameLayout userShareBtn;

  @NonNull
  public final AppCompatImageView userShareBtnIcon;

  @NonNull
  public final UserSocialButtonsLayout userSocialButtons;

  @NonNull
  public final HorizontalScrollView userSocialList;

  @NonNull
  public final AppCompatTextView userTitle;

  private BhUserProfileHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull BhSearchPanelBinding searchPanel, @NonNull AppCompatTextView userBio,
      @NonNull AppCompatImageView userBioArrow, @NonNull AppCompatTextView userCategory,
      @NonNull AppCompatImageView userFollowArrow, @NonNull LinearLayout userFollowBtn,
      @NonNull AppCompatTextView userFollowTxt, @NonNull PictureLogoView userLogo,
      @NonNull FrameLayout userShareBtn, @NonNull AppCompatImageView userShareBtnIcon,
      @NonNull UserSocialButtonsLayout userSocialButtons,
      @NonNull HorizontalScrollView userSocialList, @NonNull AppCompatTextView userTitle) {
    this.rootView = rootView;
    this.searchPanel = searchPanel;
    this.userBio = userBio;
    this.userBioArrow = userBioArrow;
    this.userCategory = userCategory;
    this.userFollowArrow = userFollowArrow;
    this.userFollowBtn = userFollowBtn;
    this.userFollowTxt = userFollowTxt;
    this.userLogo = userLogo;
    this.userShareBtn = userShareBtn;
    this.userShareBtnIcon = userShareBtnIcon;
    this.userSocialButtons = userSocialButtons;
    this.userSocialList = userSocialList;
    this.userTitle = userTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhUserProfileHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhUserProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so bind sees the header's own root; passing parent still lets the
    // inflater build layout params for it.
    View root = inflater.inflate(R.layout.bh_user_profile_header, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhUserProfileHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.search_panel;
      // Fetched as a plain View because the nested binding, not this class, knows the types of its
      // children.
      View searchPanel = ViewBindings.findChildViewById(rootView, id);
      if (searchPanel == null) {
        break missingId;
      }
      // The nested bind runs before the remaining ids here are checked, so any failure it raises
      // comes before a missing user_bio or later view would be reported.
      BhSearchPanelBinding binding_searchPanel = BhSearchPanelBinding.bind(searchPanel);

      // From here the lookups follow the fixed order: bio, bio arrow, category, follow arrow,
      // follow button, follow text, logo, share button, share icon, social buttons, social list,
      // title. For example, if only user_share_btn_icon is absent, every view before it is found
      // and dropped, and the error names user_share_btn_icon.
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

      id = R.id.user_category;
      AppCompatTextView userCategory = ViewBindings.findChildViewById(rootView, id);
      if (userCategory == null) {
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

      id = R.id.user_logo;
      PictureLogoView userLogo = ViewBindings.findChildViewById(rootView, id);
      if (userLogo == null) {
        break missingId;
      }

      id = R.id.user_share_btn;
      FrameLayout userShareBtn = ViewBindings.findChildViewById(rootView, id);
      if (userShareBtn == null) {
        break missingId;
      }

      id = R.id.user_share_btn_icon;
      AppCompatImageView userShareBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (userShareBtnIcon == null) {
        break missingId;
      }

      id = R.id.user_social_buttons;
      UserSocialButtonsLayout userSocialButtons = ViewBindings.findChildViewById(rootView, id);
      if (userSocialButtons == null) {
        break missingId;
      }

      id = R.id.user_social_list;
      HorizontalScrollView userSocialList = ViewBindings.findChildViewById(rootView, id);
      if (userSocialList == null) {
        break missingId;
      }

      id = R.id.user_title;
      AppCompatTextView userTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; the search panel is passed as its
      // binding, not as the view that was found.
      return new BhUserProfileHeaderBinding((LinearLayout) rootView, binding_searchPanel, userBio,
          userBioArrow, userCategory, userFollowArrow, userFollowBtn, userFollowTxt, userLogo,
          userShareBtn, userShareBtnIcon, userSocialButtons, userSocialList, userTitle);
    }
    // Only reached through a break, so id still holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
