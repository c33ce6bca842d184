/*
 * Binds the bh_item_player_transcript_int_main layout, a FrameLayout root holding one transcript
 * text view. inflate creates the tree and bind checks that player_transcript_text exists under the
 * root, throwing if it does not. Two other bindings in this package use the same child id with
 * other layouts.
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

public final class BhItemPlayerTranscriptIntMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same FrameLayout as rootView, taken from the root by a cast.
   */
  @NonNull
  public final FrameLayout chatRoot;

  @NonNull
  public final AppCompatTextView playerTranscriptText;

  private BhItemPlayerTranscriptIntMainBinding(@NonNull FrameLayout rootView,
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
  public static BhItemPlayerTranscriptIntMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false the parent only shapes the layout params. With true it must not be
   * null, since the view is added to it directly.
   */
  @NonNull
  public static BhItemPlayerTranscriptIntMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_item_player_transcript_int_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemPlayerTranscriptIntMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    missingId: {
      // Cast before any lookup because the root is this field's view and findChildViewById never
      // returns the starting view. A non-FrameLayout root throws ClassCastException.
      FrameLayout chatRoot = (FrameLayout) rootView;

      id = R.id.player_transcript_text;
      AppCompatTextView playerTranscriptText = ViewBindings.findChildViewById(rootView, id);
      if (playerTranscriptText == null) {
        break missingId;
      }

      return new BhItemPlayerTranscriptIntMainBinding((FrameLayout) rootView, chatRoot,
          playerTranscriptText);
    }
    // With a single lookup, id here is always player_transcript_text, resolved to its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
