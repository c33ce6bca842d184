/*
 * Gives typed access to the views of the fragment_int_player layout, which is rooted in a
 * MotionLayout. inflate builds the tree and passes its root to bind. bind looks up fifteen
 * required children by id in a fixed order, stops at the first one absent and names its id in a
 * NullPointerException. The details top bar is optional: it is looked up but never checked, so its
 * field may be null. The root is exposed twice, through getRoot and through playerRoot, and both
 * hold the same object.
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
   * The one nullable field: bind stores whatever findViewById returns for this id, null included,
   * so callers must check it before use.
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
   * Same object as rootView; bind assigns both from casts of the view it was given.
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
   * Parameters follow the field order, which is alphabetical by id; bind must pass them in exactly
   * this order, since several share a type (FrameLayout, AppCompatImageView, View) and a swap
   * would still compile.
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
    // attachToRoot is false so the parent only lends layout params; the view is added by hand when
    // attachToParent is true, and parent must then be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_int_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntPlayerBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in this order and only the first missing view is reported: if
      // player_display_bg and player_tabs were both absent, the message would name
      // player_display_bg and player_tabs would never be looked up.
      id = R.id.player_details;
      LinearLayout playerDetails = rootView.findViewById(id);
      if (playerDetails == null) {
        break missingId;
      }

      // No null check follows, so a missing top bar does not stop binding; the next id assignment
      // overwrites this one before any break, so it can never appear in the error message.
      id = R.id.player_details_top_bar;
      View playerDetailsTopBar = rootView.findViewById(id);

      id = R.id.player_display_bg;
      View playerDisplayBg = rootView.findViewById(id);
      if (playerDisplayBg == null) {
        break missingId;
      }

      id = R.id.player_display_bottom;
      PlayerDisplayBottomView playerDisplayBottom = rootView.findViewById(id);
      if (playerDisplayBottom == null) {
        break missingId;
      }

      id = R.id.player_display_btns;
      FrameLayout playerDisplayBtns = rootView.findViewById(id);
      if (playerDisplayBtns == null) {
        break missingId;
      }

      id = R.id.player_display_expand_btn;
      FrameLayout playerDisplayExpandBtn = rootView.findViewById(id);
      if (playerDisplayExpandBtn == null) {
        break missingId;
      }

      id = R.id.player_display_expand_btn_icon;
      AppCompatImageView playerDisplayExpandBtnIcon = rootView.findViewById(id);
      if (playerDisplayExpandBtnIcon == null) {
        break missingId;
      }

      id = R.id.player_display_logo;
      AppCompatImageView playerDisplayLogo = rootView.findViewById(id);
      if (playerDisplayLogo == null) {
        break missingId;
      }

      id = R.id.player_display_swipe_btn;
      View playerDisplaySwipeBtn = rootView.findViewById(id);
      if (playerDisplaySwipeBtn == null) {
        break missingId;
      }

      id = R.id.player_display_touch;
      FrameLayout playerDisplayTouch = rootView.findViewById(id);
      if (playerDisplayTouch == null) {
        break missingId;
      }

      id = R.id.player_display_video;
      PlayerVideoLayout playerDisplayVideo = rootView.findViewById(id);
      if (playerDisplayVideo == null) {
        break missingId;
      }

      id = R.id.player_overlay;
      PlayerDisplayOverlayView playerOverlay = rootView.findViewById(id);
      if (playerOverlay == null) {
        break missingId;
      }

      id = R.id.player_pager;
      ViewPager2 playerPager = rootView.findViewById(id);
      if (playerPager == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a root that is not a MotionLayout throws
      // ClassCastException only after the twelve required lookups above have succeeded; a view
      // missing before this point is reported first.
      MotionLayout playerRoot = (MotionLayout) rootView;

      id = R.id.player_tabs;
      TabLayout playerTabs = rootView.findViewById(id);
      if (playerTabs == null) {
        break missingId;
      }

      id = R.id.player_tile_container;
      BulletinTilesContainer playerTileContainer = rootView.findViewById(id);
      if (playerTileContainer == null) {
        break missingId;
      }

      id = R.id.player_tile_shadow;
      FrameLayout playerTileShadow = rootView.findViewById(id);
      if (playerTileShadow == null) {
        break missingId;
      }

      // The first argument and playerRoot are the same MotionLayout, so getRoot() and playerRoot
      // always return one object.
      return new FragmentIntPlayerBinding((MotionLayout) rootView, playerDetails,
          playerDetailsTopBar, playerDisplayBg, playerDisplayBottom, playerDisplayBtns,
          playerDisplayExpandBtn, playerDisplayExpandBtnIcon, playerDisplayLogo,
          playerDisplaySwipeBtn, playerDisplayTouch, playerDisplayVideo, playerOverlay, playerPager,
          playerRoot, playerTabs, playerTileContainer, playerTileShadow);
    }
    // At this point id holds the failed required lookup, never the optional top bar;
    // getResourceName gives its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
