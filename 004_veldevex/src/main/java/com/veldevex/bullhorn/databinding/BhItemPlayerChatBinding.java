/*
 * Binds the bh_item_player_chat layout to typed view references. inflate builds the view tree from
 * the layout resource and passes its root to bind. bind looks up each required child by id and
 * stops with an error at the first one that is absent. The resulting object holds the root, the
 * message text, the reactions list, the root layout and the user icon, all fixed at construction.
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

public final class BhItemPlayerChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView chatMessage;

  @NonNull
  public final RecyclerView chatReactions;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout chatRoot;

  @NonNull
  public final ShapeableImageView chatUserIcon;

  private BhItemPlayerChatBinding(@NonNull ConstraintLayout rootView,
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
  public static BhItemPlayerChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent with attach set to false lets the inflater build layout params suited to
   * that parent without adding the view. Attaching is done by hand below, so attachToParent true
   * needs a non-null parent.
   */
  @NonNull
  public static BhItemPlayerChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_item_player_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemPlayerChatBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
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

      // findChildViewById searches only below the root, so the root's own id is never looked up.
      // The root is cast instead, and a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout chatRoot = (ConstraintLayout) rootView;

      id = R.id.chat_user_icon;
      ShapeableImageView chatUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatUserIcon == null) {
        break missingId;
      }

      return new BhItemPlayerChatBinding((ConstraintLayout) rootView, chatMessage, chatReactions,
          chatRoot, chatUserIcon);
    }
    // Reached only through a break, with id holding the first missing id in lookup order. For
    // example, if the message view exists but the reactions list does not, the error names
    // chat_reactions.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
