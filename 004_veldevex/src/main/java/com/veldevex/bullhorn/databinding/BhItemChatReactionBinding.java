/*
 * Gives typed access to the count text and icon inside an inflated bh_item_chat_reaction row,
 * whose root is a LinearLayout. Every inflate path ends in bind, which checks both children before
 * the private constructor runs, so a returned binding always has both fields set.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhItemChatReactionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView reactionCount;

  @NonNull
  public final AppCompatImageView reactionIcon;

  private BhItemChatReactionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView reactionCount, @NonNull AppCompatImageView reactionIcon) {
    this.rootView = rootView;
    this.reactionCount = reactionCount;
    this.reactionIcon = reactionIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhItemChatReactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemChatReactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view; attachment happens only through
    // addView below, so a caller passing true must also pass a parent.
    View root = inflater.inflate(R.layout.bh_item_chat_reaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemChatReactionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing leaves its id for the error below.
    int id;
    missingId: {
      // reaction_count is checked before reaction_icon, so when both are absent the exception
      // names reaction_count and the icon is never looked up.
      id = R.id.reaction_count;
      AppCompatTextView reactionCount = ViewBindings.findChildViewById(rootView, id);
      if (reactionCount == null) {
        break missingId;
      }

      id = R.id.reaction_icon;
      AppCompatImageView reactionIcon = ViewBindings.findChildViewById(rootView, id);
      if (reactionIcon == null) {
        break missingId;
      }

      // The root is cast, not searched for; calling bind on a view that is not a LinearLayout ends
      // in ClassCastException.
      return new BhItemChatReactionBinding((LinearLayout) rootView, reactionCount, reactionIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
