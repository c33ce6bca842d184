/*
 * Wraps the inflated simple player layout so callers get typed references to its 29 child views
 * instead of calling findViewById themselves. Both inflate overloads end in bind. bind looks up
 * each view by resource id against the root, in a fixed order, and constructs the binding only
 * after every lookup succeeds. If any id is absent, bind throws a NullPointerException naming that
 * id, so an instance never exists with a missing view. The result is immutable: the root stays
 * private behind getRoot, and the child references are public final fields assigned once in the
 * private constructor.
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
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

/**
 * A view binding for the simple player fragment layout.
 */
@SuppressWarnings("NullableProblems")
public final class FragmentSimplePlayerBinding implements ViewBinding {
    /**
     * The same object that was handed to bind, narrowed to ConstraintLayout by the cast there. It
     * is kept private, so getRoot is the only way out, which is what the ViewBinding contract asks
     * for.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public field from here down is written exactly once, in the constructor, with the
     * result of a successful lookup in bind. It is therefore non-null for the life of the binding.
     * Callers read these fields directly, and there are no setters.
     */
    @NonNull
    public final FrameLayout playerBtnBackward;

    /**
     * Resolved from its own id, player_btn_backward_txt, separately from playerBtnBackward above.
     * Because the two come from different ids, they are different view objects even though their
     * names pair up.
     */
    @NonNull
    public final AppCompatTextView playerBtnBackwardTxt;

    @NonNull
    public final FrameLayout playerBtnClose;

    @NonNull
    public final FrameLayout playerBtnForward;

    /**
     * Like the backward pair, this text view and playerBtnForward are bound from two distinct ids,
     * player_btn_forward_txt and player_btn_forward.
     */
    @NonNull
    public final AppCompatTextView playerBtnForwardTxt;

    @NonNull
    public final AppCompatImageView playerBtnLike;

    /**
     * Typed as a plain FrameLayout and looked up by player_btn_media_route. It is a different view
     * from playerMediaRoute, the MediaRouteButton resolved from player_media_route further down.
     */
    @NonNull
    public final FrameLayout playerBtnMediaRoute;

    @NonNull
    public final AppCompatImageView playerBtnNext;

    @NonNull
    public final FrameLayout playerBtnOptions;

    /**
     * Declared as AppCompatImageView, so code that changes what it shows works through the
     * ImageView API on this reference.
     */
    @NonNull
    public final AppCompatImageView playerBtnPlay;

    @NonNull
    public final AppCompatImageView playerBtnPlaylist;

    @NonNull
    public final AppCompatImageView playerBtnPrevious;

    @NonNull
    public final AppCompatImageView playerBtnRetry;

    @NonNull
    public final AppCompatImageView playerBtnSettings;

    @NonNull
    public final AppCompatImageView playerBtnShare;

    /**
     * The only LinearLayout among the bound views. Children that code adds to it take
     * LinearLayout.LayoutParams.
     */
    @NonNull
    public final LinearLayout playerButtons;

    /**
     * playerControls, playerDisplay, playerInfo and playerSlider are nested ConstraintLayouts.
     * They are separate objects from rootView even though they share its type.
     */
    @NonNull
    public final ConstraintLayout playerControls;

    @NonNull
    public final ConstraintLayout playerDisplay;

    @NonNull
    public final AppCompatImageView playerDisplayLogo;

    /**
     * playerFailed and playerLoading are both FrameLayouts bound from their own ids. The binding
     * only exposes them; it never changes their visibility or content.
     */
    @NonNull
    public final FrameLayout playerFailed;

    @NonNull
    public final ConstraintLayout playerInfo;

    @NonNull
    public final FrameLayout playerLoading;

    /**
     * The binding only stores this MediaRouteButton reference. Any setup it needs, such as a route
     * selector, is left to the code that uses the binding.
     */
    @NonNull
    public final MediaRouteButton playerMediaRoute;

    @NonNull
    public final AppCompatTextView playerPostTitle;

    /**
     * playerProgressTxt and playerRemainedTxt are separate text views. Nothing in this class
     * writes text into either one.
     */
    @NonNull
    public final AppCompatTextView playerProgressTxt;

