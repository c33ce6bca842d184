/*
 * Wraps the item_player_chat layout, a ConstraintLayout row holding a message text and a user
 * icon, in a holder with one final field per view. inflate builds the tree without attaching it,
 * adds it to the parent only on request, then hands it to bind, which finds each child by id and
 * throws a NullPointerException naming the first missing id.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemPlayerChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView chatMessage;

  @NonNull
  public final ConstraintLayout chatRoot;

  @NonNull
  public final ShapeableImageView chatUserIcon;

  private ItemPlayerChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView chatMessage, @NonNull ConstraintLayout chatRoot,
      @NonNull ShapeableImageView chatUserIcon) {
    this.rootView = rootView;
    this.chatMessage = chatMessage;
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
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order, so if both chat_message and chat_user_icon are absent, the
    // message names chat_message.
    missingId: {
      id = R.id.chat_message;
      AppCompatTextView chatMessage = rootView.findViewById(id);
      if (chatMessage == null) {
        break missingId;
      }

      // No lookup is made for chatRoot: it is the root view itself, so chatRoot and getRoot()
      // return the same ConstraintLayout.
      ConstraintLayout chatRoot = (ConstraintLayout) rootView;

      id = R.id.chat_user_icon;
      ShapeableImageView chatUserIcon = rootView.findViewById(id);
      if (chatUserIcon == null) {
        break missingId;
      }

      return new ItemPlayerChatBinding((ConstraintLayout) rootView, chatMessage, chatRoot,
          chatUserIcon);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message reads
    // like Missing required view with ID: <package>:id/chat_user_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
