/*
 * Gives typed access to the bh_user_profile_header layout, whose LinearLayout root must contain
 * thirteen identified children: text views, image views, two clickable containers, a
 * UserSocialButtonsLayout, a HorizontalScrollView and an included search panel. inflate hands its
 * result to bind. bind resolves the ids in a fixed order, stops at the first one absent and throws
 * a NullPointerException carrying that id's resource name. Unlike the other children, the search
 * panel is stored as its own BhSearchPanelBinding, so its inner views are reached through
 * searchPanel rather than through one View reference.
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
import com.veldevex.bullhorn.ui.view.UserSocialButtonsLayout;
import com.google.android.material.imageview.ShapeableImageView;

@SuppressWarnings("all")
public final class BhUserProfileHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding, not a view. Its root is the child found under R.id.search_panel, and
   * getRoot on it reaches that view.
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
  public final ShapeableImageView userIcon;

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

  /**
   * The constructor is private, so every instance comes from bind, which passes each argument only
   * after its lookup returned non-null.
   */
  private BhUserProfileHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull BhSearchPanelBinding searchPanel, @NonNull AppCompatTextView userBio,
      @NonNull AppCompatImageView userBioArrow, @NonNull AppCompatTextView userCategory,
      @NonNull AppCompatImageView userFollowArrow, @NonNull LinearLayout userFollowBtn,
      @NonNull AppCompatTextView userFollowTxt, @NonNull ShapeableImageView userIcon,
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
    this.userIcon = userIcon;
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
    // Inflates with no parent. The root gets no layout params and is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhUserProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflater returns this layout's root. The parent, when
    // given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.bh_user_profile_header, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhUserProfileHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first and breaks out on null. Control therefore reaches the throw with
    // id naming the first missing child, and later ids are never checked.
    missingId: {
      id = R.id.search_panel;
      // Found as a plain View, because the included layout's root type belongs to
      // BhSearchPanelBinding, not to this class.
      View searchPanel = ViewBindings.findChildViewById(rootView, id);
      BhSearchPanelBinding binding_searchPanel;
      if (searchPanel != null) {
        // The found view is bound as a layout of its own, so the search panel's children are
        // resolved by BhSearchPanelBinding.bind rather than here.
        binding_searchPanel = BhSearchPanelBinding.bind(searchPanel);
      } else {
        // A missing search panel leaves id at R.id.search_panel, so the exception names the
        // include itself.
        break missingId;
      }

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

      // R.id.user_icon is also used by bh_user_logo. The lookup is made from this rootView, so it
      // resolves the icon inside this header.
      id = R.id.user_icon;
      ShapeableImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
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

      // Reached only when all thirteen lookups succeeded. The cast requires the layout root to be
      // a LinearLayout.
      return new BhUserProfileHeaderBinding((LinearLayout) rootView, binding_searchPanel, userBio,
          userBioArrow, userCategory, userFollowArrow, userFollowBtn, userFollowTxt, userIcon,
          userShareBtn, userShareBtnIcon, userSocialButtons, userSocialList, userTitle);
    }
    // Maps the failing int id back to its resource name so the exception shows which child was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
