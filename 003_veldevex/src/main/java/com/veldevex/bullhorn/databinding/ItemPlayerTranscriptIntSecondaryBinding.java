/*
 * Binds the secondary transcript item, whose FrameLayout root holds one required text view.
 * inflate builds the tree from the layout and passes it to bind. bind casts the root, finds the
 * text view by id, and throws a NullPointerException with the id's resource name if it is missing.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class ItemPlayerTranscriptIntSecondaryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, because bind casts the root for both fields.
   */
  @NonNull
  public final FrameLayout chatRoot;

  @NonNull
  public final AppCompatTextView playerTranscriptText;

  private ItemPlayerTranscriptIntSecondaryBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout chatRoot, @NonNull AppCompatTextView playerTranscriptText) {
    this.rootView = rootView;
    this.chatRoot = chatRoot;
    this.playerTranscriptText = playerTranscriptText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayerTranscriptIntSecondaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayerTranscriptIntSecondaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching through addView below needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_player_transcript_int_secondary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayerTranscriptIntSecondaryBinding bind(@NonNull View rootView) {
    // A root of any other type throws ClassCastException here, before the child lookup runs.
    FrameLayout chatRoot = (FrameLayout) rootView;

    // The same id name appears in the other transcript bindings. R ids are shared app-wide per
    // name, so this one id resolves inside whichever layout was inflated.
    int id = R.id.player_transcript_text;
    AppCompatTextView playerTranscriptText = ViewBindings.findChildViewById(rootView, id);
    if (playerTranscriptText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ItemPlayerTranscriptIntSecondaryBinding((FrameLayout) rootView, chatRoot,
        playerTranscriptText);
  }
}
