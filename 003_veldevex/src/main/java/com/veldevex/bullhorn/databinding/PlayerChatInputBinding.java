/*
 * Binds the player_chat_input layout, whose views are inflated straight into a supplied parent
 * rather than under a root of their own. inflate therefore takes a required parent, and bind
 * treats that parent as the root when it resolves the text input and the send button.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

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
    // The explicit check raises a NullPointerException named parent before any inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent and no attach flag, the inflater adds the layout's views to parent.
    // That is why bind is called on parent instead of on the inflater's return value.
    inflater.inflate(R.layout.player_chat_input, parent);
    return bind(parent);
  }

  @NonNull
  public static PlayerChatInputBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the first missing one is reported.
    int id;
    missingId: {
      id = R.id.chat_input;
      AppCompatEditText chatInput = ViewBindings.findChildViewById(rootView, id);
      if (chatInput == null) {
        break missingId;
      }

      id = R.id.chat_send_btn;
      FrameLayout chatSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatSendBtn == null) {
        break missingId;
      }

      // rootView is stored uncast, since it is whatever container the caller passed.
      return new PlayerChatInputBinding(rootView, chatInput, chatSendBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