    @NonNull
    public final AppCompatTextView playerRemainedTxt;

    /**
     * AppCompatSeekBar extends SeekBar, so progress, max and change listeners are set through the
     * standard SeekBar API on this reference.
     */
    @NonNull
    public final AppCompatSeekBar playerSeekbar;

    @NonNull
    public final ConstraintLayout playerSlider;

    @NonNull
    public final AppCompatTextView playerUserTitle;

    /**
     * Private, so bind is the only place instances are created. Many parameters share a type: runs
     * of AppCompatImageView, FrameLayout and AppCompatTextView sit next to each other. The
     * compiler would therefore accept two swapped arguments in bind's call, so the order there
     * must stay aligned with this list.
     */
    private FragmentSimplePlayerBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout playerBtnBackward,
            @NonNull AppCompatTextView playerBtnBackwardTxt, @NonNull FrameLayout playerBtnClose,
            @NonNull FrameLayout playerBtnForward, @NonNull AppCompatTextView playerBtnForwardTxt,
            @NonNull AppCompatImageView playerBtnLike,
            @NonNull FrameLayout playerBtnMediaRoute, @NonNull AppCompatImageView playerBtnNext,
            @NonNull FrameLayout playerBtnOptions, @NonNull AppCompatImageView playerBtnPlay,
            @NonNull AppCompatImageView playerBtnPlaylist,
            @NonNull AppCompatImageView playerBtnPrevious, @NonNull AppCompatImageView playerBtnRetry,
            @NonNull AppCompatImageView playerBtnSettings, @NonNull AppCompatImageView playerBtnShare,
            @NonNull LinearLayout playerButtons, @NonNull ConstraintLayout playerControls,
            @NonNull ConstraintLayout playerDisplay, @NonNull AppCompatImageView playerDisplayLogo,
            @NonNull FrameLayout playerFailed, @NonNull ConstraintLayout playerInfo,
            @NonNull FrameLayout playerLoading, @NonNull MediaRouteButton playerMediaRoute,
            @NonNull AppCompatTextView playerPostTitle,
            @NonNull AppCompatTextView playerProgressTxt, @NonNull AppCompatTextView playerRemainedTxt,
            @NonNull AppCompatSeekBar playerSeekbar, @NonNull ConstraintLayout playerSlider,
            @NonNull AppCompatTextView playerUserTitle) {
        // Plain reference stores with no null checks and no copying. That the fields are non-null
        // rests entirely on bind having checked every argument first.
        this.rootView = rootView;
        this.playerBtnBackward = playerBtnBackward;
        this.playerBtnBackwardTxt = playerBtnBackwardTxt;
        this.playerBtnClose = playerBtnClose;
        this.playerBtnForward = playerBtnForward;
        this.playerBtnForwardTxt = playerBtnForwardTxt;
        this.playerBtnLike = playerBtnLike;
        this.playerBtnMediaRoute = playerBtnMediaRoute;
        this.playerBtnNext = playerBtnNext;
        this.playerBtnOptions = playerBtnOptions;
        this.playerBtnPlay = playerBtnPlay;
        this.playerBtnPlaylist = playerBtnPlaylist;
        this.playerBtnPrevious = playerBtnPrevious;
        this.playerBtnRetry = playerBtnRetry;
        this.playerBtnSettings = playerBtnSettings;
        this.playerBtnShare = playerBtnShare;
        this.playerButtons = playerButtons;
        this.playerControls = playerControls;
        this.playerDisplay = playerDisplay;
        this.playerDisplayLogo = playerDisplayLogo;
        this.playerFailed = playerFailed;
        this.playerInfo = playerInfo;
        this.playerLoading = playerLoading;
        this.playerMediaRoute = playerMediaRoute;
        this.playerPostTitle = playerPostTitle;
        this.playerProgressTxt = playerProgressTxt;
        this.playerRemainedTxt = playerRemainedTxt;
        this.playerSeekbar = playerSeekbar;
        this.playerSlider = playerSlider;
        this.playerUserTitle = playerUserTitle;
    }

    /**
     * Returns the same root instance on every call. The return type narrows ViewBinding's View to
     * ConstraintLayout, so callers can use constraint-specific methods without a cast.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with no parent and no attachment. With a null parent, LayoutInflater does not turn
     * the root's layout attributes into LayoutParams, so whoever later adds the root to a
     * container supplies them.
     */
    @NonNull
    public static FragmentSimplePlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Separates inflation from attachment so the new view tree is added to the parent before its
     * children are bound.
     */
    @NonNull
    public static FragmentSimplePlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false for the inflater's attach flag. The parent argument is used only to
        // build LayoutParams for the root from its layout attributes. This also guarantees the
        // returned View is the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.fragment_simple_player, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Attaching before binding does not affect the lookups, since bind searches only within
        // root. A missing view still throws after the root has been added to parent.
        return bind(root);
    }

    /**
     * Works on any view tree whose root carries this layout's ids, not only one produced by
     * inflate. Lookups run in the fixed order below. Each result is null-checked before the next
     * lookup, so the first missing id stops the chain.
     */
    @NonNull
    public static FragmentSimplePlayerBinding bind(@NonNull View rootView) {
        // Declared outside the nested checks so the throw at the end can read whichever id was
        // tried last. For example, if player_btn_close is missing, id still holds that value when
        // control falls out of the nesting, and the message names player_btn_close.
        int id;
        id = R.id.player_btn_backward;
        // findViewById searches rootView and its descendants and returns null when nothing
        // matches. Its generic return is cast implicitly to the declared type here. A view that
        // has this id but a different class fails with ClassCastException at this line rather than
        // reaching the missing-view path.
        FrameLayout playerBtnBackward = rootView.findViewById(id);
        if (playerBtnBackward != null) {
            id = R.id.player_btn_backward_txt;
            AppCompatTextView playerBtnBackwardTxt = rootView.findViewById(id);
            if (playerBtnBackwardTxt != null) {
                id = R.id.player_btn_close;
                FrameLayout playerBtnClose = rootView.findViewById(id);
                if (playerBtnClose != null) {
                    id = R.id.player_btn_forward;
                    FrameLayout playerBtnForward = rootView.findViewById(id);
                    if (playerBtnForward != null) {
                        id = R.id.player_btn_forward_txt;
                        AppCompatTextView playerBtnForwardTxt = rootView.findViewById(id);
                        if (playerBtnForwardTxt != null) {
                            id = R.id.player_btn_like;
                            AppCompatImageView playerBtnLike = rootView.findViewById(id);
                            if (playerBtnLike != null) {
                                id = R.id.player_btn_media_route;
                                FrameLayout playerBtnMediaRoute = rootView.findViewById(id);
                                if (playerBtnMediaRoute != null) {
                                    id = R.id.player_btn_next;
                                    AppCompatImageView playerBtnNext = rootView.findViewById(id);
                                    if (playerBtnNext != null) {
                                        id = R.id.player_btn_options;
                                        FrameLayout playerBtnOptions = rootView.findViewById(id);
                                        if (playerBtnOptions != null) {
                                            id = R.id.player_btn_play;
                                            AppCompatImageView playerBtnPlay = rootView.findViewById(id);
                                            if (playerBtnPlay != null) {
                                                id = R.id.player_btn_playlist;
                                                AppCompatImageView playerBtnPlaylist = rootView.findViewById(id);
                                                if (playerBtnPlaylist != null) {
                                                    id = R.id.player_btn_previous;
                                                    AppCompatImageView playerBtnPrevious = rootView.findViewById(id);
                                                    if (playerBtnPrevious != null) {
                                                        id = R.id.player_btn_retry;
                                                        AppCompatImageView playerBtnRetry = rootView.findViewById(id);
                                                        if (playerBtnRetry != null) {
                                                            id = R.id.player_btn_settings;
                                                            AppCompatImageView playerBtnSettings = rootView.findViewById(id);
                                                            if (playerBtnSettings != null) {
                                                                id = R.id.player_btn_share;
                                                                AppCompatImageView playerBtnShare = rootView.findViewById(id);
                                                                if (playerBtnShare != null) {
                                                                    id = R.id.player_buttons;
                                                                    LinearLayout playerButtons = rootView.findViewById(id);
                                                                    if (playerButtons != null) {
                                                                        id = R.id.player_controls;
                                                                        ConstraintLayout playerControls = rootView.findViewById(id);
                                                                        if (playerControls != null) {
                                                                            id = R.id.player_display;
                                                                            ConstraintLayout playerDisplay = rootView.findViewById(id);
                                                                            if (playerDisplay != null) {
                                                                                id = R.id.player_display_logo;
                                                                                AppCompatImageView playerDisplayLogo = rootView.findViewById(id);
                                                                                if (playerDisplayLogo != null) {
                                                                                    id = R.id.player_failed;
                                                                                    FrameLayout playerFailed = rootView.findViewById(id);
                                                                                    if (playerFailed != null) {
                                                                                        id = R.id.player_info;
                                                                                        ConstraintLayout playerInfo = rootView.findViewById(id);
                                                                                        if (playerInfo != null) {
                                                                                            id = R.id.player_loading;
                                                                                            FrameLayout playerLoading = rootView.findViewById(id);
                                                                                            if (playerLoading != null) {
                                                                                                id = R.id.player_media_route;
                                                                                                MediaRouteButton playerMediaRoute = rootView.findViewById(id);
                                                                                                if (playerMediaRoute != null) {
                                                                                                    id = R.id.player_post_title;
                                                                                                    AppCompatTextView playerPostTitle = rootView.findViewById(id);
                                                                                                    if (playerPostTitle != null) {
                                                                                                        id = R.id.player_progress_txt;
                                                                                                        AppCompatTextView playerProgressTxt = rootView.findViewById(id);
                                                                                                        if (playerProgressTxt != null) {
                                                                                                            id = R.id.player_remained_txt;
                                                                                                            AppCompatTextView playerRemainedTxt = rootView.findViewById(id);
                                                                                                            if (playerRemainedTxt != null) {
                                                                                                                id = R.id.player_seekbar;
                                                                                                                AppCompatSeekBar playerSeekbar = rootView.findViewById(id);
                                                                                                                if (playerSeekbar != null) {
                                                                                                                    id = R.id.player_slider;
                                                                                                                    ConstraintLayout playerSlider = rootView.findViewById(id);
                                                                                                                    if (playerSlider != null) {
                                                                                                                        // The last of the 29 lookups. The constructor call
                                                                                                                        // below is reached only when all 29 null checks have
                                                                                                                        // passed.
                                                                                                                        id = R.id.player_user_title;
                                                                                                                        AppCompatTextView playerUserTitle = rootView.findViewById(id);
                                                                                                                        if (playerUserTitle != null) {
                                                                                                                            // The cast to ConstraintLayout is applied only after
                                                                                                                            // every child is found. A root of any other type
                                                                                                                            // still throws ClassCastException here, even though
                                                                                                                            // all children are present.
                                                                                                                            return new FragmentSimplePlayerBinding((ConstraintLayout) rootView,
                                                                                                                                    playerBtnBackward, playerBtnBackwardTxt,
                                                                                                                                    playerBtnClose,
                                                                                                                                    playerBtnForward,
                                                                                                                                    playerBtnForwardTxt, playerBtnLike,
                                                                                                                                    playerBtnMediaRoute, playerBtnNext,
                                                                                                                                    playerBtnOptions, playerBtnPlay,
                                                                                                                                    playerBtnPlaylist,
                                                                                                                                    playerBtnPrevious,
                                                                                                                                    playerBtnRetry,
                                                                                                                                    playerBtnSettings, playerBtnShare,
                                                                                                                                    playerButtons, playerControls,
                                                                                                                                    playerDisplay, playerDisplayLogo,
                                                                                                                                    playerFailed, playerInfo,
                                                                                                                                    playerLoading, playerMediaRoute,
                                                                                                                                    playerPostTitle, playerProgressTxt,
                                                                                                                                    playerRemainedTxt, playerSeekbar,
                                                                                                                                    playerSlider, playerUserTitle);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName yields a name of the form
        // package:id/entry, so the message identifies the first missing view in lookup order.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
