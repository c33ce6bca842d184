/*
 * Wraps the player_chat_fragment layout, whose ConstraintLayout root holds a chat RecyclerView, an
 * input layout and two empty-state views. inflate creates the tree and delegates to bind. bind
 * finds all four children by ID and only then builds the holder, so every public field is non-null
 * once an instance exists. A layout lacking any of the four IDs makes bind throw instead of
 * returning a partial holder.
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
import com.veldevex.bullhorn.ui.fragment.player.view.PlayerChatInputLayout;
import com.veldevex.bullhorn.ui.view.EmptyPlaceholderView;

public final class PlayerChatFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView chatEmpty;

  @NonNull
  public final EmptyPlaceholderView chatEmptyPlaceholder;

  @NonNull
  public final PlayerChatInputLayout chatInputLayout;

  @NonNull
  public final RecyclerView chatList;

  private PlayerChatFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView chatEmpty, @NonNull EmptyPlaceholderView chatEmptyPlaceholder,
      @NonNull PlayerChatInputLayout chatInputLayout, @NonNull RecyclerView chatList) {
    this.rootView = rootView;
    this.chatEmpty = chatEmpty;
    this.chatEmptyPlaceholder = chatEmptyPlaceholder;
    this.chatInputLayout = chatInputLayout;
    this.chatList = chatList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerChatFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates without a parent and leaves the result detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerChatFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false so the inflater returns the new root rather than parent. The
    // addView below does the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.player_chat_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerChatFragmentBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the first missing one is reported.
    int id;
    // Order matters only for the message: chat_empty is tried first and chat_list last, so the
    // earliest missing ID in that order is the one named.
    missingId: {
      id = R.id.chat_empty;
      AppCompatTextView chatEmpty = ViewBindings.findChildViewById(rootView, id);
      if (chatEmpty == null) {
        break missingId;
      }

      id = R.id.chat_empty_placeholder;
      EmptyPlaceholderView chatEmptyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (chatEmptyPlaceholder == null) {
        break missingId;
      }

      id = R.id.chat_input_layout;
      PlayerChatInputLayout chatInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatInputLayout == null) {
        break missingId;
      }

      id = R.id.chat_list;
      RecyclerView chatList = ViewBindings.findChildViewById(rootView, id);
      if (chatList == null) {
        break missingId;
      }

      // The cast expects a ConstraintLayout root and throws ClassCastException otherwise, but only
      // after all four lookups have passed.
      return new PlayerChatFragmentBinding((ConstraintLayout) rootView, chatEmpty,
          chatEmptyPlaceholder, chatInputLayout, chatList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
