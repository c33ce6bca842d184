/*
 * Binds the text-only transcript row to typed fields. inflate builds the view tree and passes its
 * root to bind. bind casts the root, then looks up two children by id, and returns an instance
 * only when both exist. A root of another type fails with a ClassCastException before any lookup.
 * A missing child fails with a NullPointerException that names its resource.
 */
package com.veldevex.bullhorn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevex.bullhorn.R;

public final class BhItemPostTranscriptTxtBinding implements ViewBinding {
  /**
   * Holds the same view as transcriptRoot; both come from the one cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout transcriptRoot;

  @NonNull
  public final AppCompatTextView transcriptText;

  @NonNull
  public final AppCompatTextView transcriptTime;

  private BhItemPostTranscriptTxtBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout transcriptRoot, @NonNull AppCompatTextView transcriptText,
      @NonNull AppCompatTextView transcriptTime) {
    this.rootView = rootView;
    this.transcriptRoot = transcriptRoot;
    this.transcriptText = transcriptText;
    this.transcriptTime = transcriptTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BhItemPostTranscriptTxtBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to shape layout params; the caller adds getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BhItemPostTranscriptTxtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the root is added with addView here
    // rather than by the inflater.
    View root = inflater.inflate(R.layout.bh_item_post_transcript_txt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemPostTranscriptTxtBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id set for the error message.
    int id;
    missingId: {
      ConstraintLayout transcriptRoot = (ConstraintLayout) rootView;

      // Lookups run in this order, so when both children are missing the error names
      // transcript_text.
      id = R.id.transcript_text;
      AppCompatTextView transcriptText = ViewBindings.findChildViewById(rootView, id);
      if (transcriptText == null) {
        break missingId;
      }

      id = R.id.transcript_time;
      AppCompatTextView transcriptTime = ViewBindings.findChildViewById(rootView, id);
      if (transcriptTime == null) {
        break missingId;
      }

      return new BhItemPostTranscriptTxtBinding((ConstraintLayout) rootView, transcriptRoot,
          transcriptText, transcriptTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
