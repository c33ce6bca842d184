/*
 * Binds the chat page layout to typed fields. inflate builds the view tree from
 * player_int_chat_page, and bind finds the empty-state text, the input layout and the list by id
 * under that root. The result is one instance with final fields that callers reach through getRoot
 * and the three public fields. If any lookup fails, the binding is not built and an exception
 * names the missing id.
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
import com.veldevex.bullhorn.ui.view.PlayerChatInputLayout;

public final class PlayerIntChatPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView chatEmpty;

  @NonNull
  public final PlayerChatInputLayout chatInputLayout;

  @NonNull
  public final RecyclerView chatList;

  private PlayerIntChatPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView chatEmpty, @NonNull PlayerChatInputLayout chatInputLayout,
      @NonNull RecyclerView chatList) {
    this.rootView = rootView;
    this.chatEmpty = chatEmpty;
    this.chatInputLayout = chatInputLayout;
    this.chatList = chatList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerIntChatPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerIntChatPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with attach false lets the inflater take layout params from it without
    // adding the view. Attaching happens separately below, so a null parent works when
    // attachToParent is false but must be non-null when it is true.
    View root = inflater.inflate(R.layout.player_int_chat_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerIntChatPageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its search, so a break leaves id holding the first view not found.
    // For example, if chat_input_layout is absent, the message names it and chat_list is never
    // looked up.
    missingId: {
      id = R.id.chat_empty;
      AppCompatTextView chatEmpty = rootView.findViewById(id);
      if (chatEmpty == null) {
        break missingId;
      }

      id = R.id.chat_input_layout;
      PlayerChatInputLayout chatInputLayout = rootView.findViewById(id);
      if (chatInputLayout == null) {
        break missingId;
      }

      id = R.id.chat_list;
      RecyclerView chatList = rootView.findViewById(id);
      if (chatList == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new PlayerIntChatPageBinding((ConstraintLayout) rootView, chatEmpty, chatInputLayout,
          chatList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
