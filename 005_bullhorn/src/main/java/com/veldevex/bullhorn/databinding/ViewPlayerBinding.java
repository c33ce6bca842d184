/*
 * Binds the view_player layout, whose content is inflated straight into a container the caller
 * supplies, and exposes its single SwipeRecyclerView child. The container itself becomes the
 * binding's root, so getRoot returns the parent passed to inflate rather than a newly created
 * view.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class ViewPlayerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SwipeRecyclerView playerRecycler;

  private ViewPlayerBinding(@NonNull View rootView, @NonNull SwipeRecyclerView playerRecycler) {
    this.rootView = rootView;
    this.playerRecycler = playerRecycler;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent explicitly, since the layout can only be inflated into an existing
    // container.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null parent attaches the content to it, so bind searches the parent,
    // which then serves as the root.
    inflater.inflate(R.layout.view_player, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.player_recycler;
      SwipeRecyclerView playerRecycler = rootView.findViewById(id);
      if (playerRecycler == null) {
        break missingId;
      }

      return new ViewPlayerBinding(rootView, playerRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
