/*
 * Binds the item_dialog_reaction layout, a FrameLayout root holding one required image view, to a
 * typed reference. The inflate overloads create the tree and pass it to bind, which resolves the
 * reaction_icon child and otherwise throws.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class ItemDialogReactionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView reactionIcon;

  private ItemDialogReactionBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView reactionIcon) {
    this.rootView = rootView;
    this.reactionIcon = reactionIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogReactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogReactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_dialog_reaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogReactionBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // With a single lookup, the only failure this block can report is reaction_icon;
    // getResourceName turns its id into the full package:type/entry name for the message.
    missingId: {
      id = R.id.reaction_icon;
      AppCompatImageView reactionIcon = ViewBindings.findChildViewById(rootView, id);
      if (reactionIcon == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout; any other root type makes it throw
      // ClassCastException rather than the missing-view exception.
      return new ItemDialogReactionBinding((FrameLayout) rootView, reactionIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
