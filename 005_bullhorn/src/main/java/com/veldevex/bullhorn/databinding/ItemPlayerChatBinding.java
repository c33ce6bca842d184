/*
 * Binds the item_player_chat layout, whose ConstraintLayout root holds a message text view, a
 * RecyclerView of reactions and a ShapeableImageView user icon. bind finds those three by ID,
 * throwing at the first missing one, and stores the root twice, as rootView and as chatRoot.
 * inflate only creates the tree and delegates to bind.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemPlayerChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView chatMessage;

  /**
   * Only the RecyclerView itself is bound; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView chatReactions;

  @NonNull
  public final ConstraintLayout chatRoot;

  @NonNull
  public final ShapeableImageView chatUserIcon;

  private ItemPlayerChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView chatMessage, @NonNull RecyclerView chatReactions,
      @NonNull ConstraintLayout chatRoot, @NonNull ShapeableImageView chatUserIcon) {
    this.rootView = rootView;
    this.chatMessage = chatMessage;
    this.chatReactions = chatReactions;
    this.chatRoot = chatRoot;
    this.chatUserIcon = chatUserIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayerChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayerChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent's layout parameters still apply. The manual
    // addView requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_player_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayerChatBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.chat_message;
      AppCompatTextView chatMessage = rootView.findViewById(id);
      if (chatMessage == null) {
        break missingId;
      }

      id = R.id.chat_reactions;
      RecyclerView chatReactions = rootView.findViewById(id);
      if (chatReactions == null) {
        break missingId;
      }

      // chatRoot is the root view itself, cast rather than looked up, so it needs no ID and can
      // never be reported missing. A root of another type throws ClassCastException here.
      ConstraintLayout chatRoot = (ConstraintLayout) rootView;

      id = R.id.chat_user_icon;
      ShapeableImageView chatUserIcon = rootView.findViewById(id);
      if (chatUserIcon == null) {
        break missingId;
      }

      return new ItemPlayerChatBinding((ConstraintLayout) rootView, chatMessage, chatReactions,
          chatRoot, chatUserIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
