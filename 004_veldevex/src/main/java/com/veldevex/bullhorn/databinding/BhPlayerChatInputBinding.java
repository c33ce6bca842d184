/*
 * Binds the chat input's text field and send button, whose layout is inflated straight into a
 * caller-supplied parent. inflate inflates the layout into that parent and then binds the parent.
 * As a result, getRoot returns the parent, and the two fields are found among its descendants.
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

public final class BhPlayerChatInputBinding implements ViewBinding {
  /**
   * The container passed to inflate or bind. It is typed as a plain View because it is whatever
   * container the caller supplied.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatEditText chatInput;

  @NonNull
  public final FrameLayout chatSendBtn;

  private BhPlayerChatInputBinding(@NonNull View rootView, @NonNull AppCompatEditText chatInput,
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
  public static BhPlayerChatInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // There is no parent-less overload. Inflation attaches to this container, so a null one is
    // rejected here.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.bh_player_chat_input, parent);
    return bind(parent);
  }

  @NonNull
  public static BhPlayerChatInputBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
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

      return new BhPlayerChatInputBinding(rootView, chatInput, chatSendBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
