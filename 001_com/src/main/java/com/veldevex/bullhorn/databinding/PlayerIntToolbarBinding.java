/*
 * Binds the four toolbar item views of the player_int_toolbar layout, whose top view must be a
 * ConstraintLayout. inflate creates the layout detached, optionally adds it to a parent, and binds
 * the layout's own top view, so getRoot returns that ConstraintLayout. bind checks the four ids in
 * order and throws a NullPointerException naming the first one that is missing.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.veldevex.bullhorn.ui.fragment.player.interactive.toolbar.PlayerToolbarLikeItemView;
import com.veldevex.bullhorn.ui.fragment.player.interactive.toolbar.PlayerToolbarMoreItemView;
import com.veldevex.bullhorn.ui.fragment.player.interactive.toolbar.PlayerToolbarPlaylistItemView;
import com.veldevex.bullhorn.ui.fragment.player.interactive.toolbar.PlayerToolbarShareItemView;

public final class PlayerIntToolbarBinding implements ViewBinding {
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

  private PlayerIntToolbarBinding(@NonNull ConstraintLayout rootView,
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

  /**
   * A shortcut for a detached inflate with no parent; the caller must add getRoot to a container
   * itself.
   */
  @NonNull
  public static PlayerIntToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerIntToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own top view, and a
    // non-null parent only supplies layout params. Attaching is done below with addView, so the
    // same root is both added and bound.
    View root = inflater.inflate(R.layout.player_int_toolbar, parent, false);
    // If attachToParent is true while parent is null, parent.addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerIntToolbarBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.player_toolbar_like;
      PlayerToolbarLikeItemView playerToolbarLike = rootView.findViewById(id);
      if (playerToolbarLike == null) {
        break missingId;
      }

      id = R.id.player_toolbar_more;
      PlayerToolbarMoreItemView playerToolbarMore = rootView.findViewById(id);
      if (playerToolbarMore == null) {
        break missingId;
      }

      id = R.id.player_toolbar_playlist;
      PlayerToolbarPlaylistItemView playerToolbarPlaylist = rootView.findViewById(id);
      if (playerToolbarPlaylist == null) {
        break missingId;
      }

      id = R.id.player_toolbar_share;
      PlayerToolbarShareItemView playerToolbarShare = rootView.findViewById(id);
      if (playerToolbarShare == null) {
        break missingId;
      }

      // The cast happens only after all four lookups succeed; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new PlayerIntToolbarBinding((ConstraintLayout) rootView, playerToolbarLike,
          playerToolbarMore, playerToolbarPlaylist, playerToolbarShare);
    }
    // On failure, the message carries the resource name of the first missing id, for example
    // player_toolbar_playlist when like and more were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
