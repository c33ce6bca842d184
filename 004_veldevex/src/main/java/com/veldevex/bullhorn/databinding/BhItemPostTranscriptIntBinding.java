/*
 * Binds the transcript row layout to typed fields. inflate builds the view tree and passes its
 * root to bind. bind looks up three children by id in a fixed order and builds the instance only
 * when all are found. A missing child raises a NullPointerException naming its resource. A root
 * that is not a ConstraintLayout raises a ClassCastException.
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

public final class BhItemPostTranscriptIntBinding implements ViewBinding {
  /**
   * Same object as transcriptRoot, since bind passes the one cast root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView transcriptActiveText;

  @NonNull
  public final ConstraintLayout transcriptRoot;

  @NonNull
  public final AppCompatTextView transcriptText;

  @NonNull
  public final AppCompatTextView transcriptTime;

  private BhItemPostTranscriptIntBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView transcriptActiveText, @NonNull ConstraintLayout transcriptRoot,
      @NonNull AppCompatTextView transcriptText, @NonNull AppCompatTextView transcriptTime) {
    this.rootView = rootView;
    this.transcriptActiveText = transcriptActiveText;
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
  public static BhItemPostTranscriptIntBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because the root is attached with addView here.
   */
  @NonNull
  public static BhItemPostTranscriptIntBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it; attaching is
    // left to the addView below.
    View root = inflater.inflate(R.layout.bh_item_post_transcript_int, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BhItemPostTranscriptIntBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.transcript_active_text;
      AppCompatTextView transcriptActiveText = ViewBindings.findChildViewById(rootView, id);
      if (transcriptActiveText == null) {
        break missingId;
      }

      // The cast runs after the first lookup. If transcript_active_text is also missing, the
      // missing id is reported rather than a ClassCastException.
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

      return new BhItemPostTranscriptIntBinding((ConstraintLayout) rootView, transcriptActiveText,
          transcriptRoot, transcriptText, transcriptTime);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
