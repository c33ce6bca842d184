/*
 * Binds the text transcript item: a FrameLayout root with one required text child. inflate creates
 * the tree from the layout and delegates to bind. bind casts the root, looks up the text view, and
 * throws a NullPointerException naming the id when the text view is absent.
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

public final class ItemPlayerTranscriptTxtBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, taken from the cast in bind.
   */
  @NonNull
  public final FrameLayout chatRoot;

  @NonNull
  public final AppCompatTextView playerTranscriptText;

  private ItemPlayerTranscriptTxtBinding(@NonNull FrameLayout rootView,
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
  public static ItemPlayerTranscriptTxtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayerTranscriptTxtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root get layout params from it without being attached. addView
    // then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_player_transcript_txt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayerTranscriptTxtBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the layout root is not a FrameLayout.
    FrameLayout chatRoot = (FrameLayout) rootView;

    int id = R.id.player_transcript_text;
    AppCompatTextView playerTranscriptText = ViewBindings.findChildViewById(rootView, id);
    if (playerTranscriptText == null) {
      // The error names the id's resource name, so the missing view can be traced.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ItemPlayerTranscriptTxtBinding((FrameLayout) rootView, chatRoot,
        playerTranscriptText);
  }
}
