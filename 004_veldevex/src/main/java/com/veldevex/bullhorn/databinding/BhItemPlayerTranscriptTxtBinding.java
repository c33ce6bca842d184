/*
 * Binds the bh_item_player_transcript_txt layout: a FrameLayout root and one transcript text
 * child. inflate creates the tree and bind checks for player_transcript_text beneath the root,
 * throwing when it is absent. The code matches the two other transcript bindings apart from the
 * layout resource it inflates.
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

public final class BhItemPlayerTranscriptTxtBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same view as rootView, obtained by casting the root.
   */
  @NonNull
  public final FrameLayout chatRoot;

  @NonNull
  public final AppCompatTextView playerTranscriptText;

  private BhItemPlayerTranscriptTxtBinding(@NonNull FrameLayout rootView,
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
  public static BhItemPlayerTranscriptTxtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach is passed as false so the inflater only builds layout params from the parent. The
   * manual addView needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static BhItemPlayerTranscriptTxtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_item_player_transcript_txt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemPlayerTranscriptTxtBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    missingId: {
      // Cast rather than looked up, since the id search starts below the root. A root of another
      // type throws ClassCastException.
      FrameLayout chatRoot = (FrameLayout) rootView;

      id = R.id.player_transcript_text;
      AppCompatTextView playerTranscriptText = ViewBindings.findChildViewById(rootView, id);
      if (playerTranscriptText == null) {
        break missingId;
      }

      return new BhItemPlayerTranscriptTxtBinding((FrameLayout) rootView, chatRoot,
          playerTranscriptText);
    }
    // id can only be player_transcript_text here, named by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
