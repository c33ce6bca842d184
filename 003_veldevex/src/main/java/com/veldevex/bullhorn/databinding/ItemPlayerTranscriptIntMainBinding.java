/*
 * Binds the main transcript item: a FrameLayout root that holds one required text view. inflate
 * builds the tree from the layout and hands it to bind. bind casts the root, then looks up the
 * text view, and throws a NullPointerException naming the id when the view is absent.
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

public final class ItemPlayerTranscriptIntMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, taken from the cast in bind.
   */
  @NonNull
  public final FrameLayout chatRoot;

  @NonNull
  public final AppCompatTextView playerTranscriptText;

  private ItemPlayerTranscriptIntMainBinding(@NonNull FrameLayout rootView,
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
  public static ItemPlayerTranscriptIntMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayerTranscriptIntMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. If attachToParent is true, the parent must be
    // non-null for addView to succeed.
    View root = inflater.inflate(R.layout.item_player_transcript_int_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayerTranscriptIntMainBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the layout's root is not a FrameLayout. This cast happens
    // before the text lookup.
    FrameLayout chatRoot = (FrameLayout) rootView;

    int id = R.id.player_transcript_text;
    AppCompatTextView playerTranscriptText = ViewBindings.findChildViewById(rootView, id);
    if (playerTranscriptText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      // The message carries the resource name of the id, so the failing view can be identified.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ItemPlayerTranscriptIntMainBinding((FrameLayout) rootView, chatRoot,
        playerTranscriptText);
  }
}
