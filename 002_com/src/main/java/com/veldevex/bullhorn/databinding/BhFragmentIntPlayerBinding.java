/*
 * Binds the views of the bh_fragment_int_player layout to typed fields so callers can reach them
 * without their own lookups. The inflate overloads inflate the layout and pass the root to bind,
 * which looks up each child by ID in turn. bind stops at the first required view it cannot find
 * and throws with that view's resource name. The root must be a MotionLayout, and it is exposed
 * both through getRoot and as playerRoot.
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
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.display.PlayerDisplayBottomView;
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.display.PlayerDisplayOverlayView;
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.BulletinTilesContainer;
import com.veldevex.bullhorn.ui.player.fragment.player.view.PlayerVideoLayout;
import com.veldevex.bullhorn.ui.view.PictureLogoView;
import com.google.android.material.tabs.TabLayout;

/**
 * Instances exist only through inflate or bind, so the non-null fields hold found views unless the
 * layout's root is not a MotionLayout, in which case bind fails before construction.
 */
public final class BhFragmentIntPlayerBinding implements ViewBinding {
  /**
   * Same object as playerRoot, since bind casts the one root view for both arguments.
   */
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final LinearLayout playerDetails;

  /**
   * bind does not check this lookup, so the field can be null and callers must test it before use.
   */
  @Nullable
  public final View playerDetailsTopBar;

  @NonNull
  public final View playerDisplayBg;

  @NonNull
  public final PlayerDisplayBottomView playerDisplayBottom;

  @NonNull
  public final FrameLayout playerDisplayBtns;

  @NonNull
  public final FrameLayout playerDisplayExpandBtn;

  @NonNull
  public final AppCompatImageView playerDisplayExpandBtnIcon;

  @NonNull
  public final PictureLogoView playerDisplayLogo;

  @NonNull
  public final View playerDisplaySwipeBtn;

  @NonNull
  public final FrameLayout playerDisplayTouch;

  @NonNull
  public final PlayerVideoLayout playerDisplayVideo;

  @NonNull
  public final PlayerDisplayOverlayView playerOverlay;

  @NonNull
  public final ViewPager2 playerPager;

  /**
   * Taken from the root itself by a cast rather than found as a child by ID.
   */
  @NonNull
  public final MotionLayout playerRoot;

  @NonNull
  public final TabLayout playerTabs;

  @NonNull
  public final BulletinTilesContainer playerTileContainer;

  @NonNull
  public final FrameLayout playerTileShadow;

  /**
   * Only stores the views that bind has already resolved and checked.
   */
  private BhFragmentIntPlayerBinding(@NonNull MotionLayout rootView,
      @NonNull LinearLayout playerDetails, @Nullable View playerDetailsTopBar,
      @NonNull View playerDisplayBg, @NonNull PlayerDisplayBottomView playerDisplayBottom,
      @NonNull FrameLayout playerDisplayBtns, @NonNull FrameLayout playerDisplayExpandBtn,
      @NonNull AppCompatImageView playerDisplayExpandBtnIcon,
      @NonNull PictureLogoView playerDisplayLogo, @NonNull View playerDisplaySwipeBtn,
      @NonNull FrameLayout playerDisplayTouch, @NonNull PlayerVideoLayout playerDisplayVideo,
      @NonNull PlayerDisplayOverlayView playerOverlay, @NonNull ViewPager2 playerPager,
      @NonNull MotionLayout playerRoot, @NonNull TabLayout playerTabs,
      @NonNull BulletinTilesContainer playerTileContainer, @NonNull FrameLayout playerTileShadow) {
    this.rootView = rootView;
    this.playerDetails = playerDetails;
    this.playerDetailsTopBar = playerDetailsTopBar;
    this.playerDisplayBg = playerDisplayBg;
    this.playerDisplayBottom = playerDisplayBottom;
    this.playerDisplayBtns = playerDisplayBtns;
    this.playerDisplayExpandBtn = playerDisplayExpandBtn;
    this.playerDisplayExpandBtnIcon = playerDisplayExpandBtnIcon;
    this.playerDisplayLogo = playerDisplayLogo;
    this.playerDisplaySwipeBtn = playerDisplaySwipeBtn;
    this.playerDisplayTouch = playerDisplayTouch;
    this.playerDisplayVideo = playerDisplayVideo;
    this.playerOverlay = playerOverlay;
    this.playerPager = playerPager;
    this.playerRoot = playerRoot;
    this.playerTabs = playerTabs;
    this.playerTileContainer = playerTileContainer;
    this.playerTileShadow = playerTileShadow;
  }

