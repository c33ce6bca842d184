/*
 * Wraps the transcript row layout so callers reach its text and time views through typed fields
 * instead of repeated lookups. Both inflate overloads load the layout and hand its root to bind.
 * bind resolves each child by id and builds the instance, and it can also be called on a view
 * inflated elsewhere. The root view doubles as transcriptRoot, so that field and getRoot return
 * the same ConstraintLayout.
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

public final class ItemPostTranscriptTxtBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind fills it by casting the root, not by a child lookup.
   */
  @NonNull
  public final ConstraintLayout transcriptRoot;

  @NonNull
  public final AppCompatTextView transcriptText;

  @NonNull
  public final AppCompatTextView transcriptTime;

  private ItemPostTranscriptTxtBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemPostTranscriptTxtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostTranscriptTxtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from the parent
    // without adding the view. addView below attaches it only when asked, and in that case parent
    // must be non-null.
    View root = inflater.inflate(R.layout.item_post_transcript_txt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostTranscriptTxtBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first view that was not found.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a ConstraintLayout throws ClassCastException
      // before any id lookup runs.
      ConstraintLayout transcriptRoot = (ConstraintLayout) rootView;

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

      return new ItemPostTranscriptTxtBinding((ConstraintLayout) rootView, transcriptRoot,
          transcriptText, transcriptTime);
    }
    // Reached only through a break, with id still holding the last id tried. For example, if
    // transcript_text is found but transcript_time is not, the message names transcript_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
