/*
 * Binds the player_chat_fullscreen_fragment layout, whose root is a FrameLayout with no child
 * views bound. bind performs no id lookups. It checks the root for null and exposes the same
 * FrameLayout as both rootView and chatContent.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class PlayerChatFullscreenFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout chatContent;

  private PlayerChatFullscreenFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout chatContent) {
    this.rootView = rootView;
    this.chatContent = chatContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerChatFullscreenFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerChatFullscreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_chat_fullscreen_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerChatFullscreenFragmentBinding bind(@NonNull View rootView) {
    // With no lookups there is no missing-id path. Besides a ClassCastException from the casts,
    // the only failure is a null root, reported with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // chatContent is the root itself, so views added to it go directly under this layout's root.
    FrameLayout chatContent = (FrameLayout) rootView;

    return new PlayerChatFullscreenFragmentBinding((FrameLayout) rootView, chatContent);
  }
}
