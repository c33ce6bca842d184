/*
 * Inflates or binds the fragment_int_player layout, whose root is a MotionLayout, and exposes the
 * player's views as public fields. Both inflate overloads end in bind, which walks the ids in a
 * fixed order and throws on the first required view that is absent. Two fields skip that check.
 * playerDetailsTopBar is stored without a null test, and playerRoot is the root view itself rather
 * than a looked-up child.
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
import com.veldevex.bullhorn.ui.fragment.player.interactive.display.PlayerDisplayBottomView;
import com.veldevex.bullhorn.ui.fragment.player.interactive.display.PlayerDisplayOverlayView;
import com.veldevex.bullhorn.ui.fragment.player.interactive.tile.BulletinTilesContainer;
import com.veldevex.bullhorn.ui.fragment.player.view.PlayerVideoLayout;
import com.google.android.material.tabs.TabLayout;

public final class FragmentIntPlayerBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final LinearLayout playerDetails;

  /**
   * The only field that may be null: bind stores whatever the lookup returns for it without a
   * check, so code using it must test for null first.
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
  public final AppCompatImageView playerDisplayLogo;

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
   * Refers to the same MotionLayout object as rootView, assigned by bind from a cast of the root
   * rather than from a child lookup.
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
   * The constructor is private, so bind is the only way a binding is created, and the null checks
   * there are what back the NonNull annotations on these fields.
   */
  private FragmentIntPlayerBinding(@NonNull MotionLayout rootView,
      @NonNull LinearLayout playerDetails, @Nullable View playerDetailsTopBar,
      @NonNull View playerDisplayBg, @NonNull PlayerDisplayBottomView playerDisplayBottom,
      @NonNull FrameLayout playerDisplayBtns, @NonNull FrameLayout playerDisplayExpandBtn,
      @NonNull AppCompatImageView playerDisplayExpandBtnIcon,
      @NonNull AppCompatImageView playerDisplayLogo, @NonNull View playerDisplaySwipeBtn,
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

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so layout params come from parent while adding
    // stays under attachToParent's control below.
    View root = inflater.inflate(R.layout.fragment_int_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose hierarchy matches this layout, not only one freshly inflated by the
   * methods above, e.g. a root already inflated elsewhere.
   */
  @NonNull
  public static FragmentIntPlayerBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.player_details;
      // findChildViewById is generic and casts to the declared type, so a view of another class
      // under this id throws ClassCastException at this assignment instead of returning null.
      LinearLayout playerDetails = ViewBindings.findChildViewById(rootView, id);
      if (playerDetails == null) {
        break missingId;
      }

      // Unlike the other lookups this one has no null check, so a missing top bar leaves the field
      // null instead of aborting. id still advances, so a later failure reports its own name, not
      // this one.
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
      AppCompatImageView playerDisplayLogo = ViewBindings.findChildViewById(rootView, id);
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

      // findChildViewById searches below the given view, so it cannot return the root itself.
      // playerRoot is therefore rootView cast to MotionLayout, and a root of another type throws
      // ClassCastException here.
      MotionLayout playerRoot = (MotionLayout) rootView;

      // Lookups resume after the root cast. If both player_tabs and player_tile_shadow were
      // absent, the break happens here with id still set to player_tabs, so that is the name the
      // message carries.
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

      // rootView and playerRoot receive the same object, so getRoot and playerRoot return
      // identical references.
      return new FragmentIntPlayerBinding((MotionLayout) rootView, playerDetails, playerDetailsTopBar,
          playerDisplayBg, playerDisplayBottom, playerDisplayBtns, playerDisplayExpandBtn,
          playerDisplayExpandBtnIcon, playerDisplayLogo, playerDisplaySwipeBtn, playerDisplayTouch,
          playerDisplayVideo, playerOverlay, playerPager, playerRoot, playerTabs, playerTileContainer,
          playerTileShadow);
    }
    // Turns the last assigned id into a name such as com.veldevex.bullhorn:id/player_overlay, so
    // the message points at the view that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
