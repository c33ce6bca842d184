/*
 * Binds the bh_item_player_transcript_int_secondary layout, whose FrameLayout root wraps one
 * transcript text view. The inflate overloads create the view tree and defer to bind, which needs
 * player_transcript_text somewhere under the root or throws. It shares its child id with the main
 * and text transcript bindings, but each inflates its own layout resource.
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

public final class BhItemPlayerTranscriptIntSecondaryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the root itself, so it is always identical to rootView.
   */
  @NonNull
  public final FrameLayout chatRoot;

  @NonNull
  public final AppCompatTextView playerTranscriptText;

  private BhItemPlayerTranscriptIntSecondaryBinding(@NonNull FrameLayout rootView,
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
  public static BhItemPlayerTranscriptIntSecondaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to the inflater with attach off, only to get matching layout params.
   * Attaching happens afterwards and only when asked, so attachToParent true with a null parent
   * cannot work.
   */
  @NonNull
  public static BhItemPlayerTranscriptIntSecondaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bh_item_player_transcript_int_secondary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemPlayerTranscriptIntSecondaryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    missingId: {
      // Takes the root by cast since the child search never matches the root view itself. The
      // layout's root must be a FrameLayout or this throws ClassCastException.
      FrameLayout chatRoot = (FrameLayout) rootView;

      id = R.id.player_transcript_text;
      AppCompatTextView playerTranscriptText = ViewBindings.findChildViewById(rootView, id);
      if (playerTranscriptText == null) {
        break missingId;
      }

      return new BhItemPlayerTranscriptIntSecondaryBinding((FrameLayout) rootView, chatRoot,
          playerTranscriptText);
    }
    // Only one id is ever checked, so a failure here always reports player_transcript_text by its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
