/*
 * Binds a transcript item that has a ConstraintLayout root and three required text views. inflate
 * builds the tree from the layout and passes it to bind. bind checks the children in a fixed order
 * and throws a NullPointerException naming the first missing id. The root itself is also exposed
 * as transcriptRoot.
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

public final class ItemPostTranscriptIntBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView transcriptActiveText;

  /**
   * Same object as rootView, taken from the cast in bind.
   */
  @NonNull
  public final ConstraintLayout transcriptRoot;

  @NonNull
  public final AppCompatTextView transcriptText;

  @NonNull
  public final AppCompatTextView transcriptTime;

  /**
   * Private, so instances are created only by bind after all three lookups succeed.
   */
  private ItemPostTranscriptIntBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView transcriptActiveText,
      @NonNull ConstraintLayout transcriptRoot, @NonNull AppCompatTextView transcriptText,
      @NonNull AppCompatTextView transcriptTime) {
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
  public static ItemPostTranscriptIntBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostTranscriptIntBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. If attachToParent is true, addView needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_post_transcript_int, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostTranscriptIntBinding bind(@NonNull View rootView) {
    // The first absent child view breaks out to the error below with its id.
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it holding the id that was not found.
      id = R.id.transcript_active_text;
      AppCompatTextView transcriptActiveText = ViewBindings.findChildViewById(rootView, id);
      if (transcriptActiveText == null) {
        break missingId;
      }

      // The cast sits between lookups, which decides which error appears. If
      // transcript_active_text is missing, the NullPointerException comes first. Otherwise, a root
      // that is not a ConstraintLayout throws ClassCastException before transcript_text is
      // checked.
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

      // Reached only when all three text views have been found.
      return new ItemPostTranscriptIntBinding((ConstraintLayout) rootView, transcriptActiveText,
          transcriptRoot, transcriptText, transcriptTime);
    }
    // Gives the failing id's full resource name, so the error identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
