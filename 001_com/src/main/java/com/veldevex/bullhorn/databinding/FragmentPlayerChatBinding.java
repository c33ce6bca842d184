/*
 * Binds the player chat layout: a LinearLayout root holding an included toolbar and a FrameLayout
 * content area. inflate builds the tree and passes it to bind. bind looks up both ids, wraps the
 * toolbar view in its own AppToolbarBinding, and throws naming the first id not found.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevex.bullhorn.R;

public final class FragmentPlayerChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a view, so the toolbar's children are reached through appbar's
   * own fields.
   */
  @NonNull
  public final AppToolbarBinding appbar;

  @NonNull
  public final FrameLayout chatContent;

  private FragmentPlayerChatBinding(@NonNull LinearLayout rootView, @NonNull AppToolbarBinding appbar,
      @NonNull FrameLayout chatContent) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.chatContent = chatContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches by hand, so bind always receives the
    // LinearLayout root. Attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_player_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerChatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appbar;
      View appbar = rootView.findViewById(id);
      if (appbar == null) {
        break missingId;
      }
      // The include is bound here, before chat_content is checked, so AppToolbarBinding.bind runs
      // on the toolbar even when chat_content later turns out to be missing.
      AppToolbarBinding binding_appbar = AppToolbarBinding.bind(appbar);

      id = R.id.chat_content;
      FrameLayout chatContent = (FrameLayout) rootView.findViewById(id);
      if (chatContent == null) {
        break missingId;
      }

      // rootView must be the layout's LinearLayout root, or this cast fails.
      return new FragmentPlayerChatBinding((LinearLayout) rootView, binding_appbar, chatContent);
    }
    // At this point id is whichever of R.id.appbar or R.id.chat_content was not found. appbar is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
