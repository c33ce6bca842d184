/*
 * Holds typed references to the four views of the player_chat_fragment layout, which is rooted at
 * a ConstraintLayout. The inflate overloads build the layout and pass its root to bind. bind finds
 * the chat list, the input layout and two empty-state views by ID, then either returns an instance
 * holding all of them or throws, naming the first one missing.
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
      @NonNull AppCompatTextView chatEmpty,
      @NonNull EmptyPlaceholderView chatEmptyPlaceholder,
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerChatFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so root stays the inflated ConstraintLayout that bind casts.
    // Attaching happens separately below, and then parent must be non-null.
    View root = inflater.inflate(R.layout.player_chat_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerChatFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // A null lookup breaks out with id left at the failed ID. For example, a layout lacking
    // chat_input_layout reports that name even if chat_list is also absent, because lookups stop
    // at the first miss.
    missingId: {
      id = R.id.chat_empty;
      AppCompatTextView chatEmpty = rootView.findViewById(id);
      if (chatEmpty == null) {
        break missingId;
      }

      id = R.id.chat_empty_placeholder;
      EmptyPlaceholderView chatEmptyPlaceholder = rootView.findViewById(id);
      if (chatEmptyPlaceholder == null) {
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

      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new PlayerChatFragmentBinding((ConstraintLayout) rootView, chatEmpty,
          chatEmptyPlaceholder, chatInputLayout, chatList);
    }
    // getResourceName gives the readable package:type/entry form of the failed ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
