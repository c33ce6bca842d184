/*
 * Binds the chat input row. inflate fills a caller-supplied parent with the layout's views. bind
 * then finds the text field and the send button by ID and wraps them, with the parent as the root.
 * The binding holds no state beyond these three view references, which are set once at
 * construction.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class PlayerChatInputBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatEditText chatInput;

  @NonNull
  public final FrameLayout chatSendBtn;

  private PlayerChatInputBinding(@NonNull View rootView, @NonNull AppCompatEditText chatInput,
      @NonNull FrameLayout chatSendBtn) {
    this.rootView = rootView;
    this.chatInput = chatInput;
    this.chatSendBtn = chatSendBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerChatInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so the parent itself, not a
    // new view, becomes the root handed to bind.
    inflater.inflate(R.layout.player_chat_input, parent);
    return bind(parent);
  }

  @NonNull
  public static PlayerChatInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chat_input;
      AppCompatEditText chatInput = rootView.findViewById(id);
      if (chatInput == null) {
        break missingId;
      }

      id = R.id.chat_send_btn;
      FrameLayout chatSendBtn = rootView.findViewById(id);
      if (chatSendBtn == null) {
        break missingId;
      }

      return new PlayerChatInputBinding(rootView, chatInput, chatSendBtn);
    }
    // This line is reached only through a break. At that point id still holds the ID whose lookup
    // failed. For example, a missing send button gives a message ending in ":id/chat_send_btn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
