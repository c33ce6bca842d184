/*
 * Binds the interactive player layout, whose MotionLayout root holds sixteen views that bind looks
 * up by id. Fifteen of these are required, and player_details_top_bar is optional. As with the
 * other bindings, instances come only from inflate or bind. bind walks the ids in a fixed order
 * and throws a NullPointerException naming the first required id that is missing. Unlike the
 * required fields, the optional top bar's field may hold null. playerRoot is not looked up at all:
 * it is the root itself, so getRoot() and playerRoot return the same MotionLayout.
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
import com.google.android.material.tabs.TabLayout;

public final class BhFragmentIntPlayerBinding implements ViewBinding {
    /**
     * The root of the bound tree; the same object is also stored in the public field playerRoot.
     */
    @NonNull private final MotionLayout rootView;

    @NonNull public final LinearLayout playerDetails;

    /**
     * Nullable because bind stores whatever the lookup returns without checking it, so callers
     * must test for null before using it.
     */
    @Nullable public final View playerDetailsTopBar;

    @NonNull public final View playerDisplayBg;

    @NonNull public final PlayerDisplayBottomView playerDisplayBottom;

    @NonNull public final FrameLayout playerDisplayBtns;

    @NonNull public final FrameLayout playerDisplayExpandBtn;

    @NonNull public final AppCompatImageView playerDisplayExpandBtnIcon;

    @NonNull public final AppCompatImageView playerDisplayLogo;

    @NonNull public final View playerDisplaySwipeBtn;

    @NonNull public final FrameLayout playerDisplayTouch;

    @NonNull public final PlayerVideoLayout playerDisplayVideo;

    @NonNull public final PlayerDisplayOverlayView playerOverlay;

    @NonNull public final ViewPager2 playerPager;

    /**
     * The same instance as rootView, exposed under the root's own id name; bind casts the root to
     * get it and never searches the children for it.
     */
    @NonNull public final MotionLayout playerRoot;

    @NonNull public final TabLayout playerTabs;

    @NonNull public final BulletinTilesContainer playerTileContainer;

    @NonNull public final FrameLayout playerTileShadow;

    /**
     * Private so that instances only come from bind, where every parameter except
     * playerDetailsTopBar has already been null-checked.
     */
    private BhFragmentIntPlayerBinding(@NonNull MotionLayout rootView,
            @NonNull LinearLayout playerDetails, @Nullable View playerDetailsTopBar,
            @NonNull View playerDisplayBg, @NonNull PlayerDisplayBottomView playerDisplayBottom,
            @NonNull FrameLayout playerDisplayBtns, @NonNull FrameLayout playerDisplayExpandBtn,
            @NonNull AppCompatImageView playerDisplayExpandBtnIcon,
            @NonNull AppCompatImageView playerDisplayLogo, @NonNull View playerDisplaySwipeBtn,
            @NonNull FrameLayout playerDisplayTouch, @NonNull PlayerVideoLayout playerDisplayVideo,
            @NonNull PlayerDisplayOverlayView playerOverlay, @NonNull ViewPager2 playerPager,
            @NonNull MotionLayout playerRoot, @NonNull TabLayout playerTabs,
            @NonNull BulletinTilesContainer playerTileContainer,
            @NonNull FrameLayout playerTileShadow) {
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
     * Returns the MotionLayout root, the same object as playerRoot, typed so callers need no cast.
     */
    @Override
    @NonNull
    public MotionLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BhFragmentIntPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BhFragmentIntPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that the layout's own root comes back for bind. parent,
        // when given, only shapes the root's layout params, and attachToParent true with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.bh_fragment_int_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BhFragmentIntPlayerBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step sets id before its lookup, so a break leaves id naming the missing view and
        // skips the return. For example, if player_display_bg is absent, player_details is found,
        // the top-bar lookup passes whatever its result, id becomes R.id.player_display_bg, and
        // the exception names player_display_bg. None of the ids after it are looked up.
        missingId: {
            id = R.id.player_details;
            LinearLayout playerDetails = ViewBindings.findChildViewById(rootView, id);
            if (playerDetails == null) {
                break missingId;
            }

            // This lookup is optional: with no null check, a missing top bar neither breaks out
            // nor throws. id is overwritten by the next lookup, so this id never appears in the
            // error message.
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

            // The root is taken by casting because findChildViewById searches only below the root
            // and could not return it. The cast runs before player_tabs is checked, so a root that
            // is not a MotionLayout throws ClassCastException here even if later views are also
            // missing.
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

            // rootView is cast again and passed twice, once as the private root and once as
            // playerRoot, so the two fields always refer to the same object.
            return new BhFragmentIntPlayerBinding((MotionLayout) rootView, playerDetails,
                    playerDetailsTopBar, playerDisplayBg, playerDisplayBottom, playerDisplayBtns,
                    playerDisplayExpandBtn, playerDisplayExpandBtnIcon, playerDisplayLogo,
                    playerDisplaySwipeBtn, playerDisplayTouch, playerDisplayVideo, playerOverlay,
                    playerPager, playerRoot, playerTabs, playerTileContainer, playerTileShadow);
        }
        // Converts the id left by the break into its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
