/*
 * Binds the chat screen layout: an empty-state text, an empty placeholder view, the message input
 * layout and the message RecyclerView, all under a ConstraintLayout root. Callers inflate through
 * either overload, which passes the new root to bind, or call bind on an already inflated view.
 * bind looks up the four children in declaration order and builds the binding only once all are
 * found. Otherwise the id of the first missing child is turned into its resource name and thrown
 * in a NullPointerException.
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
import com.veldevex.bullhorn.ui.player.fragment.player.view.PlayerChatInputLayout;
import com.veldevex.bullhorn.ui.view.EmptyPlaceholderView;

public final class BhPlayerChatFragmentBinding implements ViewBinding {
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

  private BhPlayerChatFragmentBinding(@NonNull ConstraintLayout rootView,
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
  public static BhPlayerChatFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerChatFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params during inflation. Attaching is a
    // separate addView step, so bind always receives the chat root.
    View root = inflater.inflate(R.layout.bh_player_chat_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerChatFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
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
      // findChildViewById returns the view typed by the assignment's target. A view of another
      // class under this id would therefore fail with ClassCastException on this line.
      PlayerChatInputLayout chatInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatInputLayout == null) {
        break missingId;
      }

      id = R.id.chat_list;
      RecyclerView chatList = ViewBindings.findChildViewById(rootView, id);
      if (chatList == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new BhPlayerChatFragmentBinding((ConstraintLayout) rootView, chatEmpty,
          chatEmptyPlaceholder, chatInputLayout, chatList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