  /**
   * Returns the inflated root, which the fragment would hand back as its content view.
   */
  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the layout is inflated without parent layout params and left unattached.
   */
  @NonNull
  public static BhFragmentIntPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true with a null parent reaches parent.addView and throws a
   * NullPointerException.
   */
  @NonNull
  public static BhFragmentIntPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params, while
    // the attach step below stays under this method's control.
    View root = inflater.inflate(R.layout.bh_fragment_int_player, parent, false);
    if (attachToParent) {
      // addView here happens before bind, so a missing view throws after the root has already
      // joined the parent.
      parent.addView(root);
    }
    // Any missing required view surfaces here as the NullPointerException from bind.
    return bind(root);
  }

  /**
   * Lookups run in field order, and each sets id before searching, so the exception names the
   * first required view that is absent even if later ones are missing too.
   */
  @NonNull
  public static BhFragmentIntPlayerBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and reports its ID below.
    int id;
    // Each successful path ends in the return inside the block, so reaching the code after it
    // means a break occurred with id set to the failing lookup.
    missingId: {
      id = R.id.player_details;
      LinearLayout playerDetails = ViewBindings.findChildViewById(rootView, id);
      if (playerDetails == null) {
        break missingId;
      }

      // id is reassigned here without a matching break, so a later failure never reports this ID.
      id = R.id.player_details_top_bar;
      View playerDetailsTopBar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.player_display_bg;
      View playerDisplayBg = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplayBg == null) {
        break missingId;
      }

      id = R.id.player_display_bottom;
      PlayerDisplayBottomView playerDisplayBottom = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplayBottom == null) {
        break missingId;
      }

      id = R.id.player_display_btns;
      FrameLayout playerDisplayBtns = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplayBtns == null) {
        break missingId;
      }

      id = R.id.player_display_expand_btn;
      FrameLayout playerDisplayExpandBtn = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplayExpandBtn == null) {
        break missingId;
      }

      id = R.id.player_display_expand_btn_icon;
      AppCompatImageView playerDisplayExpandBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplayExpandBtnIcon == null) {
        break missingId;
      }

      id = R.id.player_display_logo;
      PictureLogoView playerDisplayLogo = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplayLogo == null) {
        break missingId;
      }

      id = R.id.player_display_swipe_btn;
      View playerDisplaySwipeBtn = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplaySwipeBtn == null) {
        break missingId;
      }

      id = R.id.player_display_touch;
      FrameLayout playerDisplayTouch = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplayTouch == null) {
        break missingId;
      }

      id = R.id.player_display_video;
      PlayerVideoLayout playerDisplayVideo = ViewBindings.findChildViewById(rootView, id);
      if (playerDisplayVideo == null) {
        break missingId;
      }

      id = R.id.player_overlay;
      PlayerDisplayOverlayView playerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playerOverlay == null) {
        break missingId;
      }

      id = R.id.player_pager;
      ViewPager2 playerPager = ViewBindings.findChildViewById(rootView, id);
      if (playerPager == null) {
        break missingId;
      }

      // Throws ClassCastException rather than the missing-view error if the layout root is some
      // other type.
      MotionLayout playerRoot = (MotionLayout) rootView;

      id = R.id.player_tabs;
      TabLayout playerTabs = ViewBindings.findChildViewById(rootView, id);
      if (playerTabs == null) {
        break missingId;
      }

      id = R.id.player_tile_container;
      BulletinTilesContainer playerTileContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerTileContainer == null) {
        break missingId;
      }

      id = R.id.player_tile_shadow;
      FrameLayout playerTileShadow = ViewBindings.findChildViewById(rootView, id);
      if (playerTileShadow == null) {
        break missingId;
      }

      // The same cast root fills both rootView and playerRoot.
      return new BhFragmentIntPlayerBinding((MotionLayout) rootView, playerDetails,
          playerDetailsTopBar, playerDisplayBg, playerDisplayBottom, playerDisplayBtns,
          playerDisplayExpandBtn, playerDisplayExpandBtnIcon, playerDisplayLogo,
          playerDisplaySwipeBtn, playerDisplayTouch, playerDisplayVideo, playerOverlay, playerPager,
          playerRoot, playerTabs, playerTileContainer, playerTileShadow);
    }
    // For example, if the pager were absent, id would still hold R.id.player_pager, and the name
    // comes back in package:id/player_pager form.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the type callers of view bindings catch for a layout that lacks a
    // required view, so the message carries the resource name rather than a raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
