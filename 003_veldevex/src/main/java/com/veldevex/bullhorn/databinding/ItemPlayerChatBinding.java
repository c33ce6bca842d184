/*
 * Wraps the player chat-row layout, whose root is a ConstraintLayout rather than a card, exposing
 * the message text, reactions list and user icon. inflate builds the tree and passes it to bind,
 * which checks the three child ids in order and throws a NullPointerException naming the first one
 * missing.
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
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemPlayerChatBinding implements ViewBinding {
  /**
   * getRoot returns this view; bind casts it to ConstraintLayout, so a root of another type fails
   * with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView chatMessage;

  /**
   * Only located here; giving this RecyclerView a layout manager and adapter is left to the
   * caller.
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
    View root = inflater.inflate(R.layout.item_player_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayerChatBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.chat_message;
      AppCompatTextView chatMessage = ViewBindings.findChildViewById(rootView, id);
      if (chatMessage == null) {
        break missingId;
      }

      id = R.id.chat_reactions;
      RecyclerView chatReactions = ViewBindings.findChildViewById(rootView, id);
      if (chatReactions == null) {
        break missingId;
      }

      // chatRoot is rootView itself, cast rather than found by id.
      ConstraintLayout chatRoot = (ConstraintLayout) rootView;

      id = R.id.chat_user_icon;
      ShapeableImageView chatUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatUserIcon == null) {
        break missingId;
      }

      return new ItemPlayerChatBinding((ConstraintLayout) rootView, chatMessage, chatReactions,
          chatRoot, chatUserIcon);
    }
    // Reached only by a break, so id names the first missing view, e.g. chat_message when both
    // chat_message and chat_user_icon are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
