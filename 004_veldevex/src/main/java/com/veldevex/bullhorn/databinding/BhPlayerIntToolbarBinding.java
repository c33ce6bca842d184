/*
 * Wraps the bh_player_int_toolbar layout so callers get its like, more, playlist and share toolbar
 * item views as typed fields instead of repeated lookups. Either inflate overload creates the view
 * tree and hands it to bind. bind finds each of the four children by ID, fails on the first one
 * absent, and otherwise builds the holder, whose getRoot returns the ConstraintLayout at the top.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.toolbar.PlayerToolbarLikeItemView;
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.toolbar.PlayerToolbarMoreItemView;
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.toolbar.PlayerToolbarPlaylistItemView;
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.toolbar.PlayerToolbarShareItemView;

/**
 * A view binding class for the view {@code @layout/bh_player_int_toolbar}.
 */
public final class BhPlayerIntToolbarBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; bind casts the given view to ConstraintLayout,
   * so a layout whose root is another type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PlayerToolbarLikeItemView playerToolbarLike;

  @NonNull
  public final PlayerToolbarMoreItemView playerToolbarMore;

  @NonNull
  public final PlayerToolbarPlaylistItemView playerToolbarPlaylist;

  @NonNull
  public final PlayerToolbarShareItemView playerToolbarShare;

  private BhPlayerIntToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlayerToolbarLikeItemView playerToolbarLike,
      @NonNull PlayerToolbarMoreItemView playerToolbarMore,
      @NonNull PlayerToolbarPlaylistItemView playerToolbarPlaylist,
      @NonNull PlayerToolbarShareItemView playerToolbarShare) {
    this.rootView = rootView;
    this.playerToolbarLike = playerToolbarLike;
    this.playerToolbarMore = playerToolbarMore;
    this.playerToolbarPlaylist = playerToolbarPlaylist;
    this.playerToolbarShare = playerToolbarShare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhPlayerIntToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not matched to any container and nothing is
    // attached; use the three-argument form when the view will sit in a known parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerIntToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params; attachment is
    // always false here and is done by addView below only when asked, so bind always receives the
    // layout root itself.
    View root = inflater.inflate(R.layout.bh_player_int_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerIntToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its resource ID in id before searching, so on a break the exception names
    // the first view not found, checked in the order like, more, playlist, share.
    missingId: {
      id = R.id.player_toolbar_like;
      PlayerToolbarLikeItemView playerToolbarLike = ViewBindings.findChildViewById(rootView, id);
      if (playerToolbarLike == null) {
        break missingId;
      }

      id = R.id.player_toolbar_more;
      PlayerToolbarMoreItemView playerToolbarMore = ViewBindings.findChildViewById(rootView, id);
      if (playerToolbarMore == null) {
        break missingId;
      }

      id = R.id.player_toolbar_playlist;
      PlayerToolbarPlaylistItemView playerToolbarPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (playerToolbarPlaylist == null) {
        break missingId;
      }

      id = R.id.player_toolbar_share;
      PlayerToolbarShareItemView playerToolbarShare = ViewBindings.findChildViewById(rootView, id);
      if (playerToolbarShare == null) {
        break missingId;
      }

      return new BhPlayerIntToolbarBinding((ConstraintLayout) rootView, playerToolbarLike,
          playerToolbarMore, playerToolbarPlaylist, playerToolbarShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
