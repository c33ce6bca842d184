/*
 * Binds the bh_item_player_chat layout, whose root is a ConstraintLayout rather than a CardView,
 * to fields for a message text, a RecyclerView of reactions and a PictureLogoView icon. Inflation
 * goes through bind, which looks up those three children by id and reuses the root as chatRoot. It
 * throws with the resource name of the first id it cannot find.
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
import com.veldevex.bullhorn.ui.view.PictureLogoView;

public final class BhItemPlayerChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView chatMessage;

  @NonNull
  public final RecyclerView chatReactions;

  /**
   * The root ConstraintLayout itself, the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout chatRoot;

  @NonNull
  public final PictureLogoView chatUserIcon;

  private BhItemPlayerChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView chatMessage, @NonNull RecyclerView chatReactions,
      @NonNull ConstraintLayout chatRoot, @NonNull PictureLogoView chatUserIcon) {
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

  @NonNull
  public static BhItemPlayerChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so root is the ConstraintLayout itself; a parent must be passed whenever
    // attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.bh_item_player_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemPlayerChatBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup that just ran, so breaking here on a null result lets
    // the throw below name exactly that view.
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

      // Cast rather than searched for, because the lookups only cover descendants. It runs after
      // two lookups, so a missing chat_message or chat_reactions is reported before a root that is
      // not a ConstraintLayout causes ClassCastException.
      ConstraintLayout chatRoot = (ConstraintLayout) rootView;

      id = R.id.chat_user_icon;
      PictureLogoView chatUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatUserIcon == null) {
        break missingId;
      }

      return new BhItemPlayerChatBinding((ConstraintLayout) rootView, chatMessage, chatReactions,
          chatRoot, chatUserIcon);
    }
    // Converts the int id to its package:type/entry name, for example one ending in
    // id/chat_user_icon, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
