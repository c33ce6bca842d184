/*
 * Wraps the fullscreen chat layout, whose root FrameLayout is also the only view exposed, as
 * chatContent. Inflating goes through bind, which needs no id lookups and so never reports a
 * missing view.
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

public final class BhPlayerChatFullscreenFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout chatContent;

  private BhPlayerChatFullscreenFragmentBinding(@NonNull FrameLayout rootView,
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
  public static BhPlayerChatFullscreenFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhPlayerChatFullscreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_player_chat_fullscreen_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhPlayerChatFullscreenFragmentBinding bind(@NonNull View rootView) {
    // rootView is annotated non-null, but this check still turns a null argument into a
    // NullPointerException named rootView before the casts.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // chatContent and rootView are the same object, so content added to chatContent is added to
    // the root.
    FrameLayout chatContent = (FrameLayout) rootView;

    return new BhPlayerChatFullscreenFragmentBinding((FrameLayout) rootView, chatContent);
  }
}
